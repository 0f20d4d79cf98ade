/*
 * Click listener that opens a fixed URL in the web container from the given activity.
 */
package com.bralavan.chengxin.mall.set;

import android.app.Activity;
import android.view.View;

import com.bralavan.chengxin.hybird.web.WebLauncher;

/**
 * Opens a page in the web container when its row is tapped.
 */
public class OpenUrlListener implements View.OnClickListener {
    private final Activity activity;
    private final String url;

    public OpenUrlListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        WebLauncher.open(activity, url, false);
    }
}
