/*
 * Stand-in for the Tencent QQ SDK's entry point (the QQ SDK is not served by any registry). QQ
 * sign-in is a sign-in service with no QQ app on this machine, so it never signs in: login answers
 * with an error, and the session stays invalid unless a token and open id are set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    /** The error code of a login with no QQ app to sign in with. */
    public static final int ERROR_NO_QQ = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        ApiConfig.setContext(context);
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, ApiCallback listener) {
        listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed", "QQ is not installed"));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The result of the QQ sign-in screen; no such screen runs here, so the sign-in was cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, ApiCallback listener) {
        listener.onCancel();
        return true;
    }
}
