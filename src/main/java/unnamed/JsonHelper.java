package unnamed;

import android.util.Log;

import com.bribetix.iot.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Turns objects into JSON request bodies and JSON back into objects with Gson. Parsing goes
 * through {@link JsonUtils} for plain classes, so both helpers read JSON the same way.
 */
public class JsonHelper {

    public static final String TAG = "JsonHelper";

    private static final Gson GSON = new Gson();

    /**
     * Serializes src, for example a request parameter map, to a JSON text. Null fields and null
     * map values are left out; a null src gives "null".
     */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * Same as {@link JsonUtils#fromJson(String, Class)}: null for empty or invalid JSON.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return JsonUtils.fromJson(json, classOfT);
    }

    /**
     * Parses json as the generic type typeOfT, usually from a TypeToken such as
     * {@code new TypeToken<List<Bean>>(){}.getType()}. Returns null for a null, empty or "null"
     * text, and also, after logging the error, for text that is not valid JSON or does not fit
     * the type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type typeOfT, JsonOption... options) {
        try {
            return (T) GSON.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson failed for " + typeOfT, e);
            return null;
        }
    }
}
