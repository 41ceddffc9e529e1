/*
 * Builds and parses a request for one page of comments on a content item. The caller fills the
 * parameters with putListParams, the NetworkRequest base sends them to getPath, and parseResponse
 * turns the JSON body into a ResponseBean holding a list of CommentDetailedBean.
 */
package app.comment;

import com.ixrorel.wishare.beans.CommentDetailedBean;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

/**
 * 获取评论列表
 */
public class CommentListRequest extends NetworkRequest<ResponseDataBean<CommentDetailedBean>> {

    @Override
    public String getPath() {
        return "/interaction/comment/getCommentList";
    }

    public void putListParams(
            String contentId
    ) {
        // businessId is the fixed value 60002, as in the other comment requests here, and limit
        // caps each page at 20 entries.
        addParam("businessId", String.valueOf(60002));
        addParam("contentId", contentId);
        addParam("limit", String.valueOf(20));
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentDetailedBean>>>() {
        }.getType();
        ResponseBean<ResponseDataBean<CommentDetailedBean>> comment = ApiRequest.gson.fromJson(reader, type);
        this.response = comment;
        // A successful result (1) that carries data but no list is turned into result 0 with an
        // error message, so callers that check the result never get a null list marked as success.
        // When the list is present, each comment's toAuthor is cleared.
        if (response != null && response.getResult() == 1) {
            if (response.getData() != null) {
                List<CommentDetailedBean> commentBeans = response.getData().getList();
                if (commentBeans == null) {
                    response.setResult(0);
                    response.setMsg("服务器错误！");
                } else {
                    for (CommentDetailedBean commentBean : commentBeans) {
                        commentBean.setToAuthor(null);
                    }
                }
            }
        }
    }
}
