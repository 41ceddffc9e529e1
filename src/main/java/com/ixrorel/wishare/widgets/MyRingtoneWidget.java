/*
 * Shows the user's video ringtone subscription card, inflated from layout_my_ringtone, and moves
 * with list scrolling through the offset callbacks. setType fills the second and third lines, the
 * already-open label and the open button from a MobileStatus. It keeps that status so
 * getCurrentMobile can return its number. Tapping the open button starts
 * VRVerificationPhoneActivity unless the button shows the in-progress label set for status 1.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.VRVerificationPhoneActivity;
import com.ixrorel.wishare.library.view.Button;

import java.util.Locale;

import widget.offset.OffsetListener;

import app.bean.MobileStatus;

import app.ui.util.DateUtils;

/**
 * 我的彩铃
 */
public class MyRingtoneWidget extends FrameLayout implements OffsetListener {

    public TextView secondLine;
    public TextView thirdLine;
    public Button openButton;
    public TextView alreadyView;

    /**
     * The last non-null status given to setType; a null status does not clear it.
     */
    public MobileStatus ringtoneInfo;

    public MyRingtoneWidget(Context context) {
        super(context);
        initView(context);
    }

    public MyRingtoneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onOffsetStart(int offset) {
        // Starts at +offset, then moves to -offset as the list scrolls, so the card rises by the
        // scrolled distance.
        setTranslationY(offset);
    }

    @Override
    public void onOffsetChanged(int offset) {
        setTranslationY(-offset);
    }

    private void onOpenClicked(View view) {
        // Status 1 sets exactly this text, so taps are ignored while opening is in progress. Any
        // other label starts verification.
        if (openButton.getText().equals("正在开通")) {
            return;
        }
        getContext().startActivity(new Intent(getContext(), VRVerificationPhoneActivity.class));
    }

    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout's views, so bindViews can find them
        // by id right after.
        LayoutInflater.from(context).inflate(R.layout.layout_my_ringtone, this);
        bindViews();
    }

    public final void bindViews() {
        secondLine = findViewById(R.id.tv_second);
        thirdLine = findViewById(R.id.tv_third);
        openButton = findViewById(R.id.btn_open);
        alreadyView = findViewById(R.id.tv_already);

        openButton.setOnClickListener(this::onOpenClicked);
    }

    /**
     * 获取当前使用的手机号
     *
     * @return 手机号码
     */
    public String getCurrentMobile() {
        // Returns an empty string until setType receives a non-null status.
        if (ringtoneInfo == null) {
            return "";
        }
        return ringtoneInfo.getMobile();
    }

    public void setType(MobileStatus status) {
        // Null shows the default offer text. It sets the same views as the default case but leaves
        // ringtoneInfo unchanged.
        if (status == null) {
            secondLine.setText("移动专享视频彩铃服务");
            thirdLine.setVisibility(GONE);
            alreadyView.setVisibility(GONE);
            openButton.setText("去开通");
            return;
        }

        ringtoneInfo = status;

        // Only statuses 2 and 3 set the open button's visibility. Status 1, the default and null
        // keep whatever an earlier call left, so a button hidden by status 2 stays hidden.
        switch (status.getStatus()) {
            case 1:
                // Dates here use dotted yyyy.MM.dd, while statuses 2 and 3 write year, month and
                // day with characters between them.
                secondLine.setText(String.format(Locale.CHINA, "有效期从%s至%s",
                        DateUtils.formatWithPattern(status.getBeginTime(), "yyyy.MM.dd"),
                        DateUtils.formatWithPattern(status.getEndTime(), "yyyy.MM.dd")));
                thirdLine.setVisibility(GONE);
                alreadyView.setVisibility(GONE);
                openButton.setText("正在开通");
                break;
            case 2:
                thirdLine.setVisibility(VISIBLE);
                thirdLine.setText(String.format(Locale.CHINA, "%s~%s",
                        DateUtils.formatWithPattern(status.getBeginTime(), "yyyy年MM月dd日"),
                        DateUtils.formatWithPattern(status.getEndTime(), "yyyy年MM月dd日")));
                // Masks the middle of the number: characters 0 to 2, four asterisks, then
                // everything from index 7, so 12345678901 becomes 123****8901. A number shorter
                // than 7 characters makes substring throw.
                secondLine.setText(String.format(Locale.CHINA, "%s****%s",
                        status.getMobile().substring(0, 3),
                        status.getMobile().substring(7)));
                alreadyView.setVisibility(VISIBLE);
                openButton.setVisibility(GONE);
                break;
            case 3:
                secondLine.setText(String.format(Locale.CHINA, "%s****%s",
                        status.getMobile().substring(0, 3),
                        status.getMobile().substring(7)));
                thirdLine.setVisibility(VISIBLE);
                // Only the end date is shown, and the open button comes back with a renewal label.
                thirdLine.setText(String.format(Locale.CHINA, "已在%s过期",
                        DateUtils.formatWithPattern(status.getEndTime(), "yyyy年MM月dd日")));
                alreadyView.setVisibility(GONE);
                openButton.setVisibility(VISIBLE);
                openButton.setText("续费");
                break;
            default:
                secondLine.setText("移动专享视频彩铃服务");
                thirdLine.setVisibility(GONE);
                alreadyView.setVisibility(GONE);
                openButton.setText("去开通");
                break;
        }
    }
}
