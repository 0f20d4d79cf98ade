/*
 * Describes a navigation request: start and end points with their names, a via value, route type,
 * mode, timing fields and a highway-avoidance flag. Instances come from the nested Builder, and
 * the constructor copies its fields one by one. RoutePoint carries float coordinates plus a name,
 * POI id and address.
 */
package com.didi.navi.outer.model;

public class NaviRequest {
    public RoutePoint start;
    public RoutePoint end;
    /**
     * These "" defaults are overwritten by the constructor, so a Builder that never set title,
     * startName, endName or via leaves them null.
     */
    public String title = "";


    public long createTime;
    public int routeType;
    public int mode;

    public String startName = "";

    public String endName = "";


    public String via = "";

    public long duration;

    public boolean avoidHighway;

    public long deadline;

    /**
     * Copies every Builder field, including title, createTime and mode, which have no Builder
     * setters and are only non-default if assigned directly on the Builder's public fields.
     */
    public NaviRequest(Builder builder) {
        start = builder.start;
        end = builder.end;
        title = builder.title;
        createTime = builder.createTime;
        routeType = builder.routeType;
        mode = builder.mode;
        startName = builder.startName;
        endName = builder.endName;
        via = builder.via;
        duration = builder.duration;
        avoidHighway = builder.avoidHighway;
        deadline = builder.deadline;
    }

    /**
     * Fields start at Java defaults: null references, 0 for numbers and false for avoidHighway.
     * Each setter returns this for chaining.
     */
    public static final class Builder {
        public RoutePoint start;
        public RoutePoint end;
        public String title;


        public long createTime;
        public int routeType;
        public int mode;

        public String startName;

        public String endName;


        public String via;

        public long duration;

        public boolean avoidHighway;

        public long deadline;

        public Builder() {
        }

        public Builder setStart(RoutePoint start) {
            this.start = start;
            return this;
        }

        public Builder setEnd(RoutePoint end) {
            this.end = end;
            return this;
        }


        public Builder setRouteType(int routeType) {
            this.routeType = routeType;
            return this;
        }

        public Builder setStartName(String startName) {
            this.startName = startName;
            return this;
        }

        public Builder setEndName(String endName) {
            this.endName = endName;
            return this;
        }

        public Builder setVia(String via) {
            this.via = via;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAvoidHighway(boolean avoidHighway) {
            this.avoidHighway = avoidHighway;
            return this;
        }

        public Builder setDeadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        /**
         * Each call creates a new request from the current values; the RoutePoint references are
         * shared with the Builder, not copied.
         */
        public NaviRequest build() {
            return new NaviRequest(this);
        }
    }

    public static class RoutePoint {
        public float latitude;
        public float longitude;

        public String name;

        public String poiId;

        public String address;
    }

}
