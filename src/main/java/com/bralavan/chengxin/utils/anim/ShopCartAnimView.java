/*
 * Flies an image across the layer. startAnim adds an ImageView of fixed size, moves it from the
 * start point to the end point with an accelerating animation, and removes it when done. Several
 * flights can run at once, each on its own view.
 */
package com.bralavan.chengxin.utils.anim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Transparent layer over a page, on which the image of goods added to the cart flies from where it
 * was added to the cart. It takes no touches, so the page below it works as before.
 */
public class ShopCartAnimView extends FrameLayout {

    /**
     * Flight time in milliseconds.
     */
    static final long DURATION = 600;
    private static final int FLY_SIZE_DP = 40;

    public ShopCartAnimView(Context context) {
        super(context);
    }

    /**
     * Coordinates are pixels in this layer; the image is centred on the start point, flies to the
     * end point and is removed there.
     */
    public void startAnim(int startX, int startY, int endX, int endY, Drawable drawable) {
        final ImageView flyView = new ImageView(getContext());
        flyView.setImageDrawable(drawable);
        // Converts 40 dp to pixels, which gives 120 at a density of 3.0.
        int size = Math.round(FLY_SIZE_DP * getResources().getDisplayMetrics().density);
        float half = size / 2f;
        // setX and setY place the top-left corner, so half the size is subtracted to centre the
        // image. A start of (300, 500) with a size of 120 puts the corner at (240, 440).
        flyView.setX(startX - half);
        flyView.setY(startY - half);
        addView(flyView, new LayoutParams(size, size));
        // The same half offset applies at the end, so the image's centre lands on the end point.
        // The end action removes the view so that repeated flights don't pile up children.
        flyView.animate()
                .x(endX - half)
                .y(endY - half)
                .setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> removeView(flyView))
                .start();
    }
}
