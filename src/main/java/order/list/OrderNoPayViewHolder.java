/*
 * Row holder for unpaid orders (status 1) with pay, contact and cancel buttons. bind fills the
 * common fields and then rewrites the timeline text. A pending payment starts a one-second
 * CountDownTimer showing the time left, and that timer is recorded in the adapter's shared map.
 * Other statuses show the deadline date instead. setCountDownTimers must be called before bind.
 */
package order.list;

import androidx.annotation.NonNull;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;

import app.ui.util.DateUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.view.Button;

public class OrderNoPayViewHolder extends OrderBaseViewHolder {
    public Button payButton;
    public Button contactButton;
    public Button cancelButton;

    /**
     * The countdown currently driving this holder's timeline text, kept so a rebind can cancel it.
     */
    public CountDownTimer countDownTimer;

    public SparseArray<CountDownTimer> countDownTimers;

    public OrderNoPayViewHolder(@NonNull View itemView) {
        super(itemView);
        payButton = itemView.findViewById(R.id.btn_pay);
        contactButton = itemView.findViewById(R.id.btn_contact);
        cancelButton = itemView.findViewById(R.id.btn_cancel);
        payButton.setOnClickListener(this::onCopyIdClick);
        contactButton.setOnClickListener(this::onContactClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void bind(@NonNull OrderBean bean, int payloadIndex) {
        super.bindCommon(bean);
        // Repeats the base check because the code below overwrites the timeline text that
        // bindCommon wrote.
        if (bean.getTimeOut() == 0) {
            timeLineText.setVisibility(View.INVISIBLE);
        } else {
            timeLineText.setVisibility(View.VISIBLE);
            if (bean.getOutStatus() == 1) {
                // A recycled holder must not keep the previous order's countdown running
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                long startTimestamp = System.currentTimeMillis();
                long endTimestamp = bean.getTimeOut();
                // If the deadline has already passed, the difference is zero or negative, and
                // CountDownTimer then calls onFinish straight away, which clears the text.
                long timeDiff = endTimestamp - startTimestamp;
                countDownTimer = new CountDownTimer(timeDiff, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // For example, 3,725,000 ms left is 3,725 s, which shows as 01:02:05.
                        // Hours are not capped at 24.
                        long leftTime = millisUntilFinished / 1000L;
                        int hour = (int) (leftTime / 3600);
                        int minutes = (int) ((leftTime % 3600) / 60);
                        int seconds = (int) (leftTime % 60);
                        String timeFormat = "支付剩余时间 " + formatTwoDigits(hour) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
                        timeLineText.setText(timeFormat);
                    }

                    @Override
                    public void onFinish() {
                        timeLineText.setText("");
                    }
                };
                countDownTimer.start();
                // Keying by the timeline view's hash code means a rebound row replaces its own
                // entry instead of adding a new one, and the map lets the adapter cancel the timer
                // later.
                countDownTimers.put(timeLineText.hashCode(), countDownTimer);
            } else {
                // Stops a countdown left from an earlier unpaid order so that it cannot overwrite
                // the date text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                timeLineText.setText(String.format("%s到期", DateUtils.formatWithPattern(bean.getTimeOut(), "yyyy年MM月dd日")));
            }
        }
    }

    public final String formatTwoDigits(int number) {
        // Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
        return number >= 10 ? String.valueOf(number) : ("0" + number);
    }

    private void onCopyIdClick(View view) {
        // Each handler reports its own button with position 0 through clickListener.
        clickListener.onItemClick(0, this, payButton);
    }

    private void onContactClick(View view) {
        clickListener.onItemClick(0, this, contactButton);
    }

    private void onCancelClick(View view) {
        clickListener.onItemClick(0, this, cancelButton);
    }

    public void setCountDownTimers(SparseArray<CountDownTimer> countDownTimers) {
        this.countDownTimers = countDownTimers;
    }
}
