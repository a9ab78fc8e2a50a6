/*
 * Gson target for the addOrder reply body: the server's order id and order signature, null when
 * absent.
 */
package com.belvenor.jqgamesdk.fusion.body;

/**
 * 下单返回的数据
 */
public class ResultAddOrderBody {
    private String orderId;
    private String orderSign;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSign() {
        return orderSign;
    }
}
