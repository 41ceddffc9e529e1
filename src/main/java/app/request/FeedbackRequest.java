/*
 * Submits a complaint or suggestion. Both constructors put every field into request parameters up
 * front. The content text, image and contact are serialized together as one JSON string in the
 * content parameter, and parseResponse reads the envelope with a String payload.
 */
package app.request;

import api.model.ResponseBean;
import app.bean.ShareContent;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

/**
 * 加入投诉建议
 *
 * */
public class FeedbackRequest extends NetworkRequest<Object> {

    public static final int CODE_SUCCESS_FEEDBACK = 90000;
    public static final int CODE_ERROR_FEEDBACK = 90001;
    public static final int CODE_ERROR_CONTENT = 90002;
    public static final int CODE_ERROR_PARAMS = 90003;

    public FeedbackRequest(int businessId, String toUserId, String contentId) {
        // The short form passes null for content, image and contact, so a ShareContent with three
        // null fields is still built, serialized and sent.
        this(businessId, toUserId, contentId, null, null, null);
    }

    public FeedbackRequest(int businessId, String toUserId, String contentId, String content, String image, String contact) {

        // businessId is converted to text with String.valueOf before it is added as a parameter.
        addParam("businessId", String.valueOf(businessId));
        addParam("toUserId", toUserId);
        addParam("contentId", contentId);
        ShareContent shareContent = new ShareContent(content, image, contact);
        // The content parameter holds the JSON form of ShareContent, not the raw content string.
        addParam("content", GsonHolder.getGson().toJson(shareContent));
    }

    @Override
    public String getPath() {
        return "/interaction/feedback/feedback";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean<String>>() {}.getType();
        response = GsonHolder.getGson().fromJson(reader, bodyType);
    }

    /**
     * Because retention is SOURCE, the annotation is discarded at compile time and cannot be read
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedbackCode {
    }
}
