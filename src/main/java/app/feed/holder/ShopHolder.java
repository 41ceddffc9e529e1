/*
 * Shows a shop card without a badge. The constructor finds the views and sends taps through
 * onCardClick. bind writes the cover, name, introduction and a sized price label from the item's
 * data, which must be a ShopFeedFlowBean.
 */
package app.feed.holder;

import androidx.annotation.NonNull;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.bean.GenericItem;
import app.data.NumberFormatter;
import app.index.IndexViewHolder;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.ShopBean;
import com.ixrorel.wishare.beans.ShopFeedFlowBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

public class ShopHolder extends IndexViewHolder {
    public SimpleDraweeView coverImage;
    public TextView titleView;
    public TextView subTitleView;
    public TextView descriptionView;

    public ShopHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        itemView.setOnClickListener(this::onCardClick);
    }

    @Override
    public void bind(@NonNull GenericItem item, int index) {
        // The cast requires a ShopFeedFlowBean, which the assignment shows is a ShopBean subtype;
        // only ShopBean getters are used after it.
        ShopBean shopBean = (ShopFeedFlowBean) item.getData();
        if (shopBean.getCovers() != null) {
            coverImage.setImageURI(shopBean.getCovers().getUrl());
        }
        titleView.setText(shopBean.getName());
        descriptionView.setText(shopBean.getBriefIntroduction());
        subTitleView.setText(formatPriceText(shopBean.getPriceRangeMin(), shopBean.getPriceRangeMax()));
    }

    /**
     * Follows the same rules as the badge card's price label. The ¥ sign and its space get 11 dip,
     * and when priceMin differs from priceMax the text ends with 起 at 13 dip while showing only
     * the minimum. For example, min 100 and max 500 give ¥, the formatted 100, then 起.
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
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 卡片被点击，回调给上级View
     */
    private void onCardClick(View view) {
        // Sends code 21006, this holder and the tapped view to dispatchItemClick.
        dispatchItemClick(21006, this, view);
    }
}
