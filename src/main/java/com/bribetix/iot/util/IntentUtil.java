package com.bribetix.iot.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bribetix.iot.R;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Starts screens with their extras taken from a map. Each map value is put under its key with
 * the Intent.putExtra overload of its type, so the started screen reads it back with the
 * matching getXxxExtra call (an Integer with getIntExtra, a Long with getLongExtra, a String with
 * getStringExtra, a bean or list with getSerializableExtra, and so on).
 */
public class IntentUtil {

    /**
     * Authority of the FileProvider that shares files with other apps on Android 7.0 and later.
     * The manifest must declare a provider with this authority.
     */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, false, 0);
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, Object> params) {
        startActivity(context, cls, params, false, 0);
    }

    public static void startActivity(Context context, Class<?> cls, boolean forResult, int requestCode) {
        startActivity(context, cls, null, forResult, requestCode);
    }

    /**
     * With forResult set and an Activity as context, the screen is started for a result with
     * requestCode, and the result comes back to that Activity's onActivityResult. A context that
     * is not an Activity cannot receive a result, so the screen is then started normally in a
     * new task.
     */
    public static void startActivity(Context context, Class<?> cls, Map<String, Object> params,
                                     boolean forResult, int requestCode) {
        Intent intent = buildIntent(context, cls, params);
        if (context instanceof Activity) {
            if (forResult) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the screen and then finishes the calling Activity, so Back does not return to it.
     */
    public static void startActivityAndFinish(Context context, Class<?> cls) {
        startActivityAndFinish(context, cls, null);
    }

    public static void startActivityAndFinish(Context context, Class<?> cls, Map<String, Object> params) {
        startActivity(context, cls, params, false, 0);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the file at filePath in another app chosen by its MIME type, which is looked up from
     * the file extension (any type when the extension is unknown). On Android 7.0 and later the file is passed as a
     * content:// URI of the app's FileProvider with read permission granted. A toast tells the
     * user when no installed app can open the file.
     */
    public static void toFileActivity(Context context, String filePath) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.util_no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String fileName) {
        String mimeType = null;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }

    private static Intent buildIntent(Context context, Class<?> cls, Map<String, ?> params) {
        Intent intent = new Intent(context, cls);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                putExtra(intent, entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    /**
     * Puts one value with the putExtra overload of its runtime type. A null value is stored as a
     * null String. A value of any other type cannot travel in an Intent and is refused.
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) {
            intent.putExtra(key, (String) null);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            intent.putExtra(key, ((Long) value).longValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
        } else if (value instanceof Short) {
            intent.putExtra(key, ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            intent.putExtra(key, ((Byte) value).byteValue());
        } else if (value instanceof Character) {
            intent.putExtra(key, ((Character) value).charValue());
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof int[]) {
            intent.putExtra(key, (int[]) value);
        } else if (value instanceof long[]) {
            intent.putExtra(key, (long[]) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("Unsupported intent extra type for key " + key + ": "
                    + value.getClass().getName());
        }
    }
}
