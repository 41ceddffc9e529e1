/*
 * Shows a celebrity card with a price in the index feed. The constructor finds the views, strikes
 * through the original-price text and sends taps to dispatchItemClick with code 2. bind fills
 * title, description, selling price, original price and source from the item's CelebrityBean. The
 * original price appears only when it differs from the display price, and the source label only
 * when a sender name is present.
 */
package app.feed.holder;

import androidx.annotation.NonNull;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.bean.GenericItem;
import app.data.NumberFormatter;
import app.index.IndexViewHolder;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityBean;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 名人标价
 */
public class CelebrityPriceHolder extends IndexViewHolder {

    public SimpleDraweeView coverImage;
    public TextView titleView;
    public TextView descriptionView;
    public TextView subTitleView;
    public TextView originalPriceView;
    public TextView msgFromView;


    public CelebrityPriceHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        originalPriceView = itemView.findViewById(R.id.tv_original_price);
        msgFromView = itemView.findViewById(R.id.tv_msg_from);
        // 设置中划线
        originalPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces the paint's whole flag set, so anti-aliasing and strike-through are
        // the only flags left afterwards.
        originalPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // 设置点击回调
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(2, CelebrityPriceHolder.this, v);
            }
        });
    }

    @Override
    public void bind(@NonNull GenericItem item, int index) {
        // Throws ClassCastException if the item's data is not a CelebrityBean.
        CelebrityBean bean = (CelebrityBean) item.getData();
        // 加载封面
        if (null != bean.getCovers())
            coverImage.setImageURI(bean.getCovers().getUrl());
        // 显示标题
        titleView.setText(bean.getName());
        descriptionView.setText(bean.getBriefIntroduction());
        // 展示最终售卖售价
        subTitleView.setText(NumberFormatter.formatMoney(bean.getDisplayPrice()));
        // 最终售价与原售价不同时，展示原售价
        if (bean.getDisplayPrice() == bean.getPrice()) {
            originalPriceView.setVisibility(View.INVISIBLE);
        } else {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(String.format("￥%s ", NumberFormatter.formatMoney(bean.getPrice())));
        }
        // 展示消息来自
        if (TextUtils.isEmpty(bean.getFromUserName())) {
            msgFromView.setVisibility(View.INVISIBLE);
        } else {
            msgFromView.setVisibility(View.VISIBLE);
            msgFromView.setText(String.format("来自%s", bean.getFromUserName()));
        }

    }

}
