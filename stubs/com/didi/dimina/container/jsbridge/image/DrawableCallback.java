package com.didi.dimina.container.jsbridge.image;

import android.graphics.drawable.Drawable;

/** Stand-in for the container's image callback (not in this tree): receives a loaded drawable. */
public interface DrawableCallback {
    void onDrawable(Drawable drawable);
}
