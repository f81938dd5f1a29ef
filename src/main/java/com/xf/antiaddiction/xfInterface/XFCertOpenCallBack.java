/*
 * Reports to the caller whether the switch is on, together with an age value.
 */
package com.xf.antiaddiction.xfInterface;

/**
 * 防沉迷是否开启的回调
 */
public interface XFCertOpenCallBack {
    void execute(boolean isCertOpen, int age);
}
