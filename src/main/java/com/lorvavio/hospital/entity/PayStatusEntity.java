/*
 * Carries a payment result between Android components as a Parcelable: an error flag, an order
 * number, a status text and a type string. writeToParcel and the Parcel constructor move the four
 * fields in the same order, and CREATOR rebuilds instances from a parcel.
 */
package com.lorvavio.hospital.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc: 支付状态对象
 */

public class PayStatusEntity implements Parcelable {

    private boolean isError;
    private String orderNumber;
    private String statusText;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        dest.writeString(this.orderNumber);
        dest.writeString(this.statusText);
        dest.writeString(this.type);
    }

    /**
     * Explicit because the Parcel constructor removes the implicit no-argument one.
     */
    public PayStatusEntity() {
    }

    protected PayStatusEntity(Parcel in) {
        // Reads in writeToParcel's order, byte first and then the three strings; any non-zero byte
        // becomes true.
        this.isError = in.readByte() != 0;
        this.orderNumber = in.readString();
        this.statusText = in.readString();
        this.type = in.readString();
    }

    public static final Creator<PayStatusEntity> CREATOR = new Creator<PayStatusEntity>() {
        @Override
        public PayStatusEntity createFromParcel(Parcel source) {
            return new PayStatusEntity(source);
        }

        @Override
        public PayStatusEntity[] newArray(int size) {
            return new PayStatusEntity[size];
        }
    };
}
