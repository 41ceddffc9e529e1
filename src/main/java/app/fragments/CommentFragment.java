/*
 * Shows a paged list of top-level comments, each with its replies, for one piece of content. Users
 * can reply, copy, delete or report an entry, or open a comment's details. Each entry is addressed
 * by a pair of indexes: position is the top-level comment's index in the adapter, and which is 0
 * for that comment itself or n for the reply at index n-1 in its reply list. The reply and details
 * screens are started for a result, and onActivityResult updates the adapter rows in place. Count
 * changes go through setCommentCount, which also sets the host activity's result so the caller
 * receives the latest total.
 */
package app.fragments;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.activities.CommentDetailsActivity;
import com.ixrorel.wishare.activities.CommentSubmitActivity;
import com.ixrorel.wishare.beans.AuthorBean;
import com.ixrorel.wishare.beans.CommentBean;
import com.ixrorel.wishare.beans.CommentDetailedBean;
import com.ixrorel.wishare.library.view.Button;

import account.AccountManager;

import api.model.ResponseDataBean;

import app.adapter.CommentWithRepliesAdapter;
import app.comment.CommentListRequest;
import app.comment.DeleteCommentRequest;
import app.decoration.InnerItemDecoration;
import api.ApiRequest;
import app.network3.HttpManager;
import app.request.FeedbackRequest;
import app.ui.click.ToastUtils;
import app.ui.util.DimenUtils;

import ui.base.AppFragment;

import dialog.ActionSheetDialog;
import app.dialog.TextStyle;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 说明：评论列表 只能下滑加载更多数据，以及回复和更多等操作
 */
