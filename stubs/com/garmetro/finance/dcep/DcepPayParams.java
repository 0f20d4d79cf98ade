/*
 * Pay request built through its Builder: the five values the Builder constructor takes stay final,
 * while city id, lat and lng are optional and stay mutable after build.
 */
package com.garmetro.finance.dcep;

/** Stand-in for the digital-currency wallet SDK's pay request. */
public class DcepPayParams {
    public final String token;
    public final String payTicket;
    public final String merchantId;
    public final String orderNo;
    public final String channel;
    public String cityId;
    public String lat;
    public String lng;

    private DcepPayParams(Builder builder) {
        token = builder.token;
        payTicket = builder.payTicket;
        merchantId = builder.merchantId;
        orderNo = builder.orderNo;
        channel = builder.channel;
        cityId = builder.cityId;
        lat = builder.lat;
        lng = builder.lng;
    }

    public static class Builder {
        private final String token;
        private final String payTicket;
        private final String merchantId;
        private final String orderNo;
        private final String channel;
        private String cityId;
        private String lat;
        private String lng;

        public Builder(String token, String payTicket, String merchantId, String orderNo, String channel) {
            this.token = token;
            this.payTicket = payTicket;
            this.merchantId = merchantId;
            this.orderNo = orderNo;
            this.channel = channel;
        }

        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public Builder setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public DcepPayParams build() {
            return new DcepPayParams(this);
        }
    }
}
