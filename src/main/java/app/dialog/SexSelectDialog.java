/*
 * Bottom dialog offering a choice between man and woman. initView binds three text views,
 * initListener routes them all to onClick, and onClick reports the choice through the optional
 * callback before dismissing.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.wishare.R;

/**
 * 选择男女
 */
public class SexSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    private TextView manView;
    private TextView womanView;
    private TextView cancelView;

    /**
     * May stay null. onClick checks it, so without a callback a tap only dismisses the dialog.
     */
    private SexCallback callback;

    public SexSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initListener() {
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_user_info_sex);

        manView = findViewById(R.id.tv_man);
        womanView = findViewById(R.id.tv_woman);
        cancelView = findViewById(R.id.tv_cancel);
    }

    public void setCallback(SexCallback callback) {
        this.callback = callback;
    }

    /**
     * Every tap dismisses. A tap on man or woman calls the callback first, and cancel reports
     * nothing.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_man) {
            if (callback != null) {
                callback.onMan();
            }
        } else if (id == R.id.tv_woman) {
            if (callback != null) {
                callback.onWoman();
            }
        }

        dismiss();

    }

    /**
     * One method per choice. Cancelling calls neither.
     */
    public interface SexCallback {

        void onMan();

        void onWoman();

    }

}
