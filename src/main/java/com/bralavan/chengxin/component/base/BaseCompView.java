/*
 * Base frame layout that inflates its content during construction: a subclass supplies a layout id
 * and receives the inflated root in onViewInflated. Both callbacks run inside the super
 * constructor, before subclass field initialisers.
 */
package com.bralavan.chengxin.component.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseCompView<P> extends FrameLayout {
    public BaseCompView(@NonNull Context context) {
        this(context, null);
    }

    public BaseCompView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCompView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }


    protected void inflateLayout() {
        int layoutId = getLayoutId();
        // A layout id of zero or less skips inflation and passes null; otherwise the returned root
        // is this view.
        View rootView = layoutId > 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this, true) : null;
        onViewInflated(rootView);
    }

    public abstract void onViewInflated(View rootView);
    public abstract int getLayoutId();
}
