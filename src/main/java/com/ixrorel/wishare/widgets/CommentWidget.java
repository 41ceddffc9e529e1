/*
 * Binds one CommentBean to a row showing the avatar, name, text, time and a like button. initViews
 * inflates the layout through the overridable inflateLayout, looks up the views and routes clicks:
 * the like button toggles between like and unlike, while the more button and the text go to the
 * CommentActionListener. like and unlike update the count at once, disable the button and send a
 * request whose callback either rolls the count back or confirms the liked flag. Pending requests
 * are dropped on detach, and the early count change is reverted.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.AuthorBean;
import com.ixrorel.wishare.beans.CommentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import api.ApiRequest;
import app.comment.DigRequest;
import app.comment.UndoDigRequest;
import io.reactivex.disposables.CompositeDisposable;
import app.network3.HttpManager;

/**
 * 评论布局
 */
public class CommentWidget extends ConstraintLayout {

    public SimpleDraweeView avatarView;
    public TextView userNameView;
    public TextView contentView;
    public TextView timeView;
    /**
     * Shows the count text and uses its selected state for the liked flag; it stays disabled while
     * a like or unlike request is pending.
     */
    public TextView likeButton;
    // 实体
    public CommentBean comment;
    // 事件监听器
    public CommentActionListener actionListener;

    // Disposables
    public CompositeDisposable disposables = new CompositeDisposable();

    public CommentWidget(Context context) {
        super(context);
        initViews(context);
    }

