/*
 * Shows a celebrity booking card in the index feed. The constructor looks up the cover, title,
 * description and source views once, sets the fixed subtitle label and sends taps to
 * dispatchItemClick with code 5. bind then fills the views from the item's CelebrityBean each time
 * it is called.
 */
package app.feed.holder;

import androidx.annotation.NonNull;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.bean.GenericItem;
import app.index.IndexViewHolder;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.CelebrityBean;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 名人预约
 */
public class CelebrityBookHolder extends IndexViewHolder {

    public SimpleDraweeView coverImage;
    public TextView titleView;
    public TextView descriptionView;
    public TextView msgFromView;

    public CelebrityBookHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleView = itemView.findViewById(R.id.tv_title);
        descriptionView = itemView.findViewById(R.id.tv_description);
        msgFromView = itemView.findViewById(R.id.tv_msg_from);
        // Kept only as a local because its text is set once here and bind never changes it.
        TextView subTitleView = itemView.findViewById(R.id.tv_sub_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchItemClick(5, CelebrityBookHolder.this, v);
            }
        });
        subTitleView.setText("立即预约");
    }

    @Override
    public void bind(@NonNull GenericItem item, int index) {
        // The item's data must be a CelebrityBean, or this cast throws ClassCastException.
        CelebrityBean bean = (CelebrityBean) item.getData();
        // 加载封面
        if (null != bean.getCovers())
            coverImage.setImageURI(bean.getCovers().getUrl());
        // 显示标题
        titleView.setText(bean.getName());
        descriptionView.setText(bean.getBriefIntroduction());
        // 展示消息来自
        if (TextUtils.isEmpty(bean.getFromUserName())) {
            msgFromView.setVisibility(View.INVISIBLE);
        } else {
            msgFromView.setVisibility(View.VISIBLE);
            msgFromView.setText(String.format("来自%s", bean.getFromUserName()));
        }
    }

}
