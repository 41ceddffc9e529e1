/*
 * Gson deserializer for a JSON array of objects that each have a code and a data field. Each code
 * is mapped to a bean class, and data is parsed through the context into that class, so adding a
 * new item type means adding a case here and a matching cast of getData for that code.
 */
package adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrorel.wishare.beans.CelebrityDetailedBean;
import com.ixrorel.wishare.beans.IndexHtmlBean;
import com.ixrorel.wishare.beans.IndexMysteryBean;
import com.ixrorel.wishare.beans.ShopFeedFlowBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.bean.GenericItem;

/**
 * Reads a List&lt;GenericItem&gt;: the data of each item is parsed into the bean its code names.
 */
public class GenericItemListAdapter implements JsonDeserializer<List<GenericItem>> {

    @Override
    public List<GenericItem> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        List<GenericItem> items = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            // Each element must be an object that has a numeric code; anything else throws and
            // aborts the whole list.
            int code = object.get("code").getAsInt();
            items.add(new GenericItem(code, context.deserialize(object.get("data"), dataType(code))));
        }
        return items;
    }

    /**
     * For example, an item with code 20005 falls into the CelebrityDetailedBean case. An unlisted
     * code gets Object.class, so Gson returns its generic form (maps, lists, strings, doubles)
     * instead of failing.
     */
    private Type dataType(int code) {
        switch (code) {
            case 20001:
                return IndexHtmlBean.class;
            case 20002:
            case 20005:
                return CelebrityDetailedBean.class;
            case 20004:
                return IndexMysteryBean.class;
            case 21002:
            case 21005:
            case 21006:
                return ShopFeedFlowBean.class;
            default:
                return Object.class;
        }
    }
}
