/*
 * Shows one main comment in a list header and loads its replies page by page below it. Reply rows,
 * and the header's own widget, offer like, a menu and reply actions. The menu offers copy and
 * delete for the member's own comments, or reply, copy and report for others' comments. Replies
 * are written in CommentSubmitActivity, started for a result. Every change to the shared comment
 * object (like state, reply count, reply list, deletion) is sent back through returnResult
 * together with the list position the caller supplied.
 */
package com.ixrorel.wishare.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountManager;

import app.adapter.CommentAdapter;

import api.ApiRequest;

import app.comment.DeleteCommentRequest;
import app.comment.ReplyListRequest;

import dialog.ActionSheetDialog;
import app.dialog.TextStyle;

import app.network3.HttpManager;

import api.model.ResponseDataBean;

import app.decoration.InnerItemDecoration;
import app.decoration.OnItemClickListener;
import app.decoration.OnLoadMoreListener;

import app.request.FeedbackRequest;

import app.ui.click.ToastUtils;

import app.ui.util.DimenUtils;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.beans.AuthorBean;
import com.ixrorel.wishare.beans.CommentBean;
import com.ixrorel.wishare.beans.CommentDetailedBean;
import com.ixrorel.wishare.library.BaseActivity;
import com.ixrorel.wishare.widgets.CommentWidget;

import java.util.Iterator;
import java.util.Locale;

/**
 * 评论详情列表
 */
public class CommentDetailsActivity extends BaseActivity {

    /**
     * Request code for CommentSubmitActivity. onActivityResult only handles results that carry it.
     */
    public static final int REQUEST_REPLY = 0x01;

    public TextView titleView;
    public HeaderView header;
    public RecyclerView listView;

    public CommentAdapter adapter;