public class CommentFragment extends AppFragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_CONTENT_ID = "content_id";
    public static final String ARG_CONTENT_UID = "content_uid";
    private String contentId;
    private String contentUid;
    private ViewGroup containerLayout;
    private RecyclerView recyclerView;
    private TextView titleView;
    private Button commentButton;
    private TextView emptyView;

    /**
     * Total shown in the title. It is replaced by the server total on each successful page and
     * moved up or down by one on local adds and deletes.
     */
    private int commentCount;
    /**
     * Request codes for the two screens started for a result; onActivityResult acts on each only
     * when the result is RESULT_OK.
     */
    public static final int REQUEST_REPLY = 1;
    public static final int REQUEST_DETAILS = 2;
    /**
     * Last page requested. loadComments pre-increments it, so the first request asks for page 1,
     * and its error path decrements it so the same page is asked for again.
     */
    private int pageIndex = 0;
    private CommentWithRepliesAdapter commentAdapter;

    // 列表的事件
    private void handleItemClick(int which, View view, int position) {
        // The position comes from the adapter's click listener, and which tells whether the
        // comment or one of its replies was hit; a null item ends the handling.
        final CommentDetailedBean commentBean = commentAdapter.getItem(position);
        if (commentBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_more:
                //  弹出更多操作的窗口
                showCommentMenu(position, which, commentBean);
                break;
            case R.id.tv_content:
                //  打开评论和回复
                openCommentSubmit(true, position, which);
                break;
            case R.id.btn_show_more:
                // 进入评论详情
                openCommentDetails(position, which);
                break;
        }
    }


    /**
     * Arguments are stored in a Bundle so that onCreate can read them back.
     */
    public static CommentFragment newInstance(String contentId, String contentUid) {
        CommentFragment fragment = new CommentFragment();
        Bundle b = new Bundle();
        b.putString(ARG_CONTENT_ID, contentId);
        b.putString(ARG_CONTENT_UID, contentUid);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK) {
            // 移除原本的emptyView
            if (emptyView != null) {
                containerLayout.removeView(emptyView);
                emptyView = null;
            }
            // A reply comes back with the position the reply screen was started with. It is put at
            // the head of that comment's reply list and the reply count goes up by one, so the row
            // redraws with the new reply first. A new top-level comment is inserted at adapter
            // index 0 instead.
            if (data.getBooleanExtra("is_reply", false)) {
                CommentBean replyBean = data.getParcelableExtra("content");
                int position = data.getIntExtra("position", 0);
                CommentDetailedBean commentBean = commentAdapter.getItem(position);

                if (commentBean.getReplayList() == null) {
                    commentBean.setReplayList(new ArrayList<>());
                }

                commentBean.getReplayList().add(0, replyBean);
                commentBean.setReplayCount(commentBean.getReplayCount() + 1);
                commentAdapter.notifyItemChanged(position);
            } else {
                CommentDetailedBean comment = data.getParcelableExtra("content");
                commentAdapter.addItemAt(0, comment);
                commentAdapter.notifyDataSetChanged();
            }
            // 设置评论数
            setCommentCount(commentCount + 1);
        }

        if (requestCode == REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            // The default of -1 fails the range check, so nothing changes when the details screen
            // returns no position.
            int position = data.getIntExtra("position", -1);
            // 其实有一个合法性检验
            if (position >= 0 && position <= commentAdapter.getDataCount()) {
                CommentDetailedBean commentDetailedBean = data.getParcelableExtra("comment");
                // A missing "comment" extra means the comment was deleted on the details screen;
                // otherwise the returned bean replaces the row at that position.
                if (commentDetailedBean == null) {
                    // 删除该评论
                    commentAdapter.removeItemAt(position);
                    // notifyItemRangeChanged follows the removal so the rows below rebind with
                    // their shifted positions, which click handling uses as adapter indexes.
                    commentAdapter.notifyItemRemoved(position);
                    commentAdapter.notifyItemRangeChanged(position, commentAdapter.getDataCount());
                    setCommentCount(commentCount - 1);
                    return;
                }
                commentAdapter.getItems().set(position, commentDetailedBean);
                commentAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }


    @Override
    public void initAdapter() {
        // The adapter is created here and then shared by setupViews, the listeners and every
        // request callback.
        commentAdapter = new CommentWithRepliesAdapter();
    }

    @Override
    public void initView(@NonNull View parent) {
        containerLayout = parent.findViewById(R.id.layout_container);
        titleView = parent.findViewById(R.id.tv_title);
        recyclerView = parent.findViewById(R.id.list_view);
        commentButton = parent.findViewById(R.id.btn_comment);
    }

    @Override
    public void setupViews(@NonNull View parent) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds 16dp of spacing between list items.
        recyclerView.addItemDecoration(new InnerItemDecoration(1, (int) DimenUtils.dpToPx(context, 16)));
        recyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void setListeners(@NonNull View parent) {
        // No page is requested here; loading starts only when the adapter calls this listener.
        commentAdapter.setLoadMoreListener(() -> {
            // 加载更多评论数据
            loadComments();
        });
        commentAdapter.setItemClickListener(recyclerView, (type, view, position) -> {
            handleItemClick(type, view, position);
        });

        containerLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Each time the fragment becomes visible, the adapter is told that more data may
            // exist, which turns load-more back on.
            commentAdapter.updateHasMore(true, true);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_comment) {
            // This is a new top-level comment, so isReply is false and the position and which
            // values are not read.
            openCommentSubmit(false, 0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contentId and contentUid stay null and are sent that way in the
        // requests.
        if (getArguments() != null) {
            contentId = getArguments().getString(ARG_CONTENT_ID);
            contentUid = getArguments().getString(ARG_CONTENT_UID);
        }
    }

    private void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        // The fixed locale keeps number formatting steady; a count of 12 shows as "评论 12". Each
        // call replaces the activity result, so the host sees the latest comment_size.
        titleView.setText(String.format(Locale.CHINA, "评论 %d", commentCount));
        Intent intent = new Intent();
        intent.putExtra("comment_size", this.commentCount);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * 点击更多弹出的窗口显示（区分自己和他人的评论）
     *
     * @param position 评论索引
     * @param which    回复索引
     */
    private void showCommentMenu(final int position, int which, CommentDetailedBean commentBean) {
        CommentBean commentBean1 = null;
        // which 0 picks the comment itself, and which n picks reply n-1. The guard stops an index
        // past the list: with 3 replies, which 4 shows the toast and returns.
        if (which == 0) {
            commentBean1 = commentBean;
        } else {
            if (commentBean.getReplayList() == null || which > commentBean.getReplayList().size()) {
                ToastUtils.showText(context, "系统错误,无法操作");
                return;
            }
            commentBean1 = commentBean.getReplayList().get(which - 1);
        }
        // 是自己的评论
        if (commentBean1.getUserId().equals(AccountManager.getInstance().getMember().getDisplayId())) {
            showOwnCommentMenu(position, which);
        }
        // 不是自己的评论
        else {
            showOtherCommentMenu(position, which);
        }
    }

    /**
     * 自己评论的弹窗选择
     *
     * @param position 位置
     * @param which    索引
     */
    private void showOwnCommentMenu(int position, int which) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(context);
        // The item order must match OwnCommentMenuListener, which switches on the tapped index: 0
        // is copy, 1 is delete.
        builder.items = new TextStyle[]{
                new TextStyle("复制"),
                new TextStyle("删除"),
        };
        builder.cancelItem = new TextStyle("取消", true, 15, Color.argb(128, 14, 14, 19));
        // The listener holds the position and which from the moment the menu opened.
        builder.listener = new OwnCommentMenuListener(position, which);
        builder.build().show();
    }

    /**
     * The dialog's which parameter is the index of the tapped menu item and hides the field, so
     * this.which is used to reach the reply index.
     */
    class OwnCommentMenuListener implements DialogInterface.OnClickListener {

        private int position;
        private int which;

        public OwnCommentMenuListener(int position, int which) {
            this.position = position;
            this.which = which;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // 复制
                    copyComment(position, this.which);
                    break;
                case 1: // 删除
                    deleteComment(position, this.which);
                    break;
            }
        }
    }

    private void showOtherCommentMenu(int position, int which) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(context);
        // The order 0 reply, 1 copy, 2 report must match the switch in OtherCommentMenuListener.
        builder.items = new TextStyle[]{
                new TextStyle("回复"),
                new TextStyle("复制"),
                new TextStyle("举报"),
        };
        builder.cancelItem = new TextStyle("取消", true, 15, Color.argb(128, 14, 14, 19));
        builder.listener = new OtherCommentMenuListener(position, which);
        builder.build().show();
    }

    /**
     * Same pattern as OwnCommentMenuListener: the dialog passes the menu index, and this.which
     * carries the reply index.
     */
    class OtherCommentMenuListener implements DialogInterface.OnClickListener {

        private int position;
        private int which;

        public OtherCommentMenuListener(int position, int which) {
            this.position = position;
            this.which = which;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // 回复
                    openCommentSubmit(true, position, this.which);
                    break;
                case 1: // 复制
                    copyComment(position, this.which);
                    break;
                case 2: // 举报
                    reportComment(position, this.which);
                    break;
            }
        }
    }

    // 打开评论输入框
    private void openCommentSubmit(boolean isReply, int position, int which) {
        // Any exception while building or starting the intent, such as a missing reply list, is
        // printed and the screen does not open.
        try {
            Intent intent = new Intent(context, CommentSubmitActivity.class);
            intent.putExtra("contact_id", contentId);
            intent.putExtra("contact_uid", contentUid);
            // reply_id is the top-level comment's id even when the target is a reply. The which
            // extra and the reply's own user id and nickname pick the target inside it.
            if (isReply) {
                CommentDetailedBean commentDetailedBean = commentAdapter.getItem(position);
                intent.putExtra("is_reply", true);
                intent.putExtra("position", position);
                intent.putExtra("reply_id", commentDetailedBean.getCommentId());

                if (which == 0) {
                    // Replying to the top-level comment sends its author's id, plus the nickname
                    // when an author is present.
                    intent.putExtra("reply_uid", commentDetailedBean.getUserId());
                    AuthorBean authorBean = commentDetailedBean.getAuthor();
                    if (authorBean != null) {
                        intent.putExtra("reply_name", authorBean.getNickName());
                    }
                } else {
                    intent.putExtra("which", which);
                    CommentBean commentBean = commentDetailedBean.getReplayList().get(which - 1);
                    intent.putExtra("reply_uid", commentBean.getUserId());
                    if (commentBean.getAuthor() != null) {
                        intent.putExtra("reply_name", commentBean.getAuthor().getNickName());
                    }
                }
            }
            // The result returns under REQUEST_REPLY, with the alpha fade animations for the
            // transition.
            startActivityForResult(intent, REQUEST_REPLY, ActivityOptions.makeCustomAnimation(getContext(), R.anim.in_alpha, R.anim.out_alpha).toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载评论数据列表
    private void loadComments() {
        CommentListRequest request = new CommentListRequest();
        request.putListParams(contentId);
        // Pre-incrementing means a fresh fragment asks for page 1.
        request.addParam("page", String.valueOf(++this.pageIndex));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<CommentDetailedBean>>() {
            @Override
            public void onError(int errorCode, String message) {
                // The page counter is rolled back so the next load-more asks for the same page
                // again, and the adapter is told there is no more for now.
                pageIndex--;
                commentAdapter.updateHasMore(false, true);
                // 当加载失败，同时没有数据的时候，手动添加一个空布局
                if (commentAdapter.getDataCount() == 0 && emptyView == null) {
                    emptyView = new TextView(context);
                    emptyView.setText("还没有评论，快来抢占沙发吧~");
                    emptyView.setTextSize(15f);
                    emptyView.setTextColor(Color.argb(128, 255, 255, 255));
                    emptyView.setGravity(Gravity.CENTER);
                    // 添加一个emptyView
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    containerLayout.addView(emptyView, layoutParams);
                }
            }

            @Override
            public void onSuccess(ResponseDataBean<CommentDetailedBean> data) {
                // 添加到适配器加载数据
                setCommentCount(data.getTotal());
                // Each page is appended to the items already loaded.
                commentAdapter.addAllItems(data.getList());
                commentAdapter.setHasMore(data.isHasMore());
                commentAdapter.notifyDataSetChanged();
                // When more than five top-level comments are held, for example after a first page
                // of 10, setNoMore(true) is applied after the server's has-more flag.
                if (commentAdapter.getDataCount() > 5) {
                    commentAdapter.setNoMore(true);
                }
            }

            @Override
            public void onComplete(boolean fromCache) {
            }
        };
        // The subscription goes into the fragment's disposables along with the other requests.
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    // 打开评论详情
    private void openCommentDetails(int position, int which) {
        // A null item, for example a stale position, shows an error toast instead of opening the
        // screen.
        CommentDetailedBean comment = commentAdapter.getItem(position);
        if (comment == null) {
            ToastUtils.showText(context, "系统错误");
            return;
        }
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("which", which);
        intent.putExtra("comment", comment);
        // The details screen's result returns under REQUEST_DETAILS.
        startActivityForResult(intent, REQUEST_DETAILS);
    }

    // 执行删除评论操作 which:0.删除一级评论 大于0:删除二级评论
    private void deleteComment(final int position, int which) {
        CommentBean deleteComment = null;
        CommentDetailedBean commentDetailedBean = commentAdapter.getItem(position);
        // which greater than 0 picks reply which-1; which 0 deletes the top-level comment itself.
        if (which > 0) {
            deleteComment = commentDetailedBean.getReplayList().get(which - 1);
        } else {
            deleteComment = commentDetailedBean;
        }

        DeleteCommentRequest request = new DeleteCommentRequest();
        // Only the request is sent here; the list changes in DeleteCommentCallback after the
        // server confirms.
        request.putDeleteParams(contentId, deleteComment.getCommentId());
        request.callback = new DeleteCommentCallback(position, which);
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * Holds the position and which from when the delete was sent, and uses them to remove either
     * one reply from the row or the whole row.
     */
    private class DeleteCommentCallback implements ApiRequest.RequestCallback<CommentBean> {

        private int position;
        private int which;

        public DeleteCommentCallback(int position, int which) {
            this.position = position;
            this.which = which;
        }

        @Override
        public void onSuccess(CommentBean returnComment) {
            if (which > 0) {
                commentAdapter.getItem(position).getReplayList().remove(which - 1);
                commentAdapter.notifyItemChanged(position);
            } else {
                commentAdapter.removeItemAt(position);
                commentAdapter.notifyItemRemoved(position);
                commentAdapter.notifyItemRangeChanged(position, commentAdapter.getDataCount());
            }
            // Either kind of delete lowers the shown total by one.
            setCommentCount(commentCount - 1);
        }

        @Override
        public void onError(int errorCode, String message) {
            // On failure the server message is shown and the list is left unchanged.
            ToastUtils.showText(context, message);
        }

        @Override
        public void onComplete(boolean fromCache) {

        }
    }

    private void copyComment(int position, int which) {
        // Picks the comment or the reply the same way as deleteComment, then copies its content to
        // the clipboard as plain text.
        CommentDetailedBean data = commentAdapter.getItem(position);
        CommentBean comment = null;
        if (which > 0) {
            comment = data.getReplayList().get(which - 1);
        } else {
            comment = data;
        }
        // 获取剪贴板管理器
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Label", comment.getContent());
        myClipboard.setPrimaryClip(myClip);
        ToastUtils.showText(context, "复制成功");
    }

    private void reportComment(int position, int which) {
        // Picks the target the same way as deleteComment and sends a feedback request with the
        // signed-in member's display id and the comment id.
        CommentDetailedBean data = commentAdapter.getItem(position);
        CommentBean comment = null;
        if (which > 0) {
            comment = data.getReplayList().get(which - 1);
        } else {
            comment = data;
        }
        FeedbackRequest request = new FeedbackRequest(90003, AccountManager.getInstance().getMember().getDisplayId(), comment.getCommentId());
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
        // The success toast appears as soon as the request is subscribed, before any response
        // arrives.
        ToastUtils.showText(getContext(), "举报成功");
    }
}
