/*
 * Holds the switch reply as one string, null until setData runs.
 */
package com.xf.antiaddiction.bean;

/**
 * 防沉迷是否开启，data 为 "1" 表示开启
 */
public class CertOpenBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
