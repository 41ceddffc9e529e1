/*
 * Builds the order form for buying a product or, when an earlier order is passed in, for upgrading
 * that order, and submits it to the server. newInstance stores the product and optional order as
 * arguments, onCreate reads them back, initView binds and sizes the views into fields, and
 * setupViews, setListeners and onRequestData all use those fields, so they rely on initView having
 * run first. Price and delivery text are recomputed from the shared fields urgentPrice,
 * couponPrice and deliveryHours whenever a rush option or coupon is chosen. Picked images pass
 * through a picker and a crop screen, keyed by request codes, before landing in one of four image
 * widgets. On submit the form is checked, the four images are uploaded and zipped into one order
 * request, and that request is sent on a background executor before the payment screen opens.
 */
package app.fragments;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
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

import account.AccountManager;
import app.adapter.QuickenAdapter;
import ui.base.AppFragment;
import app.data.NumberFormatter;
import app.data.OrderInfoStore;
import json.GsonHolder;
import app.upload.UploadPolicy;
import app.network3.HttpManager;
import app.network3.TransferListener;
import app.decoration.InnerItemDecoration;
import app.decoration.OnItemClickListener;
import app.request.OrderCreateRequest;
import api.model.ResponseBean;
import app.network2.UploadManager;
import app.ui.click.ToastUtils;
import app.download.UploadConfigRequest;
import app.ui.util.DimenUtils;
import util.FileUtils;
import app.ui.util.ScreenUtils;
import media.picker.Matisse;
import media.picker.SelectionCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateOrderFragment2 extends AppFragment {


    /**
     * Read from the "product" argument in onCreate and used everywhere else without a null check,
     * so the fragment needs the argument to be set.
     */
    public ProductBean product;
    /**
     * Stays null for a new purchase because newInstance only adds the "order" argument when one is
     * given. Every upgrade branch (title prefix, price difference, prefilling from the old order,
     * parentOrderId) keys off this being non-null.
     */
    public OrderBean order; // 如果不为空，则为升级订单

    public QuickenAdapter adapter; // 加急配置适配器
    public RecyclerView recyclerView; // 加急配置列表
    public EditTextScrollView scrollView;// 滚动布局
    public SimpleDraweeView coverImage; // 封面
    public TextView titleView; // 标题
    public TextView displayPriceView; // 显示的价格
    public TextView originalPriceView; // 原价
    public TextView deliveryTimeView; // 预计送达
    public EditText fromInput; // 姓名
    public EditText mobileInput; // 手机号
    public EditText requirementInput; // 文案
    public EditText remarkInput; // 备注
    public SelectImageWidget selectImageWidget; // 上传图片
    public SelectImageWidget businessLicenseWidget; // 营业执照
    public SelectImageWidget idCardWidget; // 身份证
    public SelectImageWidget testReportWidget; // 检测报告
    public ShippingAddressWidget shippingAddressWidget;
    public CheckBox openCheckBox; // 公开/私密复选框


    public View useCouponButton; // 使用红包按钮
    public NumberTextView buyButton; // 购买按钮

    /**
     * Both amounts are in the same units as the product prices and feed updatePriceText.
     * urgentPrice is set by the rush-option list and couponPrice by the coupon screen result, and
     * each is only sent with the order when greater than zero.
     */
    public int urgentPrice = 0, couponPrice = 0; // 加急金额、红包金额
    /**
     * Zero means no rush option is chosen, so updateDeliveryTime uses the product's own cycle
     * instead.
     */
    public int deliveryHours; // 加急时间

    public final static int REQUEST_PAY = 0x01; // 支付请求码
    public final static int REQUEST_COUPON = 0x02; // 选择红包
    public static final int REQUEST_TEMPLATE = 0x03; // 选择模板
    /**
     * The picker codes 0x101 to 0x104 are 257 to 260, which is why onActivityResult treats any
     * code between 256 and 512 as a picker result.
     */
    public static final int REQUEST_SELECT_IMAGE = 0x101; // 选择图片请求
    public static final int REQUEST_BUSINESS_LICENSE = 0x102; // 选择营业执照
    public static final int REQUEST_ID_CARD = 0x103; // 添加身份证
    public static final int REQUEST_TEST_REPORT = 0x104; // 添加检测报告
    /**
     * The crop codes 0x201 to 0x204 are 513 to 516, inside the 512 to 768 range onActivityResult
     * checks. Each sits at its picker code plus 0x100, so the switch in onActivityResult maps them
     * one to one.
     */
    public static final int RESULT_CROP_IMAGE = 0x201; // 封面裁剪的回调码
    public static final int RESULT_CROP_BUSINESS_LICENSE = 0x202; // 裁剪营业执照的回调码
    public static final int RESULT_CROP_ID_CARD = 0x203; // 裁剪身份证的回调码
    public static final int RESULT_CROP_TEST_REPORT = 0x204; // 裁剪检测报告的回调码


    /**
     * 快捷构建对象
     *
     * @param product 需要购买的产品
     * @param order   如果不为空，则为升级订单
     * @return 对象
     */
    public static CreateOrderFragment2 newInstance(ProductBean product, OrderBean order) {
        // The bundle keys "product" and "order" must match the keys onCreate reads back.
        CreateOrderFragment2 fragment = new CreateOrderFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        if (order != null) {
            bundle.putParcelable("order", order);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_order_2b;
    }

    @Override
    public void initAdapter() {
        adapter = new QuickenAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回
        if (requestCode == REQUEST_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showText(context, "支付成功");
            } else {
                ToastUtils.showText(context, "支付失败");
            }
            return;
        }
        if (requestCode == REQUEST_COUPON) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Missing "amount_offer" falls back to 0, which removes any coupon discount from
                // the displayed price.
                couponPrice = data.getIntExtra("amount_offer", 0);
                updatePriceText();
            }
            return;
        }
        // 处理调用相册的回调
        if (requestCode > 256 && requestCode < 512 && data != null) {
            Uri sourceUri;
            List<Uri> uriList = Matisse.getSelectedUris(data);
            // Only the first selection is used, which matches the picker being limited to one
            // image in openImagePicker.
            if (uriList == null || uriList.size() == 0) return;
            sourceUri = uriList.get(0);
            // The file name is the current time in milliseconds, so each crop gets its own output
            // file.
            File outputFile = new FileUtils().createFile(context, "update", System.currentTimeMillis() + ".jpg");
            // Stops if no file could be made, or if a leftover file with the same name cannot be
            // deleted, because the crop step writes its output to this path.
            if (outputFile == null || (outputFile.exists() && !outputFile.delete())) {
                ToastUtils.showText(context, "获取媒体资源失败");
                return;
            }

            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(true);
            options.setHideBottomControls(true);
            options.setFreeStyleCropEnabled(true);
            // Stays 0 only if a code in the 256 to 512 range is not one of the four picker codes.
            int requestCropCode = 0;
            switch (requestCode) {
                case REQUEST_SELECT_IMAGE: // 图片选择回来
                    requestCropCode = RESULT_CROP_IMAGE;
                    break;
                case REQUEST_BUSINESS_LICENSE: // 营业执照
                    requestCropCode = RESULT_CROP_BUSINESS_LICENSE;
                    break;
                case REQUEST_ID_CARD: // 身份证
                    requestCropCode = RESULT_CROP_ID_CARD;
                    break;
                case REQUEST_TEST_REPORT: // 检测报告
                    requestCropCode = RESULT_CROP_TEST_REPORT;
                    break;
            }
            // 跳转到剪切页面
            UCrop.of(sourceUri, Uri.fromFile(outputFile))
                    .withOptions(options)
                    .start(context, this, requestCropCode);
            return;
        }
        // 裁剪完成的回调
        if (requestCode > 512 && requestCode < 768 && data != null) {
            // UCrop.getOutput returns the Uri of the file the crop wrote, which was given as the
            // destination when the crop screen was started.
            Uri outputUri = UCrop.getOutput(data);
            if (outputUri == null) return;
            switch (requestCode) {
                case RESULT_CROP_IMAGE: // 截取封面图片
                    // The cropped image is kept as a local file Uri, which uploadImage later
                    // recognises by its "file" scheme and uploads.
                    selectImageWidget.setSource(outputUri);
                    break;
                case RESULT_CROP_BUSINESS_LICENSE: // 营业执照图片
                    businessLicenseWidget.setSource(outputUri);
                    break;
                case RESULT_CROP_ID_CARD: // 添加身份证
                    idCardWidget.setSource(outputUri);
                    break;
                case RESULT_CROP_TEST_REPORT: // 添加检测报告
                    testReportWidget.setSource(outputUri);
                    break;
            }
            return;
        }
        // 选择模板的回调
        if (requestCode == REQUEST_TEMPLATE && resultCode == Activity.RESULT_OK) {
            // The template text comes back from GreetingsTemplateActivity under the "template"
            // extra.
            String template = data.getStringExtra("template");
            // When no name has been typed, the "***" placeholder is turned into "XXX".
            // openTemplatePage only passes a "to" name when the input is not empty.
            if (fromInput.length() == 0) {
                // 下单人为空时，替换模板中的占位符为XXX
                template = template.replace("***", "XXX");
            }
            // 将模板插入到文案编辑框
            if (requirementInput.length() > 0) {
                // Existing copy is kept and the template is appended after a line break. For
                // example, "Hello" plus a template "Wishes" becomes "Hello\nWishes".
                requirementInput.setText(String.format("%s\n%s", requirementInput.getText(), template));
            } else {
                requirementInput.setText(template);
            }
        }
    }

    @Override
    public void initView(@NonNull View rootView) {
        // Views are looked up into locals first and copied into the fields at the end of the
        // method.
        EditTextScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        SimpleDraweeView coverImage = rootView.findViewById(R.id.iv_cover);
        TextView titleView = rootView.findViewById(R.id.tv_title);
        TextView displayPriceView = rootView.findViewById(R.id.tv_display_price);
        TextView originalPriceView = rootView.findViewById(R.id.tv_original_price);
        TextView deliveryTimeView = rootView.findViewById(R.id.tv_delivery_time);
        EditText fromInput = rootView.findViewById(R.id.input_from);
        EditText mobileInput = rootView.findViewById(R.id.input_mobile);
        EditText requirementInput = rootView.findViewById(R.id.input_requirement);
        EditText remarkInput = rootView.findViewById(R.id.input_remark);
        SelectImageWidget selectImageWidget = rootView.findViewById(R.id.view_select_image);
        SelectImageWidget selectBusinessLicenseWidget = rootView.findViewById(R.id.view_select_business_license);
        SelectImageWidget selectIDCardWidget = rootView.findViewById(R.id.view_select_id_card);
        SelectImageWidget selectTestReportWidget = rootView.findViewById(R.id.view_select_test_report);
        ShippingAddressWidget shippingAddressWidget = rootView.findViewById(R.id.widget_shipping_address);
        RecyclerView recyclerView = rootView.findViewById(R.id.list_view);
        CheckBox openCheckBox = rootView.findViewById(R.id.cb_is_open);
        View useCouponButton = rootView.findViewById(R.id.btn_use_coupon);
        NumberTextView buyButton = rootView.findViewById(R.id.btn_buy_quickly);


        // 根据屏幕尺寸调整三张图片选择器的大小
        int windowWidth = (int) (ScreenUtils.getDisplayMetrics(context).widthPixels - DimenUtils.dpToPx(context, 46));
        int itemWidth = windowWidth / 3;


        ConstraintLayout layout_certifications = rootView.findViewById(R.id.layout_certifications);
        ConstraintSet constraintSet = new ConstraintSet();
        // The set is cloned from the current layout so that only the width and height of the three
        // pickers change. applyTo then writes the set back to the same layout.
        constraintSet.clone(layout_certifications);
        constraintSet.constrainWidth(R.id.view_select_business_license, itemWidth); // 宽度
        constraintSet.constrainHeight(R.id.view_select_business_license, itemWidth); // 高度
        constraintSet.constrainWidth(R.id.view_select_id_card, itemWidth); // 宽度
        constraintSet.constrainHeight(R.id.view_select_id_card, itemWidth); // 高度
        constraintSet.constrainWidth(R.id.view_select_test_report, itemWidth); // 宽度
        constraintSet.constrainHeight(R.id.view_select_test_report, itemWidth); // 高度
        constraintSet.applyTo(layout_certifications);




        // Publishing the views to the fields is what lets setupViews, setListeners and the
        // callbacks use them.
        this.scrollView = scrollView;
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.displayPriceView = displayPriceView;
        this.originalPriceView = originalPriceView;
        this.deliveryTimeView = deliveryTimeView;
        this.fromInput = fromInput;
        this.mobileInput = mobileInput;
        this.requirementInput = requirementInput;
        this.remarkInput = remarkInput;
        this.selectImageWidget = selectImageWidget;
        this.businessLicenseWidget = selectBusinessLicenseWidget;
        this.idCardWidget = selectIDCardWidget;
        this.testReportWidget = selectTestReportWidget;
        this.shippingAddressWidget = shippingAddressWidget;
        this.recyclerView = recyclerView;
        this.openCheckBox = openCheckBox;
        this.useCouponButton = useCouponButton;
        this.buyButton = buyButton;
    }

    @Override
    public void setupViews(@NonNull View rootView) {
        // Sends an analytics event each time the order page is set up.
        MobclickAgent.onEvent(context, "OrderPage", "进入订单页");
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        // 调整item间距
        recyclerView.addItemDecoration(new InnerItemDecoration(0, (int) DimenUtils.dpToPx(context, 10)));
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemAnimator() != null) {
            // With a zero add duration, items inserted below appear without the insert animation.
            recyclerView.getItemAnimator().setAddDuration(0);
        }
        // 加载封面上图片
        if (product.getCover() != null) coverImage.setImageURI(product.getCover().getUrl());

        // In upgrade mode the title is the product name with the "升级为" prefix.
        String productTitle = order != null ? "升级为" + product.getProductName() : product.getProductName();
        // 商品标题
        titleView.setText(productTitle);
        // 新购时才显示原价
        if (order == null) {
            // The original price is only ever shown for a new purchase, and only when it is
            // positive and differs from the display price. It is then struck through and formatted
            // with NumberFormatter.formatMoney.
            updatePriceText();
            // 显示原价
            if (product.getPrice() > 0 && product.getPrice() != product.getDisplayPrice()) {
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.setText(String.format("¥ %s", NumberFormatter.formatMoney(product.getPrice())));
            } else {
                originalPriceView.setVisibility(View.GONE); // 隐藏视图
            }
        } else {
            // In upgrade mode updatePriceText shows the amount still to pay instead of a full
            // price, so the original price line is hidden.
            originalPriceView.setVisibility(View.GONE);
            updatePriceText();
        }
        // deliveryHours is still 0 here, so the first delivery text uses the product cycle.
        updateDeliveryTime();

        // 显示输入框提示文字
        if (!TextUtils.isEmpty(product.getRequireHint())) {
            requirementInput.setHint(product.getRequireHint());
        }

        // 显示封面图片选择器
        if (product.getConfig() != null && product.getConfig().isVideoImg()) {
            rootView.findViewById(R.id.layout_video_image).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layout_video_image).setVisibility(View.GONE);
        }

        // 显示收货地址
        if (product.getConfig() != null && product.getConfig().isSendGoods()) {
            // 显示视图
            shippingAddressWidget.setVisibility(View.VISIBLE);
            // 加载地址
            shippingAddressWidget.loadAddress();
        }

        // 显示加急选项
        if (product.getConfig() != null
                && product.getConfig().getUrgent() != null
                && product.getConfig().getUrgent().size() > 0) {
            // 添加产品本身送达时间
            adapter.addItem(new QuickenBean(0, product.getProductCycle(), true));
            // 添加升级时间选项
            adapter.addAllItems(product.getConfig().getUrgent());
            // 刷新数据
            adapter.notifyItemRangeInserted(0, product.getConfig().getUrgent().size() + 1);
            // 显示加急选项视图
            rootView.findViewById(R.id.layout_quicken).setVisibility(View.VISIBLE);
        } else {
            // 隐藏加急选项
            rootView.findViewById(R.id.layout_quicken).setVisibility(View.GONE);
        }

        // The coupon button is only made visible when the account config enables coupons.
        // Otherwise it keeps the visibility set in the layout.
        if (AccountManager.getInstance().getConfig().isCouponEnabled()) {
            useCouponButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The inputs are filled from the store or from the earlier order only on the first resume.
     */
    @Override
    public void onRequestData(boolean isFirstResume) {
        // 填充订单信息
        if (isFirstResume) {
            fillOrderInfo();
        }
        // 更新提交按钮
        updateSubmitState();
    }

    @Override
    public void setListeners(@NonNull View rootView) {
        // The adapter was filled in setupViews with the product's own option first and the rush
        // options after it, so position 0 always means no rush.
        adapter.setItemClickListener(recyclerView, new OnItemClickListener() {
            // This counter lives in the anonymous listener, so it tracks the selected row for as
            // long as this listener is attached.
            int lastPosition = 0;

            @Override
            public void onItemClick(int i, View view, int position) {
                // 上一个item
                adapter.getItem(lastPosition).setEnabled(false);
                // Clearing the old row before enabling the new one means a click on the row that
                // is already selected leaves it enabled.
                adapter.notifyItemChanged(lastPosition);
                adapter.getItem(position).setEnabled(true);
                adapter.notifyItemChanged(position);
                // lastPosition starts at 0 because setupViews adds the product's own delivery option
                // first with enabled set to true. Each click disables the previous item and
                // enables the clicked one, so only one stays enabled. Choosing position 0 resets
                // urgentPrice and deliveryHours to 0, and updateDeliveryTime then falls back to
                // the product cycle.
                lastPosition = position;

                // 刷新加急价格
                urgentPrice = position == 0 ? 0 : adapter.getItem(position).getMoney();
                // 更新加急小时数
                deliveryHours = position == 0 ? 0 : adapter.getItem(position).getTime();
                // 刷新价格显示
                updatePriceText();
                // 刷新送达时间
                updateDeliveryTime();
            }

        });


        // One listener is shared by all four image widgets. onImageSelectClick tells them apart by
        // view id.
        SelectImageWidget.OnEventListener onEventListener
                = this::onImageSelectClick;

        selectImageWidget.setOnEventListener(onEventListener);
        businessLicenseWidget.setOnEventListener(onEventListener);
        idCardWidget.setOnEventListener(onEventListener);
        testReportWidget.setOnEventListener(onEventListener);

        // Shared watcher for mobile and copy inputs. It only rechecks whether the buy button
        // should look enabled.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        };
        // The name input has its own watcher because it also strips characters that filterText
        // does not allow.
        fromInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When filtering changes the text, setText fires this callback again with the
                // already clean text. That second pass reaches the else branch, so
                // updateSubmitState still runs once.
                String inputText = editable.toString();
                String filterText = filterText(inputText);
                if (!inputText.equals(filterText)) {
                    fromInput.setText(filterText);
                    // Moves the cursor to the end, because setText would otherwise leave the
                    // cursor at the start of the shortened text.
                    fromInput.setSelection(filterText.length());
                } else {
                    updateSubmitState();
                }
            }
        });
        // Remark is not watched because it is optional and plays no part in updateSubmitState.
        mobileInput.addTextChangedListener(textWatcher); // 手机号输入监听
        requirementInput.addTextChangedListener(textWatcher); // 文案输入监听

        // Focus on any of these three inputs scrolls the scroll view so the focused input can be
        // seen.
        View.OnFocusChangeListener onFocusChangeListener
                = this::onFocusChange;

        fromInput.setOnFocusChangeListener(onFocusChangeListener); // 下单人输入焦点监听
        mobileInput.setOnFocusChangeListener(onFocusChangeListener); // 手机输入焦点监听
        requirementInput.setOnFocusChangeListener(onFocusChangeListener); // 文案输入焦点监听

        View.OnClickListener onClickListener
                = this::onButtonClick;

        buyButton.setOnClickListener(onClickListener); // 下单按钮
        useCouponButton.setOnClickListener(onClickListener); // 使用红包按钮
        rootView.findViewById(R.id.btn_use_template).setOnClickListener(onClickListener); // 使用模板按钮
        // The root view is also given the click handler only so that a tap on empty space hides
        // the keyboard. Its id matches no case in onButtonClick.
        rootView.setOnClickListener(onClickListener); // 点击其他位置收起键盘
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance. A missing "order" entry gives null here, which puts the
        // fragment in new purchase mode.
        if (getArguments() != null) {
            product = getArguments().getParcelable("product");
            order = getArguments().getParcelable("order");
        }
    }

    /**
     * 更新提交按钮状态
     */
    public final void updateSubmitState() {
        // Name, mobile and copy must all be non-empty. Images, address and mobile length are only
        // checked when submit runs.
        boolean isEnableSubmit = fromInput.length() > 0
                && requirementInput.length() > 0
                && mobileInput.length() > 0;
        // A selected button marks the disabled look, so selected must equal the negation of
        // isEnableSubmit. setSelected is only called when they disagree. For example, with all
        // three filled and the button still selected, true != false holds and the button is
        // deselected.
        if (isEnableSubmit != !buyButton.isSelected()) {
            buyButton.setSelected(!isEnableSubmit);
        }
    }

    /**
     * 点击其他控件的回调
     *
     * @param view 点击的控件
     */
    private void onButtonClick(View view) {
        // Ids other than the three buttons, such as the root view, fall through the switch so that
        // only the keyboard is hidden.
        switch (view.getId()) {
            case R.id.btn_buy_quickly: // 立即下单
                submit();
                break;
            case R.id.btn_use_coupon: // 使用红包
                openCouponPage();
                break;
            case R.id.btn_use_template: // 使用模板
                openTemplatePage();
                break;
        }
        // 隐藏软键盘
        InputMethodManager methodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the clicked view is used to hide whatever soft keyboard the window
        // is showing.
        methodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打开使用模板的页面
     */
    public final void openTemplatePage() {
        Intent intent = new Intent(context, GreetingsTemplateActivity.class);
        // When a name is typed it is sent as "to"; otherwise the template result handler swaps
        // "***" for "XXX".
        intent.putExtra("type", "2");
        if (fromInput.length() > 0) {
            intent.putExtra("to", fromInput.getText().toString());
        }
        startActivityForResult(intent, REQUEST_TEMPLATE);
    }

    /**
     * 打开使用红包的页面
     */
    public final void openCouponPage() {
        Intent intent = new Intent(context, UseCouponActivity.class);
        // The coupon screen gets the product's coupon threshold and display price, and its result
        // comes back under REQUEST_COUPON as "amount_offer".
        intent.putExtra("less_pay", product.getCouponPrice()); // 红包使用条件
        intent.putExtra("display_price", product.getDisplayPrice());
        startActivityForResult(intent, REQUEST_COUPON);
    }

    /**
     * 监听焦点的改变
     *
     * @param view     控件的View
     * @param hasFocus 是否获取焦点
     */
    private void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Only a gain of focus scrolls; losing focus does nothing.
            scrollView.scrollToView(view);
        }
    }

    /**
     * 提交订单
     */
    public final void submit() {
        // Checks run in the order the user sees the fields, and each failure shows a toast and
        // stops, so only the first problem is reported.
        if (fromInput.length() == 0) {
            ToastUtils.showText(context, "请填写姓名");
            return;
        }
        if (mobileInput.length() == 0) {
            ToastUtils.showText(context, "请填写手机号");
            return;
        }
        // The mobile number must be exactly 11 characters after trimming surrounding spaces; its
        // content is not otherwise checked.
        if (mobileInput.getText().toString().trim().length() != 11) {
            ToastUtils.showText(context, "请检查手机号是否正确");
            return;
        }
        if (requirementInput.length() == 0) {
            ToastUtils.showText(context, "请填写视频文案");
            return;
        }
        // 检查商品设置里面是否设置了必须上传封面
        if (product.getConfig() != null && product.getConfig().isVideoImg() && selectImageWidget.getSource() == null) {
            ToastUtils.showText(context, "请上传一张图片");
            return;
        }
        // 至少上传一个商业资质
        if (businessLicenseWidget.getSource() == null
                && idCardWidget.getSource() == null
                && testReportWidget.getSource() == null
        ) {
            ToastUtils.showText(context, "请上传一个商业资质");
            return;
        }
        // 校验需要填写的收货地址
        if (product.getConfig() != null && product.getConfig().isSendGoods()) {
            // getFirstEmptyFieldIndex returns 1, 2 or 3 for the first empty receiver field. Any
            // other value lets submit continue.
            int index = shippingAddressWidget.getFirstEmptyFieldIndex();
            if (index == 1) {
                // 收货人
                ToastUtils.showText(context, "请填写收货人信息");
                return;
            }
            if (index == 2) {
                // 收货人手机号
                ToastUtils.showText(context, "请填写收货人手机号");
                return;
            }
            if (index == 3) {
                // 收货地址
                ToastUtils.showText(context, "请详细填写收货地址");
                return;
            }
        }

        // 文字加载
        buyButton.startLoading();

        // 保存收货人信息
        shippingAddressWidget.saveAddress();

        // 上传文件事件监听对象
        TransferListener transferListener = new TransferListener() {
            // Sizes are summed over all uploads that share this listener. For two files of 200 and
            // 300 bytes, totalSize reaches 500, and after 250 bytes uploaded the button shows
            // 50.0%.
            double uploadedSize; // 已上传大小
            double totalSize; // 总共需要上传的长度

            @Override
            public void onTotal(long len) {
                totalSize += len;
            }

            @Override
            public void onProgress(long len) {
                uploadedSize += len;
                double percent = uploadedSize / totalSize * 100;
                // The percentage is capped at 100 in case the progress total exceeds the reported
                // size.
                buyButton.setMessage(String.format(Locale.CHINA, "创建中 %.1f%% ...", percent > 100 ? 100 : percent));
            }

            @Override
            public void onFinish(boolean result) {

            }
        };

        // Each of the four images becomes a one-value Observable of its URL, or of an empty string
        // when no image is set.
        Observable<String> observable1 = uploadImage(selectImageWidget.getSource(), transferListener);
        Observable<String> observable2 = uploadImage(businessLicenseWidget.getSource(), transferListener);
        Observable<String> observable3 = uploadImage(idCardWidget.getSource(), transferListener);
        Observable<String> observable4 = uploadImage(testReportWidget.getSource(), transferListener);
        // zip waits until all four sources have emitted and then calls buildOrderRequest with
        // their values in this order: cover, licence, ID card, test report. Each source is either
        // an immediate value or an upload result brought back to the main thread, so
        // buildOrderRequest runs on the main thread and can read the views.
        disposables.add(Observable.zip(
                observable1,
                observable2,
                observable3,
                observable4,
                this::buildOrderRequest
        )
                .observeOn(Schedulers.from(app.ui.util.Schedulers.executor()))
                .map(CreateOrderFragment2::submitOrder)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onSubmitFinally)
                .doOnError(this::onSubmitError)
                .subscribe(this::onSubmitSuccess, Throwable::printStackTrace));
    }

    /**
     * 上传图片
     *
     * @param imageUri         图片URI
     * @param transferListener 传输事件监听器
     * @return 上传完成后的图片链接
     */
    public final Observable<String> uploadImage(Uri imageUri, TransferListener transferListener) {
        // An empty string is the value buildOrderRequest reads as no image, so an unset widget
        // adds no parameter.
        if (imageUri == null) {
            return Observable.just("");
        }
        String filePath = imageUri.getPath();
        // The path is checked before the scheme, so a Uri with no path yields no image even if it
        // is a link.
        if (filePath == null) return Observable.just("");
        // 远程文件
        if ("http".equals(imageUri.getScheme()) || "https".equals(imageUri.getScheme())) {
            // Links such as those restored by fillOrderInfo from an earlier order are passed on
            // unchanged and not uploaded again.
            return Observable.just(imageUri.toString());
        }
        // Only file Uris, such as the crop output, can be uploaded. Any other scheme shows a toast
        // and counts as no image.
        if (!"file".equals(imageUri.getScheme())) {
            ToastUtils.showText(context, "你的手机不能上传图片");
            return Observable.just("");
        }
        // 本地文件
        return UploadManager.getInstance()
                .upload("10001", new File(filePath), null, transferListener)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::checkUploadResult)
                .map(CreateOrderFragment2::extractUrl);
    }

    /**
     * 填充订单信息
     */
    public final void fillOrderInfo() {
        // A new purchase prefills from the details saved by the last submitted order. When no
        // mobile was saved, it uses the signed-in member's mobile if that is not empty.
        if (order == null) {
            OrderInfoStore infoStore = new OrderInfoStore();
            // 下单人姓名
            String from = infoStore.getTo4b(context);
            if (from != null) {
                fromInput.setText(from);
            }
            // 下单人手机号
            String mobile = infoStore.getMobile(context);
            if (mobile != null) {
                mobileInput.setText(mobile);
            } else if (!TextUtils.isEmpty(AccountManager.getInstance().getMember().getMobile())) {
                mobileInput.setText(AccountManager.getInstance().getMember().getMobile());
            }
            return;
        }
        // 解析订单数据
        OrderDetailBean orderDetail = GsonHolder.getGson().fromJson(order.getContent(), OrderDetailBean.class);
        if (orderDetail == null) {
            return;
        }
        // The old order's "to" value is preferred for the name field, and "from" is only used when
        // "to" is null.
        fromInput.setText(orderDetail.getTo() != null ? orderDetail.getTo() : orderDetail.getFrom());
        mobileInput.setText(orderDetail.getMobile());
        requirementInput.setText(orderDetail.getRequire());
        remarkInput.setText(orderDetail.getRemark());
        if (orderDetail.getImgs() != null) {
            selectImageWidget.setSource(Uri.parse(orderDetail.getImgs()));
        }
        // The keys "bl", "ic" and "tr" match those buildOrderRequest writes, so an order's
        // credentials round-trip into the same widgets.
        Map<String, String> coredentialMap = orderDetail.getLicense();
        if (coredentialMap != null && coredentialMap.size() > 0) {
            String businessLicenseUrl = coredentialMap.get("bl");
            if (!TextUtils.isEmpty(businessLicenseUrl)) {
                businessLicenseWidget.setSource(Uri.parse(businessLicenseUrl));
            }
            String idCard = coredentialMap.get("ic");
            if (!TextUtils.isEmpty(idCard)) {
                idCardWidget.setSource(Uri.parse(idCard));
            }
            String testReport = coredentialMap.get("tr");
            if (!TextUtils.isEmpty(testReport)) {
                testReportWidget.setSource(Uri.parse(testReport));
            }
        }
    }

    /**
     * 输入框过滤
     *
     * @param text 原文本
     * @return 过滤后的文本
     */
    public final String filterText(String text) {
        String result;
        try {
            // Removes every character that is not an ASCII letter, an ASCII digit or a CJK
            // ideograph from U+4E00 to U+9FA5. For example, "Li Ming!" becomes "LiMing".
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
            Matcher matcher = pattern.matcher(text);
            result = matcher.replaceAll("").trim();
        } catch (Exception e) {
            // Any failure while filtering clears the field.
            return "";
        }
        return result;
    }

    /**
     * 刷新价格显示
     */
    public final void updatePriceText() {
        if (order != null) { // 升级订单需要显示补差价
            // Upgrade amount is the new display price minus what was paid for the old order, minus
            // the coupon, plus the rush fee. With 9900, 4900, 1000 and 2000 this gives 6000, which
            // NumberFormatter.formatMoney turns into the shown text. The result is not clamped, so
            // it can be zero or negative.
            int needPay = product.getDisplayPrice() - order.getRealPrice() - couponPrice + urgentPrice;
            SpannableString needPayText = new SpannableString(String.format("需补差价 ¥ %s", NumberFormatter.formatMoney(needPay)));
            // The first four characters, the "需补差价" label, are drawn at 13dp, and the amount keeps
            // the view's own size.
            needPayText.setSpan(new AbsoluteSizeSpan(13, true), 0, 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            displayPriceView.setText(needPayText);
        } else {
            // A new purchase pays the display price minus the coupon plus the rush fee.
            int needPay = product.getDisplayPrice() - couponPrice + urgentPrice;
            displayPriceView.setText(String.format("¥ %s", NumberFormatter.formatMoney(needPay)));
        }
    }


    /**
     * 刷新预计送达时间
     */
    public final void updateDeliveryTime() {
        // 计算预计交付时间
        Calendar now = Calendar.getInstance();
        // 设置产品本身送达时间
        if (deliveryHours == 0) {
            // Calendar.HOUR added to a full timestamp moves it forward by that many hours. A
            // 48-hour cycle ordered on 10 March shows 12 March.
            now.add(Calendar.HOUR, product.getProductCycle());
        }
        // 设置加急时间
        else {
            now.add(Calendar.HOUR, deliveryHours);
        }

        // Only the month and day are shown, so the time of day at which the total lands is
        // dropped.
        deliveryTimeView.setText(new SimpleDateFormat("现在下单，预计MM月dd日送达", Locale.CHINA).format(now.getTimeInMillis()));
    }

    /**
     * 图片选择事件回调
     *
     * @param view 触发的事件的View
     */
    private void onImageSelectClick(View view) {
        // Each widget id maps to its own picker code, which onActivityResult later turns into the
        // matching crop code.
        switch (view.getId()) {
            case R.id.view_select_image: // 封面图片
                openImagePicker(REQUEST_SELECT_IMAGE);
                break;
            case R.id.view_select_id_card: // 获取身份证正面
                openImagePicker(REQUEST_ID_CARD);
                break;
            case R.id.view_select_business_license: // 获取营业执照
                openImagePicker(REQUEST_BUSINESS_LICENSE);
                break;
            case R.id.view_select_test_report: // 获取检测报告
                openImagePicker(REQUEST_TEST_REPORT);
                break;
        }
    }

    /**
     * 打开图片选择器,但需要先检查必要的权限是否申请下来
     *
     * @param requestCode 请求的参数
     */
    public final void openImagePicker(int requestCode) {
        // Camera and storage read permission are both needed, since the picker also offers to take
        // a photo. The picker is only opened when checkPermissions returns true.
        if (!checkPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        // 打开选择图片，只选 JPEG 和 PNG，最多一张
        SelectionCreator creator = Matisse.fromFragment(this).chooseMimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG));
        creator.spec.showSingleMediaType = true;
        creator.spec.countable = false;
        creator = creator.maxSelectable(1);
        creator.spec.capture = true;
        creator.spec.captureStrategy = new CaptureStrategy(false, context.getPackageName() + ".file.provider", null);
        creator.spec.orientation = 1;
        creator = creator.thumbnailScale(0.85F);
        creator.spec.themeId = R.style.ImageAppTheme_Black;
        // The result returns to this fragment's onActivityResult under the given picker code.
        creator.forResult(requestCode);
    }

    /**
     * 校验上传结果
     *
     * @param response 上传结果
     * @return 校验结果
     * @throws Exception 服务器报错
     */
    private boolean checkUploadResult(UploadConfigRequest response) throws Exception {
        ResponseBean<UploadPolicy> responseBean = response.getResponse();
        // Either failure shows a toast and returns false, which drops the value in the filter. The
        // image's slot in the zip then never emits.
        if (responseBean == null) {
            ToastUtils.showText(context, "上传图片出错");
            return false;
        }
        // A result of 1 is taken as success, both here and in onSubmitSuccess.
        if (responseBean.getResult() != 1) {
            ToastUtils.showText(context, responseBean.getMsg());
            return false;
        }
        return true;
    }

    /**
     * 上传资料以后提交订单表单
     *
     * @param imgs            图片
     * @param licenseUrl      营业执照
     * @param idCardUrl       身份证
     * @param testReportUrl   检测报告
     * @return 订单请求值
     */
    private OrderCreateRequest buildOrderRequest(String imgs, String licenseUrl, String idCardUrl, String testReportUrl) throws Exception {
        // From here the button stops showing upload percentage and shows a waiting message.
        buyButton.setMessage("请稍后 ...");
        // 保存保单信息
        OrderInfoStore infoStore = new OrderInfoStore();
        // The name and mobile are saved before the request is sent, so fillOrderInfo can prefill
        // them for the next new order even if this one fails.
        infoStore.saveTo4b(context, fromInput.getText().toString());
        infoStore.saveMobile(context, mobileInput.getText().toString());
        OrderCreateRequest request = new OrderCreateRequest();
        request.addParam("shopId", product.getShopId());
        request.addParam("productId", product.getProductId());
        request.addParam("from", fromInput.getText().toString());
        request.addParam("require", requirementInput.getText().toString());
        request.addParam("mobile", mobileInput.getText().toString());
        request.addParam("bargainId", product.getBargainId());
        // 订单备注
        if (remarkInput.length() > 0) {
            request.addParam("remark", remarkInput.getText().toString());
        }
        // 添加封面
        if (imgs.length() > 0) {
            request.addParam("imgs", imgs);
        }
        // 添加资质
        Map<String, String> coredentialMap = new HashMap<>();
        if (licenseUrl.length() > 0) {
            coredentialMap.put("bl", licenseUrl);
        }
        if (idCardUrl.length() > 0) {
            coredentialMap.put("ic", idCardUrl);
        }
        if (testReportUrl.length() > 0) {
            coredentialMap.put("tr", testReportUrl);
        }
        if (coredentialMap.size() > 0) {
            request.addParam("license", GsonHolder.getGson().toJson(coredentialMap));
        }
        // 加急金额
        if (urgentPrice > 0) {
            request.addParam("urgentPrice", String.valueOf(urgentPrice));
        }
        // 红包金额
        if (couponPrice > 0) {
            request.addParam("couponPrice", String.valueOf(couponPrice));
        }
        // 需要升级的订单id
        if (order != null) {
            request.addParam("parentOrderId", order.getOrderId());
        }

        // 显示输入邮寄地址
        if (product.getConfig() != null && product.getConfig().isSendGoods()) {
            // 设置收货人信息
            request.addParam("goodsName", shippingAddressWidget.getName());
            request.addParam("goodsMobile", shippingAddressWidget.getMobile());
            request.addParam("goodsAddress", shippingAddressWidget.getAddress());
        }
        // The checkbox state is sent as "1" when checked and "0" otherwise.
        request.addParam("open", String.valueOf(openCheckBox.isChecked() ? 1 : 0));

        return request;
    }

    /**
     * 提交订单
     *
     * @param orderCreateRequest 要提交的订单表单值
     * @return 提交的请求对象
     */
    public static OrderCreateRequest submitOrder(OrderCreateRequest orderCreateRequest) throws Exception {
        // onRequestStart, the request and onRequestEnd run one after another in the calling thread,
        // and the same request object is returned.
        orderCreateRequest.onRequestStart();
        // Runs the request synchronously on the caller's thread, which is why the chain in submit
        // moves to the executor before calling this method.
        HttpManager.getInstance().subscribeRequestDefault(orderCreateRequest);
        orderCreateRequest.onRequestEnd();
        return orderCreateRequest;
    }

    /**
     * 资料提交订单之前是否报错
     *
     * @param throwable 错误
     */
    private void onSubmitError(Throwable throwable) throws Exception {
        // Stops the loading state as soon as an error reaches the chain. onSubmitFinally stops it
        // again once the stream ends.
        buyButton.stopLoading();
        ToastUtils.showText(context, "提交订单出错");
    }

    /**
     * 提交订单请求完成
     */
    private void onSubmitFinally() throws Exception {
        // Runs whether the stream ends with a result or an error, so the button never stays in its
        // loading state.
        buyButton.stopLoading();
    }

    /**
     * 提交订单成功后的回调
     */
    private void onSubmitSuccess(OrderCreateRequest orderCreateRequest) throws Exception {
        // 获取不到数据时提示用户
        if (orderCreateRequest.getResponse() == null) {
            ToastUtils.showText(context, "提交订单出错");
            return;
        }

        // 请求出错
        if (orderCreateRequest.getResponse().getResult() != 1) {
            ToastUtils.showText(context, orderCreateRequest.getResponse().getMsg());
            return;
        }

        // 打开支付页面
        Intent intent = new Intent(context, PayActivity.class);
        // The created order returned in the response data is passed to the payment screen as a
        // Parcelable under "order".
        intent.putExtra("order", (Parcelable) orderCreateRequest.getResponse().getData());
        startActivityForResult(intent, REQUEST_PAY);
        // The hosting activity is closed right after the payment screen starts.
        closeActivity();
    }

    /**
     * 从上传资料获取图片链接
     *
     * @param uploadConfigRequest 上传资料的请求对象
     * @return 提取出来的图片链接
     */
    public static String extractUrl(UploadConfigRequest uploadConfigRequest) throws Exception {
        // Reached only for results that passed checkUploadResult, so the response is present and
        // its result equals 1.
        return uploadConfigRequest.getResponse().getData().getUrl();
    }
}
