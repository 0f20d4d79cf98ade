/*
 * Serializable contract in which createImageView builds a view of type T and displayImage loads an
 * untyped path object into such a view.
 */
package com.bralavan.chengxin.core.views.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
