/*
 * Lets the user pick balance, Alipay or WeChat to pay an order, then runs the chosen payment. The
 * order and order type come from the arguments. Each time the fragment becomes visible it asks the
 * server which channels are available, shows those rows and preselects one. updateBalance can
 * later disable an insufficient balance row. pay() reads which row is selected and dispatches:
 * balance through a single server request, Alipay by fetching an order string and running PayTask
 * off the main thread, WeChat by fetching prepay fields and sending a PayReq whose result returns
 * as an EventBus PayEvent; every outcome reaches the host through PayListener.
 */
package app.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.ApiRequest;

import ui.base.AppFragment;

import bean.PayInfo;
import app.bean.Wallet;

import com.alipay.sdk.app.PayTask;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;


import app.data.NumberFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.Map;

import log.Logger;

import app.network3.HttpManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import app.request.OrderPayRequest;
import app.request.PayParamDetailRequest;
import app.request.PayParamRequest;
import app.request.PayWayRequest;

import app.share.WechatConfig;

import app.ui.click.ToastUtils;

import app.util.ValueHolder;

import pay.PayParam;
import pay.PayEvent;
import pay.PayParamDetail;

import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：支付方式选择页
 */
public class PayFragment extends AppFragment implements View.OnClickListener {

    /**
     * Result codes handed to PayListener.onPayResult; the WeChat and balance paths pass the same
     * values as the literals 1 and -1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayResultCode {
        int RESULT_SUCCESS = 1;
        int RESULT_FAILURE = -1;
        int RESULT_PENDING = 0;
    }

    /**
     * Channel codes handed to PayListener.onPayResult; CHANNEL_BALANCE and CHANNEL_WECHAT below
     * carry the same numbers, so the listener sees 1 or 2 whichever constant a path uses.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayChannel {
        /**
         * 余额
         */
        int BALANCE = 1;
        /**
         * 微信
         */
        int WECHAT = 2;
        /**
         * 支付宝
         */
        int ALIPAY = 3;
    }

    public static final String PAY_TAG = "pay";

    public static final int CHANNEL_BALANCE = 1;

    public static final int CHANNEL_WECHAT = 2;

    /**
     * 初始化实例
     */
    public static PayFragment newInstance(OrderBean orderBean, String type) {
        PayFragment payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        // A null order leaves the "order" key absent, so onCreate reads null and loadPayMethods
        // sends only the type until setOrder supplies an order.
        if (orderBean != null) {
            bundle.putParcelable("order", orderBean);
        }
        // The type is stored even when null and is sent as the "type" parameter of the method list
        // and balance payment requests.
        bundle.putString("order_type", type);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    /**
     * 余额布局
     */
    public ViewGroup balanceLayout;
    /**
     * 余额文字提示
     */
    public TextView balanceText;
    /**
     * 支付宝布局
     */
    public ViewGroup aliLayout;
    /**
     * 微信布局
     */
    public ViewGroup wxLayout;

    /**
     * 微信API
     */
    public IWXAPI wxApi;

    /**
     * Lower bound the balance must reach to be usable; 0 means no bound beyond the order price.
     * Set through updateBalance.
     */
    public int minimumAmount;

    /**
     * Balance amount from the last successful method load that had an enabled balance; it stays 0
     * before that, and updateBalance skips its check while it is 0.
     */
    public int balance;

    public String orderType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void initView(@NonNull View rootView) {
        // The load callbacks, onClick and pay() use these four views without null checks, so they
        // depend on this lookup having run.
        balanceLayout = rootView.findViewById(R.id.rg_select_pay_balance);
        balanceText = rootView.findViewById(R.id.tv_wallet_pay_balance);
        aliLayout = rootView.findViewById(R.id.rg_select_pay_ali);
        wxLayout = rootView.findViewById(R.id.rg_select_pay_wx);
    }

    @Override
    public void setupViews(@NonNull View rootView) {
    }

    @Override
    public void setListeners(@NonNull View rootView) {
        // All three rows share this fragment as click listener; onClick tells them apart by view
        // id.
        balanceLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what newInstance stored; a fragment created without arguments keeps order and
        // orderType null.
        if (getArguments() != null) {
            order = getArguments().getParcelable("order");
            orderType = getArguments().getString("order_type");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // WeChat requires registerApp with the same APP_ID before sendReq. The registration is
        // undone in onDestroyView.
        wxApi = WXAPIFactory.createWXAPI(requireContext(), WechatConfig.APP_ID, false);
        wxApi.registerApp(WechatConfig.APP_ID);
        // Registers for PayEvent, which arrives on the main thread through onWxPayEvent; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // A new method request goes out on every show. Rows are only ever set VISIBLE there, never
        // hidden, so a row shown by an earlier load stays shown.
        if (visible) {
            loadPayMethods();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations from onViewCreated, before the base class tears the view down.
        EventBus.getDefault().unregister(this);
        wxApi.unregisterApp();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(PayEvent payEvent) {
        // Maps the WeChat outcome to channel 2 with result 1 or -1, the same codes the balance and
        // Alipay paths use.
        if (payListener != null) {
            payListener.onPayResult(CHANNEL_WECHAT, payEvent.isSuccess() ? 1 : -1);
        }
    }

    public OrderBean order;

    public PayInfo pendingRequest;

    /**
     * 发起支付方式列表请求
     */
    public final void loadPayMethods() {
        ApiRequest request = new PayWayRequest();
        // The order id is optional here, unlike the payment requests, which read it without a
        // check.
        if (order != null) {
            request.addParam("orderId", order.getOrderId());
        }
        request.addParam("type", orderType);
        request.callback = new ApiRequest.RequestCallback<Wallet>() {
            @Override
            public void onError(int code, String msg) {
                // On failure Alipay is shown and selected as the fallback, so pay() still has a
                // choice; the listener hears onPayMethodUpdated on both failure and success.
                ToastUtils.showText(getWxContext(PayFragment.this), "获取可用支付方式失败");
                aliLayout.setVisibility(View.VISIBLE);
                aliLayout.setSelected(true);
                if (payListener != null) {
                    payListener.onPayMethodUpdated();
                }
            }

            @Override
            public void onSuccess(Wallet payChannelInfo) {
                // Only one row is preselected, in priority order: balance, then Alipay, then
                // WeChat. A row already chosen, as on a reload, stays the only one.
                boolean isSelected = aliLayout.isSelected() || wxLayout.isSelected();
                // The balance row appears only when the balance entry exists and is enabled; its
                // amount is kept in balance for updateBalance.
                if (payChannelInfo.getYue() != null && payChannelInfo.getYue().isEnabled()) {
                    getBalanceLayout(PayFragment.this).setVisibility(View.VISIBLE);
                    balance = payChannelInfo.getYue().getAmount();
                    // With neither an order nor a minimum there is nothing to compare, so the row
                    // text stays as laid out and the row stays enabled and unselected.
                    if (order != null || minimumAmount > 0) {
                        // The balance must cover the larger of minimumAmount and the order price.
                        // Example: minimum 500, price 1200, balance 1000 gives max 1200, so the
                        // row shows the insufficient text, is disabled and is not preselected.
                        if (payChannelInfo.getYue().getAmount() >= Math.max(minimumAmount, order != null ? order.getPayPrice() : 0)) {
                            balanceText.setText(String.format(Locale.CHINA, "剩余 ¥ %s", NumberFormatter.formatMoney(payChannelInfo.getYue().getAmount())));
                            if (!isSelected) {
                                balanceLayout.setSelected(true);
                                isSelected = true;
                            }
                        } else {
                            balanceText.setText(String.format(Locale.CHINA, "剩余 ¥ %s 余额不足", NumberFormatter.formatMoney(payChannelInfo.getYue().getAmount())));
                            // A disabled view gets no clicks, so the user cannot pick this row
                            // through onClick.
                            balanceLayout.setEnabled(false);
                        }
                    }
                }
                // Unlike balance, Alipay and WeChat are shown whenever their entry is non-null,
                // with no enabled or amount check.
                if (payChannelInfo.getAlipay() != null) {
                    getAliLayout(PayFragment.this).setVisibility(View.VISIBLE);
                    if (!isSelected) {
                        aliLayout.setSelected(true);
                        isSelected = true;
                    }
                }
                if (payChannelInfo.getWeixin() != null) {
                    getWxLayout(PayFragment.this).setVisibility(View.VISIBLE);
                    if (!isSelected) {
                        wxLayout.setSelected(true);
                    }
                }
                if (getPayListener(PayFragment.this) != null) {
                    payListener.onPayMethodUpdated();
                }
            }

            @Override
            public void onComplete(boolean cancel) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 设置最低支付金额并刷新余额状态
     */
    public void updateBalance(int minimumAmount) {
        // The minimum is stored even when no balance is known yet, so the next successful load
        // still applies it.
        this.minimumAmount = minimumAmount;
        if (this.minimumAmount > 0 && balance > 0) {
            // Example: balance 300, minimum 500 gives the insufficient text and a disabled row. A
            // selected balance row hands its selection to Alipay if visible, else WeChat; if
            // neither is visible nothing stays selected and pay() does nothing.
            if (balance < minimumAmount) {
                balanceText.setText(String.format(Locale.CHINA, "剩余 ¥ %s 余额不足", NumberFormatter.formatMoney(balance)));
                balanceLayout.setEnabled(false);
                if (balanceLayout.isSelected()) {
                    balanceLayout.setSelected(false);
                    if (aliLayout.getVisibility() == View.VISIBLE) {
                        aliLayout.setSelected(true);
                    } else if (wxLayout.getVisibility() == View.VISIBLE) {
                        wxLayout.setSelected(true);
                    }
                }
            } else {
                // A balance that now covers the minimum is enabled again but not reselected; the
                // current choice is kept.
                balanceText.setText(String.format(Locale.CHINA, "剩余 ¥ %s", NumberFormatter.formatMoney(balance)));
                balanceLayout.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Keeps exactly one row selected. The selected state is the only record of the choice, and
        // pay() reads it.
        switch (view.getId()) {
            case R.id.rg_select_pay_balance:
                balanceLayout.setSelected(true);
                aliLayout.setSelected(false);
                wxLayout.setSelected(false);
                break;
            case R.id.rg_select_pay_ali:
                balanceLayout.setSelected(false);
                aliLayout.setSelected(true);
                wxLayout.setSelected(false);
                break;
            case R.id.rg_select_pay_wx:
                balanceLayout.setSelected(false);
                aliLayout.setSelected(false);
                wxLayout.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the order after creation; the next method load and any payment request use the new
     * one.
     */
    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void pay() {
        // Checks Alipay, then WeChat, then balance. With no row selected nothing is sent and no
        // analytics event is logged. Each event records the chosen channel right after the request
        // starts, not its outcome.
        if (aliLayout.isSelected()) {
            requestAliPayOrder();
            MobclickAgent.onEvent(context, "PayPage", "支付宝");
        } else if (wxLayout.isSelected()) {
            requestWxPayOrder();
            MobclickAgent.onEvent(context, "PayPage", "微信");
        } else if (balanceLayout.isSelected()) {
            payWithBalance();
            MobclickAgent.onEvent(context, "PayPage", "余额");
        }
    }

    /**
     * 用余额支付
     */
    public final void payWithBalance() {
        // Needs a non-null order. The response body is empty, so a successful response alone is
        // reported as result 1 on channel 1, and any error as -1 after a toast of the server
        // message.
        ApiRequest apiRequest = new PayParamRequest();
        apiRequest.addParam("orderId", order.getOrderId());
        apiRequest.addParam("type", orderType);
        apiRequest.callback = new ApiRequest.RequestCallback<Void>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showText(getBalanceContext(PayFragment.this), msg);
                if (payListener != null) {
                    payListener.onPayResult(CHANNEL_BALANCE, -1);
                }
            }

            @Override
            public void onSuccess(Void o) {
                if (getPayListener(PayFragment.this) != null) {
                    payListener.onPayResult(CHANNEL_BALANCE, 1);
                }
            }

            @Override
            public void onComplete(boolean cancel) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(apiRequest));
    }

    /**
     * 请求微信支付信息
     */
    public final void requestWxPayOrder() {
        // payType "0" asks for WeChat parameters, where requestAliPayOrder sends "1" for Alipay.
        // Errors only show a toast; the listener gets no result for them.
        ApiRequest request = new PayParamDetailRequest();
        request.addParam("orderId", order.getOrderId());
        request.addParam("payType", "0");
        request.callback = new ApiRequest.RequestCallback<PayParam<PayParamDetail>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showText(getAlipayContext(PayFragment.this), msg);
            }

            //获取微信支付订单
            @Override
            public void onSuccess(PayParam<PayParamDetail> wxPayInfo) {
                // Copies the seven signed fields from the response into the request for the WeChat
                // app. The payment outcome is not known here; it arrives later as a PayEvent
                // handled by onWxPayEvent.
                PayReq payReq = new PayReq();
                payReq.appId = wxPayInfo.getData().getAppId();
                payReq.partnerId = wxPayInfo.getData().getPartnerId();
                payReq.prepayId = wxPayInfo.getData().getPrepayId();
                payReq.packageValue = wxPayInfo.getData().getPackageValue();
                payReq.nonceStr = wxPayInfo.getData().getNonceStr();
                payReq.timeStamp = wxPayInfo.getData().getTimeStamp();
                payReq.sign = wxPayInfo.getData().getSign();
                getWxApi(PayFragment.this).sendReq(payReq);
            }

            @Override
            public void onComplete(boolean cancel) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(request);
    }

    /**
     * 请求支付宝支付
     */
    public final void requestAliPayOrder() {
        // 请求支付宝订单
        ApiRequest apiRequest = new OrderPayRequest();
        // The response data is the order string Alipay needs, passed on through startAlipayPay to
        // payWithAlipay; errors only show a toast.
        apiRequest.addParam("orderId", order.getOrderId());
        apiRequest.addParam("payType", "1");
        apiRequest.callback = new ApiRequest.RequestCallback<PayParam<String>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showText(getActivityContext(PayFragment.this), msg);
            }

            //获取支付宝支付订单
            @Override
            public void onSuccess(PayParam<String> baseBean) {
                //启动支付宝支付任务
                startAlipayPay(PayFragment.this, baseBean.getData());
            }

            @Override
            public void onComplete(boolean cancel) {

            }
        };
        HttpManager.getInstance().subscribeRequestOnIo(apiRequest);
    }

    /**
     * On success the result map comes back to the main thread for handleAlipayResult. A null order
     * string is dropped by the filter, so neither handler runs and the listener hears nothing.
     */
    public final void payWithAlipay(String orderContent) {
        // The predicate passes only a non-null order string. payV2 then runs on the
        // shared Schedulers executor, because it blocks until the Alipay flow ends. Errors only
        // reach logError, so the listener gets no onPayResult for them.
        disposables.add(Observable.just(new ValueHolder(orderContent))
                .filter(valueHolder -> !valueHolder.isNull())
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .map(valueHolder -> payAlipay(valueHolder))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(valueHolder -> handleAlipayResult(valueHolder), throwable -> logError(throwable)));
    }

    /**
     * Runs on the executor thread chosen in payWithAlipay, using the host activity. The map is
     * wrapped in a ValueHolder because RxJava 2 rejects a null value from map.
     */
    private ValueHolder payAlipay(ValueHolder request) throws Exception {
        // 构造 PayTask 对象
        PayTask alipay = new PayTask(getActivity());
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2((String) request.getValue(), true);
        return new ValueHolder<>(result);
    }

    private void handleAlipayResult(ValueHolder request) throws Exception {
        Map<String, String> result = (Map<String, String>) request.getValue();
        // Only a resultStatus of exactly "9000" counts as success; any other status, a missing key
        // or a null map reports -1 on channel 3.
        if (result != null && "9000".equals(result.get("resultStatus"))) {
            if (payListener != null) {
                payListener.onPayResult(PayChannel.ALIPAY, PayResultCode.RESULT_SUCCESS);
            }
        } else {
            if (payListener != null) {
                payListener.onPayResult(PayChannel.ALIPAY, -1);
            }
        }
    }

    /**
     * Fits the error handler slot of subscribe in payWithAlipay and logs under the "HttpTool" tag.
     */
    public static void logError(Throwable throwable) throws Exception {
        Logger.log("HttpTool", throwable);
    }

    /**
     * This and the next three accessors all return the same context field, so the name used at a
     * call site does not change which context a toast gets.
     */
    public static Context getActivityContext(PayFragment payFragment) {
        return payFragment.context;
    }

    public static Context getAlipayContext(PayFragment payFragment) {
        return payFragment.context;
    }

    public static Context getBalanceContext(PayFragment payFragment) {
        return payFragment.context;
    }

    public static Context getWxContext(PayFragment payFragment) {
        return payFragment.context;
    }

    /**
     * Only forwards to payWithAlipay; the Alipay request callback uses it to start the SDK flow.
     */
    public static void startAlipayPay(PayFragment payFragment, String param) {

        payFragment.payWithAlipay(param);
    }

    public static ViewGroup getBalanceLayout(PayFragment payFragment) {
        return payFragment.balanceLayout;
    }

    public static ViewGroup getAliLayout(PayFragment payFragment) {
        return payFragment.aliLayout;
    }

    public static ViewGroup getWxLayout(PayFragment payFragment) {
        return payFragment.wxLayout;
    }

    /**
     * Stores the value and returns it as given, so a caller can use the result directly.
     */
    public static int setBalance(PayFragment payFragment, int i) {
        payFragment.balance = i;
        return i;
    }

    public static OrderBean getOrder(PayFragment payFragment) {
        return payFragment.order;
    }

    public static IWXAPI getWxApi(PayFragment payFragment) {
        return payFragment.wxApi;
    }

    public static TextView getBalanceText(PayFragment payFragment) {
        return payFragment.balanceText;
    }

    public static int getMinimumAmount(PayFragment payFragment) {
        return payFragment.minimumAmount;
    }

    public static PayListener getPayListener(PayFragment payFragment) {
        return payFragment.payListener;
    }

    /**
     * Set in onAttach and cleared in onDetach; every call site checks it for null because network
     * and SDK callbacks can arrive after detach.
     */
    public PayListener payListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PayListener; any other context fails this cast with a
        // ClassCastException at attach.
        payListener = (PayListener) context;
    }

    @Override
    public void onDetach() {
        // Cleared before the base detach so later callbacks find null and skip reporting.
        payListener = null;
        super.onDetach();
    }

    /**
     * onPayMethodUpdated follows each method load, success or failure. onPayResult gets a channel
     * from 1 to 3 and a result of 1 or -1.
     */
    public interface PayListener {
        /**
         * 支付方式
         */
        void onPayMethodUpdated();

        /**
         * 支付结果
         */
        void onPayResult(int payChannel, int resultCode);
    }
}
