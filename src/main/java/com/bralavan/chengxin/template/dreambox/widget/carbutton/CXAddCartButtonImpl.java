/*
 * Cart-animation view that inflates a layout with a cart icon and a count label into itself and
 * implements two hooks. updateButtonStyle recolours the icon's gradient background and swaps its
 * image for the selected or unselected state. setCartCount hides the count label for zero or
 * negative counts and otherwise shows the number.
 */
package com.bralavan.chengxin.template.dreambox.widget.carbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.AbsCartAnimationView;

import java.util.Locale;

public class CXAddCartButtonImpl extends AbsCartAnimationView {
    private TextView countView;
    private ImageView cartIcon;

    public CXAddCartButtonImpl(@NonNull Context context) {
        this(context, null);
    }

    public CXAddCartButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CXAddCartButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout to it, so the lookups below find
        // the new children.
        View view = inflater.inflate(R.layout.layout_add_cart_view, this);
        cartIcon = view.findViewById(R.id.iv_cart_view);
        countView = view.findViewById(R.id.tv_cart_count);
    }

    @Override
    public void updateButtonStyle(boolean selected) {
        // The cast assumes the icon background is a GradientDrawable; with no background at all
        // the method returns and nothing changes.
        GradientDrawable drawable = (GradientDrawable) cartIcon.getBackground();
        if (drawable == null) {
            return;
        }
        // mutate gives this view its own drawable state, so the colour change does not reach other
        // views built from the same drawable resource.
        drawable = (GradientDrawable) drawable.mutate();

        drawable.setColor(selected ? CxLogger.getParser().parseColor("#FFFFFF") : CxLogger.getParser().parseColor("#CACBCC"));
        cartIcon.setBackgroundDrawable(drawable);
        cartIcon.setImageResource(selected ? R.drawable.tpl_add_to_cart_selected : R.drawable.tpl_add_to_cart);
    }

    @Override
    public void setCartCount(int count) {
        if (count <= 0) {
            countView.setVisibility(GONE);
        } else {
            countView.setVisibility(VISIBLE);
            // A fixed locale keeps the digits independent of the device locale; for example, a
            // count of 3 shows as "3".
            countView.setText(String.format(Locale.CHINA, "%d", count));
        }
    }
}
