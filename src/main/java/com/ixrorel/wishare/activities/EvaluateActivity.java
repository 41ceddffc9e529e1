/*
 * Shows and submits a star rating with a comment for the order passed in the intent. initData asks
 * the server for an existing score. If one comes back, the screen switches to a read-only view of
 * that rating and message and hides the submit button. Otherwise the user picks stars, which
 * update a text label, and types a comment. A click then sends the orderId, score and message, and
 * a successful save closes the screen.
 */
package com.ixrorel.wishare.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.Button;
import com.ixrorel.wishare.view.CommonTitleView;

import app.network3.HttpManager;

import app.request.OrderScoreRequest;
import app.request.UserScoreRequest;

import api.ApiRequest;

import app.bean.ScoreResult;

import app.ui.click.ToastUtils;

public class EvaluateActivity extends BaseActivity {

    private CommonTitleView titleView;
    private RatingBar ratingBar;
    private TextView stateText;
    private View spaceView;
    private EditText editInput;
    private Button submitButton;
    private TextView evaluateText;

    /**
     * Required: parseIntent finishes the screen when the bean extra is missing, so later methods
     * read it without a null check.
     */
    private OrderBean order;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_layout;
    }

    @Override
    public void initView() {
        titleView = (CommonTitleView) findViewById(R.id.title);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        stateText = (TextView) findViewById(R.id.tv_state);
        spaceView = (View) findViewById(R.id.view_space1);
        editInput = (EditText) findViewById(R.id.edit_input);
        submitButton = (Button) findViewById(R.id.btn_report);
        evaluateText = (TextView) findViewById(R.id.tv_evaluate);

    }

    @Override
    public boolean parseIntent() {
        this.order = getIntent().getParcelableExtra("bean");
        if (order == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void setupViews() {
        CommonTitleView.CommonTitleViewBuilder builder = new CommonTitleView.CommonTitleViewBuilder(titleView);
        CommonTitleView.applyLeftIcon(builder.titleView, R.drawable.btn_back);
        CommonTitleView.applyCenterText(builder.titleView, "评价");
        // Only the left title icon reacts, by closing the screen; other title clicks do nothing.
        builder.onClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.comm_title_left) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void initData() {
        requestOrderEvaluation();
    }


    @Override
    public void initListeners() {
        ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    /**
     * 获取指定订单评价
     */
    private void requestOrderEvaluation() {

        UserScoreRequest userScoreRequest = new UserScoreRequest();
        userScoreRequest.addParam("orderId", order.getOrderId());
        userScoreRequest.callback = new ApiRequest.RequestCallback<ScoreResult>() {


            @Override
            public void onSuccess(ScoreResult result) {
                // A null result leaves the editable form in place, and a non-null one turns the
                // form read-only with the saved values.
                if (result != null) {
                    showEvaluatedState(result.getScore(),result.getMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                // When the lookup fails, the submit button is enabled so an evaluation can still
                // be sent.
                submitButton.setEnabled(true);
            }

            @Override
            public void onComplete(boolean isHttpCode) {

            }
        };

        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(userScoreRequest));

    }


    /**
     * 评分变更监听
     *
     * @param ratingBar   评分状态容器
     * @param rating      评分
     * @param fromsUER    是否用户手动修改
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromsUER) {
        // The float rating is truncated, so 3.5 stars shows the label for 3.
        setScoreLabel((int) rating );
    }

    private void showEvaluatedState(float score, String message) {
        spaceView.setVisibility(View.VISIBLE);
        // Removing the background and disabling the field makes the saved message read as plain
        // text rather than an input.
        editInput.setBackground(null);
        editInput.setEnabled(false);
        editInput.setText(message);
        // setIsIndicator makes the bar display-only, so the saved score can't be changed.
        ratingBar.setIsIndicator(true);
        ratingBar.setRating(score);
        setScoreLabel((int) score);
        submitButton.setVisibility(View.INVISIBLE);
        evaluateText.setText("您对本次视频的评价");
        evaluateText.setTextColor(getResources().getColor(R.color.color_white_50));
    }


    private void setScoreLabel(int score) {
        // Case 0 sets the bar to one star and falls through to the label for 1, so zero stars
        // shows as the lowest rating. Values outside 0 to 5 leave the label unchanged.
        switch (score) {
            case 0:
                ratingBar.setRating(1);
            case 1:
                stateText.setText("差");
                break;
            case 2:
                stateText.setText("一般");
                break;
            case 3:
                stateText.setText("满意");
                break;
            case 4:
                stateText.setText("非常满意");
                break;
            case 5:
                stateText.setText("无可挑剔");
                break;

        }

    }

    private void submitEvaluation() {
        ApiRequest apiRequest = new OrderScoreRequest();
        apiRequest.addParam("orderId", order.getOrderId());
        // The score is sent as the float's text straight from the bar, for example "4.0".
        apiRequest.addParam("score", String.valueOf(ratingBar.getRating()));
        apiRequest.addParam("msg", editInput.getText().toString());
        apiRequest.callback = new ApiRequest.RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                // Only an explicit true counts as success. False or null keeps the screen open
                // with no message.
                if (result != null && result) {
                    ToastUtils.showText(activity, "订单评价成功");
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
                // The server's message is shown and the button is re-enabled so the user can try
                // again.
                submitButton.setEnabled(true);
            }

            @Override
            public void onComplete(boolean isHttpCode) {

            }
        };

        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(apiRequest));
    }

    @Override
    public void onClick(View view) {
        // Any click sent to this handler submits the evaluation; no view id is checked.
        submitEvaluation();
    }

}
