/*
 * Holds one reply from the account server, with every field as a string. LoginDialog treats
 * errorcode "0" as success and then forwards openId, token and nickname to XFLoginSdk.handler. On
 * any other code it forwards msg instead. issueParticulars holds support issues as Info objects.
 */
package com.xf.login.bean;

import java.util.List;

/**
 * 账号服务器的应答。
 */
public class LoginBean {
    /**
     * LoginDialog compares this with "0" as a string, so a null code counts as failure.
     */
    private String errorcode;
    private String msg;
    private String nickname;
    private String openId;
    private String token;
    private String exist;
    private String status;
    private String mode;
    private List<Info> issueParticulars;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<Info> getIssueParticulars() {
        return issueParticulars;
    }

    public void setIssueParticulars(List<Info> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }
}
