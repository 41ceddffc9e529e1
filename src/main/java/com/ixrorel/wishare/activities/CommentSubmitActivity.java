/*
 * Collects the text of a new comment or a reply and submits it to the server. It returns the
 * created comment to the caller as the activity result. parseIntent decides between the two modes
 * from the extras. onClick picks the request by whether a reply id is present, and each request's
 * success path calls finishWithComment. The soft keyboard is opened shortly after start, and the
 * screen closes when the background is touched or when the keyboard is hidden.
 */
package com.ixrorel.wishare.activities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import account.AccountManager;

import api.ApiRequest;

import app.comment.CreateCommentRequest;
import app.comment.CreateReplyRequest;

import app.network3.HttpManager;

import app.ui.click.ToastUtils;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.AuthorBean;
import com.ixrorel.wishare.beans.CommentBean;
import com.ixrorel.wishare.beans.CommentDetailedBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.library.view.SubmitButton;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 评论提交
 */
public class CommentSubmitActivity extends BaseActivity {

    /**
     * 列表项的位置
     */
    public int position;
    /**
     * 多重评论的索引位置
     */
    public int replyIndex;
    /**
     * Id of the content being commented on. parseIntent rejects the intent when it is missing.
     */
    public String contactId;
    /**
     * Owner uid, sent only with a new top-level comment.
     */
    public String contactUid;
    /**
     * 是否评论回复
     */
    public boolean isReply;
    /**
     * 回复的评论的ID
     */
    public String replyId;
    /**
     * 回复的评论UID
     */
    public String replyUid;
    /**
     * 评论，回复输入控件
     */
    public EditText inputField;
    /**
     * 接收人的名字
     */
    public String replyName;
    /**
     * 提交按钮
     */
    public SubmitButton submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_submit;
    }

    @Override
    public void initView() {
        inputField = findViewById(R.id.et_contact);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public boolean parseIntent() {

        contactId = getIntent().getStringExtra("contact_id");
        contactUid = getIntent().getStringExtra("contact_uid");
        isReply = getIntent().getBooleanExtra("is_reply", false);
        if (isReply) {
            // The reply extras are read only when is_reply is true. In other cases they keep their
            // defaults: 0 for the ints and null for the strings.
            position = getIntent().getIntExtra("position", -1);
            // Read from "which". Callers that omit it leave -1, and the value is echoed back
            // unchanged in the result.
            replyIndex = getIntent().getIntExtra("which", -1);
            replyId = getIntent().getStringExtra("reply_id");
            replyUid = getIntent().getStringExtra("reply_uid");
            replyName = getIntent().getStringExtra("reply_name");
        }

        return contactId != null;
    }

    @Override
    public void setupViews() {
        if (isReply && replyName != null) {
            // In reply mode with a known name, the hint reads "回复 " followed by the name.
            inputField.setHint(new StringBuilder().append("回复 ").append(replyName).toString());
        }
    }

    @Override
    public void initListeners() {
        // 背景触摸
        findViewById(R.id.layout_background).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the background closes the screen and consumes the event.
                finish();
                return true;
            }
        });

        // Watches the visible window height to detect the keyboard being dismissed. The first
        // layout records a baseline height. A drop of more than 200 px (keyboard shown) stores the
        // new height. A rise of more than 200 px (keyboard hidden) closes the screen. Smaller
        // changes are ignored and leave the stored height as it was. For example: baseline 1920,
        // keyboard shown gives 1100 (drop of 820, stored), keyboard hidden gives 1920 (rise of
        // 820, finish).
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int gap = rect.height();
                if (lastHeight == 0) {
                    lastHeight = gap;
                    return;
                }
                if (lastHeight == gap) {
                    return;
                }
                if (lastHeight - gap > 200) {
                    lastHeight = gap;
                    return;
                }
                if (gap - lastHeight > 200) {
                    lastHeight = gap;
                    // The check keeps a layout pass that happens during closing from calling
                    // finish again.
                    if (!isFinishing())
                        finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Focus and the keyboard are requested 100 ms later on the main thread. The cursor is then
        // placed at the end of any existing text. The subscription is kept in disposables, and
        // errors are only printed.
        disposables.add(
                Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        inputField.setFocusable(true);
                                        inputField.setFocusableInTouchMode(true);
                                        inputField.requestFocus();
                                        imm.showSoftInput(inputField, 0);
                                        inputField.setSelection(inputField.getText().length());
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                        )
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with a fade.
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // A non-null reply id selects the reply request, even if is_reply was false. Otherwise
            // a top-level comment is created.
            if (replyId != null) {
                submitReply();
            } else {
                submitComment();
            }
        }
    }

    /**
     * 提交回复
     */
    public final void submitReply() {
        // Blank or whitespace-only input is not sent. The button shows loading until onComplete,
        // which stops it after both success and error.
        final String message = inputField.getText().toString().trim();
        if (message.length() == 0) return;
        submitButton.startLoading();
        CreateReplyRequest request = new CreateReplyRequest();
        request.putReplyParams(contactId, replyId, replyUid, message);
        request.callback = new ApiRequest.RequestCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // On success the field is cleared and the server's reply is returned to the
                // caller. On error only the message is shown as a toast, and the screen stays
                // open.
                inputField.setText("");
                finishWithComment(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onComplete(boolean isSuccess) {
                submitButton.stopLoading();
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 提交评论
     */
    public final void submitComment() {
        final String message = inputField.getText().toString().trim();
        if (message.length() == 0) return;
        submitButton.startLoading();
        CreateCommentRequest request = new CreateCommentRequest();
        // A top-level comment sends the content id, the owner uid and the trimmed text. Its result
        // type is CommentDetailedBean, which finishWithComment receives as a CommentBean.
        request.putCreateParams(contactId, contactUid, message);
        request.callback = new ApiRequest.RequestCallback<CommentDetailedBean>() {
            @Override
            public void onSuccess(CommentDetailedBean data) {
                inputField.setText("");
                finishWithComment(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showText(activity, message);
            }

            @Override
            public void onComplete(boolean isSuccess) {
                submitButton.stopLoading();
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    public final void finishWithComment(CommentBean content) {
        // When the server returns no author, one is filled in from the logged-in member's avatar,
        // display id and nickname, so the caller can show the new comment at once.
        if (content.getAuthor() == null) {
            AuthorBean bean = new AuthorBean();
            bean.avatar = AccountManager.getInstance().getMember().getAvatar();
            bean.displayId = AccountManager.getInstance().getMember().getDisplayId();
            bean.nickName = AccountManager.getInstance().getMember().getNickName();
            content.setAuthor(bean);
        }
        Intent intent = new Intent();
        // The result always carries is_reply and "content". The position and which extras are
        // added only for replies.
        intent.putExtra("is_reply", isReply);
        if (isReply) {
            intent.putExtra("position", position);
            intent.putExtra("which", replyIndex);
        }
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }
}
