/*
 * Mutable holder for one carrier's credentials, together with the request id of the query that
 * returned them. The access id, secret and key are stored exactly as received. Nothing here
 * decrypts them, so whoever reads them must decrypt before use.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The carrier credentials the vendor query hands out (kept encrypted here).
 */
public class VendorCredentials {

    private String requestId;
    private String vendorAccessId;
    private String vendorAccessSecret;
    private String vendorKey;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getVendorAccessId() {
        return vendorAccessId;
    }

    public void setVendorAccessId(String vendorAccessId) {
        this.vendorAccessId = vendorAccessId;
    }

    public String getVendorAccessSecret() {
        return vendorAccessSecret;
    }

    public void setVendorAccessSecret(String vendorAccessSecret) {
        this.vendorAccessSecret = vendorAccessSecret;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public void setVendorKey(String vendorKey) {
        this.vendorKey = vendorKey;
    }

}
