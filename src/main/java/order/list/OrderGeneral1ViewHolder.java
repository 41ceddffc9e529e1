/*
 * Row holder for the order statuses that the adapter maps to TYPE_GENERAL1, and for any unknown
 * status. It adds contact, upgrade and receipt buttons. Every button forwards the clicked view
 * itself to clickListener, and bind toggles the upgrade and receipt buttons after the common
 * fields are filled.
 */
package order.list;

import androidx.annotation.NonNull;

import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.view.Button;

public class OrderGeneral1ViewHolder extends OrderBaseViewHolder {

    public Button contactButton;
    public Button upgradeButton;
    public Button receiptButton;

    public OrderGeneral1ViewHolder(@NonNull View itemView) {
        super(itemView);
        contactButton = itemView.findViewById(R.id.btn_contact);
        upgradeButton = itemView.findViewById(R.id.btn_upgrade);
        receiptButton = itemView.findViewById(R.id.btn_receipt);

        // One shared handler serves all three buttons. It passes the tapped view, so the listener
        // can tell which button was pressed.
        View.OnClickListener onClickListener = this::onCopyIdClick;
        contactButton.setOnClickListener(onClickListener);
        upgradeButton.setOnClickListener(onClickListener);
        receiptButton.setOnClickListener(onClickListener);
    }

    @Override
    public void bind(@NonNull OrderBean bean, int payloadIndex) {
        super.bindCommon(bean);

        // The upgrade button stays in the layout when hidden. The receipt button is removed
        // entirely unless the goods status is 2.
        upgradeButton.setVisibility(bean.getUpgrade() ? View.VISIBLE : View.INVISIBLE);
        receiptButton.setVisibility(bean.getGoodsStatus() == 2 ? View.VISIBLE : View.GONE);
    }

    private void onCopyIdClick(View view) {
        clickListener.onItemClick(0, this, view);
    }
}
