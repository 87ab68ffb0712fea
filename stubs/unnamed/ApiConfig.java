/*
 * Stand-in for the Tencent QQ SDK's global settings (the QQ SDK is not served): the application
 * context the SDK's requests use, kept when the first Tencent instance is created.
 */
package unnamed;

import android.content.Context;

public class ApiConfig {

    private static Context context;

    static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
