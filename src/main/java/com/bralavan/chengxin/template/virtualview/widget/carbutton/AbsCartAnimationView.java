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

    /**
     * The goods' count in the cart; a button that shows no count ignores it.
     */
    public void setCartCount(int count) {
    }

    /**
     * Whether the goods can be added (false when sold out); a button without that state ignores it.
     */
    public void setOperateBtnEnable(boolean enable) {
    }

    /**
     * Selected or plain look; a button with one look ignores it.
     */
    public void updateButtonStyle(boolean selected) {
    }
}
