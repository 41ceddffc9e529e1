/*
 * Reuses the shop header product card for an upgrade: the button text is set at construction, and
 * the price line shows the amount still due. setProduct fills the cover, name, sales and
 * description, hiding views through the inherited constraintSet.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.wishare.beans.ProductBean;

import java.util.Locale;

import app.data.NumberFormatter;

public class UpgradeOrderProductWidget extends ShopHeaderProductWidget {

    public UpgradeOrderProductWidget(Context context) {
        super(context);
        setButtonText(context);
    }

    public UpgradeOrderProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonText(context);
    }

    public UpgradeOrderProductWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonText(context);
    }

    private void setButtonText(Context context) {
        buyButton.setText("升级");
    }

    @Override
    public void setPrice(int cent) {
        // 设置价格
        String price = NumberFormatter.formatMoney(cent);
        SpannableString spannableString = new SpannableString(String.format("需补差价 ¥ %s", price));
        // The four-character label at indexes 0–4 is sized 13dp and the currency sign at index 5
        // is sized 15dp; the amount keeps the view's own text size.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableString);
    }


    @Override
    public void setProduct(ProductBean productBean) {
        product = productBean;
        // 设置封面
        setCover(productBean.getCover());

        // Without a config, setNameWithTag gets tag 0.
        int tag = productBean.getConfig() == null ? 0 : productBean.getConfig().getBadge();

        // 设置名字
        setNameWithTag(productBean.getProductName(), tag);

        // When orders are not accepted, the button shows the bean's message, is disabled and uses
        // 50% white text; otherwise the text set at construction stays.
        if (!productBean.getAcceptOrder()) {
            buyButton.setText(productBean.getAcceptOrderMessage());
            buyButton.setEnabled(false);
            buyButton.setTextColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        }

        if (productBean.getSalesCount() > 0) {
            salesCountView.setText(String.format(Locale.CHINA, "已售出 %d 条", productBean.getSalesCount()));
        } else {
            // Visibility changes go into constraintSet and take effect only when applyTo runs at
            // the end.
            constraintSet.setVisibility(salesCountView.getId(), ConstraintSet.GONE);
        }

        if (productBean.getConfig() != null) {
            descriptionView.setText(productBean.getConfig().getContent());
        } else {
            constraintSet.setVisibility(expandButton.getId(), ConstraintSet.GONE);
        }
        constraintSet.applyTo(this);
    }

}
