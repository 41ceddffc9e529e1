/*
 * One Gson shared by every parser, plus builder(), which returns a new GsonBuilder on each call so
 * custom adapters never change the shared instance.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson, and builders for parsers that need their own type adapters.
 */
public class GsonHolder {

    public static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static GsonBuilder builder() {
        return new GsonBuilder();
    }
}
