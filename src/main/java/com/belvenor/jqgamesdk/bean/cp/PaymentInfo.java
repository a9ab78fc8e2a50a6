/*
 * Carries the game's order amount, product id and subject, all as strings, into the SDK's pay
 * flow. It is Parcelable so it can travel inside an Intent or Bundle, and ParamsUtils reads its
 * getters when building the addOrder form.
 */
package com.belvenor.jqgamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏方的支付信息
 */
public class PaymentInfo implements Parcelable {
    private String orderAmount;
    private String productId;
    private String subject;

    public PaymentInfo(String orderAmount, String productId, String subject) {
        this.orderAmount = orderAmount;
        this.productId = productId;
        this.subject = subject;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three strings in a fixed order; createFromParcel must read them back in that
        // same order.
        dest.writeString(orderAmount);
        dest.writeString(productId);
        dest.writeString(subject);
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads map to amount, product id
            // and subject, matching writeToParcel.
            return new PaymentInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
