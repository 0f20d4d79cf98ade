package com.didi.dimina.container.jsbridge.image;

import android.graphics.Bitmap;

/** Stand-in for the container's image callback (not in this tree): receives a loaded bitmap. */
public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
