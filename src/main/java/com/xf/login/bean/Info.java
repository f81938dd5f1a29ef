/*
 * Describes one support issue as string fields: its app, server, player, status, times, result,
 * rating and description. It also holds the thread of follow-up messages in gmccMsg. Each field
 * starts null and stays null until its setter runs.
 */
package com.xf.login.bean;

import java.util.List;

/**
 * 客服问题详情。
 */
public class Info {
    private String appName;
    private String serverName;
    private String playerName;
    private String status;
    private String createTime;
    private String finishTime;
    private String result;
    private String evaluateLevel;
    private String describes;
    /**
     * Null until setGmccMsg runs, not an empty list. The setter keeps the given list object
     * itself, so later changes to that list show through getGmccMsg.
     */
    private List<GmccInfo> gmccMsg;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public List<GmccInfo> getGmccMsg() {
        return gmccMsg;
    }

    public void setGmccMsg(List<GmccInfo> gmccMsg) {
        this.gmccMsg = gmccMsg;
    }
}
