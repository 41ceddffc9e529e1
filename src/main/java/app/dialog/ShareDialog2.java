/*
 * Bottom share sheet showing five share targets in one horizontal row, for the ShareInfo given at
 * construction. initView sets up the window, the list and the adapter. initData fills that
 * adapter, so it only works once initView has run. initListener maps the label of each tapped item
 * to a share call, then logs an analytics event and dismisses the sheet.
 */
package app.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

import app.adapter.ShareAdapter;
import app.bean.Options;
import app.bean.ShareInfo;
import app.decoration.EdgeItemDecoration;
import app.share.ShareHelper;
import app.share.ShareLauncher;
import app.ui.util.DimenUtils;
import app.ui.util.ScreenUtils;

public class ShareDialog2 extends BaseBottomDialog {

    private RecyclerView recyclerView;

    private TextView cancelView;
    private ShareAdapter adapter;

    /**
     * Supplies the cover, the share URL and the per-platform titles and descriptions read on every
     * share tap.
     */
    private ShareInfo shareInfo;

    public ShareDialog2(Context context, ShareInfo shareInfo) {
        super(context, R.style.Dialog);
        this.shareInfo = shareInfo;
    }

    @Override
    public void initData() {
        // These labels are also the keys of the switch in initListener, so changing a label means
        // changing its case there too.
        Options wx = new Options("微信", R.drawable.iv_big_share_wechat);
        Options wxcircle = new Options("朋友圈", R.drawable.iv_big_share_friendcircl);
        Options sina = new Options("微博", R.drawable.iv_big_share_weibo);
        Options qzone = new Options("QQ空间", R.drawable.iv_big_share_qqzone);
        Options qData = new Options("QQ", R.drawable.iv_big_share_qq);
        adapter.addItem(wx);
        adapter.addItem(wxcircle);
        adapter.addItem(sina);
        adapter.addItem(qzone);
        adapter.addItem(qData);
        // One full refresh after all five items are added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        cancelView.setOnClickListener(this);
        // The third lambda argument is the adapter position of the tapped item.
        adapter.setItemClickListener(recyclerView, (action, view, position) -> {

            Options item = adapter.getItem(position);

            // WeChat and Moments go through ShareLauncher with different methods, and the other
            // three go through ShareHelper. Each call passes the cover and share URL plus that
            // platform's own title and description.
            switch (item.getLabel()) {
                case "微信":
                    ShareLauncher launcher = new ShareLauncher();
                    launcher.shareFileAlt(getContext(), shareInfo.getCover(), shareInfo.getShareUrl(), shareInfo.getWxTitle(), shareInfo.getWxDesc());
                    break;
                case "朋友圈":
                    ShareLauncher circleShare = new ShareLauncher();
                    circleShare.shareImage(getContext(), shareInfo.getCover(), shareInfo.getShareUrl(), shareInfo.getWxCircleTitle(), shareInfo.getWxCircleDesc());
                    break;
                case "微博":
                    new ShareHelper().shareFile(getContext(), shareInfo.getCover(), shareInfo.getShareUrl(), shareInfo.getWeiboShareSummary(), shareInfo.getWeiboDesc());
                    break;
                case "QQ":
                    new ShareHelper().sendLinkShare(getContext(), shareInfo.getCover(), shareInfo.getShareUrl(), shareInfo.getQqTitle(), shareInfo.getQqDesc());
                    break;
                case "QQ空间":
                    new ShareHelper().sendImageShare(getContext(), shareInfo.getCover(), shareInfo.getShareUrl(), shareInfo.getQqZoneTitle(), shareInfo.getQqZoneDesc());
                    break;
            }


            // Logs the "diary-share" event with the tapped label as its value, after the share
            // call has been started.
            MobclickAgent.onEvent(getContext(), "diary-share", item.getLabel());

            dismiss();
        });
    }


    @Override
    public void initView() {
        setContentView(R.layout.dialog_bottom_function);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = 0;
            DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
            attributes.width = displayMetrics.widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(attributes);
        }

        recyclerView = findViewById(R.id.recyclerview1);
        // The shared layout has a second row and a spacer that this sheet does not use, so both
        // are removed from the layout.
        findViewById(R.id.recyclerview2).setVisibility(View.GONE);
        findViewById(R.id.space2).setVisibility(View.GONE);
        // 设置列表布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // 设置适配器
        adapter = new ShareAdapter();
        // 设置间隔
        recyclerView.addItemDecoration(new EdgeItemDecoration(0, (int) DimenUtils.dpToPx(getContext(), 10), (int) DimenUtils.dpToPx(getContext(), 10)));

        // The adapter is still empty here; initData fills it later.
        recyclerView.setAdapter(adapter);

        cancelView = findViewById(R.id.tv_cancel);
        // 移除动画
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only cancelView is registered with this listener, so any click that reaches it closes the
     * sheet.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
