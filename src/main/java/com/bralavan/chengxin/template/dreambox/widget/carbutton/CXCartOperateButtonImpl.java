/*
 * Cart control with two modes, chosen by the count: at zero a single add-to-cart button shows,
 * otherwise a container with minus, count and plus. Clicks go to externally set add and delete
 * listeners, and only when such a listener is set are they also reported to every
 * CartCountListener, as type 1 for add and 2 for minus. setCartCount reports each new count to the
 * same listeners. setOperateBtnEnable resets the count to zero and switches the add-to-cart button
 * between its enabled and sold-out backgrounds.
 */
package com.bralavan.chengxin.template.dreambox.widget.carbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.AbsCartAnimationView;

import java.util.ArrayList;
import java.util.List;

public class CXCartOperateButtonImpl extends AbsCartAnimationView {

    private final TextView goodsCountView;
    private final TextView addToCartView;
    private final View operateCountContainer;
    private View.OnClickListener addGoodsListener;
    private View.OnClickListener deleteGoodsListener;
    /**
     * Package-visible and empty at start; no method in this class adds to it, and while it is
     * empty the notify methods do nothing.
     */
    List<CartCountListener> listeners = new ArrayList<>();

    public CXCartOperateButtonImpl(@NonNull Context context) {
        this(context, null);
    }

    public CXCartOperateButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CXCartOperateButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot true before any lookup, because the findViewById calls below
        // search this view's children.
        LayoutInflater.from(context).inflate(R.layout.layout_cart_operate_button, this, true);

        // Minus and plus keep no fields; they are looked up once here only to wire their click
        // handlers.
        findViewById(R.id.minus_goods).setOnClickListener(this::onMinusClicked);
        findViewById(R.id.add_goods).setOnClickListener(this::onAddClicked);

        goodsCountView = findViewById(R.id.goods_count);
        addToCartView = findViewById(R.id.add_to_cart);
        // The plus button and this add-to-cart button both go to the same add listener and both
        // report type 1.
        addToCartView.setOnClickListener(this::onAddToCartClicked);

        operateCountContainer = findViewById(R.id.operate_count_container);
    }

    private void onMinusClicked(View view) {
        if (null != deleteGoodsListener) {
            deleteGoodsListener.onClick(view);
            // Observers are notified after the external listener has run; nothing is reported when
            // no delete listener is set.
            notifyCountOperated(2);
        }
    }

    private void onAddClicked(View view) {
        if (null != addGoodsListener) {
            addGoodsListener.onClick(view);
            notifyCountOperated(1);
        }
    }

    private void onAddToCartClicked(View view) {
        if (null != addGoodsListener) {
            addGoodsListener.onClick(view);
            notifyCountOperated(1);
        }
    }

    public void setClickAddGoodsListener(View.OnClickListener listener) {
        this.addGoodsListener = listener;
    }

    public void setClickDeleteGoodsListener(View.OnClickListener listener) {
        deleteGoodsListener = listener;
    }

    @Override
    public void setCartCount(int count) {
        goodsCountView.setText(String.valueOf(count));
        // For example, count 0 shows only the add-to-cart button, and count 2 hides it and shows
        // the container with "2"; a negative count also takes the container branch.
        addToCartView.setVisibility(count == 0 ? VISIBLE : GONE);
        operateCountContainer.setVisibility(count == 0 ? GONE : VISIBLE);
        // Listeners are told on every call, even when the count is unchanged.
        notifyCountUpdated(count);
    }

    public void setAddToCartSize(int width, int height, int textSize) {
        // The cast needs FrameLayout.LayoutParams, which the view has when its parent is a
        // FrameLayout; any other type throws ClassCastException.
        FrameLayout.LayoutParams addToCartLp = (FrameLayout.LayoutParams) addToCartView.getLayoutParams();
        addToCartLp.width = width;
        addToCartLp.height = height;
        addToCartView.setLayoutParams(addToCartLp);
        // Width, height and text size are all raw pixels, so callers must convert dp or sp first.
        addToCartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    @Override
    public void setOperateBtnEnable(boolean enable) {
        // Resetting to zero first makes the add-to-cart button the visible one, so the enabled
        // state and background set below are what the user sees; it also notifies listeners with
        // count 0.
        setCartCount(0);
        addToCartView.setEnabled(enable);
        addToCartView.setBackgroundResource(enable ? R.drawable.tpl_cx_bg_add_to_cart : R.drawable.tpl_cx_bg_add_to_cart_sold_out);
    }

    /**
     * Returns the count label itself, so callers can restyle it or read its text.
     */
    public TextView getGoodsCount() {
        return goodsCountView;
    }

    /**
     * 设置加入购物车按钮圆角
     */
    public void setCartRadius(int radius) {
        Drawable drawable = addToCartView.getBackground();
        // Only a GradientDrawable background can take a corner radius; any other background is
        // left unchanged.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setCornerRadius(radius);
            addToCartView.setBackground(gradientDrawable);
        }
    }

    private void notifyCountUpdated(int cartCount) {
        for (CartCountListener listener : listeners) {
            listener.onCountUpdated(cartCount);
        }
    }

    /**
     * operateType is 1 for plus and add-to-cart clicks and 2 for minus clicks.
     */
    private void notifyCountOperated(int operateType) {
        for (CartCountListener listener : listeners) {
            listener.onCountOperated(operateType);
        }
    }

}
