/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served: the listener through
 * which Tencent reports the end of a log-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
