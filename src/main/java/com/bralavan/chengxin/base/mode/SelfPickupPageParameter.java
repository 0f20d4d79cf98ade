/*
 * Carries a pickup point's id, name, address, phone, coordinates, status and city through an
 * Android Parcel so it can be handed over as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types, and CREATOR links the two when the object
 * is rebuilt.
 */
package com.bralavan.chengxin.base.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转自提点详情页时用户自提点对象的参数类
 */
public class SelfPickupPageParameter implements Parcelable {
    public int id;
    public String name;
    public String address;
    public String phone;
    public double latitude;
    public double longitude;
    //状态
    public int status;
    public int cityId;
    public String cityName;

    public SelfPickupPageParameter() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. Adding, removing or
        // reordering a field on only one side shifts every later read and yields wrong values.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.status);
        dest.writeInt(this.cityId);
        dest.writeString(this.cityName);
    }

    protected SelfPickupPageParameter(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.status = in.readInt();
        this.cityId = in.readInt();
        this.cityName = in.readString();
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel; it delegates to
     * the Parcel constructor and allocates arrays of the requested size.
     */
    public static final Parcelable.Creator<SelfPickupPageParameter> CREATOR = new Parcelable.Creator<SelfPickupPageParameter>() {
        @Override
        public SelfPickupPageParameter createFromParcel(Parcel source) {
            return new SelfPickupPageParameter(source);
        }

        @Override
        public SelfPickupPageParameter[] newArray(int size) {
            return new SelfPickupPageParameter[size];
        }
    };
}
