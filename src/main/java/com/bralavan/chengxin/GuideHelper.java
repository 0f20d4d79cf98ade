/*
 * Writes one flag, "guide_finished", to the private "cx_guide" preference file; apply() saves it
 * in the background, so the call returns at once.
 */
package com.bralavan.chengxin;

import android.content.Context;

import com.didi.drouter.api.DRouter;

/**
 * Keeps whether the guide has been seen to its end.
 */
public class GuideHelper {

    public void setGuideFinished(boolean finished) {
        DRouter.getApplication().getSharedPreferences("cx_guide", Context.MODE_PRIVATE)
                .edit().putBoolean("guide_finished", finished).apply();
    }
}
