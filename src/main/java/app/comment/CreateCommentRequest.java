/*
 * Posts a new top-level comment on a content item and parses the answer into a ResponseBean
 * wrapping the created CommentDetailedBean. putCreateParams is the only place in this class that
 * adds the form parameters, so it has to be called before the request is sent.
 */
package app.comment;

import com.ixrorel.wishare.beans.CommentDetailedBean;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

/**
 * 创建评论
 */
public class CreateCommentRequest extends NetworkRequest<CommentDetailedBean> {

    @Override
    public String getPath() {
        return "/interaction/comment/create";
    }

    public void putCreateParams(
            String contentId,
            String toUserId,
            String content
    ) {
        addParam("businessId", String.valueOf(60002));
        addParam("contentId", contentId);
        addParam("toUserId", toUserId);
        addParam("content", content);
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson fills
        // a CommentDetailedBean instead of a plain map. The parsed bean goes into the inherited
        // response field with no result check.
        Type type = new TypeToken<ResponseBean<CommentDetailedBean>>() {
        }.getType();
        ResponseBean<CommentDetailedBean> comment = ApiRequest.gson.fromJson(reader, type);
        this.response = comment;
    }
}
