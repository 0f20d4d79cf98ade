/*
 * Loads an image from a URL into an ImageView through Glide, using one resource for both
 * placeholder and error images.
 */
package com.didi.universal.pay.sdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Passes -1 as that resource when the caller gives none.
        loadImageWithPlaceholder(context, url, imageView, -1);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeHolderRes) {
        // A null view makes the call a no-op.
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(url).placeholder(placeHolderRes).error(placeHolderRes).into(imageView);
    }

}
