/*
 * Request for the message detail list; it parses the same way as GroupListRequest and differs only
 * in path and item type.
 */
package api;

import java.io.Reader;
import java.lang.reflect.Type;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.MessageList;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;

/**
 * 一种消息的分页列表，参数 msgType、page、limit 由调用方加入
 */
public class MessageListRequest extends NetworkRequest<ResponseDataBean<MessageList>> {

    public MessageListRequest(boolean refreshing) {
        super(refreshing);
    }

    @Override
    public String getPath() {
        return "/message/list";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // Without the full generic type, Gson could not tell that the list items are MessageList
        // and would return maps instead.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<MessageList>>>() {
        }.getType();
        response = ApiRequest.gson.fromJson(reader, type);
    }
}
