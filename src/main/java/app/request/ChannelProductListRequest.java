package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.GenericItem;
import app.network2.NetworkRequest;
import adapter.GenericItemListAdapter;
import json.GsonHolder;
import reflect.TypeCapture;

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
        // The empty body subclasses TypeCapture, so the full nested generic type survives erasure.
        Type type = new TypeCapture<ResponseBean<ResponseDataBean<GenericItem>>>() {
        }.type;
        // Builds a new Gson on each call; GenericItemListAdapter applies only to values of the exact type
        // List<GenericItem>.
        response = GsonHolder.builder()
                .registerTypeAdapter(
                        new TypeCapture<List<GenericItem>>() {
                        }.type,
                        new GenericItemListAdapter()
                )
                .create()
                .fromJson(reader, type);
    }
}
