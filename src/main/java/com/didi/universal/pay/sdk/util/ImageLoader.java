package com.didi.universal.pay.sdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e_2;

public class ImageLoader {

    /**
     * A placeholder of -1 is passed through to the loader for both placeholder and error images.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageWithPlaceholder(context, url, imageView, -1);
    }

    /**
     * A null ImageView returns at once, so no request is started.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeHolderRes) {
        if (imageView == null) {
            return;
        }
        ((e_2) ((e_2) b_2.b(context).a(url).a(placeHolderRes)).b(placeHolderRes)).a(imageView);
    }

}