    /**
     * Main comment from the intent. The title, the header, the menus and the result all read this
     * one object, and deleting it sets the field to null.
     */
    public CommentDetailedBean comment;
    /**
     * Last reply page requested. loadReplies pre-increments it, so the first request asks for page
     * 1, the next for page 2, and so on.
     */
    public int page = 0;
    /**
     * List position of this comment in the calling screen, -1 when absent. It is echoed back
     * unchanged in every result.
     */
    public int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    @Override
    public void initView() {
        // The header is built before the adapter exists. setupViews then fills its widget with the
        // comment and installs it as the adapter's header row.
        header = new HeaderView(activity);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.list_view);
    }

    @Override
    public boolean parseIntent() {
        comment = getIntent().getParcelableExtra("comment");
        position = getIntent().getIntExtra("position", -1);
        // Without a parcelable "comment" extra, the intent is rejected.
        return comment != null;
    }

    @Override
    public void setupViews() {
        updateTitle();
        header.commentWidget.setComment(comment);

        adapter = new CommentAdapter();
        adapter.setHeaderView(header);

        listView.setLayoutManager(new LinearLayoutManager(activity));
        // Replies are spaced with a decoration built from 1 and 16 dp converted to pixels.
        listView.addItemDecoration(new InnerItemDecoration(1, (int) DimenUtils.dpToPx(activity, 16)));
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }
        });
        // index is the reply's position in the adapter data, with the header excluded. A null item
        // is ignored.
        adapter.setItemClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view, int index) {
                CommentBean bean = adapter.getItem(index);
                if (bean == null) return;
                switch (view.getId()) {
                    case R.id.btn_like:
                        // Copies the clicked reply's like flag and count onto the matching reply
                        // in the main comment's list, then resends the result so the caller sees
                        // the new state.
                        updateCommentInList(bean);
                        returnResult();
                        break;
                    case R.id.btn_more:
                        showMoreMenu(false, index, bean);
                        break;
                    case R.id.tv_content:
                        openReplyEditor(false, index);
                        break;
                }
            }
        });

    }

    @Override
    public void initData() {
        // No request is issued here. Replies arrive through loadReplies, which the load-more
        // listener above calls.
        adapter.updateHasMore(true, true);
    }

    public final void updateTitle() {
        // Shows the reply count followed by 条. For example, a count of 12 shows as "12条".
        titleView.setText(String.format(Locale.CHINA, "%d条", comment.getReplayCount()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_comment:
                // The bottom comment button replies to the main comment. It passes index 0, which
                // that path never reads as a reply row.
                openReplyEditor(true, 0);
                break;
        }
    }

    public final void loadReplies() {
        // The request is built from the main comment's user id, content id and comment id, plus
        // the next page number.
        ReplyListRequest request = new ReplyListRequest(comment.getUserId());
        request.putListParams(comment.getContentId(), comment.getCommentId());
        request.addParam("page", String.valueOf(++page));
        request.callback = new ApiRequest.RequestCallback<ResponseDataBean<CommentBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> data) {
                // Each page is appended to the adapter, and its has-more flag is copied over.
                adapter.addAllItems(data.getList());
                adapter.setHasMore(data.isHasMore());
                adapter.notifyDataSetChanged();
                // Once the adapter holds more than five replies, it is marked as having no more to
                // load, whatever the server reported. For example, the first page brings 10
                // replies, so the adapter is marked no more at once.
                if (adapter.getDataCount() > 5) {
                    adapter.setNoMore(true);
                }
            }

            @Override
            public void onError(int code, String message) {
                // On failure the adapter's has-more state is updated. page has already been
                // incremented, so the next attempt asks for the following page.
                adapter.updateHasMore(false, true);
            }

            @Override
            public void onComplete(boolean isSuccess) {

            }
        };
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 更新评论列表中评论的状态
     *
     * @param commentBean 更新后的评论
     */
    public final void updateCommentInList(CommentBean commentBean) {
        // Every reply in the main comment's reply list whose id matches gets the new like flag and
        // count. Nothing happens when the list is null.
        if (comment.getReplayList() != null) {
            for (CommentBean bean : comment.getReplayList()) {
                if (bean.getCommentId().equals(commentBean.getCommentId())) {
                    bean.setHasDig(commentBean.isHasDig());
                    bean.setDigCount(commentBean.getDigCount());
                }
            }
        }
    }

    /**
     * 返回结果
     */
    public final void returnResult() {
        // Only sets the result and does not finish. Each later call replaces the earlier result,
        // so the caller receives the state at the time this screen closes.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("comment", comment);
        setResult(RESULT_OK, intent);
    }

    /**
     * 展示评论菜单
     *
     * @param isMainComment 是否为主评论
     * @param index         评论索引
     */
    public final void showMoreMenu(boolean isMainComment, int index, CommentBean commentBean) {
        // The menu type depends on whether the comment's user id equals the logged-in member's
        // display id.
        if (commentBean.getUserId().equals(AccountManager.getInstance().getMember().getDisplayId())) {
            showOwnCommentMenu(isMainComment, index);
        } else {
            showOtherCommentMenu(isMainComment, index);
        }
    }

    /**
     * 展示自己评论的菜单
     *
     * @param isMainComment 是否为主评论
     * @param index         索引
     */
    public final void showOwnCommentMenu(boolean isMainComment, int index) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(activity);
        builder.items = new TextStyle[]{
                new TextStyle("复制"),
                new TextStyle("删除")
        };
        // The cancel entry is styled with a half-transparent dark color.
        builder.cancelItem = new TextStyle("取消", true, 15, Color.argb(128, 14, 14, 19));
        // The listener reads the tapped row by order: 0 is copy, 1 is delete.
        builder.listener = new OwnCommentMenuListener(isMainComment, index);
        builder.build().show();
    }

    /**
     * 展示其他人评论的菜单
     *
     * @param isMainComment 是否为主评论
     * @param index         主评论索引
     */
    public final void showOtherCommentMenu(boolean isMainComment, int index) {
        ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(activity);
        builder.items = new TextStyle[]{
                new TextStyle("回复"),
                new TextStyle("复制"),
                new TextStyle("举报")
        };
        builder.cancelItem = new TextStyle("取消", true, 15, Color.argb(128, 14, 14, 19));
        // The listener reads the tapped row by order: 0 is reply, 1 is copy, 2 is report.
        builder.listener = new OtherCommentMenuListener(isMainComment, index);
        builder.build().show();
    }

    /**
     * 复制评论
     *
     * @param isMainComment 是否为主评论
     * @param index         索引
     */
    public final void copyComment(boolean isMainComment, int index) {
        // The main comment is taken from the field and index is ignored; otherwise the reply is
        // read from the adapter at index. The local name hides the field here.
        CommentBean comment = isMainComment ? this.comment : adapter.getItem(index);
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", comment.getContent()));
        ToastUtils.showText(activity, "复制成功");
    }

    /**
     * 删除评论
     *
     * @param isMainComment 是否为主评论
     * @param index         索引
     */
    public final void deleteComment(boolean isMainComment, int index) {
        CommentBean commentBean = isMainComment ? comment : adapter.getItem(index);
        DeleteCommentRequest request = new DeleteCommentRequest();
        // The content id always comes from the main comment, even when a reply is deleted. Only
        // the comment id varies.
        request.putDeleteParams(comment.getContentId(), commentBean.getCommentId());
        // The callback keeps the index and the id so it can remove the row from the adapter and
        // from the main comment's reply list.
        request.callback = new DeleteCommentCallback(isMainComment, index, commentBean.getCommentId());
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
    }

    /**
     * 举报评论
     *
     * @param isMainComment 是否为主评论
     * @param index         索引
     */
    public final void reportComment(boolean isMainComment, int index) {
        CommentBean comment = isMainComment ? this.comment : adapter.getItem(index);
        // The report is sent with the code 90003, the member's display id and the comment id.
        FeedbackRequest request = new FeedbackRequest(90003, AccountManager.getInstance().getMember().getDisplayId(), comment.getCommentId());
        disposables.add(HttpManager.getInstance().subscribeRequestOnIo(request));
        // The toast is shown as soon as the request is subscribed, with no callback waiting for
        // the response.
        ToastUtils.showText(activity, "举报成功");
    }

    /**
     * 打开回复评论的输入页面
     */
    public final void openReplyEditor(boolean isMainComment, int index) {
        try {
            Intent intent = new Intent(activity, CommentSubmitActivity.class);
            // The extra keys match the ones CommentSubmitActivity reads. reply_id is always the
            // main comment's id, so the submit screen always takes its reply path.
            intent.putExtra("contact_id", comment.getContentId());
            intent.putExtra("is_reply", true);
            intent.putExtra("position", index);
            intent.putExtra("reply_id", comment.getCommentId());
            // Only the reply_uid and reply_name extras differ: they name the main comment's author
            // or the chosen reply's author. The name is added only when an author object exists.
            if (isMainComment) {
                intent.putExtra("reply_uid", comment.getUserId());
                AuthorBean author = comment.getAuthor();
                if (author != null) {
                    intent.putExtra("reply_name", author.getNickName());
                }
            } else {
                CommentBean commentBean = adapter.getItem(index);
                if (commentBean == null) return;
                intent.putExtra("reply_uid", commentBean.getUserId());
                if (commentBean.getAuthor() != null) {
                    intent.putExtra("reply_name", commentBean.getAuthor().getNickName());
                }
            }
            // Replies return through onActivityResult with REQUEST_REPLY. Any exception while
            // building or starting the intent is printed and ignored.
            startActivityForResult(intent, REQUEST_REPLY);
            overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            // The submit screen returns the created reply under the "content" key. A missing reply
            // ends the handling.
            CommentBean commentBean = data.getParcelableExtra("content");
            if (commentBean == null) return;
            // The new reply goes first in the adapter and, when it exists, the main comment's reply
            // list. The count rises by one and the result is resent.
            adapter.addItemAt(0, commentBean);
            adapter.notifyDataSetChanged();
            comment.setReplayCount(comment.getReplayCount() + 1);
            updateTitle();
            if (comment.getReplayList() != null) {
                comment.getReplayList().add(0, commentBean);
            }
            returnResult();
        }
    }

    /**
     * 删除评论的回调
     */
    public class DeleteCommentCallback implements ApiRequest.RequestCallback<CommentBean> {

        public boolean isMainComment;
        public int position;
        public String commentId;

        public DeleteCommentCallback(boolean isMainComment, int position, String commentId) {
            this.isMainComment = isMainComment;
            this.position = position;
            this.commentId = commentId;
        }

        @Override
        public void onSuccess(CommentBean data) {
            // Deleting the main comment sets the field to null, so the result carries a null
            // comment before the screen finishes.
            if (isMainComment) {
                comment = null;
                returnResult();
                finish();
                return;
            }
            returnResult();
            // notifyItemRemoved uses position + 1 because the header occupies adapter position 0
            // ahead of the replies.
            adapter.removeItemAt(position);
            adapter.notifyItemRemoved(position + 1);
            // Rows after the removed one are marked changed so that their positions refresh.
            adapter.notifyItemRangeChanged(position + 1, adapter.getDataCount());
            // The count falls by one, and every entry with the deleted id is removed from the main
            // comment's reply list through its iterator. Removing through the iterator avoids a
            // ConcurrentModificationException. The final returnResult sends the updated comment.
            comment.setReplayCount(comment.getReplayCount() - 1);
            updateTitle();
            if (comment.getReplayList() != null) {
                Iterator<CommentBean> iterator = comment.getReplayList().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getCommentId().equals(commentId)) {
                        iterator.remove();
                    }
                }
            }
            returnResult();
        }

        @Override
        public void onError(int code, String message) {
            ToastUtils.showText(activity, message);
        }

        @Override
        public void onComplete(boolean isSuccess) {

        }
    }

    /**
     * 其他人评论菜单监听器
     */
    public class OtherCommentMenuListener implements DialogInterface.OnClickListener {

        public boolean isMainComment;
        public int position;

        public OtherCommentMenuListener(boolean isMainComment, int position) {
            this.isMainComment = isMainComment;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openReplyEditor(isMainComment, position);
                    break;
                case 1:
                    copyComment(isMainComment, position);
                    break;
                case 2:
                    reportComment(isMainComment, position);
                    break;
            }
        }
    }

    /**
     * 自己评论菜单监听器
     */
    public class OwnCommentMenuListener implements DialogInterface.OnClickListener {

        public boolean isMainComment;
        public int position;

        public OwnCommentMenuListener(boolean isMainComment, int position) {
            this.isMainComment = isMainComment;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    copyComment(isMainComment, position);
                    break;
                case 1:
                    deleteComment(isMainComment, position);
                    break;
            }
        }
    }

    /**
     * List header with a label, a CommentWidget showing the main comment, and a divider. Its
     * RecyclerView layout params let the adapter place it as a full-width row.
     */
    public class HeaderView extends LinearLayout {

        public CommentWidget commentWidget;

        public HeaderView(Context context) {
            super(context);
            buildViews(context);
            setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public final void buildViews(Context context) {
            setOrientation(LinearLayout.VERTICAL);

            LayoutParams layoutParams;

            // 楼主评论
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) DimenUtils.dpToPx(context, 16);
            layoutParams.topMargin = (int) DimenUtils.dpToPx(context, 20);
            TextView textView = new TextView(context);
            textView.setText("楼主评论");
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(15);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            addView(textView, layoutParams);

            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) DimenUtils.dpToPx(context, 10);
            commentWidget = new CommentWidget(context);
            // Header actions always target the main comment, so they pass -1 as the index. A like
            // here only resends the result, because the widget displays the same comment object
            // that the result carries.
            commentWidget.setActionListener(new CommentWidget.CommentActionListener() {
                @Override
                public void onCommentAction(View view) {
                    switch (view.getId()) {
                        case R.id.btn_like:
                            returnResult();
                            break;
                        case R.id.btn_more:
                            showMoreMenu(true, -1, comment);
                            break;
                        case R.id.tv_content:
                            openReplyEditor(true, -1);
                            break;
                    }
                }
            });
            addView(commentWidget, layoutParams);

            // A 1 px divider in white at 0x1a alpha, about 10% opacity, separates the header from
            // the replies.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            layoutParams.topMargin = (int) DimenUtils.dpToPx(context, 20);
            View view = new View(context);
            view.setBackgroundColor(Color.argb(0x1a, 0xff, 0xff, 0xff));
            addView(view, layoutParams);
        }
    }
}
