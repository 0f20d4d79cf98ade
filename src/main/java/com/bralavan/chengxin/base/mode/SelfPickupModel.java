/*
 * Describes self-pickup data: a mode number, a current SelfPickupInfo and a list of nearest ones.
 * Gson reads them from the JSON keys mode, curLeaderInfo and nearestLeaderInfo.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SelfPickupModel implements Serializable {
    @SerializedName("mode")
    private int mode;

    /**
     * The Java names differ from the JSON keys. Renaming a Java field leaves the JSON binding
     * unchanged, while editing an annotation value changes which key is read.
     */
    @SerializedName("curLeaderInfo")
    private SelfPickupInfo currentSelfPickup;

    @SerializedName("nearestLeaderInfo")
    private List<SelfPickupInfo> nearestSelfPickups;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public SelfPickupInfo getCurrentSelfPickup() {
        return currentSelfPickup;
    }

    public void setCurrentSelfPickup(SelfPickupInfo currentSelfPickup) {
        this.currentSelfPickup = currentSelfPickup;
    }

    public List<SelfPickupInfo> getNearestSelfPickups() {
        return nearestSelfPickups;
    }

    public void setNearestSelfPickups(List<SelfPickupInfo> nearestSelfPickups) {
        this.nearestSelfPickups = nearestSelfPickups;
    }
}
