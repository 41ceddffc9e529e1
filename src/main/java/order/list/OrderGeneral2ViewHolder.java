/*
 * Row holder for the statuses 4 and 11 that the adapter maps to TYPE_GENERAL2. It adds contact,
 * play-video, delete and evaluate buttons. Each button reports its own view through clickListener
 * with position 0. bind fills the common fields and then labels the evaluate button by status.
 */
package order.list;

import androidx.annotation.NonNull;

import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.view.Button;

public class OrderGeneral2ViewHolder extends OrderBaseViewHolder {
    public Button contactButton;
    public Button playVideoButton;
    public Button deleteButton;
    public Button evaluateButton;

    public OrderGeneral2ViewHolder(@NonNull View itemView) {
        super(itemView);
        contactButton = itemView.findViewById(R.id.btn_contact);
        playVideoButton = itemView.findViewById(R.id.btn_play_video);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        evaluateButton = itemView.findViewById(R.id.btn_evaluate);
        contactButton.setOnClickListener(this::onCopyIdClick);
        playVideoButton.setOnClickListener(this::onPlayVideoClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        evaluateButton.setOnClickListener(this::onEvaluateClick);
    }

    @Override
    public void bind(@NonNull OrderBean bean, int payloadIndex) {
        super.bindCommon(bean);
        // Only status 11 shows "评价". Every other status reaching this holder, such as 4, shows
        // "已评价".
        if (bean.getOutStatus() == 11) {
            evaluateButton.setText("评价");
        } else {
            evaluateButton.setText("已评价");
        }
    }

    /**
     * Each handler passes its own button rather than the clicked view, but the two are the same
     * view here.
     */
    private void onCopyIdClick(View view) {
        clickListener.onItemClick(0, this, contactButton);
    }

    private void onPlayVideoClick(View view) {
        clickListener.onItemClick(0, this, playVideoButton);
    }

    private void onDeleteClick(View view) {
        clickListener.onItemClick(0, this, deleteButton);
    }

    private void onEvaluateClick(View view) {
        clickListener.onItemClick(0, this, evaluateButton);
    }
}
