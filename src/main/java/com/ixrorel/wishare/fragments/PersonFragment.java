/*
 * Drives the personal-profile screen. It binds views from fragment_person, fills in the avatar,
 * nickname, version and phone-binding status from the current AccountManager member, and routes
 * every clickable item through one onClick switch that opens other activities or dialogs. Network
 * data comes through four ApiRequest callbacks, each passed to HttpManager.subscribeRequestOnIo
 * and tracked in disposables: the works list and bargain info load each time the fragment becomes
 * visible, and the message and order counts load on each resume. Edits to videos made elsewhere
 * arrive through VideoUpdateManager as a SparseArray of position-to-bean updates that are applied
 * to videoAdapter. Logout clears the account after a 500 ms timer, posts a LoginEvent and finishes
 * the host activity.
 */
package com.ixrorel.wishare.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.MessageDialog;
import app.dialog.TextStyle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.BargainListActivity;
import com.ixrorel.wishare.activities.CustomerActivity;
import com.ixrorel.wishare.activities.FeedBackActivity;
import com.ixrorel.wishare.activities.JoinWishRActivity;
import com.ixrorel.wishare.activities.MyProfitActivity;
import com.ixrorel.wishare.activities.MyWishRListActivity;
import com.ixrorel.wishare.activities.NewOrderListActivity;
import com.ixrorel.wishare.activities.QRCodeScanActivity;
import com.ixrorel.wishare.activities.SinglePlayActivity;
import com.ixrorel.wishare.activities.WebActivity;
import com.ixrorel.wishare.activities.message.MessageActivity;
import com.ixrorel.wishare.activities.user.EditUserInfoActivity;
import com.ixrorel.wishare.activities.user.InputPhoneActivity;
import com.ixrorel.wishare.activities.user.VerificationOldPhoneActivity;
import com.ixrorel.wishare.beans.BargainFirstBean;
import com.ixrorel.wishare.beans.BargainOrderBean;
import com.ixrorel.wishare.beans.VideoBean;
import com.ixrorel.wishare.library.activity.LocalConfigActivity;
import com.ixrorel.wishare.library.bean.MemberBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.library.view.ImageButton;
import com.ixrorel.wishare.view.CommonSettingItemView;
import com.ixrorel.wishare.view.PersonOrderItemView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.base.AppFragment;

import account.AccountManager;

import config.AppBuildInfo;

import api.model.ResponseDataBean;

import app.prefs.AppPrefs;

import app.adapter.BargainDetailHolder;
import app.adapter.PersonPreviewAdapter;

import app.request.BargainFirstRequest;
import app.request.NewMessageCountRequest;
import app.request.OrderCountRequest;
import app.request.ShopVideoByUserRequest;

import app.decoration.EdgeItemDecoration;
import app.decoration.InnerItemDecoration;

import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;

import event.LoginEvent;

import manager.VideoUpdateManager;

import app.network3.HttpManager;

import api.ApiRequest;

