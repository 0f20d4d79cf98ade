/*
 * Immutable Wire message with one repeated DoublePoint field at tag 1. The constructor stores an
 * immutable copy, so later changes to the caller's list do not reach the message.
 */
package com.didichuxing.mapprotolib.routeplan;

import com.didichuxing.mapprotolib.point.DoublePoint;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Wire message answering a RoutePlanReq: the planned route's points, from start to end.
 */
public final class RoutePlanRes extends Message {

    /**
     * The default for geos when the field is absent.
     */
    public static final List<DoublePoint> DEFAULT_GEOS = Collections.emptyList();

    @ProtoField(tag = 1, label = Label.REPEATED, messageType = DoublePoint.class)
    public final List<DoublePoint> geos;

    public RoutePlanRes(List<DoublePoint> geos) {
        this.geos = immutableCopyOf(geos);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RoutePlanRes)) {
            return false;
        }
        return this.equals(this.geos, ((RoutePlanRes) other).geos);
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // A null list hashes to 1, the same value an empty list gives; the result is cached
            // the same way as in DoublePoint.
            result = this.geos != null ? this.geos.hashCode() : 1;
            this.hashCode = result;
        }
        return result;
    }
}
