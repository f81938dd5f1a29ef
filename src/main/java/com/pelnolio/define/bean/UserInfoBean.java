/*
 * Plain holder of one role report: its type plus the server, role and creation data, all Strings
 * except the type. Setters store values without checks, so any field may be null or empty.
 */
package com.pelnolio.define.bean;

/**
 * Role data that Unity sends as JSON with each report.
 */
public class UserInfoBean {
    /**
     * A ReportType constant; XFOperate.reportUserInfo hands the whole bean to each module.
     */
    private ReportType type;    // 上报类型
    private String serverId;    // 区服id
    private String serverName;  // 区服名称
    private String roleId;      // 角色id
    private String roleName;    // 角色名称
    private String roleLevel;   // 角色等级
    /**
     * Kept as text; no format is checked here.
     */
    private String createTime;  // 角色创建时间

    public ReportType getType() {
        return type;
    }

    public void setType(ReportType type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
