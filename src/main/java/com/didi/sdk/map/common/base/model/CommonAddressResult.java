/*
 * Mutable holder for a resolved address. The address, the recommendPoi flag and the display name
 * come in through the constructor; language, operation, absorb, the geofence tags, the recommended
 * destinations and the fence arrive later through setters. Any field that is never set stays null,
 * so readers must check before use. Lists are stored as given, so later changes made by the caller
 * show through the getters.
 */
package com.didi.sdk.map.common.base.model;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.List;

/**
 * The address a pin resolved to, with how it was reached (operation, absorb type) and the
 * recommendations and fence that came with it.
 */
public class CommonAddressResult {
    private RpcPoi address;
    private boolean recommendPoi;
    private String displayName;
    private String language;
    private String operation;
    private String absorb;
    private List<String> geofenceTags;
    private List<RpcPoi> recommendDestinations;
    private FenceInfo fenceInfo;

    /**
     * recommendPoi and displayName have no setters, so they stay fixed for the object's life; of
     * the three constructor values, only address can be replaced.
     */
    public CommonAddressResult(RpcPoi address, boolean recommendPoi, String displayName) {
        this.address = address;
        this.recommendPoi = recommendPoi;
        this.displayName = displayName;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public boolean isRecommendPoi() {
        return recommendPoi;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getAbsorb() {
        return absorb;
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }

    public List<String> getGeofenceTags() {
        return geofenceTags;
    }

    public void setGeofenceTags(List<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    public List<RpcPoi> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(List<RpcPoi> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public void setFenceInfo(FenceInfo fenceInfo) {
        this.fenceInfo = fenceInfo;
    }
}
