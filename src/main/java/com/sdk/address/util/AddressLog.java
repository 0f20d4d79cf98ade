/*
 * Debug logging through CxLogger: a printf-style variant with the caller's tag, and a summary line
 * for a suggestion answer under the fixed AddressSdk tag.
 */
package com.sdk.address.util;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.sdk.poibase.model.recsug.RpcRecSug;

/**
 * The address pages' debug log, through the app logger.
 */
public class AddressLog {
    private static final String TAG = "AddressSdk";

    public static void log(String tag, String format, Object... args) {
        // String.format throws when the format and the arguments do not match, so callers must
        // pass matching placeholders.
        CxLogger.getLogger().logDebug(tag, String.format(format, args));
    }

    public static void log(RpcRecSug recSug, String what) {
        if (recSug == null) {
            CxLogger.getLogger().logDebug(TAG, what + ": no answer");
            return;
        }
        // Only the sizes of the two lists are logged, with a null list counted as 0; with what
        // "sug" this gives "sug: errno=0 search_id=x rec=3 result=0".
        CxLogger.getLogger().logDebug(TAG, what + ": errno=" + recSug.errno + " search_id=" + recSug.search_id
                + " rec=" + (recSug.rec_poi_list == null ? 0 : recSug.rec_poi_list.size())
                + " result=" + (recSug.result == null ? 0 : recSug.result.size()));
    }
}
