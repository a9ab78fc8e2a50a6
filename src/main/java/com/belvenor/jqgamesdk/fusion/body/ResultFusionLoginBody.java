/*
 * Gson target for the fusionLogin reply body, holding the uid, userName and token strings exactly
 * as the server sends them.
 */
package com.belvenor.jqgamesdk.fusion.body;

/**
 * fusion登录返回的数据
 */
public class ResultFusionLoginBody {
    private String uid;
    private String userName;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
