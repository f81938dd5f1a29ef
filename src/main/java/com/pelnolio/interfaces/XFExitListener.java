/*
 * Callbacks of exit; XFOperate.exit calls onNoExiterProvide when it holds no modules.
 */
package com.pelnolio.interfaces;

public interface XFExitListener {
    void onSdkExit(boolean b);

    // 渠道没有退出界面时回调
    void onNoExiterProvide();
}
