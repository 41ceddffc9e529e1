/*
 * Posts a reply under an existing comment and parses the answer into a ResponseBean wrapping a
 * CommentBean. It uses the same sequence as comment creation: parameters from putReplyParams, the
 * endpoint from getPath, and parsing in parseResponse.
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
 * 创建回复
 */
public class CreateReplyRequest extends NetworkRequest<CommentBean> {

    @Override
    public String getPath() {
        return "/interaction/comment/replay";
    }

    public void putReplyParams(
            String contentId,
            String parentId,
            String toUserId,
            String content
    ) {
        // Uses the same fixed businessId of 60002. parentId links the reply to the comment it
        // answers, and toUserId names the user it is sent to.
        addParam("businessId", String.valueOf(60002));
        addParam("contentId", contentId);
        addParam("parentId", parentId);
        addParam("toUserId", toUserId);
        addParam("content", content);
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The result is stored as parsed, so callers read success or failure from the response
        // themselves.
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        ResponseBean<CommentBean> comment = ApiRequest.gson.fromJson(reader, type);
        this.response = comment;
    }
}
