/*
 * Callbacks a password-entry view uses to report its events.
 */
package com.lorvavio.hospital.ui.mine.passwordview;

/**
 * Description:
 * <br/>监听密码输入
 */
public interface OnPasswordInputFinish {
    //密码输入完成
    void inputFinish();

    //忘记密码
    void forgetPwd();
    void outfo();
}
