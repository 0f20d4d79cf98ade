// Stand-in for DiDi's route search SDK (com.didichuxing.routesearchsdk, not served): what a route
// search asks for.
package com.didichuxing.routesearchsdk;

public class RouteSearchParam {

    public enum BizType {
        GLOBAL
    }

    public final BizType bizType;
    public final double startLat, startLng, endLat, endLng;
    public final String encryStr;

    private RouteSearchParam(Builder b) {
        bizType = b.bizType;
        startLat = b.startLat;
        startLng = b.startLng;
        endLat = b.endLat;
        endLng = b.endLng;
        encryStr = b.encryStr;
    }

    /**
     * Takes every value at once; build copies them unchecked into a RouteSearchParam whose fields
     * cannot change.
     */
    public static class Builder {
        private final BizType bizType;
        private final double startLat, startLng, endLat, endLng;
        private final String encryStr;

        public Builder(BizType bizType, double startLat, double startLng, double endLat, double endLng, String encryStr) {
            this.bizType = bizType;
            this.startLat = startLat;
            this.startLng = startLng;
            this.endLat = endLat;
            this.endLng = endLng;
            this.encryStr = encryStr;
        }

        public RouteSearchParam build() {
            return new RouteSearchParam(this);
        }
    }
}
