/*
 * Calls the order getScore endpoint and parses the reply into a ResponseBean of ScoreResult;
 * OrderScoreRequest, on the /wr/order/score path, reads a Boolean instead.
 */
package app.request;

import api.model.ResponseBean;
import app.bean.ScoreResult;
import app.network2.NetworkRequest;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 获取订单评分
 */

public class UserScoreRequest extends NetworkRequest<ScoreResult> {
    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ScoreResult>>() {
        }.getType();
        // An empty body makes fromJson return null.
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/wr/order/getScore";
    }
}
