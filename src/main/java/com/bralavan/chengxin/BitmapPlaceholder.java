/*
 * Wraps a loaded bitmap as a drawable sized by the system display density, because it is built
 * from the system Resources rather than an activity's.
 */
package com.bralavan.chengxin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap shown in an image view while its image loads.
 */
public class BitmapPlaceholder extends BitmapDrawable {

    public BitmapPlaceholder(Bitmap bitmap) {
        super(Resources.getSystem(), bitmap);
    }
}
