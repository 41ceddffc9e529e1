package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.GenericItem;
import app.network2.NetworkRequest;
import adapter.GenericItemListAdapter;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取频道商品列表
 */
public class ChannelProductListRequest extends NetworkRequest<ResponseDataBean<GenericItem>> {

    public ChannelProductListRequest(boolean requireLogin) {
        super(requireLogin);
    }

    @Override
    public String getPath() {
        return "/wr/channel/getChannelProductList";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The empty body subclasses TypeToken, so the full nested generic type survives erasure.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<GenericItem>>>() {
        }.getType();
        // Builds a new Gson on each call; GenericItemListAdapter applies only to values of the exact type
        // List<GenericItem>.
        response = GsonHolder.builder()
                .registerTypeAdapter(
                        new TypeToken<List<GenericItem>>() {
                        }.getType(),
                        new GenericItemListAdapter()
                )
                .create()
                .fromJson(reader, type);
    }
}
