/*
 * Shows search results for a keyword and routes a tapped result to the matching screen.
 * showSearchResult clears the list, writes the keyword into the no-results text, and sends a
 * ProductSearchRequest whose reply either fills SearchAdapter or reveals the empty layout. In the
 * empty layout, a jump button fetches a profile through WishrShopProductRequest and opens
 * CelebrityHomeActivity with it marked unknown. Tapped items are dispatched on their code to an
 * opener, which starts an activity with the item's data as the "bean" extra.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.ResponseDataBean;

import app.adapter.SearchAdapter;
import app.bean.GenericItem;
import app.decoration.InnerItemDecoration;
import app.decoration.OnItemClickListener;
import app.network3.HttpManager;
import app.request.ProductSearchRequest;
import app.request.WishrShopProductRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CelebrityHomeActivity;
import com.ixrorel.wishare.activities.ShopActivity;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.IndexHtmlBean;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.library.view.Button;

import api.ApiRequest;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import ui.base.AppFragment;

public class SearchStarResultFragment extends AppFragment {
    public RecyclerView recyclerView;
    public TextView noneText;
    public LinearLayout emptyLayout;
    public Button jumpButton;
    public SearchAdapter searchAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_star_result;
    }

    @Override
    public void initView(@NonNull View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerview);
        emptyLayout = contentView.findViewById(R.id.fl_empty);
        noneText = contentView.findViewById(R.id.tv_none);
        jumpButton = contentView.findViewById(R.id.btn_jump);
    }

    @Override
    public void setupViews(@NonNull View contentView) {
        // The adapter is created here, so setListeners, which attaches the click listener to it,
        // must run after setupViews.
        searchAdapter = new SearchAdapter();
        recyclerView.addItemDecoration(new InnerItemDecoration(RecyclerView.VERTICAL, (int) DimenUtils.dpToPx(context, 15)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(searchAdapter);
    }

    @Override
    public void setListeners(@NonNull View contentView) {
        // 神秘wishR
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCelebrityHome();
            }
        });

        searchAdapter.setItemClickListener(
                recyclerView,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int index, View view, int modIndex) {
                        // modIndex indexes the adapter; a null item is ignored.
                        GenericItem genericItem = searchAdapter.getItem(modIndex);
                        if (genericItem == null) {
                            return;
                        }
                        // Each known code picks one opener, and that opener casts getData to the
                        // bean type it expects, so an item's data must match its code or the cast
                        // fails; codes with no case are ignored. 21006 and 21002 both open the
                        // shop and differ only in the is_traveler flag.
                        switch (genericItem.getCode()) {
                            case 20002:
                                openCelebrityDetail(genericItem);
                                break;
                            case 21006:
                                openShop(genericItem, true);
                                break;
                            case 21002:
                                openShop(genericItem, false);
                                break;
                            case 20001:
                                openIndexHtml(genericItem);
                                break;
                            case 20005:
                                openHiddenPriceCelebrity(genericItem);
                                break;
                            case 20004:
                                openUnknownCelebrity(genericItem);
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {

    }

    public final void openCelebrityHome() {
        ApiRequest request = new WishrShopProductRequest();
        request.callback = new ApiRequest.RequestCallback<CelebrityDetailedBean>() {
            @Override
            public void onSuccess(CelebrityDetailedBean data) {
                // A null body opens nothing.
                if (data == null) {
                    return;
                }

                Intent intent = new Intent(getActivity(), CelebrityHomeActivity.class);
                intent.putExtra("bean",
                        data);
                // Marks the profile as unknown, the same extra that openUnknownCelebrity sets.
                intent.putExtra("is_unknown",
                        true);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(context, message);
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        // Kept in disposables so the request can be cancelled with the fragment.
        Disposable disposable = HttpManager.getInstance().subscribeRequestOnIo(request);
        disposables.add(disposable);
    }

    /**
     * Opens the profile with no extra flags, unlike openHiddenPriceCelebrity and
     * openUnknownCelebrity.
     */
    public final void openCelebrityDetail(@NonNull GenericItem genericItem) {
        CelebrityDetailedBean celebrityDetailedBean = (CelebrityDetailedBean) genericItem.getData();
        Intent intent = new Intent(getActivity(), CelebrityHomeActivity.class);
        intent.putExtra("bean",
                celebrityDetailedBean);
        startActivity(intent);
    }

    public final void openHiddenPriceCelebrity(@NonNull GenericItem genericItem) {
        CelebrityDetailedBean celebrityDetailedBean = (CelebrityDetailedBean) genericItem.getData();
        Intent intent = new Intent(getActivity(), CelebrityHomeActivity.class);
        intent.putExtra("bean",
                celebrityDetailedBean);
        intent.putExtra("hide_price", true);
        startActivity(intent);
    }

    public final void openIndexHtml(@NonNull GenericItem genericItem) {
        IndexHtmlBean indexHtmlBean = (IndexHtmlBean) genericItem.getData();
        // Items without an action string are ignored.
        if (indexHtmlBean == null || TextUtils.isEmpty(indexHtmlBean.getAction())) {
            return;
        }
        // Any exception from startActivity, such as no installed app handling the URI, is
        // swallowed, so a bad link does nothing.
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(indexHtmlBean.getAction())
            ));
        } catch (Exception e) {
            // do nothing
        }
    }

    public final void openUnknownCelebrity(@NonNull GenericItem genericItem) {
        CelebrityDetailedBean celebrityDetailedBean = (CelebrityDetailedBean) genericItem.getData();
        Intent intent = new Intent(getActivity(), CelebrityHomeActivity.class);
        intent.putExtra("bean",
                celebrityDetailedBean);
        intent.putExtra("is_unknown", true);
        startActivity(intent);
    }

    public final void openShop(@NonNull GenericItem genericItem, boolean isTraveler) {
        ShopBean shopBean = (ShopBean) genericItem.getData();
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra("bean",
                shopBean);
        intent.putExtra("is_traveler", isTraveler);
        startActivity(intent);
    }

    public void showSearchResult(String keyWord) {
        // Old results are cleared before the request, so they don't stay on screen while the new
        // search runs.
        searchAdapter.clearItems();
        searchAdapter.notifyDataSetChanged();
        // The keyword fills the %s in the no-results text that the empty layout shows.
        noneText.setText(String.format(
                Locale.CHINA,
                "%s还没有入住WishR，到神秘WishR预约Ta，我们会为你联系Ta",
                keyWord
        ));
        ApiRequest request = new ProductSearchRequest();
        request.addParam("keyword", keyWord);
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<GenericItem>>() {
            @Override
            public void onSuccess(ResponseDataBean<GenericItem> data) {
                // Only a null body or a null list reveals the empty layout; a non-null list, even
                // an empty one, hides it.
                if (data == null || data.getList() == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // Clearing again here means a reply replaces rather than appends, even if another
                // search's reply filled the adapter in the meantime.
                searchAdapter.clearItems();
                searchAdapter.addAllItems(data.getList());
                searchAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(int code, String message) {
                // Errors show the empty layout without a toast.
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(boolean success) {

            }
        };
        Disposable disposable = HttpManager.getInstance().subscribeRequestOnIo(request);
        disposables.add(disposable);
    }
}
