/*
 * Stand-in for the Tencent QQ SDK's HTTP helper (the QQ SDK is not served). There is no QQ open
 * API here and no QQ session is ever signed in, so every request answers with an error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class HttpUtils {

    public static void requestAsync(ApiClient client, Context context, String graphPath, Bundle params,
                                    String httpMethod, ResponseHandler handler) {
        handler.callback.onError(new UiError(-1, "No QQ session", graphPath));
    }
}
