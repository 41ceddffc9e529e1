/*
 * Shows a card built from an IndexHtmlBean in the index feed. The constructor finds the cover,
 * title, subtitle and description views and sends taps to dispatchItemClick with code 1. bind then
 * copies the bean's fields into those views.
 */
package app.feed.holder;

import androidx.annotation.NonNull;

import android.view.View;
import android.widget.TextView;

import app.bean.GenericItem;
import app.index.IndexViewHolder;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.IndexHtmlBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class IndexHtmlHolder extends IndexViewHolder {

    public SimpleDraweeView coverImage;
    public TextView titleView;
    public TextView subTitleView;
    public TextView descriptionView;

    public IndexHtmlHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(1, IndexHtmlHolder.this, v);
            }
        });
    }


    @Override
    public void bind(@NonNull GenericItem item, int index) {
        // The item's data must be an IndexHtmlBean; any other type makes this cast throw
        // ClassCastException.
        IndexHtmlBean bean = (IndexHtmlBean) item.getData();
        // The cover is loaded only when the bean has one; otherwise the image view is left
        // untouched.
        if (bean.getCover() != null) {
            coverImage.setImageURI(bean.getCover().getUrl());
        }
        // 显示标题
        titleView.setText(bean.getProductName());
        subTitleView.setText(bean.getSubTitle());
        // 展示简介
        descriptionView.setText(bean.getBriefIntroduction());
    }
}
