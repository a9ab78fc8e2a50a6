/*
 * Read-only pair of user id and token, handed to the game's login callback on success and stored
 * exactly as given.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * 返回给游戏方的登录信息
 */
public class LoginInfo {
    private String uid;
    private String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
