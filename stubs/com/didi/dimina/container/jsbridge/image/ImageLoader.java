package com.didi.dimina.container.jsbridge.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Stand-in for the container's image loader (not in this tree), handed on to Glide: loads a URL
 * or file into a callback or an image view.
 */
public class ImageLoader {

    public static void loadBitmap(Context context, String url, BitmapCallback callback) {
        loadBitmap(context, url, CustomTarget.SIZE_ORIGINAL, CustomTarget.SIZE_ORIGINAL, callback);
    }

    public static void loadBitmap(Context context, String url, int width, int height, BitmapCallback callback) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadUrlDrawable(Context context, String url, DrawableCallback callback) {
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.onDrawable(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public static void loadFileView(Context context, File file, ImageView view) {
        Glide.with(context).load(file).into(view);
    }
}
