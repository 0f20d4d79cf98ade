/*
 * Reports page-position events through the logger's event tool. trackShow sends a show event for
 * an id and keeps that id for getSpmFrom, while trackClick and track send click events. bindSpmId
 * only stores the id in a view tag under R.id.cx_spm_tag and does not read it back.
 */
package com.bralavan.chengxin.utils.spm;

import android.view.View;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.spm.SpmEvent;

/**
 * SPM (page position) tracking: a view is bound to an spm id resource, and a page or area is
 * reported as shown under that id.
 */
public class SpmTracker {

    public static final SpmTracker INSTANCE = new SpmTracker();

    /**
     * Empty until the first trackShow, and volatile so a read on any thread sees the latest id
     * written.
     */
    private static volatile String spmFrom = "";

    /**
     * Marks the view with the spm id, so clicks and exposures inside it can be told apart.
     */
    public static void bindSpmId(View view, int spmId) {
        if (view != null) {
            view.setTag(R.id.cx_spm_tag, spmId);
        }
    }

    /**
     * Reports that the page or area with this spm id was shown.
     */
    public static void trackShow(int spmId) {
        CxLogger.getOmegaTool().event("cx_spm_show").put("spm", spmId).report();
        // Set after the report and kept as text, so an id of 1024 is returned by getSpmFrom as
        // "1024".
        spmFrom = String.valueOf(spmId);
    }

    /**
     * Reports a click on the view inside the page or area with this spm id.
     */
    public static void trackClick(int spmId, View view) {
        CxLogger.getOmegaTool().event("cx_spm_click").put("spm", spmId).report();
    }

    /**
     * The spm id of the page or area shown last, the one the next page is reached from.
     */
    public static String getSpmFrom() {
        return spmFrom;
    }

    /**
     * Reports a click (or other action) at the event's page position.
     */
    public static void track(SpmEvent event) {
        if (event != null) {
            CxLogger.getOmegaTool().event("cx_spm_click").put("spm", event.getSpm()).report();
        }
    }
}
