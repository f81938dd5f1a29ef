/*
 * Holds a code and a message; AntiAddictionExample reads both from the SDK's callback through
 * getCode and getMessage.
 */
package com.xf.antiaddiction.bean;

/**
 * 防沉迷校验结果
 */
public class AntiAddictionBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
