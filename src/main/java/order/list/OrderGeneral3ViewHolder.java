/*
 * Row holder for the statuses 6 and 7 that the adapter maps to TYPE_GENERAL3. It adds contact and
 * delete buttons that report their views through clickListener, and its bind only fills the common
 * fields.
 */
package order.list;

import androidx.annotation.NonNull;

import android.view.View;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.view.Button;

public class OrderGeneral3ViewHolder extends OrderBaseViewHolder {

    public Button contactButton;
    public Button deleteButton;

    public OrderGeneral3ViewHolder(@NonNull View itemView) {
        super(itemView);
        contactButton = itemView.findViewById(R.id.btn_contact);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        contactButton.setOnClickListener(this::onCopyIdClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onCopyIdClick(View view) {
        clickListener.onItemClick(0, this, contactButton);
    }

    private void onDeleteClick(View view) {
        clickListener.onItemClick(0, this, deleteButton);
    }

    @Override
    public void bind(@NonNull OrderBean bean, int payloadIndex) {
        super.bindCommon(bean);
    }
}
