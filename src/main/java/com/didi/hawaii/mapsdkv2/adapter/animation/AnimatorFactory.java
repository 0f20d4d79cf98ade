/*
 * Converts map animation model objects into Android Animators. createAnimator picks a private
 * converter by runtime type, and that converter reads the from and to values, duration and
 * interpolator and calls a public builder. Every builder goes through createObjectAnimator, which
 * sets the interpolator, a duration that defaults to 1500 ms when it is not positive, and the
 * property name. A set converts each child recursively and adds it with a plain play call, so all
 * children start together. No target object is assigned here.
 */
package com.didi.hawaii.mapsdkv2.adapter.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.animation.LatLngEvaluator;
import com.didi.hawaii.mapsdkv2.common.animation.PointEvaluator;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.animation.AlphaAnimation;
import com.didi.map.outer.model.animation.Animation;
import com.didi.map.outer.model.animation.AnimationSet;
import com.didi.map.outer.model.animation.RotateAnimation;
import com.didi.map.outer.model.animation.ScaleAnimation;
import com.didi.map.outer.model.animation.TranslateAnimation;

public final class AnimatorFactory {
    /**
     * Static linear interpolator, used only for sets that share an interpolator but supply none.
     */
    private static Interpolator defaultInterpolator = new LinearInterpolator();

    /**
     * Checks the subtype in a fixed order and returns null for any Animation subtype not listed.
     */
    public static Animator createAnimator(Animation base) {
        Animator animator = null;
        if (base instanceof AlphaAnimation) {
            animator = createAlphaAnimator(base);
        } else if (base instanceof RotateAnimation) {
            animator = createRotateAnimator(base);
        } else if (base instanceof ScaleAnimation) {
            animator = createScaleAnimator(base);
        } else if (base instanceof TranslateAnimation) {
            animator = createTranslateAnimator(base);
        } else if (base instanceof AnimationSet) {
            animator = createSetAnimator(base);
        }

        return animator;
    }

    @NonNull
    private static Animator createSetAnimator(Animation base) {
        AnimationSet animation = (AnimationSet)base;
        long duration = animation.duration;
        boolean shareInterpolator = animation.shareInterpolator;
        Interpolator interpolator = animation.interpolator;
        AnimatorSet as = new AnimatorSet();
        // An AnimatorSet duration applies to every child, so the children's own durations are
        // replaced.
        as.setDuration(duration > 0L ? duration : 1500L);
        if (shareInterpolator) {
            as.setInterpolator(interpolator == null ? defaultInterpolator : interpolator);
        }

        // Children are converted recursively, so nested sets become nested AnimatorSets.
        for (Animation baseAnimation : animation.animations) {
            Animator animator = createAnimator(baseAnimation);
            // A shared interpolator on the set replaces the children's own.
            if (shareInterpolator) {
                animator.setInterpolator(null);
            }

            as.play(animator);
        }

        return as;
    }

    @NonNull
    private static Animator createTranslateAnimator(Animation base) {
        TranslateAnimation animation = (TranslateAnimation)base;
        // A translation becomes the "position" property, animated between two LatLng values.
        return createPositionAnimator(animation.getLatLngFrom(), animation.getLatLngTo(), base.duration, base.interpolator);
    }

    @NonNull
    private static Animator createScaleAnimator(Animation base) {
        ScaleAnimation animation = (ScaleAnimation)base;
        return createScaleAnimator(animation.fromX, animation.toX, animation.fromY, animation.toY, base.duration, base.interpolator);
    }

    @NonNull
    private static Animator createRotateAnimator(Animation base) {
        RotateAnimation animation = (RotateAnimation)base;
        return createRotateAnimator(animation.fromDegree, animation.toDegree, base.duration, base.interpolator);
    }

    @NonNull
    private static Animator createAlphaAnimator(Animation base) {
        AlphaAnimation animation = (AlphaAnimation)base;
        return createAlphaAnimator(animation.fromAlpha, animation.toAlpha, base.duration, base.interpolator);
    }

    public static Animator createAlphaAnimator(float fromAlpha, float toAlpha, long duration, Interpolator interpolator) {
        return createFloatAnimator("alpha", fromAlpha, toAlpha, duration, interpolator);
    }

    public static Animator createRotateAnimator(float fromRotate, float toRotate, long duration, Interpolator interpolator) {
        // A rotation animates the property named "angle" between the two degree values.
        return createFloatAnimator("angle", fromRotate, toRotate, duration, interpolator);
    }

    public static Animator createScaleAnimator(float fromX, float toX, float fromY, float toY, long duration, Interpolator interpolator) {
        // X and y are packed into one PointF: fromX 1, fromY 1, toX 2, toY 3 animate PointF(1,1)
        // to PointF(2,3) on "scale".
        return createPointFAnimator("scale", fromX, toX, fromY, toY, duration, interpolator);
    }

    public static Animator createPointFAnimator(@NonNull String property, float fromX, float toX, float fromY, float toY, long duration, Interpolator interpolator) {
        ObjectAnimator animator = createObjectAnimator(property, duration, interpolator);
        // Object values need an evaluator, because an ObjectAnimator cannot interpolate a PointF
        // by itself.
        animator.setObjectValues(new PointF[]{new PointF(fromX, fromY), new PointF(toX, toY)});
        animator.setEvaluator(new PointEvaluator());
        return animator;
    }

    public static Animator createPositionAnimator(@NonNull LatLng fromLatLng, @NonNull LatLng toLatLng, long duration, Interpolator interpolator) {
        return createLatLngAnimator("position", fromLatLng, toLatLng, duration, interpolator);
    }

    public static Animator createLatLngAnimator(@NonNull String property, @NonNull LatLng fromLatLng, @NonNull LatLng toLatLng, long duration, Interpolator interpolator) {
        ObjectAnimator animator = createObjectAnimator(property, duration, interpolator);
        animator.setObjectValues(new LatLng[]{fromLatLng, toLatLng});
        // LatLngEvaluator interpolates between the two coordinates, since the animator cannot do
        // this by itself.
        animator.setEvaluator(new LatLngEvaluator());
        return animator;
    }

    @NonNull
    private static ObjectAnimator createObjectAnimator(@NonNull String property, long duration, Interpolator interpolator) {
        ObjectAnimator animator = new ObjectAnimator();
        // A null interpolator makes the animator fall back to linear timing.
        animator.setInterpolator(interpolator);
        // For example, a duration of 0 or -5 becomes 1500 ms, while 300 stays 300.
        animator.setDuration(duration > 0L ? duration : 1500L);
        animator.setPropertyName(property);
        return animator;
    }

    public static Animator createFloatAnimator(@NonNull String property, float begin, float end, long duration, Interpolator interpolator) {
        ObjectAnimator animator = createObjectAnimator(property, duration, interpolator);
        // Plain floats are interpolated by the animator itself, so no evaluator is set.
        animator.setFloatValues(new float[]{begin, end});
        return animator;
    }
}
