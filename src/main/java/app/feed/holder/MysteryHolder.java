/*
 * Shows a priced card for an IndexMysteryBean, laid out like the celebrity price card. The
 * constructor finds the views, strikes through the original-price text and sends taps to
 * dispatchItemClick with code 4. bind fills the cover, title, description, selling price, original
 * price and source. The original price appears only when it differs from the display price, and
 * the source label only when a sender name exists.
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
import com.ixrorel.wishare.beans.IndexMysteryBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class MysteryHolder extends IndexViewHolder {

    public SimpleDraweeView coverImage;
    public TextView titleView;
    public TextView descriptionView;
    public TextView subTitleView;
    public TextView originalPriceView;
    public TextView msgFromView;

    public MysteryHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        originalPriceView = itemView.findViewById(R.id.tv_original_price);
        msgFromView = itemView.findViewById(R.id.tv_msg_from);
        // 设置删除线
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(4, MysteryHolder.this, v);
            }
        });
    }

    @Override
    public void bind(@NonNull GenericItem item, int index) {
        // The cast needs the data to be an IndexMysteryBean. The assignment shows that this type
        // is a CelebrityBean subtype, so the CelebrityBean getters below apply.
        CelebrityBean bean = (IndexMysteryBean) item.getData();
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
