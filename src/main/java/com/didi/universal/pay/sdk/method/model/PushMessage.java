/*
 * Push payload with order id, product id, code, message and data, which Android components can
 * pass to each other as a Parcelable.
 */
package com.didi.universal.pay.sdk.method.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push消息类
 */
public class PushMessage implements Parcelable {

    public String oid;
    public String productId;
    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        // Produces, for example, code:0,msg:ok,oid:1,productId:2,data:null; a null string prints
        // as null.
        return "code:" + code + ",msg:" + msg + ",oid:" + oid + ",productId:" + productId
                + ",data:" + data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this exact order (oid, productId, code,
        // msg, data); changing either side alone shifts the values into the wrong fields.
        dest.writeString(this.oid);
        dest.writeString(this.productId);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.data);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.oid = in.readString();
        this.productId = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable
            .Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
