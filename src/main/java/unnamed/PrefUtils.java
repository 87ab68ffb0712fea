package unnamed;

import android.content.Context;

import com.bribetix.iot.util.PreferenceUtils;

/**
 * Typed reads and writes of single values in the app's default preferences, the same store as
 * {@link PreferenceUtils}.
 */
public class PrefUtils {

    public static boolean get(Context context, String key, boolean defaultValue) {
        return PreferenceUtils.getPrefBoolean(context, key, defaultValue);
    }

    public static String get(Context context, String key, String defaultValue) {
        return PreferenceUtils.getPrefString(context, key, defaultValue);
    }

    public static void put(Context context, String key, boolean value) {
        PreferenceUtils.setPrefBoolean(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        PreferenceUtils.setPrefString(context, key, value);
    }
}