import app.user.LogoutRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PersonFragment extends AppFragment implements View.OnClickListener {

    /**
     * Request code for EditUserInfoActivity; a RESULT_OK under this code makes onActivityResult
     * re-read the member and redraw the avatar and nickname.
     */
    public static final int REQUEST_EDIT_USER_INFO = 0x101;
    /**
     * Shared by both phone flows, first binding through InputPhoneActivity and changing through
     * VerificationOldPhoneActivity, so a RESULT_OK from either one ends in refreshPhoneStatus.
     */
    public static final int REQUEST_VERIFY_PHONE = 0x102;

    public SimpleDraweeView avatarView;
    public TextView nicknameView;
    public Button editUserInfoButton;
    public CommonSettingItemView profitItem;
    public CommonSettingItemView bindPhoneItem;
    public CommonSettingItemView checkInItem;
    public CommonSettingItemView scanLoginItem;
    public CommonSettingItemView bargainItem;
    public CommonSettingItemView wishrItem;
    public CommonSettingItemView feedbackItem;
    public CommonSettingItemView contactItem;
    public CommonSettingItemView clearCacheItem;
    public CommonSettingItemView agreementItem;
    public CommonSettingItemView privacyItem;
    public CommonSettingItemView logoutItem;
    public CommonSettingItemView developItem;
    public TextView versionView;
    public RecyclerView wishrRecyclerView;
    public FrameLayout bargainContent;
    public PersonPreviewAdapter videoAdapter;
    /**
     * Cached copy of the current member, taken in setupViews and taken again after a successful
     * profile edit; other methods read AccountManager directly instead of this field.
     */
    public MemberBean member;

    /**
     * Badge over the message button; loadMessageCount makes it VISIBLE with a count, or INVISIBLE
     * so it keeps its layout space.
     */
    public TextView messageNumberView;
    public ImageButton btnMessage;
    /**
     * Holds the last positive "messageCount" from the server, then is overwritten by a positive
     * "orderCount"; only the "messageCount" value is ever drawn into the badge.
     */
    public int messageCount;

    /**
     * 拼购订单
     */
    public BargainOrderBean bargainOrder;

    /**
     * Order shortcuts. The first four show red counts from loadOrderRedNumbers, and all five open
     * NewOrderListActivity with a "position" extra chosen in onClick.
     */
    public PersonOrderItemView orderItem1;
    public PersonOrderItemView orderItem2;
    public PersonOrderItemView orderItem3;
    public PersonOrderItemView orderItem4;
    public PersonOrderItemView orderItem5;

    /**
     * Preference key for the push switch: setupViews reads it with a default of false, and
     * onPushSwitchChanged writes it on every toggle.
     */
    public static final String KEY_SWITCH_PUSH = "key_switch_push";
    public SwitchCompat pushSwitch;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancelled edit or verification leaves the screen as it is.
        if (requestCode == REQUEST_EDIT_USER_INFO && resultCode == Activity.RESULT_OK) {
            // The member is fetched again because EditUserInfoActivity may have replaced it in
            // AccountManager; the cached field would still show the old avatar and nickname.
            member = AccountManager.getInstance().getMember();
            avatarView.setImageURI(member.getAvatar().getUrl());
            nicknameView.setText(member.getNickName());
        } else if (requestCode == REQUEST_VERIFY_PHONE && resultCode == Activity.RESULT_OK) {
            refreshPhoneStatus();
        }
    }

    @Override
    public void initView(@NonNull View rootView) {
        // Every field filled here is dereferenced without null checks by setupViews and
        // setListeners, so each id must exist in fragment_person.
        avatarView = rootView.findViewById(R.id.iv_avatar);
        nicknameView = rootView.findViewById(R.id.tv_nikename);
        editUserInfoButton = rootView.findViewById(R.id.btn_edit_user_info);
        profitItem = rootView.findViewById(R.id.item_profit);
        scanLoginItem = rootView.findViewById(R.id.item_scan_login);
        bargainItem = rootView.findViewById(R.id.item_bargain);
        wishrItem = rootView.findViewById(R.id.item_wishr);
        wishrRecyclerView = rootView.findViewById(R.id.recyclerview_wishr);
        feedbackItem = rootView.findViewById(R.id.item_feedback);
        contactItem = rootView.findViewById(R.id.item_contact);
        clearCacheItem = rootView.findViewById(R.id.item_clear);
        agreementItem = rootView.findViewById(R.id.item_argreement);
        privacyItem = rootView.findViewById(R.id.item_private);
        logoutItem = rootView.findViewById(R.id.item_logout);
        versionView = rootView.findViewById(R.id.tv_version);
        developItem = rootView.findViewById(R.id.item_develop);
        bindPhoneItem = rootView.findViewById(R.id.item_bind_phone);
        checkInItem = rootView.findViewById(R.id.item_check_in);
        btnMessage = rootView.findViewById(R.id.btn_message);
        messageNumberView = rootView.findViewById(R.id.tv_message_number);
        pushSwitch = rootView.findViewById(R.id.item_push);
        orderItem1 = rootView.findViewById(R.id.order_item_1);
        orderItem2 = rootView.findViewById(R.id.order_item_2);
        orderItem3 = rootView.findViewById(R.id.order_item_3);
        orderItem4 = rootView.findViewById(R.id.order_item_4);
        orderItem5 = rootView.findViewById(R.id.order_item_5);
        bargainContent = rootView.findViewById(R.id.fl_bargain_content);
    }


    @Override
    public void setupViews(@NonNull View rootView) {
        // The member is read once here and drives the header, while refreshPhoneStatus and the
        // business-user check query AccountManager themselves.
        member = AccountManager.getInstance().getMember();
        // 头像
        avatarView.setImageURI(member.getAvatar().getUrl());
        // 昵称
        nicknameView.setText(member.getNickName());
        // 版本号
        versionView.setText(getVersionName());
        // 作品列表
        videoAdapter = new PersonPreviewAdapter();
        wishrRecyclerView.setAdapter(videoAdapter);
        // Puts 4 dp between neighbouring items and 20 dp at the edges, each converted to pixels
        // for the current screen density.
        wishrRecyclerView.addItemDecoration(new InnerItemDecoration(0, (int) DimenUtils.dpToPx(context, 4.0F)));
        wishrRecyclerView.addItemDecoration(new EdgeItemDecoration(0, (int) DimenUtils.dpToPx(context, 20.0F), (int) DimenUtils.dpToPx(context, 20.0F)));
        // A horizontal, non-reversed list, so the works preview scrolls sideways.
        wishrRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // 手机号状态
        refreshPhoneStatus();

        // 调试入口
        if ("beta".equals(AppBuildInfo.buildType) || "debug".equals(AppBuildInfo.buildType) ||
                AppPrefs.getInstance().getBoolean("local_config_develop", false)) {
            // The developer entry is shown for "beta" or "debug" build types, or when the
            // "local_config_develop" preference is true; otherwise it keeps the visibility set in
            // the layout.
            developItem.setVisibility(View.VISIBLE);
        }

        // 商家用户显示扫码登录，隐藏拼购入口
        if (AccountManager.getInstance().getMember().isBusinessUser()) {
            // Business users get the scan-login entry and lose the bargain entry, which matches
            // loadBargainInfo skipping its request for them.
            scanLoginItem.setVisibility(View.VISIBLE);
            bargainItem.setVisibility(View.GONE);
        }

        // 推送开关初始状态
        pushSwitch.setChecked(AppPrefs.getInstance().getBoolean(KEY_SWITCH_PUSH, false));
    }

    /**
     * Nothing is loaded here; network data is fetched from onVisibilityChanged and onResume
     * instead.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Reloads works and bargain info on each show; hiding the fragment triggers no request.
        if (isVisibleToUser) {
            loadVideoList();
            loadBargainInfo();
        }
    }


    @Override
    public void setListeners(@NonNull View rootView) {
        logoutItem.setOnClickListener(this);
        scanLoginItem.setOnClickListener(this);
        wishrItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        contactItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        editUserInfoButton.setOnClickListener(this);
        developItem.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        bindPhoneItem.setOnClickListener(this);
        checkInItem.setOnClickListener(this);
        profitItem.setOnClickListener(this);
        bargainContent.setOnClickListener(this);
        bargainItem.setOnClickListener(this);
        orderItem1.setOnClickListener(this);
        orderItem2.setOnClickListener(this);
        orderItem3.setOnClickListener(this);
        orderItem4.setOnClickListener(this);
        orderItem5.setOnClickListener(this);
        rootView.findViewById(R.id.btn_freed).setOnClickListener(this);
        // videoAdapter is created in setupViews, so setupViews must run before this method or this
        // line dereferences null.
        videoAdapter.setItemClickListener(wishrRecyclerView, (type, itemView, position) -> openVideoPlayer(type, itemView, position));

        // A static method reference works because the handler only writes the preference and
        // touches no fragment state.
        pushSwitch.setOnCheckedChangeListener(PersonFragment::onPushSwitchChanged);
        // 接收数据
        PersonFragment.VideoListObserver videoListObserver = new PersonFragment.VideoListObserver();
        // This fragment is passed as the owner, so updates are tied to it; each one is applied by
        // VideoListObserver to the adapter built in setupViews.
        VideoUpdateManager.getInstance().observe(this, videoListObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared update value to null; VideoListObserver.onChanged returns at once on
        // null, so a later delivery of this value changes nothing.
        VideoUpdateManager.getInstance().setValue(null);
    }

    /**
     * 我的 数据变化观察者
     */
    public class VideoListObserver implements Observer<SparseArray<VideoBean>> {

        @Override
        public void onChanged(@Nullable SparseArray<VideoBean> onChanged) {
            // A null value is the reset written by onDestroyView, not an update.
            if (onChanged == null) {
                return;
            }
            //更新遍历
            for (int i = 0; i < onChanged.size(); i++) {
                try {
                    videoAdapter.removeItemAt(onChanged.keyAt(i));
                    videoAdapter.addItemAt(onChanged.keyAt(i), onChanged.valueAt(i));
                    videoAdapter.notifyItemChanged(onChanged.keyAt(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载拼购信息（商家用户不请求）
     */
    public final void loadBargainInfo() {
        // Business users have the bargain entry hidden in setupViews, so no request is sent for
        // them.
        if (AccountManager.getInstance().getMember().isBusinessUser()) {
            return;
        }
        ApiRequest request = new BargainFirstRequest();
        request.callback = new ApiRequest.RequestCallback<BargainFirstBean>() {
            @Override
            public void onSuccess(BargainFirstBean result) {
                // 是否有优惠活动
                if (result.getTotal() > 0
                        && result.getBargainUser() != null) {
                    bargainItem.setSubTitle(String.format(Locale.CHINA, "查看全部%d个", result.getTotal()));
                    // The card is inflated with attach set to true, so clearing first stops
                    // repeated loads from stacking several cards in the container.
                    bargainContent.removeAllViews();
                    new BargainDetailHolder(
                            LayoutInflater.from(getContext())
                                    .inflate(R.layout.item_bargain_detail, bargainContent, true)
                    ).bind(result.getBargainUser());
                    bargainContent.setVisibility(View.VISIBLE);
                    // Kept so a click on bargainContent can open this order's share URL in
                    // WebActivity.
                    bargainOrder = result.getBargainUser();
                } else {
                    bargainContent.setVisibility(View.GONE);
                    bargainItem.setSubTitle(String.format(Locale.CHINA, "查看全部%d个", result.getTotal()));
                }
            }

            @Override
            public void onError(int code, String message) {
                // On error the card is emptied and hidden and the subtitle is blanked, so no stale
                // count or order stays on screen.
                bargainContent.removeAllViews();
                bargainItem.setSubTitle("");
                bargainContent.setVisibility(View.GONE);
            }

            @Override
            public void onComplete(boolean demotion) {

            }
        };
        disposables.add(
                HttpManager.getInstance().subscribeRequestOnIo(request)
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, so they update after returning from the message or
        // order screens.
        loadMessageCount();
        loadOrderRedNumbers();
    }

    /**
     * 获取系统消息数量
     */
    public final void loadMessageCount() {
        ApiRequest request = new NewMessageCountRequest();
        request.callback = new ApiRequest.RequestCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> result) {
                // A null map leaves the badge exactly as it was.
                if (result == null) return;
                Integer total = result.get("messageCount");
                if (total != null && total > 0) {
                    messageCount = total;
                    // Counts above 99 are capped for display: 150 shows "99+", while 5 shows "5".
                    messageNumberView.setText(String.valueOf(messageCount > 99 ? "99+" : messageCount));
                    messageNumberView.setVisibility(View.VISIBLE);
                } else {
                    messageNumberView.setVisibility(View.INVISIBLE);
                }
                // The same variable is reused for the order count, which only updates messageCount
                // and never the badge.
                total = result.get("orderCount");
                if (total != null && total > 0) {
                    messageCount = total;
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed request hides the badge instead of leaving an old count visible.
                messageNumberView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete(boolean demotion) {

            }
        };
        disposables.add(
                HttpManager.getInstance().subscribeRequestOnIo(request)
        );
    }

    public final void loadVideoList() {
        ApiRequest request = new ShopVideoByUserRequest();
        // Requests the current member's works by display id, at most five of them; the limit is
        // sent as a string.
        request.addParam("userId", AccountManager.getInstance().getMember().getDisplayId());
        request.addParam("limit", "5");
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<VideoBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<VideoBean> result) {
                // Only a non-empty list replaces the adapter contents and shows the list; an empty
                // or missing list leaves the current items and visibility as they are.
                if (result.getList() != null && result.getList().size() > 0) {
                    wishrRecyclerView.setVisibility(View.VISIBLE);
                    videoAdapter.clearItems();
                    videoAdapter.addAllItems(result.getList());
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete(boolean demotion) {

            }
        };
        disposables.add(
                HttpManager.getInstance().subscribeRequestOnIo(request)
        );
    }


    /**
     * 打开视频播放
     *
     * @param type     视图类型
     * @param view     点击的视图
     * @param position 点击的位置
     */
    private void openVideoPlayer(int type, View view, int position) {
        // Copies a window of at most 20 items around the clicked one: start at position − 10 when
        // position is above 10, else at 0, and stop before the smaller of position + 10 and the
        // item count. For position 15 with 30 items, indices 5 to 24 are copied and the click sits
        // at index 10; for position 3 with 5 items, indices 0 to 4 are copied.
        ArrayList<VideoBean> list = new ArrayList<>();
        for (int i = position > 10 ? position - 10 : 0;
             i < (videoAdapter.getDataCount() > position + 10 ? position + 10 : videoAdapter.getDataCount());
             i++
        ) {
            list.add((VideoBean) videoAdapter.getItem(i));
        }
        Intent intent = new Intent(context, SinglePlayActivity.class);
        intent.putExtra("beans", list);
        // The extra carries the clicked item's index inside the copied window.
        intent.putExtra("position", position > 10 ? 10 : position);
        // The player gets only this fixed window and is told there is nothing more to load.
        intent.putExtra("hasMore", false);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * 加载红点数量
     */
    public final void loadOrderRedNumbers() {

        // Fills the red counts on the order shortcuts; the server keys "1", "2", "3" and "11" map
        // in that order to orderItem1 through orderItem4.
        ApiRequest request = new OrderCountRequest();
        request.callback = new ApiRequest.RequestCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> result) {
                // A null map leaves every count untouched, while a map that lacks a key resets
                // that item's count to 0.
                if (result != null) {
                    if (result.get("1") != null) {
                        orderItem1.setTextRedNumber(result.get("1"));
                    } else {
                        orderItem1.setTextRedNumber(0);
                    }
                    if (result.get("2") != null) {
                        orderItem2.setTextRedNumber(result.get("2"));
                    } else {
                        orderItem2.setTextRedNumber(0);
                    }
                    if (result.get("3") != null) {
                        orderItem3.setTextRedNumber(result.get("3"));
                    } else {
                        orderItem3.setTextRedNumber(0);
                    }
                    if (result.get("11") != null) {
                        orderItem4.setTextRedNumber(result.get("11"));
                    } else {
                        orderItem4.setTextRedNumber(0);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onComplete(boolean demotion) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));

    }


    /**
     * 获取版本号
     */
    public final String getVersionName() {
        try {
            // Flag 0 asks for basic package info, which is enough for versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The display text is "Version " followed by the package's versionName.
            return String.format(Locale.CHINA, "Version %s", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure while reading package info gives an empty string, so the version label is
        // simply blank.
        return "";
    }

    /**
     * 退出账号
     */
    public final void logout() {
        LogoutRequest logoutRequest = new LogoutRequest();
        // The server logout request is started but is not added to disposables.
        HttpManager.getInstance().subscribeRequestOnIo(logoutRequest);
        // After a 500 ms timer, logoutAndFinish runs on the main thread, where it may touch the
        // activity; the timer itself is tracked in disposables.
        disposables.add(
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::logoutAndFinish)
        );

    }

    /**
     * 退出账号并关闭当前界面
     *
     * @param time 时间
     */
    private void logoutAndFinish(Long time) throws Exception {
        // The account is cleared before the event is posted, so subscribers to LoginEvent see
        // the logged-out state.
        AccountManager.getInstance().clear();
        // The false flag tells LoginEvent subscribers that the user is now logged out.
        EventBus.getDefault().post(new LoginEvent(false));
        // The fragment may already be detached when the timer fires, in which case there is no
        // activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /**
     * 刷新手机号绑定状态
     */
    public final void refreshPhoneStatus() {
        // An empty or null mobile counts as unbound; any other value shows as bound.
        if (TextUtils.isEmpty(AccountManager.getInstance().getMember().getMobile())) {
            bindPhoneItem.setSubTitle("未绑定");
        } else {
            bindPhoneItem.setSubTitle("已绑定");
        }
    }

    /**
     * 绑定手机号
     * 已绑定时提示手机号码的前3位和后4位，按钮：取消、更换
     */
    public final void onBindPhoneClick() {
        // With no bound number, the bind flow starts, and its result comes back under
        // REQUEST_VERIFY_PHONE.
        if (TextUtils.isEmpty(AccountManager.getInstance().getMember().getMobile())) {
            InputPhoneActivity.startBindFromFragment(
                    this, getContext(), REQUEST_VERIFY_PHONE
            );

            // 重新绑定需要验证旧号码
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder(context);
            // Masks the middle of the number: for an 11-character number, substring(0, 3) keeps
            // characters 0–2 and substring(7) keeps characters 7–10, so four asterisks stand in
            // for characters 3–6.
            builder.message = new TextStyle(String.format(Locale.CHINA, "当前绑定的手机号为%s****%s",
                    AccountManager.getInstance().getMember().getMobile().substring(0, 3),
                    AccountManager.getInstance().getMember().getMobile().substring(7)));
            builder.title = new TextStyle("更换已绑定的手机号");
            builder.negativeButton = new TextStyle("取消", true);
            builder.positiveButton = new TextStyle("更换", true);
            // Only the positive button has a handler; the negative button has none attached here.
            builder.positiveListener = this::onChangePhoneConfirmed;
            builder.show();
        }
    }

    /**
     * 退出登录
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // Both confirm handlers dismiss the dialog first and then go through the same logout
        // sequence.
        dialog.dismiss();
        logout();
    }

    /**
     * 注销
     */
    private void onCancelAccountConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        logout();
    }

    /**
     * 更换手机号
     * 先验证旧手机号
     */
    private void onChangePhoneConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Passes the currently bound number to the verification screen; a successful result
        // returns under REQUEST_VERIFY_PHONE and refreshes the bound status.
        VerificationOldPhoneActivity.start(this, context, REQUEST_VERIFY_PHONE, AccountManager.getInstance().getMember().getMobile());
    }

    public static void onPushSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // The new state is saved at once on every toggle; the switch's starting state is read back
        // from this key in setupViews.
        AppPrefs.getInstance().putBoolean2(KEY_SWITCH_PUSH, isChecked);
    }


    @Override
    public void onClick(View v) {
        // Each clickable view is matched by id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.item_logout: {
                MessageDialog.Builder builder = new MessageDialog.Builder(context);
                builder.message = new TextStyle("退出当前账号？");
                builder.negativeButton = new TextStyle("取消", true);
                builder.positiveButton = new TextStyle("确定", true);
                builder.positiveListener = this::onLogoutConfirmed;
                builder.show();
            }
            break;
            case R.id.btn_freed: {
                MessageDialog.Builder builder = new MessageDialog.Builder(context);
                builder.message = new TextStyle("注销当前账号？");
                builder.negativeButton = new TextStyle("取消", true);
                builder.positiveButton = new TextStyle("确定", true);
                builder.positiveListener = this::onCancelAccountConfirmed;
                builder.create().show();
            }
            break;
            case R.id.item_scan_login:
                startActivity(new Intent(context, QRCodeScanActivity.class));
                break;
            case R.id.item_bargain:
                startActivity(new Intent(context, BargainListActivity.class));
                break;
            case R.id.item_feedback:
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.item_contact:
                startActivity(new Intent(context, CustomerActivity.class));
                break;
            case R.id.item_clear:
                // Clears Fresco's image caches, both in memory and on disk, then shows a
                // confirmation toast.
                Fresco.getImagePipeline().clearCaches();
                ToastUtils.showText(context, "缓存已清除");
                break;
            case R.id.item_wishr:
                startActivity(new Intent(context, MyWishRListActivity.class));
                break;
            case R.id.item_develop:
                startActivity(new Intent(context, LocalConfigActivity.class));
                break;
            case R.id.btn_edit_user_info:
                startActivityForResult(
                        new Intent(context, EditUserInfoActivity.class),
                        REQUEST_EDIT_USER_INFO
                );
                break;
            case R.id.item_profit:
                startActivity(new Intent(context, MyProfitActivity.class));
                break;
            case R.id.btn_message:
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case R.id.item_bind_phone:
                onBindPhoneClick();
                break;
            case R.id.item_check_in:
                startActivity(new Intent(context, JoinWishRActivity.class));
                break;
            case R.id.item_private: {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://www.app.example/about/privacy-policy-conceal.html");
                context.startActivity(intent);
            }
            break;
            case R.id.item_argreement: {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "https://www.app.example/about/privacy-policy.html");
                context.startActivity(intent);
            }
            break;
            // The shortcuts pass "position" extras 1 through 4 for the first four items and 0 for
            // the fifth.
            case R.id.order_item_1: {
                Intent in = new Intent(context, NewOrderListActivity.class);
                in.putExtra("position", 1);
                startActivity(in);

            }
            break;
            case R.id.order_item_2: {
                Intent in2 = new Intent(context, NewOrderListActivity.class);
                in2.putExtra("position", 2);
                startActivity(in2);
            }
            break;
            case R.id.order_item_3: {
                Intent in3 = new Intent(context, NewOrderListActivity.class);
                in3.putExtra("position", 3);
                startActivity(in3);
            }
            break;
            case R.id.order_item_4: {
                Intent in4 = new Intent(context, NewOrderListActivity.class);
                in4.putExtra("position", 4);
                startActivity(in4);
            }
            break;
            case R.id.order_item_5:{
                Intent in5=new Intent(context, NewOrderListActivity.class);
                in5.putExtra("position",0);
                startActivity(in5);
            }
            break;
            case R.id.fl_bargain_content:
                // bargainOrder stays null until a bargain load succeeds with a bargain user, and
                // until then tapping the card does nothing.
                if (bargainOrder != null) {
                    Intent in5 = new Intent(context, WebActivity.class);
                    in5.putExtra("url", bargainOrder.getShareUrl());
                    startActivity(in5);
                }
                break;
        }
    }

}
