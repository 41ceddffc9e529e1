/*
 * Holds the views of one bargain order row and fills them in bind. A row shows the product cover,
 * shop and product names, the current and display prices, the expiry time and a status badge.
 * BargainDetailAdapter creates the holder and calls bind for each position.
 */
package app.adapter;

import androidx.annotation.NonNull;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.BargainOrderBean;
import com.ixrorel.wishare.beans.ProductBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import app.data.NumberFormatter;
import app.ui.util.DateUtils;

public class BargainDetailHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView avatarView;
    public TextView starNameText;
    public TextView orderDescText;
    public TextView nowPriceText;
    public TextView oldPriceText;
    public TextView endTimeText;
    public ImageView stateIcon;

    public BargainDetailHolder(@NonNull View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.iv_avatar);
        starNameText = itemView.findViewById(R.id.tv_star_name);
        orderDescText = itemView.findViewById(R.id.tv_order_desc);
        nowPriceText = itemView.findViewById(R.id.tv_now_price);
        oldPriceText = itemView.findViewById(R.id.tv_old_price);
        endTimeText = itemView.findViewById(R.id.tv_end_time);
        stateIcon = itemView.findViewById(R.id.iv_type_state);
        // The strike-through is set once here rather than in bind, because the paint stays with
        // the view across rebinds.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void bind(BargainOrderBean bean) {
        // A null order or a null product returns before any view is touched, so the row keeps its
        // previous content.
        if (bean == null) {
            return;
        }
        ProductBean productBean = bean.getShopProduct();
        if (productBean == null) {
            return;
        }

        // Without a cover, the previous image stays in place.
        if (productBean.getCover() != null) {
            avatarView.setImageURI(productBean.getCover().getUrl());
        }
        starNameText.setText(bean.getShopName());
        orderDescText.setText(productBean.getProductName());
        nowPriceText.setText(String.format(Locale.CHINA, "¥%s", NumberFormatter.formatMoney(bean.getCurrentPrice())));
        // A display price of 0 hides the old price with INVISIBLE, so the row keeps that space in
        // its layout. Any other value is shown struck through next to the current price.
        if (productBean.getDisplayPrice() == 0) {
            oldPriceText.setVisibility(View.INVISIBLE);
        } else {
            oldPriceText.setVisibility(View.VISIBLE);
            oldPriceText.setText(String.format(Locale.CHINA, "¥%s", NumberFormatter.formatMoney(productBean.getDisplayPrice())));
        }

        // The expiry time is formatted with the pattern yyyy.MM.dd HH:mm and placed after a fixed
        // label.
        endTimeText.setText(String.format(Locale.CHINA, "截止时间:%s", DateUtils.formatWithPattern(bean.getBargainExpiryTime(), "yyyy.MM.dd HH:mm")));

        // each order status has its own badge
        switch (bean.getStatus()) {
            // Statuses map to drawables out of numeric order: 3 uses state5 and 4 uses state3,
            // while -1 and -2 share state4. Any other status leaves the icon as it was.
            case 1:
                stateIcon.setImageResource(R.drawable.iv_bargain_state1);
                break;
            case 2:
                stateIcon.setImageResource(R.drawable.iv_bargain_state2);
                break;
            case 3:
                stateIcon.setImageResource(R.drawable.iv_bargain_state5);
                break;
            case 4:
                stateIcon.setImageResource(R.drawable.iv_bargain_state3);
                break;
            case -1:
            case -2:
                stateIcon.setImageResource(R.drawable.iv_bargain_state4);
                break;
        }
    }

}
