/*
 * Read-only record of the player's server and role that the game passes to commitRoleInfo: server
 * id and name, role id and name, and roleLev. Every field is a string, so the level arrives as
 * text such as "5" and may be empty.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * 游戏方提交的角色信息
 */
public class RoleInfo {
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    private String roleLev;

    public RoleInfo(String gameServerId, String gameServerName, String roleId, String roleName, String roleLev) {
        this.gameServerId = gameServerId;
        this.gameServerName = gameServerName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLev = roleLev;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }
}
