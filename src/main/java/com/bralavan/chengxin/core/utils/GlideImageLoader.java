/*
 * Supplies banner images by creating rounded-corner image views and loading a source into a view
 * through Glide, with a placeholder and disk caching of both original and transformed data.
 */
package com.bralavan.chengxin.core.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.core.R;
import com.bralavan.chengxin.core.views.RoundedCornerImageView;
import com.bralavan.chengxin.core.views.banner.loader.ImageLoader;
import com.bralavan.chengxin.utils.ThreadUtils;

public class GlideImageLoader extends ImageLoader {
    private static final float DEFAULT_RADIUS =  30F;
    /**
     * Eight equal entries, so every position setRadius reads gets 30.
     */
    private static final float[] RADIUS = new float[]{DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS,
            DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS};

    @Override
    public void displayImage(Context context, final Object source, final ImageView imageView) {
        // Build the request off the main thread, then bind it to the view on the main thread.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the request is not tied to the lifecycle of the
                // context passed in, which goes unused here.
                final RequestBuilder<?> builder = Glide.with(AppContextHolder.getAppContext())
                        .load(source)
                        .placeholder(R.drawable.iv_banner_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                ThreadUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        builder.into(imageView);
                    }
                });
            }
        });
    }

    @Override
    public ImageView createImageView(Context context) {
        // A new view on each call, with its corners set before it is returned.
        final RoundedCornerImageView imageView = new RoundedCornerImageView(context);
        imageView.setRadius(RADIUS);
        return imageView;
    }

}
