/*
 * Partial image loader that creates plain ImageView instances and leaves displayImage to concrete
 * subclasses.
 */
package com.bralavan.chengxin.core.views.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
