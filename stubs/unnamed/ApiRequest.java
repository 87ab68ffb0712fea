/*
 * Stand-in for the Tencent QQ SDK's base of open API requests (BaseApi; the QQ SDK is not
 * served): the client, and the parameters every request carries.
 */
package unnamed;

import android.os.Bundle;

public class ApiRequest {

    public final ApiClient apiClient;

    public ApiRequest(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** The session's parameters: app id, access token and open id. */
    public Bundle composeParams() {
        Bundle params = new Bundle();
        params.putString("oauth_consumer_key", apiClient.token.appId);
        params.putString("access_token", apiClient.token.accessToken);
        params.putString("openid", apiClient.token.openId);
        return params;
    }
}
