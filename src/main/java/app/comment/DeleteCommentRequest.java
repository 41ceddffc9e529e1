/*
 * Asks the server to delete one comment, given its content id and comment id, and parses the
 * answer into a ResponseBean typed as CommentBean. The caller adds the parameters through
 * putDeleteParams before the request runs.
 */
package app.comment;

import com.ixrorel.wishare.beans.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

/**
 * 删除评论
 */
public class DeleteCommentRequest extends NetworkRequest<CommentBean> {

    @Override
    public String getPath() {
        return "/interaction/comment/delete";
    }

    public void putDeleteParams(
            String contentId,
            String commentId
    ) {
        addParam("businessId", String.valueOf(60002));
        addParam("contentId", contentId);
        addParam("commentId", commentId);
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        // No result check is made here, so a failed delete shows only in the stored response's own
        // fields.
        ResponseBean<CommentBean> comment = ApiRequest.gson.fromJson(reader, type);
        this.response = comment;
    }
}
