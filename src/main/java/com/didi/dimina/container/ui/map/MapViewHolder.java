package com.didi.dimina.container.ui.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.dimina.container.page.DMPage;

/**
 * Holds the map view a page embeds and passes the host's lifecycle on to it.
 */
public class MapViewHolder {
    private FrameLayout view;

    public View obtainView(Context context, DMPage page) {
        if (view == null) {
            view = new FrameLayout(context);
        }
        return view;
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        view = null;
    }
}
