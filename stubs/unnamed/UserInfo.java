/*
 * Stand-in for the Tencent QQ SDK's UserInfo (the QQ SDK is not served): the QQ user's union id,
 * asked through the QQ open API, which here always answers with an error.
 */
package unnamed;

import android.content.Context;

public class UserInfo {

    private final ApiClient client;

    public UserInfo(Context context, QQToken token) {
        client = new ApiClient(token);
    }

    public void getUnionId(ApiCallback listener) {
        HttpUtils.requestAsync(client, ApiConfig.getContext(), "oauth2.0/me", new ApiRequest(client).composeParams(),
                "GET", new ResponseHandler(listener));
    }
}
