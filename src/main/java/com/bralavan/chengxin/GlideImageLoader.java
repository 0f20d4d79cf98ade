/*
 * Plugs into the banner's ImageLoader: createImageView supplies rounded-corner views, and
 * displayImage loads each path into a view through the Glide tool from CxLogger. Each request
 * carries a placeholder bitmap decoded from the banner placeholder drawable.
 */
package com.bralavan.chengxin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.CxConfig;
import com.bralavan.chengxin.core.views.RoundedCornerImageView;
import com.bralavan.chengxin.core.views.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    private static final float DEFAULT_RADIUS = 30;

    /**
     * Eight entries, all DEFAULT_RADIUS, handed as one array to RoundedCornerImageView.setRadius.
     */
    private static final float[] RADIUS = {DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS, DEFAULT_RADIUS};

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Decoded on every call, so each displayed image gets its own placeholder Bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.bralavan.chengxin.widget.R.drawable.iv_banner_placeholder);
        BitmapPlaceholder bitmapPlaceholder = new BitmapPlaceholder(bitmap);
        CxConfig request = new CxConfig(path, imageView);
        request.setPlaceholder(bitmapPlaceholder);
        CxLogger.getGlideTool().load(request);


    }

    @Override
    public ImageView createImageView(Context context) {
        RoundedCornerImageView imageView = new RoundedCornerImageView(context);
        imageView.setRadius(RADIUS);
        return imageView;
    }
}
