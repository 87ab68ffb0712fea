/*
 * Stand-in for the Tencent QQ SDK's request listener (the QQ SDK is not served): hands a request's
 * outcome to the caller's callback.
 */
package unnamed;

public class ResponseHandler {

    public final ApiCallback callback;

    public ResponseHandler(ApiCallback callback) {
        this.callback = callback;
    }
}
