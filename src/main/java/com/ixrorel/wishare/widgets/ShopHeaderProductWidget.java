/*
 * Renders one product card on a shop page: cover, name with an optional badge icon, sales count,
 * an expandable description, prices, and buy and bargain buttons. initView inflates the layout and
 * clones its constraints into constraintSet. setProduct and its helpers change visibility and
 * connections on that set and apply it once at the end. toggleDescription edits and reapplies the
 * same set with a transition. Button taps go to the OnBuyListener together with the product last
 * passed to setProduct.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.animation.ViewAnimators;

import app.data.NumberFormatter;

import app.ui.util.DimenUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ProductBean;
import com.ixrorel.wishare.library.bean.CoverBean;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.library.view.ImageButton;
import com.facebook.drawee.view.SimpleDraweeView;

import text.StringUtils;

import account.AccountManager;

import java.util.Locale;

/**
 * 用于显示【店铺详情】中的商品信息
 */
public class ShopHeaderProductWidget extends ConstraintLayout {

    /**
     * Working copy of the inflated layout's constraints. Edits to it take effect only on applyTo,
     * which setProduct and toggleDescription call. setCover alone does not apply them.
     */
    public ConstraintSet constraintSet;
    public SimpleDraweeView coverView;
    public TextView
            nameView,
            salesCountView,
            descriptionView,
            priceView,
            originalPriceView,
            bargainPriceView;

    public Button
            buyButton,
            bargainButton;
    public ImageButton expandButton;
    /**
     * Set by setProduct. Until then it is null, and listener callbacks would receive null.
     */
    public ProductBean product;
    public OnBuyListener buyListener;

    public ShopHeaderProductWidget(Context context) {
        super(context);
        initView(context);
    }

    public ShopHeaderProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopHeaderProductWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The expand button's rotation serves as the expanded state. At 0 the card is collapsed, so
     * the button turns to 180 and the description is shown. Any other angle, including one partway
     * through an animation, turns it back to 0 and hides the description. beginDelayedTransition
     * must run before applyTo so the 120ms AutoTransition animates the constraint change.
     */
    private void toggleDescription(View view) {
        Transition transition = new AutoTransition();
        transition.setDuration(120L);
        if (view.getRotation() == 0) {
            ViewAnimators.animateRotation(view, 250L, 0.0f, 180.0f).start();
            constraintSet.setVisibility(R.id.tv_description, View.VISIBLE);
        } else {
            ViewAnimators.animateRotation(view, 250L, view.getRotation(), 0.0f).start();
            constraintSet.setVisibility(R.id.tv_description, View.GONE);
        }
        TransitionManager.beginDelayedTransition(this, transition);
        constraintSet.applyTo(this);
    }

    /**
     * When no listener is set, taps do nothing.
     */
    private void onBuyClick(View view) {
        if (buyListener != null) {
            buyListener.onBuy(product);
        }
    }

    private void onBargainClick(View view) {
        if (buyListener != null) {
            buyListener.onBargain(product);
        }
    }

