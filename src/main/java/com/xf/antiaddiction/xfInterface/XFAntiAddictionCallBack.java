/*
 * Hands the anti-addiction check result, as an AntiAddictionBean, back to the caller.
 */
package com.xf.antiaddiction.xfInterface;

import com.xf.antiaddiction.bean.AntiAddictionBean;

/**
 * 防沉迷校验结果的回调
 */
public interface XFAntiAddictionCallBack {
    void execute(AntiAddictionBean mAntiAddictionBean);
}
