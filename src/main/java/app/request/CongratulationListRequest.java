/*
 * Fetches greeting texts and fills placeholders in them before callers see the result. The
 * constructor takes two replacement strings. parseResponse decodes the envelope and then rewrites
 * each TextContent in place, but only when at least one replacement is non-empty and the envelope
 * result is 1. The token ### takes nameReplacement and *** takes wishReplacement.
 */
package app.request;

import android.text.TextUtils;

import api.model.ResponseBean;
import api.model.ResponseDataBean;
import app.bean.TextContent;
import app.network2.NetworkRequest;
import com.google.gson.reflect.TypeToken;
import api.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取祝福语列表
 **/
public class CongratulationListRequest extends NetworkRequest<ResponseDataBean<TextContent>> {

    /**
     * These are the substitution values read by parseResponse; a null or empty value turns that
     * substitution off.
     */
    public String nameReplacement, wishReplacement;

    @Override
    public String getPath() {
        return "/wr/congratulation/list";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        Type bodyType = new TypeToken<ResponseBean<ResponseDataBean<TextContent>>>() {}.getType();
        response = ApiRequest.gson.fromJson(reader, bodyType);

        boolean replaceName = !TextUtils.isEmpty(nameReplacement);
        boolean replaceWish = !TextUtils.isEmpty(wishReplacement);

        // Each guard returns early with response already assigned, so callers still get the
        // unaltered list when no substitution applies.
        if (!replaceName && !replaceWish) return;
        if (response.getResult() != 1) return;
        if (response.getData() == null || response.getData().getList() == null) return;

        List<TextContent> texts = response.getData().getList();
        int size = texts.size();
        for (int i = 0; i < size; i++) {
            if (replaceName) {
                // String.replace swaps every occurrence, not just the first: "Dear ###, ###!" with
                // nameReplacement "Ann" becomes "Dear Ann, Ann!".
                texts.get(i).setContent(texts.get(i).getContent().replace("###", nameReplacement));
            }
            if (replaceWish) {
                // This pass runs on text the name pass has already changed, so a name that itself
                // contains *** would also be replaced by wishReplacement.
                texts.get(i).setContent(texts.get(i).getContent().replace("***", wishReplacement));
            }
        }
    }

    public CongratulationListRequest(boolean needLogin, String nameReplacement, String wishReplacement) {
        super(needLogin);
        this.nameReplacement = nameReplacement;
        this.wishReplacement = wishReplacement;
    }
}
