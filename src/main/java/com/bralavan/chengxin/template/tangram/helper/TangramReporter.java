/*
 * reportError writes one error line to the log, tagged TangramReporter, and sends a
 * cx_tangram_request_fail event carrying the same path, errno and errmsg.
 */
package com.bralavan.chengxin.template.tangram.helper;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

/**
 * Reports a failed home-template request (the card data or the feed) with its path and error.
 */
public class TangramReporter {

    public static void reportError(String path, String errno, String errmsg) {
        CxLogger.getLogger().logError("TangramReporter", path + " errno=" + errno + " errmsg=" + errmsg);
        CxLogger.getOmegaTool().event("cx_tangram_request_fail")
                .put("path", path)
                .put("errno", errno)
                .put("errmsg", errmsg)
                .report();
    }
}
