/*
 * Fetches a page of replies under one comment and parses them into a ResponseBean holding a
 * ResponseDataBean of CommentBean. The constructor stores a commentId in a public field, while
 * putListParams adds the request parameters on its own. The stored id and the sent id are
 * therefore only the same if the caller passes the same value to both.
 */
package app.comment;

import com.ixrorel.wishare.beans.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

/**
 * 获取回复列表
 */
public class ReplyListRequest extends NetworkRequest<ResponseDataBean<CommentBean>> {

    public String commentId;

    public ReplyListRequest(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getPath() {
        return "/interaction/comment/getReplayCommentList";
    }

    public void putListParams(
            String contentId,
            String commentId
    ) {
        // The page size is fixed at 20, like the comment list. Unlike that request, the parsed
        // list is stored as it arrives, with no null-list check and no fields cleared.
        addParam("businessId", String.valueOf(60002));
        addParam("contentId", contentId);
        addParam("commentId", commentId);
        addParam("limit", String.valueOf(20));
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();
        ResponseBean<ResponseDataBean<CommentBean>> comment = ApiRequest.gson.fromJson(reader, type);
        this.response = comment;
    }
}
