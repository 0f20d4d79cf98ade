/*
 * An immutable record of four strings, set once in the constructor. The static getVendorName turns
 * a vendor code into a display name.
 */
package com.didi.thirdpartylogin.base.onekey;

/**
 * The masked number the carrier reports for this SIM, with the carrier and its protocol.
 */
public class OneKeyPhoneModel {

    private final String mPhoneNumber;
    private final String mVendor;
    private final String mProtocolName;
    private final String mProtocolUrl;

    /**
     * No argument is checked, so any of them may be null.
     */
    public OneKeyPhoneModel(String phoneNumber, String vendor, String protocolName, String protocolUrl) {
        this.mPhoneNumber = phoneNumber;
        this.mVendor = vendor;
        this.mProtocolName = protocolName;
        this.mProtocolUrl = protocolUrl;
    }

    /**
     * The carrier's name for a vendor code (CMCC, CUCC, CTCC).
     */
    public static String getVendorName(String vendor) {
        // Matching ignores case, so "cmcc" and "CMCC" give the same name. Any other code comes
        // back unchanged, and so does null, because equalsIgnoreCase with a null argument is
        // false.
        if ("CMCC".equalsIgnoreCase(vendor)) {
            return "中国移动";
        } else if ("CUCC".equalsIgnoreCase(vendor)) {
            return "中国联通";
        } else if ("CTCC".equalsIgnoreCase(vendor)) {
            return "中国电信";
        }
        return vendor;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public String getmVendor() {
        return mVendor;
    }

    public String getmProtocolName() {
        return mProtocolName;
    }

    public String getmProtocolUrl() {
        return mProtocolUrl;
    }
}
