/*
 * Gson target for the init reply body. Each field keeps the server's text as received, including
 * closeState, updateState, isFloatDisable, the two urls, linkQq, linkTel and thirdPartyPrams. Any
 * field the reply omits stays null.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * 初始化返回的数据
 */
public class ResultInitBody {
    private String closeState;
    private String closeUrl;
    private String updateState;
    private String updateUrl;
    private String isFloatDisable;
    private String linkQq;
    private String linkTel;
    private String thirdPartyPrams;

    public String getCloseState() {
        return closeState;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getUpdateState() {
        return updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }
}