    public final void initView(Context context) {
        // 创建根布局
        LayoutInflater.from(context).inflate(R.layout.widget_shop_header_product, this, true);
        setBackgroundColor(0xFF2A2A35);
        // 裁剪圆角大小
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        0, 0,
                        view.getWidth(), view.getHeight(),
                        DimenUtils.dpToPx(getContext(), 6.0f));
            }
        });
        setClipToOutline(true);
        constraintSet = new ConstraintSet();
        // Captures the constraints as inflated. Every later edit works on this copy.
        constraintSet.clone(this);
        // 获取视图
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        salesCountView = findViewById(R.id.tv_sales_count);
        expandButton = findViewById(R.id.btn_open);
        descriptionView = findViewById(R.id.tv_description);
        priceView = findViewById(R.id.tv_price);
        originalPriceView = findViewById(R.id.tv_profit);
        bargainPriceView = findViewById(R.id.tv_price_bargain);
        buyButton = findViewById(R.id.btn_buy);
        bargainButton = findViewById(R.id.btn_bargain);
        // 事件监听
        expandButton.setOnClickListener(this::toggleDescription);
        buyButton.setOnClickListener(this::onBuyClick);
        bargainButton.setOnClickListener(this::onBargainClick);
    }

    /**
     * Without a cover, the image is hidden and line_top is attached below the sales count instead,
     * so the content below moves up. Both changes wait for applyTo.
     */
    public void setCover(CoverBean cover) {
        if (cover != null) {
            coverView.setImageURI(cover.getSmall());
        } else {
            constraintSet.setVisibility(coverView.getId(), View.GONE);
            constraintSet.connect(R.id.line_top, ConstraintSet.TOP, R.id.tv_sales_count, ConstraintSet.BOTTOM);
        }
    }

    /**
     * 设置商品名称和标签
     *
     * @param productName 商品名称
     * @param type        标签类型。<br/>
     *                    0 无标签<br/>
     *                    1 特价<br/>
     *                    2 新品<br/>
     *                    3 可砍价
     */
    public void setNameWithTag(String productName, int type) {
        // Types 1 to 3 get three leading spaces. The ImageSpan below replaces the first of these
        // with the badge, and the other two leave a gap before the name. Example: "Tea" with type
        // 2 becomes "   Tea", and its first space is drawn as the new-product icon. Type 0, or any
        // other value, leaves the name unchanged and adds no icon.
        if (type > 0 && type < 4) {
            // 在名称之前 三个空格
            productName = StringUtils.concat("   ", productName);
        }
        //创建一个 SpannableString对象
        SpannableString spannable = new SpannableString(productName);
        //标签图标
        Drawable drawable = null;
        //根据标签类型选择图标
        switch (type) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.icon_tag_badge_special_price);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.icon_tag_badge_new_product);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.icon_tag_badge_bargain);
                break;
        }
        if (drawable != null) {
            // ImageSpan draws the drawable inside its bounds, so the bounds are set to its
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //设置名称文字
        nameView.setText(spannable);
    }

    /**
     * 设置价格
     *
     * @param price 价格
     */
    public void setPrice(int price) {
        // Only the first character, the currency sign, is set to 15 (true makes the unit dip). The
        // amount keeps the view's own text size.
        String priceText = NumberFormatter.formatMoney(price);
        SpannableString priceSpan = new SpannableString(
                String.format("¥ %s", priceText)
        );
        priceSpan.setSpan(
                new AbsoluteSizeSpan(15, true),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        priceView.setText(priceSpan);
    }

    /**
     * 设置原价
     *
     * @param price 原价
     */
    public void setOriginalPrice(int price) {
        String originalPriceText = NumberFormatter.formatMoney(price);
        originalPriceText = String.format(Locale.CHINA, "¥ %s", originalPriceText);
        SpannableString spannable = new SpannableString(originalPriceText);
        // The strikethrough covers the whole string, currency sign included.
        spannable.setSpan(
                new StrikethroughSpan(),
                0,
                originalPriceText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        originalPriceView.setText(spannable);
    }

    /**
     * 设置砍价价格
     *
     * @param price 砍价价格
     */
    public void setBargainPrice(int price) {
        // Same layout as setPrice, written to the bargain price view.
        String priceText = NumberFormatter.formatMoney(price);
        SpannableString priceSpan = new SpannableString(
                String.format("¥ %s", priceText)
        );
        priceSpan.setSpan(
                new AbsoluteSizeSpan(15, true),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        bargainPriceView.setText(priceSpan);
    }

    /**
     * product must not be null. Cover, name, buttons, sales, description and prices are all
     * derived here, then the queued constraint changes are applied together at the end.
     */
    public void setProduct(ProductBean product) {
        this.product = product;
        setCover(product.getCover());
        // 根据 商品配置 设置商品名称 和 标签
        int tag = product.getConfig() == null ? 0 : product.getConfig().getBadge();
        setNameWithTag(
                product.getProductName(),
                tag
        );
        // When orders are not accepted, the buy button shows the product's message, is disabled,
        // and has its text dimmed to half-opaque white (alpha 128 of 255).
        if (!product.getAcceptOrder()) {
            buyButton.setText(product.getAcceptOrderMessage());
            buyButton.setEnabled(false);
            buyButton.setTextColor(Color.argb(128, 255, 255, 255));
        }
        // 已售出n条
        if (product.getSalesCount() > 0) {
            salesCountView.setText(
                    String.format(Locale.CHINA, "已售出 %d 条", product.getSalesCount())
            );
        } else {
            constraintSet.setVisibility(salesCountView.getId(), View.GONE);
        }
        // 描述
        if (product.getConfig() == null || TextUtils.isEmpty(product.getConfig().getContent())) {
            constraintSet.setVisibility(expandButton.getId(), View.GONE);
        } else {
            descriptionView.setText(
                    product.getConfig().getContent()
            );
        }
        // 价格
        setPrice(product.getDisplayPrice());
        // The struck-through original price appears only when the display price differs from the
        // list price.
        if (product.getDisplayPrice() != product.getPrice()) {
            constraintSet.setVisibility(originalPriceView.getId(), View.VISIBLE);
            setOriginalPrice(product.getPrice());
        }
        /**
         * 设置砍价价格
         */
        if (
            // 无配置、无砍价信息、砍价价格不大于0或账户不显示砍价时，价格贴底显示
                product.getConfig() == null
                        || product.getConfig().getBargain() == null
                        || product.getConfig().getBargain().getFloorPrice() <= 0
                        || AccountManager.getInstance().getConfig().isBargainHidden()
        ) {
            constraintSet.connect(R.id.tv_price, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            // Reached only with a positive floor price and bargaining not hidden for the account.
            // The bottom divider, bargain price and bargain button are all revealed together.
            constraintSet.setVisibility(R.id.line_bottom, View.VISIBLE);
            constraintSet.setVisibility(R.id.tv_price_bargain, View.VISIBLE);
            constraintSet.setVisibility(R.id.btn_bargain, View.VISIBLE);
            // 砍价价格
            setBargainPrice(product.getConfig().getBargain().getFloorPrice());
        }
        // Applies every change queued above, and in setCover, in a single pass.
        constraintSet.applyTo(this);
    }

    public void setOnBuyListener(OnBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    /**
     * Both callbacks receive the product bound to the card that was tapped.
     */
    public interface OnBuyListener {

        void onBuy(ProductBean product);

        void onBargain(ProductBean product);
    }
}
