/*
 * Calls the bargainUser list endpoint and parses the reply into a ResponseBean whose data is a
 * ResponseDataBean of BargainOrderBean. Of the two constructors, one sets the requireLogin flag
 * and the other takes NetworkRequest's default.
 */
package app.request;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.network2.NetworkRequest;
import com.ixrorel.wishare.beans.BargainOrderBean;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

public class BargainUserListRequest extends NetworkRequest<ResponseDataBean<BargainOrderBean>> {
    @Override
    public String getPath() {
        return "/wr/bargainUser/list";
    }

    public BargainUserListRequest() {
    }

    public BargainUserListRequest(boolean requireLogin) {
        super(requireLogin);
    }

    @Override
    public void parseResponse(Reader reader) throws IOException {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<BargainOrderBean>>>() {
        }.getType();
        response = GsonHolder.getGson()
                .fromJson(reader, type);
    }
}
