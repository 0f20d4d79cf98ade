/*
 * Shows a cart icon with a count badge as a VirtualView component: the IView measure and layout
 * calls are forwarded to the ordinary View methods, and the cart count from the base class drives
 * the badge. setHighlighted recolors the icon background between two fixed colors.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tmall.wireless.vaf.virtualview.core.IView;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;

import java.util.Locale;

public class TPLAddCartButtonImpl extends AbsCartAnimationView implements IView {
    ImageView cartIcon;
    TextView countText;
    public TPLAddCartButtonImpl(@NonNull Context context) {
        this(context,null);
    }

    public TPLAddCartButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TPLAddCartButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View addCartView = LayoutInflater.from(context).inflate(R.layout.layout_add_cart_view,this);
        cartIcon = addCartView.findViewById(R.id.iv_cart_view);
        countText = addCartView.findViewById(R.id.tv_cart_count);
    }

    public void setHighlighted(boolean highlighted){
        // The icon background must be a GradientDrawable, or this cast throws; without a
        // background nothing changes.
        GradientDrawable drawable = (GradientDrawable) cartIcon.getBackground();
        if(drawable == null) return;
        // mutate gives this view its own drawable state, so the color change does not reach other
        // views sharing the same resource drawable.
        drawable = (GradientDrawable) drawable.mutate();
        drawable.setColor(highlighted ? CxLogger.getParser().parseColor("#FF3800") : CxLogger.getParser().parseColor("#CACBCC") );
        cartIcon.setBackgroundDrawable(drawable);
    }

    public void setCount(int count) {
        // Zero or negative hides the badge; e.g. 3 shows "3".
        if(count <= 0){
            countText.setVisibility(GONE);
            return;
        }else {
            countText.setVisibility(VISIBLE);
            // A fixed locale keeps the digits formatted the same whatever the device locale.
            countText.setText(String.format(Locale.CHINA,"%d", count));
        }
    }

    @Override
    public void setCartCount(int count) {
        setCount(count);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        // measureComponent runs the full measure pass, while onComMeasure calls onMeasure directly
        // and skips the measure cache.
        this.measure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        // layout stores the bounds and calls onLayout for the inflated children.
        this.layout(l,t,r,b);
    }

    @Override
    public void onComMeasure(int width, int height) {
        this.onMeasure(width, height);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        // Passes the frame straight to onLayout, which places the children without changing this
        // view's own bounds.
        this.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }
}
