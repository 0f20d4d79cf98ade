/*
 * Bundle of what a pin controller needs, made by the Builder. Context, map, product id, accKey and
 * mode are final and fixed at construction. The caller, user and trip-point fields are public and
 * can still be changed after build. Every builder setter is optional and chainable; whatever is
 * not set stays null or false.
 */
package com.didi.sdk.map.common.base.model;

import android.content.Context;

import com.didi.common.map.Map;
import com.sdk.poibase.model.RpcPoi;

/**
 * What a pin controller works with: the page's context and map, the business line, the user and
 * the trip's start, end and suggested points.
 */
public class ControllerParams {
    public final Context context;
    public final Map map;
    public final int productId;
    public final String accKey;
    /** The page mode, e.g. "destination_confirm_mode"; bubbles are looked up by it. */
    public final String mode;
    /** The style source the recommended markers are drawn with (the page mode). */
    public final String markerConfig;
    /**
     * No builder setter covers callFrom or tripMode, so they start at 0 and are assigned directly
     * on the built object.
     */
    public int callFrom;
    public int tripMode;
    public String callerId;
    public String phone;
    public String phoneNum;
    public String passengerId;
    public String token;
    public boolean isGlobalRequest;
    public RpcPoi startPoi;
    public RpcPoi endPoi;
    public RpcPoi sugPoi;

    private ControllerParams(Builder b) {
        context = b.context;
        map = b.map;
        productId = b.productId;
        accKey = b.accKey;
        mode = b.mode;
        markerConfig = b.mode;
        callerId = b.callerId;
        phone = b.phone;
        // phone and phoneNum both take the builder's phone, so they start equal but are separate
        // public fields that can later differ.
        phoneNum = b.phone;
        passengerId = b.passengerId;
        token = b.token;
        isGlobalRequest = b.globalRequest;
        startPoi = b.startPoi;
        endPoi = b.endPoi;
        sugPoi = b.sugPoi;
    }

    public static class Builder {
        private final Context context;
        private final Map map;
        private final int productId;
        private final String accKey;
        private final String mode;
        private String callerId;
        private String phone;
        private String passengerId;
        private String token;
        private boolean globalRequest;
        private RpcPoi startPoi;
        private RpcPoi endPoi;
        private RpcPoi sugPoi;

        /**
         * The required values are passed only here and cannot change afterwards, since their
         * fields in ControllerParams are final.
         */
        public Builder(Context context, Map map, int productId, String accKey, String mode) {
            this.context = context;
            this.map = map;
            this.productId = productId;
            this.accKey = accKey;
            this.mode = mode;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setPassengerId(String passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setGlobalRequest(boolean globalRequest) {
            this.globalRequest = globalRequest;
            return this;
        }

        public Builder setStartPoi(RpcPoi startPoi) {
            this.startPoi = startPoi;
            return this;
        }

        public Builder setEndPoi(RpcPoi endPoi) {
            this.endPoi = endPoi;
            return this;
        }

        public Builder setSugPoi(RpcPoi sugPoi) {
            this.sugPoi = sugPoi;
            return this;
        }

        public Builder setCallerId(String callerId) {
            this.callerId = callerId;
            return this;
        }

        /**
         * Each call returns a new ControllerParams, so one builder can produce several instances
         * with the same values. The RpcPoi objects are shared between those instances, not copied.
         */
        public ControllerParams build() {
            return new ControllerParams(this);
        }
    }
}
