package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Cart button base that holds a drawable for callers to read and set. It stays null until set.
 */
public abstract class AbsCartAnimationView extends FrameLayout {
    /**
     * Package-private, so subclasses in this package can assign it directly.
     */
    Drawable animateDrawable;
    public AbsCartAnimationView(@NonNull Context context) {
        super(context);
    }

    public AbsCartAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsCartAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Drawable getAnimateDrawable() {
        return animateDrawable;
    }

    public void setAnimateDrawable(Drawable animateDrawable) {
        this.animateDrawable = animateDrawable;
    }
}
