/*
 * Abstract frame layout for chip lists: the constructor inflates the subclass layout into itself
 * and then passes the root to bindView, where subclasses find their lists and create adapters.
 * items starts empty and adapter is left for subclasses to assign. Both callbacks run from the
 * super constructor, before subclass field initialisers.
 */
package com.bralavan.chengxin.component.chip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.component.chip.adapter.ChipAdapter;
import com.bralavan.chengxin.component.chip.model.ChipItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChipView extends FrameLayout {
    protected List<ChipItem> items = new ArrayList<>();

    protected View rootView;
    protected ChipAdapter adapter;

    public BaseChipView(@NonNull Context context) {
        this(context, null);
    }

    public BaseChipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateView(context);

    }

    private void inflateView(Context context) {
        // Attached to this view, so rootView is this view rather than the layout's top element.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        bindView(rootView);
    }
    /**
     *
     * @return 布局id
     */
    public abstract int getLayoutId();


    /**
     *
     * @param rootView 根View
     */
    public abstract void bindView(View rootView);




}
