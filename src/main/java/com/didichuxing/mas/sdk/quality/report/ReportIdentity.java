package com.didichuxing.mas.sdk.quality.report;

/**
 * Store identity object for Omega report
 */
public class ReportIdentity {

    /**
     * Use this source to retrieve basic identity info
     */
    public static ReportInfoSource infoSource;

    public interface ReportInfoSource {
        String getAppKey();
        String getDeviceId();
        int getVersionCode();
    }

}
