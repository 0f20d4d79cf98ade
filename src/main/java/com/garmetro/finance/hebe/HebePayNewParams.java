/*
 * Carries the parameters for a payment request, adding the guidePayAndSign and selectedNopass ints
 * and four protocol strings to those of HebePayParams. Callers fill a Builder through chained
 * setters and then call build, which copies every builder field into an instance that exposes them
 * through getters only.
 */
package com.garmetro.finance.hebe;

import androidx.annotation.Keep;

@Keep
public class HebePayNewParams extends HebePayParams {

    private int guidePayAndSign;
    private int selectedNopass;
    private String protocolTitle;
    private String protocolPrefix;
    private String protocolName;
    private String protocolUrl;


    /**
     * Takes its values from the builder. Fields whose setters were never called stay 0 for the
     * ints and null for the strings.
     */
    public HebePayNewParams(Builder builder) {
        super(builder);
        this.guidePayAndSign = builder.guidePayAndSign;
        this.selectedNopass = builder.selectedNopass;
        this.protocolTitle = builder.protocolTitle;
        this.protocolPrefix = builder.protocolPrefix;
        this.protocolName = builder.protocolName;
        this.protocolUrl = builder.protocolUrl;
    }

    public int getGuidePayAndSign() {
        return guidePayAndSign;
    }

    public int getSelectedNopass() {
        return selectedNopass;
    }

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public String getProtocolPrefix() {
        return protocolPrefix;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getProtocolName() {
        return protocolName;
    }

    @Keep
    public static class Builder extends HebePayParams.Builder {

        private int guidePayAndSign;
        private int selectedNopass;
        private String protocolTitle;
        private String protocolPrefix;
        private String protocolUrl;
        private String protocolName;

        /**
         * Callers supply only the order id and the token; the parent's middle argument is fixed to
         * an empty string.
         */
        public Builder(String orderId, String token) {
            super(orderId, "", token);
        }

        /**
         * Each setter returns this builder so calls can be chained before build.
         */
        public Builder setGuidePayAndSign(int guidePayAndSign) {
            this.guidePayAndSign = guidePayAndSign;
            return this;
        }

        public Builder setSelectedNopass(int selectedNopass) {
            this.selectedNopass = selectedNopass;
            return this;
        }

        public Builder setProtocolTitle(String protocolTitle) {
            this.protocolTitle = protocolTitle;
            return this;
        }

        public Builder setProtocolPrefix(String protocolPrefix) {
            this.protocolPrefix = protocolPrefix;
            return this;
        }

        public Builder setProtocolUrl(String protocolUrl) {
            this.protocolUrl = protocolUrl;
            return this;
        }

        public Builder setProtocolName(String protocolName) {
            this.protocolName = protocolName;
            return this;
        }

        /**
         * Overridden so the result is a HebePayNewParams that carries the fields set on this
         * builder.
         */
        @Override
        public HebePayNewParams build() {
            return new HebePayNewParams(this);
        }
    }
}
