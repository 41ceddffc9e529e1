/*
 * Shows a shop card with an optional corner badge. The constructor finds the views and sends taps
 * through onCardClick. bind picks a cover, shows or hides the badge based on the shop config, and
 * writes the name, introduction and a sized price label built by formatPriceText.
 */
package app.feed.holder;

import androidx.annotation.NonNull;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.bean.GenericItem;
import app.data.NumberFormatter;
import app.index.IndexViewHolder;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ShopConfigBean;
import com.ixrorel.wishare.beans.ShopFeedFlowBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

public class ShopBadgeHolder extends IndexViewHolder {
    public SimpleDraweeView coverImage;
    public SimpleDraweeView badgeImage;
    public TextView titleView;
    public TextView subTitleView;
    public TextView descriptionView;

    public ShopBadgeHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        badgeImage = itemView.findViewById(R.id.iv_badge);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        itemView.setOnClickListener(this::onCardClick);
    }

    @Override
    public void bind(@NonNull GenericItem item, int index) {
        ShopFeedFlowBean shopFeedFlowBean = (ShopFeedFlowBean) item.getData();
        // 优先使用该封面，为空时使用普通封面
        if (shopFeedFlowBean.getTpCovers() != null) {
            coverImage.setImageURI(shopFeedFlowBean.getTpCovers().getUrl());
        } else if (shopFeedFlowBean.getCovers() != null) {
            coverImage.setImageURI(shopFeedFlowBean.getCovers().getUrl());
        }
        ShopConfigBean config = shopFeedFlowBean.getShopConfig();
        // 角标图片
        if (config != null
                && !TextUtils.isEmpty(config.getRtBadge())) {
            if (badgeImage.getVisibility() != View.VISIBLE)
                badgeImage.setVisibility(View.VISIBLE);
            badgeImage.setImageURI(config.getRtBadge());
        } else {
            if (badgeImage.getVisibility() == View.VISIBLE)
                badgeImage.setVisibility(View.INVISIBLE);
        }
        titleView.setText(shopFeedFlowBean.getName());
        descriptionView.setText(shopFeedFlowBean.getBriefIntroduction());
        subTitleView.setText(formatPriceText(shopFeedFlowBean.getPriceRangeMin(), shopFeedFlowBean.getPriceRangeMax()));
    }

    /**
     * Only priceMin is printed; priceMax just decides whether the 起 suffix is added. For example,
     * min 100 and max 100 give ¥, a space and the formatted 100, while min 100 and max 500 also
     * append a space and 起.
     */
    public final SpannableString formatPriceText(int priceMin, int priceMax) {
        String price = NumberFormatter.formatMoney(priceMin);
        String priceFmt = priceMin == priceMax ? "¥ %s" : "¥ %s 起";
        priceFmt = String.format(Locale.CHINA, priceFmt, price);
        SpannableString spannableString = new SpannableString(priceFmt);
        // 修改¥为11sp
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (priceMin != priceMax) {
            // 修改最后面的'起'为13sp
            int length = priceFmt.length();
            // The last character is 起, which exists only in the range form, so this span is added
            // only when the prices differ.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 卡片被点击，回调给上级View
     */
    private void onCardClick(View view) {
        // Passes code 21002, this holder and the tapped view to dispatchItemClick.
        dispatchItemClick(21002, this, view);
    }
}
