/*
 * Stand-in for the channel SDK com.huosdk.huounion.sdk (a sign-in and billing service that can not
 * be had here): only the members the SDK calls, written from those calls.
 */
package com.huosdk.huounion.sdk.user;

public class HuoUnionUserInfo {
    private String event;
    private int roleLevel;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
    }

    public void setServerName(String serverName) {
    }

    public void setRoleId(String roleId) {
    }

    public void setRoleName(String roleName) {
    }

    public void setRoleVip(int roleVip) {
    }
}
