/*
 * Hands out one shared decelerating interpolator through a static instance.
 */
package com.sdk.address.anim;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The easing the address pages' cards slide in with.
 */
public class InterpolatorProvider {
    private static final InterpolatorProvider INSTANCE = new InterpolatorProvider();
    /**
     * A factor of 1.5 slows the ease-out more than the default of 1.0; every caller gets this same
     * object.
     */
    private final Interpolator interpolator = new DecelerateInterpolator(1.5f);

    public static InterpolatorProvider getInstance() {
        return INSTANCE;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
