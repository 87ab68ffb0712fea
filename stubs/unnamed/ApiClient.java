/*
 * Stand-in for the Tencent QQ SDK's client of the QQ open API (the QQ SDK is not served): the QQ
 * session that a request is made for.
 */
package unnamed;

public class ApiClient {

    public final QQToken token;

    public ApiClient(QQToken token) {
        this.token = token;
    }
}
