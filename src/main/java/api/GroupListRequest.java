/*
 * Fetches the message group list: NetworkRequest supplies the transport, and this class supplies
 * only the path and the way the body is parsed.
 */
package api;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.MessageGroup;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;

/**
 * 消息组列表：每种消息一行，带未读数和最后一条消息
 */
public class GroupListRequest extends NetworkRequest<ResponseDataBean<MessageGroup>> {

    public GroupListRequest(boolean refreshing) {
        super(refreshing);
    }

    @Override
    public String getPath() {
        return "/message/group/list";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
        // MessageGroup beans instead of plain maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MessageGroup>>>() {
        }.getType();
        response = ApiRequest.gson.fromJson(reader, type);
    }
}
