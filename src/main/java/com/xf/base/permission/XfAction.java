/*
 * A single-method callback taking a message string, for code that runs once permissions are
 * granted.
 */
package com.xf.base.permission;

/**
 * 授权成功后的回调
 */
public interface XfAction {
    void onAction(String msg);
}
