/*
 * One follow-up message on a support issue, kept as a string type plus its text. Both fields start
 * null.
 */
package com.xf.login.bean;

/**
 * 客服问题的补充消息：type 0 为玩家补充，1 为客服回复。
 */
public class GmccInfo {
    private String type;
    private String msgContext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }
}