    public CommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_comment, this);
    }

    public final void initViews(Context context) {

        // Subclasses override inflateLayout; any layout used must contain every id looked up
        // below.
        inflateLayout(context);

        avatarView = findViewById(R.id.iv_avatar);
        userNameView = findViewById(R.id.tv_name);
        contentView = findViewById(R.id.tv_content);
        timeView = findViewById(R.id.tv_time);
        likeButton = findViewById(R.id.btn_like);

        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_like:
                        // The request chosen depends on the confirmed hasDig flag, so comment must
                        // be bound by setComment before the button is tapped.
                        if (comment.isHasDig()) {
                            unlike();
                        } else {
                            like();
                        }
                        break;
                    case R.id.btn_more:
                    case R.id.tv_content:
                        if (actionListener != null) {
                            // The listener receives the clicked view and can tell the more button
                            // from the text by its id.
                            actionListener.onCommentAction(v);
                        }
                        break;
                }
            }
        };

        findViewById(R.id.btn_more).setOnClickListener(onClickListener);
        contentView.setOnClickListener(onClickListener);
        likeButton.setOnClickListener(onClickListener);

    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 点赞
     */
    public final void like() {
        // Optimistic update: the count rises before the server replies, while hasDig stays false
        // until success; the disabled button prevents a second request in the meantime.
        comment.setDigCount(comment.getDigCount() + 1);
        refreshLikeState();
        likeButton.setEnabled(false);
        ApiRequest apiRequest = new DigRequest(
                "70001",
                comment.getCommentId(),
                comment.getUserId()
        );
        apiRequest.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onError(int errorCode, String message) {
                // Undoes the early increment, e.g. a tap that took the count from 10 to 11 goes
                // back to 10 on failure.
                comment.setDigCount(comment.getDigCount() - 1);
                refreshLikeState();
            }

            @Override
            public void onSuccess(Object o) {
                // Only success flips the flag, so the selected state changes after the server
                // confirms.
                comment.setHasDig(true);
                refreshLikeState();
                if (actionListener != null) {
                    actionListener.onCommentAction(likeButton);
                }
            }

            @Override
            public void onComplete(boolean isSuccess) {
                // Runs for success and failure alike, re-enabling the button.
                likeButton.setEnabled(true);
            }
        };
        // The returned Disposable is kept so that detaching can cancel the request.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(apiRequest));
    }

    /**
     * 取消点赞
     */
    public final void unlike() {
        // Mirror of like: the count drops at once, and hasDig stays true until the server
        // confirms.
        comment.setDigCount(comment.getDigCount() - 1);
        refreshLikeState();
        likeButton.setEnabled(false);
        ApiRequest apiRequest = new UndoDigRequest(
                "70001",
                comment.getCommentId(),
                comment.getUserId()
        );
        apiRequest.callback = new ApiRequest.RequestCallback<Object>() {
            @Override
            public void onError(int errorCode, String message) {
                // Puts back the decrement made above.
                comment.setDigCount(comment.getDigCount() + 1);
                refreshLikeState();
            }

            @Override
            public void onSuccess(Object o) {
                comment.setHasDig(false);
                refreshLikeState();
                if (actionListener != null) {
                    actionListener.onCommentAction(likeButton);
                }
            }

            @Override
            public void onComplete(boolean isSuccess) {
                likeButton.setEnabled(true);
            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(apiRequest));
    }

    /**
     * 刷新点赞状态
     */
    public final synchronized void refreshLikeState() {
        // Reads the count and flag from comment, so it must not run before setComment.
        likeButton.setText(formatCount(comment.getDigCount()));
        likeButton.setSelected(comment.isHasDig());
    }

    public final String formatCount(long count) {
        String countString;
        // Under 10 000 the count is printed as is, e.g. 9999 → "9999".
        if (count < 10000) {
            countString = String.format(Locale.CHINA, "%d", count);
        } else if (count < 100000000) {
            // Counts in ten-thousands get two decimals: 25000 → "2.50w".
            countString = String.format(Locale.CHINA, "%.2fw", count / 10000f);
        } else {
            // From 100 000 000 up, counts are shown in hundred-millions: 150000000 → "1.50亿"; the
            // float division keeps the fraction.
            countString = String.format(Locale.CHINA, "%.2f亿", count / 100000000f);
        }
        return countString;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing cancels pending callbacks, so neither rollback nor confirmation will run for
        // them.
        disposables.clear();
        // A disabled button marks a pending request: a pending like on count 10 shows 11 with
        // hasDig false, so adding -1 restores 10; a pending unlike has hasDig true and gets +1.
        if (comment != null && !likeButton.isEnabled()) {
            // A request was still pending: undo its early count change and re-enable the button.
            comment.setDigCount(comment.getDigCount() + (comment.isHasDig() ? 1 : -1));
            likeButton.setEnabled(true);
            refreshLikeState();
        }
        super.onDetachedFromWindow();
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
        AuthorBean authorBean;
        // refreshContent reads getAuthor() with no null check, so it is called only when an author
        // exists. Otherwise the name and avatar are cleared.
        if ((authorBean = comment.getAuthor()) != null) {
            if (authorBean.getAvatar() != null) {
                avatarView.setImageURI(authorBean.getAvatar().getUrl());
            } else {
                // A null URI is passed when there is no avatar, so a reused row does not keep the
                // previous picture.
                avatarView.setImageURI((String) null);
            }
            refreshContent();
        } else {
            avatarView.setImageURI((String) null);
            userNameView.setText("");
        }
        // Content and likes are set in both branches, so a comment without an author still shows
        // its text and count.
        contentView.setText(comment.getContent());
        refreshLikeState();
    }

    public final void refreshContent() {
        String authorName = comment.getAuthor().getNickName();
        if (comment.getToAuthor() != null) {
            int authorLength = authorName.length();
            // Example: "Tom" replying to "Ann" gives "Tom 回复 Ann"; with authorLength 3, the span
            // covers indices 4 to 6, the two characters 回复, and colors them white.
            SpannableString spannableString = new SpannableString(String.format(Locale.CHINA,
                    "%s 回复 %s", authorName, comment.getToAuthor().getNickName()));
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),
                    authorLength + 1,
                    authorLength + 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameView.setText(spannableString);
        } else {
            userNameView.setText(authorName);
        }
    }

    /**
     * Single callback for the more button, the content text and a confirmed like change, told
     * apart by the view passed in.
     */
    public interface CommentActionListener {

        void onCommentAction(View view);

    }
}
