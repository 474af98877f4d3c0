/*
 * Stand-in for the QQ SDK (com.tencent.tauth, not served by Maven Central): the error that a QQ call
 * reports to IUiListener.onError (the stand-in never reports one).
 */
package com.tencent.tauth;

public class UiError {
}
