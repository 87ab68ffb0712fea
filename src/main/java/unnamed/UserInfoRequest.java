/*
 * Sends an asynchronous GET to user/get_simple_userinfo with the composed parameters and a handler
 * built from the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * 用户相关信息的请求类，如查询登录用户信息
 *
 */
public class UserInfoRequest extends ApiRequest {

    public UserInfoRequest(Context ctx, ApiClient client) {
        super(client);
    }

    /**
     * 查询简单用户信息
     */
    public void fetchUserInfo(ApiCallback callback) {
        Bundle params = composeParams();
        // The caller's callback is passed in only through this handler.
        ResponseHandler handler = new ResponseHandler(callback);
        HttpUtils.requestAsync(apiClient, ApiConfig.getContext(), "user/get_simple_userinfo",
                params, "GET", handler);
    }
}
