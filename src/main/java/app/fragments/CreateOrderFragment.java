/*
 * Order-creation screen for a product. It collects sender, recipient, phone, video text, an
 * optional image and a shipping address, shows a live price and delivery estimate, submits the
 * order and then opens payment. Arguments from newInstance fill the product, an optional parent
 * order for an upgrade and the isUnknown flag. setupViews shapes the layout from the product
 * config, and restoreInputs refills fields from saved values or from the parent order's content.
 * Text watchers keep the buy button in step with the required fields, while the urgent-option list
 * and the coupon result set urgentPrice, deliveryHours and couponPrice, which updatePriceDisplay
 * and updateDeliveryTime read. submitOrder validates the inputs, uploads a local image, builds and
 * runs the request off the main thread, and hands the created order to the pay screen.
 */
package app.fragments;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.GreetingsTemplateActivity;
import com.ixrorel.wishare.activities.PayActivity;
import com.ixrorel.wishare.activities.UseCouponActivity;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.OrderDetailBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.beans.QuickenBean;
import com.ixrorel.wishare.view.EditTextScrollView;
import com.ixrorel.wishare.view.NumberTextView;
import com.ixrorel.wishare.widgets.SelectImageWidget;
import com.ixrorel.wishare.widgets.ShippingAddressWidget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import api.model.ResponseBean;
import account.AccountManager;
import app.adapter.QuickenAdapter;
import app.data.NumberFormatter;
import app.data.OrderInfoStore;
import app.decoration.InnerItemDecoration;
import app.decoration.OnItemClickListener;
import app.download.UploadConfigRequest;
import json.GsonHolder;
import app.network2.UploadManager;
import app.network3.HttpManager;
import app.network3.TransferListener;
import app.request.OrderCreateRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;
import app.upload.UploadPolicy;
import media.picker.Matisse;
import media.picker.SelectionCreator;
import ui.base.AppFragment;
import util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateOrderFragment extends AppFragment {

    /**
     * Request codes dispatched by onActivityResult. Each must stay distinct from the others and
     * from UCrop.REQUEST_CROP, which goes through the same dispatch.
     */
    public final static int REQUEST_PAY = 1;
    public final static int REQUEST_COUPON = 2;
    public final static int REQUEST_PICK_IMAGE = 3;
    public final static int REQUEST_TEMPLATE = 4;

    public EditTextScrollView scrollView;

    public SimpleDraweeView coverImage;// 封面
    public TextView titleView; // 标题
    public TextView displayPriceView; // 主要价格
    public TextView originalPriceView; // 原价
    public TextView deliveryTimeView; // 预计送达时间
    public EditText fromInput; // 发件人
    public EditText toInput; // 收件人
    public EditText wishNameInput; // 点亮的名字
    public EditText requirementInput; // 视频文案
    public EditText remarkInput; // 备注
    public EditText mobileInput; // 发件人手机号
    public RecyclerView recyclerView;
    public CheckBox openCheckBox;// 公开复选框
    public View couponButton;// 优惠券按钮
    public NumberTextView buyButton; // 下单按钮
    public SelectImageWidget selectImageWidget;
    public ShippingAddressWidget shippingAddressWidget;

    /**
     * Read from the arguments in onCreate. setupViews and the pricing methods dereference it
     * without null checks, so newInstance must be given one.
     */
    public ProductBean product;
    /**
     * Non-null only for an upgrade order. It changes the title, the price text and where inputs
     * are restored from, and it adds parentOrderId to the request.
     */
    public OrderBean parentOrder;// 升级的父订单
    /**
     * When true, the wish-name field is shown, required by refreshButtonState and sent as
     * starName.
     */
    public boolean isUnknown;

    /**
     * Zero means the default option is selected, and updateDeliveryTime then falls back to the
     * product cycle. A nonzero value is the chosen option's time, used as hours.
     */
    public int deliveryHours = 0; // 加速按下去增加的时间
    /**
     * Set from the coupon page's amount_offer extra. It is subtracted in updatePriceDisplay and
     * sent only when above zero.
     */
    public int couponPrice = 0;// 优惠券优惠的钱
    /**
     * Money of the selected urgent option, zero for the default option. It is added to the shown
     * price.
     */
    public int urgentPrice = 0;// 急要增加的钱
    public QuickenAdapter adapter;

    @Override
    public void initAdapter() {
        adapter = new QuickenAdapter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_order;
    }

    /**
     * Keys must match those read in onCreate. The order key is left out when parentOrder is null,
     * so getParcelable returns null there and the page acts as a new order.
     */
    public static CreateOrderFragment newInstance(ProductBean product, OrderBean parentOrder, boolean isUnknown) {
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        if (parentOrder != null) {
            args.putParcelable("order", parentOrder);
        }
        args.putBoolean("is_unknown", isUnknown);
        CreateOrderFragment fragment = new CreateOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showText(context, "支付成功");
            } else {
                ToastUtils.showText(context, "支付失败");
            }
        } else if (requestCode == REQUEST_COUPON) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Replaces any earlier coupon amount instead of adding to it. A missing extra
                // resets it to 0.
                couponPrice = data.getIntExtra("amount_offer", 0);
                updatePriceDisplay();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            List<Uri> sources = Matisse.getSelectedUris(data);
            // Only the first selected URI is used; pickImage limits the selection to one anyway.
            if (sources != null && sources.size() != 0) {
                FileUtils utils = new FileUtils();
                // The crop output goes to a new timestamped JPEG file. If the file can't be made,
                // or an existing one can't be deleted, the flow stops with a toast.
                File target = utils.createFile(context, "update", System.currentTimeMillis() + ".jpg");
                if (target == null || (target.exists() && !target.delete())) {
                    ToastUtils.showText(context, "获取媒体资源失败");
                    return;
                }
                UCrop.Options options = new UCrop.Options();
                options.setShowCropGrid(true);
                options.setHideBottomControls(true);
                options.setFreeStyleCropEnabled(true);
                UCrop.of(sources.get(0), Uri.fromFile(target)).withOptions(options).start(context, this);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                selectImageWidget.setSource(resultUri);
            }
        } else if (requestCode == REQUEST_TEMPLATE && resultCode == Activity.RESULT_OK) {
            String template = data.getStringExtra("template");
            // When the sender field is empty the ### placeholder becomes XXX, and likewise ***
            // when the recipient field is empty.
            if (fromInput.length() == 0) {
                template = template.replace("###", "XXX");
            }
            if (toInput.length() == 0) {
                template = template.replace("***", "XXX");
            }
            // Appends the template on a new line after existing text rather than replacing it.
            if (requirementInput.length() > 0) {
                requirementInput.setText(String.format("%s\n%s", requirementInput.getText(), template));
            } else {
                requirementInput.setText(template);
            }
        }
    }

    @Override
    public void initView(@NonNull View fragmentView) {
        scrollView = (EditTextScrollView) fragmentView.findViewById(R.id.scroll_view);
        coverImage = fragmentView.findViewById(R.id.iv_cover);
        titleView = fragmentView.findViewById(R.id.tv_title);
        displayPriceView = fragmentView.findViewById(R.id.tv_display_price);
        originalPriceView = fragmentView.findViewById(R.id.tv_original_price);
        deliveryTimeView = fragmentView.findViewById(R.id.tv_delivery_time);
        fromInput = (EditText) fragmentView.findViewById(R.id.input_from);
        toInput = (EditText) fragmentView.findViewById(R.id.input_to);
        wishNameInput = (EditText) fragmentView.findViewById(R.id.input_wish_name);
        mobileInput = (EditText) fragmentView.findViewById(R.id.input_mobile);
        requirementInput = (EditText) fragmentView.findViewById(R.id.input_requirement);
        remarkInput = (EditText) fragmentView.findViewById(R.id.input_remark);
        selectImageWidget = fragmentView.findViewById(R.id.view_select_image);
        shippingAddressWidget = fragmentView.findViewById(R.id.widget_shipping_address);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.list_view);
        openCheckBox = (CheckBox) fragmentView.findViewById(R.id.cb_is_open);
        couponButton = fragmentView.findViewById(R.id.btn_use_coupon);
        buyButton = fragmentView.findViewById(R.id.btn_buy_quickly);
    }

    @Override
    public void setupViews(@NonNull View fragmentView) {
        MobclickAgent.onEvent(context, "OrderPage", "进入订单页");
        // Urgent options scroll horizontally with a 10dp gap between items. The add animation is
        // turned off so inserted items appear at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new InnerItemDecoration(0, (int) DimenUtils.dpToPx(context, 10.0F)));
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setAddDuration(0);
        }
        if (product.getCover() != null) {
            coverImage.setImageURI(product.getCover().getUrl());
        }
        String productTitle = product.getProductName();
        if (parentOrder != null) {
            productTitle = "升级为" + product.getProductName();
        }
        titleView.setText(productTitle);
        updatePriceDisplay();// 价格显示
        // The struck-through original price shows only for a new order whose list price is
        // positive and differs from the display price. Upgrades always hide it.
        if (parentOrder == null && product.getPrice() > 0 && product.getPrice() != product.getDisplayPrice()) {// 显示原价，有一个删除线在上面
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText(String.format("¥ %s", NumberFormatter.formatMoney(product.getPrice())));
        } else {// 直接隐藏
            originalPriceView.setVisibility(View.GONE);
        }
        updateDeliveryTime();// 更新最新的配送时间
        if (!TextUtils.isEmpty(product.getRequireHint())) {
            requirementInput.setHint(product.getRequireHint());
        }
        // The image section here and the image check in submitOrder both key off isVideoImg, so
        // they stay in step.
        if (product.getConfig() != null && product.getConfig().isVideoImg()) {// 判断是否需要添加图片
            fragmentView.findViewById(R.id.layout_video_image).setVisibility(View.VISIBLE);
        } else {
            fragmentView.findViewById(R.id.layout_video_image).setVisibility(View.GONE);
        }
        // The shipping widget is shown and preloaded only when the config needs goods sent.
        // submitOrder and buildOrderRequest use the same isSendGoods test.
        if (product.getConfig() != null && product.getConfig().isSendGoods()) {// 需要送货人等信息
            shippingAddressWidget.setVisibility(View.VISIBLE);
            shippingAddressWidget.loadAddress(); // 加载编辑信息
        }
        if (product.getConfig() != null && product.getConfig().getUrgent() != null && product.getConfig().getUrgent().size() > 0) {// 可以选择加急
            // Position 0 is a default option with no money, the product's normal cycle and enabled
            // set; the click listener's lastPosition starts at 0 to match. Example: with two
            // urgent options the list holds three items, and the notified insert is start 0, count
            // 3.
            adapter.addItem(new QuickenBean(0, product.getProductCycle(), true));
            adapter.addAllItems(product.getConfig().getUrgent());
            adapter.notifyItemRangeInserted(0, product.getConfig().getUrgent().size() + 1);
            fragmentView.findViewById(R.id.layout_quicken).setVisibility(View.VISIBLE);
        } else {// 不能选择加急
            fragmentView.findViewById(R.id.layout_quicken).setVisibility(View.GONE);
        }
        if (isUnknown) { // 显示点亮名字的输入
            fragmentView.findViewById(R.id.input_wish_title).setVisibility(View.VISIBLE);
            wishNameInput.setVisibility(View.VISIBLE);
            buyButton.setText("立即预约");
        }
        // The coupon button is only ever made visible here, and only when the account config
        // enables coupons.
        if (AccountManager.getInstance().getConfig().isCouponEnabled()) {// 是否展示使用优惠券
            couponButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestData(boolean isFirstVisible) {
        if (isFirstVisible) {
            restoreInputs();// 恢复输入
        }
        refreshButtonState();// 刷新一下点亮按钮
    }

    @Override
    public void setListeners(@NonNull View rootView) {
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {

            // Starts at 0 because setupViews inserts the default option at position 0 already
            // enabled. Clearing the previous item before enabling the new one keeps exactly one
            // option selected.
            private int lastPosition = 0;

            @Override
            public void onItemClick(int resId, View itemView, int position) {
                // Clears the old choice before enabling the new one. Tapping the current item
                // disables it and then re-enables it, so it stays selected.
                adapter.getItem(lastPosition).setEnabled(false);
                adapter.notifyItemChanged(lastPosition);
                adapter.getItem(position).setEnabled(true);
                adapter.notifyItemChanged(position);
                lastPosition = position;

                // Example: tapping an option with money 1000 and time 12 sets urgentPrice 1000 and
                // deliveryHours 12. Tapping position 0 resets both to 0, which shows the plain
                // price and the product-cycle date.
                urgentPrice = position == 0 ? 0 : adapter.getItem(position).getMoney();
                deliveryHours = position != 0 ? adapter.getItem(position).getTime() : 0;
                updatePriceDisplay();
                updateDeliveryTime();

            }
        });
        selectImageWidget.setOnEventListener(this::onPickImageClick);
        // Shared watcher for fields that need no filtering; it only refreshes the buy button.
        TextWatcher simpleTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshButtonState();
            }
        };
        fromInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering happens during the change. setText re-enters this watcher with text
                // that already matches, so the second pass changes nothing, and the cursor is
                // moved to the end.
                String value = s.toString();
                String strippedValue = stripSpecialChars(value);
                if (!value.equals(strippedValue)) {
                    fromInput.setText(strippedValue);
                    fromInput.setSelection(strippedValue.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshButtonState();
            }

        });

        toInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here filtering happens after the change. When the text was altered, setText
                // fires the watcher again, and the refresh runs on that second pass with the
                // filtered text.
                String value = s.toString();
                String strippedValue = stripSpecialChars(value);
                if (!value.equals(strippedValue)) {
                    toInput.setText(strippedValue);
                    toInput.setSelection(strippedValue.length());
                } else {
                    refreshButtonState();
                }
            }
        });
        wishNameInput.addTextChangedListener(simpleTextWatcher);
        mobileInput.addTextChangedListener(simpleTextWatcher);
        requirementInput.addTextChangedListener(simpleTextWatcher);
        // Focus on any of these inputs scrolls it into view inside the custom scroll view.
        View.OnFocusChangeListener focusChangeListener = this::onFocusChanged;
        fromInput.setOnFocusChangeListener(focusChangeListener);
        toInput.setOnFocusChangeListener(focusChangeListener);
        wishNameInput.setOnFocusChangeListener(focusChangeListener);
        mobileInput.setOnFocusChangeListener(focusChangeListener);
        requirementInput.setOnFocusChangeListener(focusChangeListener);
        View.OnClickListener listener = this::onButtonClick;
        buyButton.setOnClickListener(listener);
        couponButton.setOnClickListener(listener);
        rootView.findViewById(R.id.btn_use_template).setOnClickListener(listener);// 选择模板
        // The root view also gets the click listener, so a tap on empty space reaches
        // onButtonClick and hides the keyboard.
        rootView.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (getArguments() != null) {
            product = getArguments().getParcelable("product");
            parentOrder = getArguments().getParcelable("order");
            isUnknown = getArguments().getBoolean("is_unknown", false);
        }
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.scrollToView(v);
        }
    }

    /**
     * 刷新下单状态
     */
    public final void refreshButtonState() {
        // The buy button is marked selected while any required field is empty and unselected once
        // all are filled. Remark and the shipping fields are not part of this check.
        boolean state1 = fromInput.length() > 0;
        boolean state2 = toInput.length() > 0;
        // The name for the wish is required only when isUnknown is set, matching the field shown
        // in setupViews.
        boolean state3 = !isUnknown || (wishNameInput.length() > 0);
        boolean state4 = requirementInput.length() > 0;
        boolean state5 = mobileInput.length() > 0;
        boolean state = state1 && state2 && state3 && state4 && state5;
        // With all fields filled, state is true, and a selected button becomes unselected. With
        // one field empty, state is false, and an unselected button becomes selected. When the
        // button already shows the right state, setSelected is skipped.
        if (state == buyButton.isSelected()) {
            buyButton.setSelected(!state);
        }
    }

    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy_quickly: // 立即下单
                submitOrder();
                break;
            case R.id.btn_use_coupon: // 使用优惠券
                openCouponPage();
                break;
            case R.id.btn_use_template: {
                openTemplatePage();
            }
            break;
            default:
                break;
        }
        // Runs after every click, including on the root view, so the keyboard is dismissed
        // whatever was tapped.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void onPickImageClick(View view) {
        pickImage(REQUEST_PICK_IMAGE);
    }

    /**
     * 提交订单
     */
    public final void submitOrder() {
        // Checks run in screen order and stop at the first failure with a toast. Nothing is
        // uploaded until all of them pass.
        if (fromInput.length() == 0) {
            ToastUtils.showText(context, "请填写姓名");
            return;
        }
        if (toInput.length() == 0) {
            ToastUtils.showText(context, "请填写要送给谁");
            return;
        }
        if (mobileInput.length() == 0) {
            ToastUtils.showText(context, "请填写手机号");
            return;
        }
        // The number must be 11 characters after trimming; its content is not checked for digits
        // here.
        if (mobileInput.getText().toString().trim().length() != 11) {
            ToastUtils.showText(context, "请检查手机号是否正确");
            return;
        }
        if (requirementInput.length() == 0) {
            ToastUtils.showText(context, "请填写视频文案");
            return;
        }
        if (product.getConfig() != null && product.getConfig().isVideoImg()) {
            if (selectImageWidget.getSource() == null) {
                ToastUtils.showText(context, "请上传一张图片");
                return;
            }
        }
        if (product.getConfig() != null && product.getConfig().isSendGoods()) { // 简单验证发货信息
            // Index 1, 2 or 3 names the first empty shipping field: name, mobile or address. Any
            // other value passes.
            int state = shippingAddressWidget.getFirstEmptyFieldIndex();
            if (state == 1) {
                ToastUtils.showText(context, "请填写收货人信息");
                return;
            }
            if (state == 2) {
                ToastUtils.showText(context, "请填写收货人手机号");
                return;
            }
            if (state == 3) {
                ToastUtils.showText(context, "请详细填写收货地址");
                return;
            }
        }
        // Loading starts and the shipping address is saved before the upload begins, so the
        // entered address is kept even if the order fails.
        buyButton.startLoading();
        shippingAddressWidget.saveAddress();
        TransferListener transferListener = new TransferListener() {

            // Totals are summed across onTotal calls, so several transfers add up. Example: a
            // total of 200000 with 50000 uploaded shows 25.0%; the value is capped at 100.
            double total;
            double uploaded;

            @Override
            public void onTotal(long size) {
                total += size;
            }

            @Override
            public void onProgress(long progress) {
                uploaded += progress;
                double value = uploaded / total * 100;
                if (value > 100) {
                    value = 100;
                }
                buyButton.setMessage(String.format(Locale.CHINA, "创建中 %.1f%% ...", value));
            }

            @Override
            public void onFinish(boolean isSuccessful) {

            }
        };
        // The upload emits a URL, or "" when there is no image. The order request is then built
        // on the main thread and executed on the executor thread, and the result is handled on
        // the main thread. If the upload check fails, the filter drops the item. No order is sent,
        // and doFinally still stops the loading state.
        disposables.add(uploadImage(selectImageWidget.getSource(), transferListener)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::buildOrderRequest)
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .map(this::executeOrderRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onSubmitFinished)
                .doOnError(this::onSubmitError)
                .subscribe(this::onSubmitSuccess, Throwable::printStackTrace));
    }

    /**
     * Reached on both success and error through doFinally.
     */
    private void onSubmitFinished() throws Exception {
        // 停止缓冲动画
        buyButton.stopLoading();
    }

    private void onSubmitError(Throwable throwable) throws Exception {
        // Stops loading here as well, ahead of doFinally, and shows a generic error toast. The
        // subscriber's error handler then only prints the trace.
        buyButton.stopLoading();
        ToastUtils.showText(context, "提交订单出错");
    }

    private void onSubmitSuccess(OrderCreateRequest request) throws Exception {
        // A missing response or a result other than 1 leaves this page open with a toast. The buy
        // button is still reset by doFinally.
        if (request.getResponse() == null) {
            ToastUtils.showText(context, "提交订单出错");
            return;
        }
        if (request.getResponse().getResult() != 1) {
            ToastUtils.showText(context, request.getResponse().getMsg());
            return;
        }
        // On success the returned order data goes to the pay screen, and this page's activity is
        // closed.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("order", (Parcelable) request.getResponse().getData());
        startActivityForResult(intent, REQUEST_PAY);
        closeActivity();
    }

    /**
     * Runs on the main thread per the chain, so it can read the views. Sender, recipient and
     * mobile are stored first so that restoreInputs can reuse them on the next new order.
     */
    private OrderCreateRequest buildOrderRequest(String urlOfUploadImage) throws Exception {
        buyButton.setMessage("请稍后 ...");
        OrderInfoStore store = new OrderInfoStore();
        store.saveFrom(context, fromInput.getText().toString());
        store.saveTo(context, toInput.getText().toString());
        store.saveMobile(context, mobileInput.getText().toString());
        OrderCreateRequest request = new OrderCreateRequest();
        request.addParam("shopId", product.getShopId());// 门店Id
        request.addParam("productId", product.getProductId());// 产品id
        request.addParam("from", fromInput.getText().toString());
        request.addParam("to", toInput.getText().toString());
        request.addParam("bargainId", product.getBargainId());
        if (isUnknown) {
            request.addParam("starName", wishNameInput.getText().toString());
        }
        request.addParam("require", requirementInput.getText().toString());
        request.addParam("mobile", mobileInput.getText().toString());
        // Optional params are added only when set. Remark is sent when not empty, imgs when the
        // upload gave a non-empty URL, and the urgent and coupon amounts only when above zero.
        if (remarkInput.length() > 0) {
            request.addParam("remark", remarkInput.getText().toString());
        }
        if (urlOfUploadImage.length() > 0) {
            request.addParam("imgs", urlOfUploadImage);
        }
        if (urgentPrice > 0) {
            request.addParam("urgentPrice", String.valueOf(urgentPrice));
        }
        if (couponPrice > 0) {
            request.addParam("couponPrice", String.valueOf(couponPrice));
        }
        if (parentOrder != null) {
            request.addParam("parentOrderId", parentOrder.getOrderId());
        }
        // 判断是否需要发货信息
        if (product.getConfig() != null && product.getConfig().isSendGoods()) {
            request.addParam("goodsName", shippingAddressWidget.getName());
            request.addParam("goodsMobile", shippingAddressWidget.getMobile());
            request.addParam("goodsAddress", shippingAddressWidget.getAddress());
        }
        // open is sent as 1 or 0 from the checkbox.
        request.addParam("open", String.valueOf(openCheckBox.isChecked() ? 1 : 0));
        return request;
    }

    /**
     * Runs on the executor thread. It returns the same request so that the main-thread stage can
     * read its response.
     */
    private OrderCreateRequest executeOrderRequest(OrderCreateRequest request) throws Exception {
        request.onRequestStart();
        HttpManager.getInstance().subscribeRequestDefault(request);
        request.onRequestEnd();
        return request;
    }

    /**
     * Runs on the first onRequestData only, so what is typed later stays when the page shows
     * again.
     */
    public final void restoreInputs() {
        // A new order refills from values saved by buildOrderRequest. Mobile falls back to the
        // account's number when none was saved.
        if (parentOrder == null) {
            OrderInfoStore store = new OrderInfoStore();
            String temp = store.getFrom(context);
            if (temp != null) {
                fromInput.setText(temp);
            }
            temp = store.getTo(context);
            if (temp != null) {
                toInput.setText(temp);
            }
            temp = store.getMobile(context);
            if (temp != null) {
                mobileInput.setText(temp);
            } else if (!TextUtils.isEmpty(AccountManager.getInstance().getMember().getMobile())) {
                mobileInput.setText(AccountManager.getInstance().getMember().getMobile());
            }
        } else {
            // An upgrade parses the parent order's JSON content; if that yields null, nothing is
            // filled. Its image URL becomes the widget source, and uploadImage later passes it
            // through unchanged when it is http or https.
            OrderDetailBean orderDetailBean = GsonHolder.getGson().fromJson(parentOrder.getContent(), OrderDetailBean.class);
            if (orderDetailBean == null) {
                return;
            }
            fromInput.setText(orderDetailBean.getFrom());
            toInput.setText(orderDetailBean.getTo());
            mobileInput.setText(orderDetailBean.getMobile());
            requirementInput.setText(orderDetailBean.getRequire());
            remarkInput.setText(orderDetailBean.getRemark());
            if (orderDetailBean.getImgs() != null) {
                selectImageWidget.setSource(Uri.parse(orderDetailBean.getImgs()));
            }
        }
    }

    /**
     * 将图片上传到服务器
     */
    public final Observable<String> uploadImage(Uri source, TransferListener transferListener) {
        // Every branch emits a string. An empty one means no image, and buildOrderRequest then
        // leaves out imgs.
        if (source == null) {
            return Observable.just("");
        }
        String selectImagePath = source.getPath();
        if (selectImagePath == null) {
            return Observable.just("");
        }
        // Remote images already have a URL, so they are passed on without an upload.
        if ("http".equals(source.getScheme()) || "https".equals(source.getScheme())) { // 网络图片
            return Observable.just(source.toString());
        } else if ("file".equals(source.getScheme())) { // 本地图片
            // Local files are uploaded. A bad response is toasted and dropped by the filter, so
            // the observable completes without an item and no order is sent.
            return UploadManager.getInstance().upload("10001", new File(selectImagePath), null, transferListener).observeOn(AndroidSchedulers.mainThread())
                    .filter(this::checkUploadResult)
                    .map(CreateOrderFragment::extractImageUrl);
        } else {
            // Other URI schemes are not uploaded. After the toast the order continues without an
            // image.
            ToastUtils.showText(context, "你的手机不能上传图片");
        }
        return Observable.just("");
    }


    public final void openCouponPage() {
        Intent intent = new Intent(context, UseCouponActivity.class);
        // Passes the product's coupon price and display price. The chosen amount returns as
        // amount_offer under REQUEST_COUPON.
        intent.putExtra("less_pay", product.getCouponPrice());
        intent.putExtra("display_price", product.getDisplayPrice());
        startActivityForResult(intent, REQUEST_COUPON);
    }


    public final void openTemplatePage() {
        Intent intent = new Intent(context, GreetingsTemplateActivity.class);
        // The current sender and recipient go along only when filled. The result returns under
        // REQUEST_TEMPLATE and is merged into the video text.
        intent.putExtra("type", "1");
        if (fromInput.length() > 0) {
            intent.putExtra("from", fromInput.getText().toString());
        }
        if (toInput.length() > 0) {
            intent.putExtra("to", toInput.getText().toString());
        }
        startActivityForResult(intent, REQUEST_TEMPLATE);
    }

    public final void pickImage(int requestCode) {
        // Does nothing unless checkPermissions reports both the camera and the storage permission.
        if (!checkPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        // 配置图片选择器：只选一张 JPEG/PNG 图片
        SelectionCreator creator = Matisse.fromFragment(this).chooseMimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG));
        // The picker allows one unnumbered JPEG or PNG, with camera capture through the authority
        // built from the package name plus .file.provider. Orientation, thumbnail scale and theme
        // are set on the shared spec before forResult.
        SelectionSpec spec = creator.spec;
        spec.showSingleMediaType = true;
        spec.countable = false;
        creator = creator.maxSelectable(1);
        creator.spec.capture = true;
        spec = creator.spec;
        spec.captureStrategy = new CaptureStrategy(false, context.getPackageName() + ".file.provider", null);
        spec.orientation = 1;
        creator = creator.thumbnailScale(0.85f);
        creator.spec.themeId = R.style.ImageAppTheme_Black;
        creator.forResult(requestCode);
    }

    /**
     * 检查结果
     */
    private boolean checkUploadResult(UploadConfigRequest request) throws Exception {
        // Returns false after a toast for a missing response or a result other than 1. True lets
        // extractImageUrl read the URL.
        ResponseBean<UploadPolicy> response = request.getResponse();
        if (response == null) {
            ToastUtils.showText(context, "上传图片出错");
            return false;
        }
        if (response.getResult() != 1) {
            ToastUtils.showText(context, response.getMsg());
            return false;
        }
        return true;
    }

    public static String extractImageUrl(UploadConfigRequest request) throws Exception {
        // Only called after checkUploadResult passes, so the response is present here.
        return ((UploadPolicy) request.getResponse().getData()).getUrl();
    }

    public final void updatePriceDisplay() {
        // Example for an upgrade: a display price of 9900, a parent real price of 5000, a coupon
        // of 1000 and an urgent charge of 500 give 4400 as the difference to pay. The 13sp span
        // covers the four-character label before the amount.
        if (parentOrder != null) {
            int price = product.getDisplayPrice() - parentOrder.getRealPrice() - couponPrice + urgentPrice;
            SpannableString spannableString = new SpannableString(String.format("需补差价 ¥ %s", NumberFormatter.formatMoney(price)));
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
            spannableString.setSpan(absoluteSizeSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            displayPriceView.setText(spannableString);
        } else {
            // A new order shows display price minus coupon plus urgent charge, for example 9900 -
            // 1000 + 500 = 8900.
            int price = product.getDisplayPrice() - couponPrice + urgentPrice;
            displayPriceView.setText(String.format("¥ %s", NumberFormatter.formatMoney(price)));
        }
    }

    /**
     * 更新配送时间
     */
    public final void updateDeliveryTime() {
        // The date is counted from now in hours. Example: with a product cycle of 48 and the
        // default option, an order at 10:00 on the 3rd shows the 5th.
        Calendar calendar = Calendar.getInstance();
        if (deliveryHours == 0) {
            calendar.add(Calendar.HOUR, product.getProductCycle());
        } else {
            calendar.add(Calendar.HOUR, deliveryHours);
        }
        deliveryTimeView.setText(new SimpleDateFormat("现在下单，预计MM月dd日送达", Locale.CHINA).format(calendar.getTimeInMillis()));
    }

    // 从输入中移除特殊符号
    public final String stripSpecialChars(String text) {
        try {
            // Removes everything except ASCII letters, digits and CJK characters in the basic
            // range, spaces included. Example: "Tom Lee!" becomes "TomLee".
            Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
            Matcher m = p.matcher(text);
            return m.replaceAll("").trim();
        } catch (Exception ignore) {
        }
        return "";
    }
}
