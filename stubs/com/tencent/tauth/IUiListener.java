/*
 * Stand-in for the QQ SDK (com.tencent.tauth, not served by Maven Central): the listener of a QQ
 * call; the stand-in only ever reports cancel.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
