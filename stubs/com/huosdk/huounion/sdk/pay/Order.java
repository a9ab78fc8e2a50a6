/*
 * Stand-in for the channel SDK com.huosdk.huounion.sdk (a sign-in and billing service that can not
 * be had here): only the members the SDK calls, written from those calls.
 */
package com.huosdk.huounion.sdk.pay;

public class Order {
    private String cpOrderId;
    private Float productPrice;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public Float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Float productPrice) {
        this.productPrice = productPrice;
    }

    public void setIsStandard(int isStandard) {
    }

    public void setCurrency(String currency) {
    }

    public void setProductId(String productId) {
    }

    public void setProductName(String productName) {
    }

    public void setProductCnt(int productCnt) {
    }

    public void setProductDesc(String productDesc) {
    }

    public void setExt(String ext) {
    }
}
