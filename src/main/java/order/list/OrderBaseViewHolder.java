/*
 * Base RecyclerView holder for one order row in the list. The constructor looks up the shared row
 * views and wires the copy-id button and the whole row to report clicks. Subclasses add their own
 * buttons and implement bind, which first calls bindCommon to fill in status, dates, the gift text
 * parsed from the order's JSON content, the title, the order id and the price.
 */
package order.list;

import androidx.annotation.NonNull;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.NumberFormatter;
import app.index.OnItemClickListener;
import app.ui.util.DateUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.OrderDetailBean;
import com.ixrorel.wishare.library.view.Button;
import com.facebook.drawee.view.SimpleDraweeView;

import json.GsonHolder;

import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

public abstract class OrderBaseViewHolder extends RecyclerView.ViewHolder {

    public TextView statusText;
    public SimpleDraweeView avatarImage;
    public TextView titleText;
    public TextView secondTitleText;
    public TextView messageText;
    public TextView toSomebodyText;
    public TextView contentText;
    public TextView orderIdText;
    public TextView moneyText;
    public TextView timeLineText;
    public Button copyIdButton;

    /**
     * Built once per holder and reused by bindCommon so that Gson can parse the content JSON into
     * OrderDetailBean.
     */
    public Type orderDetailType = new TypeToken<OrderDetailBean>() {
    }.getType();

    public OrderBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        statusText = itemView.findViewById(R.id.tv_state);
        avatarImage = itemView.findViewById(R.id.iv_avatar);
        titleText = itemView.findViewById(R.id.tv_title);
        secondTitleText = itemView.findViewById(R.id.tv_second_title);
        messageText = itemView.findViewById(R.id.tv_message);
        toSomebodyText = itemView.findViewById(R.id.tv_to_somebody);
        contentText = itemView.findViewById(R.id.tv_content);
        orderIdText = itemView.findViewById(R.id.tv_order_id);
        moneyText = itemView.findViewById(R.id.tv_money);
        timeLineText = itemView.findViewById(R.id.tv_time_line);
        copyIdButton = itemView.findViewById(R.id.tv_copy_id);
        // setClickListener must be called before any click arrives, because both handlers
        // dereference clickListener directly.
        copyIdButton.setOnClickListener(this::onCopyIdClick);
        itemView.setOnClickListener(v -> onRootClick(itemView, v));
    }

    public OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public abstract void bind(@NonNull OrderBean bean, int payloadIndex);

    public void bindCommon(@NonNull OrderBean bean) {
        statusText.setText(bean.getOutStatusName());
        secondTitleText.setText(bean.getProductTypeName());

        // A timeout of 0 means there is no deadline. INVISIBLE hides the text but keeps its space,
        // so the row layout does not shift.
        if (bean.getTimeOut() == 0) {
            timeLineText.setVisibility(View.INVISIBLE);
        } else {
            timeLineText.setVisibility(View.VISIBLE);
            timeLineText.setText(String.format("%s到期", DateUtils.formatWithPattern(bean.getTimeOut(), "yyyy年MM月dd日")));
        }

        try {
            // When the content is empty, both gift fields are cleared so a recycled holder does
            // not show the previous order's text. A parse failure is only logged.
            if (!TextUtils.isEmpty(bean.getContent())) {
                try {
                    OrderDetailBean orderDetailBean = (OrderDetailBean) GsonHolder.getGson().fromJson(bean.getContent(), orderDetailType);
                    // With a sender the text reads "from 送给 to". Without one it falls back to "致
                    // to".
                    if (!TextUtils.isEmpty(orderDetailBean.getFrom())) {
                        toSomebodyText.setText(String.format("%s 送给 %s", orderDetailBean.getFrom(), orderDetailBean.getTo()));
                    } else {
                        toSomebodyText.setText(String.format("致 %s", orderDetailBean.getTo()));
                    }
                    contentText.setText(orderDetailBean.getRequire());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                toSomebodyText.setText("");
                contentText.setText("");
            }
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(bean.getStatusMessage())) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(bean.getStatusMessage());
        } else {
            messageText.setVisibility(View.GONE);
        }

        // A null cover leaves the image as it was.
        if (bean.getCover() != null) {
            avatarImage.setImageURI(bean.getCover().getUrl());
        }
        titleText.setText(bean.getTitle());
        orderIdText.setText(String.format("单号:%s", bean.getOrderId()));
        String moneyStr = NumberFormatter.formatMoney(bean.getRealPrice());
        // The span covers index 0 to 1, which is only the "¥". For example, formatMoney returning
        // "12.50" gives "¥ 12.50", and only the "¥" is drawn at 11dp.
        SpannableString spannableString = new SpannableString(String.format("¥ %s", moneyStr));
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.setText(spannableString);

    }

    /**
     * Both handlers report position 0, so the listener tells actions apart by the view it
     * receives.
     */
    private void onCopyIdClick(View view) {
        clickListener.onItemClick(0, this, copyIdButton);
    }

    private void onRootClick(View itemView, View view) {
        clickListener.onItemClick(0, this, itemView);
    }
}
