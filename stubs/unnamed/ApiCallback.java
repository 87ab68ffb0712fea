/*
 * Stand-in for the Tencent QQ SDK's UI listener (IUiListener; the QQ SDK is not served by any
 * registry): the answer of a QQ call.
 */
package unnamed;

public interface ApiCallback {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
