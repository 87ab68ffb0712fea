/*
 * Stand-in for the Tencent QQ SDK's QQToken (the QQ SDK is not served): the app id and the QQ
 * session (access token and open id) of a Tencent instance.
 */
package unnamed;

public class QQToken {

    public final String appId;
    public String accessToken;
    public String expiresIn;
    public String openId;

    QQToken(String appId) {
        this.appId = appId;
    }
}
