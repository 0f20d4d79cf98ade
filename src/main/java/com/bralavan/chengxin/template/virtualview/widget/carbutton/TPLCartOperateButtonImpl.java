/*
 * Shows an add-to-cart button while the cart count is zero and a minus, count and plus stepper
 * otherwise. Clicks are forwarded to listeners set by the caller: plus and the add-to-cart button
 * both go to the add listener, minus goes to the delete listener. It also serves as a VirtualView
 * component, forwarding the IView measure and layout calls to the ordinary View methods.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tmall.wireless.vaf.virtualview.core.IView;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.virtualview.widget.flowlayout.DpUtil;

public class TPLCartOperateButtonImpl extends AbsCartAnimationView implements IView {

    private ImageView minusButton;
    private ImageView addButton;
    private TextView goodsCount;
    private TextView addToCartButton;
    private View operateCountContainer;

    private View.OnClickListener addGoodsListener;
    private View.OnClickListener deleteGoodsListener;

    public TPLCartOperateButtonImpl(@NonNull Context context) {
        this(context, null);
    }

    public TPLCartOperateButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPLCartOperateButtonImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_cart_operate_button, this, true);
        minusButton = findViewById(R.id.minus_goods);
        // The click handlers read the listener fields at click time, so listeners can be set after
        // construction; a click with no listener set is ignored.
        minusButton.setOnClickListener(this::onDeleteClick);
        addButton = findViewById(R.id.add_goods);
        addButton.setOnClickListener(this::onAddClick);
        goodsCount = findViewById(R.id.goods_count);
        addToCartButton = findViewById(R.id.add_to_cart);
        addToCartButton.setOnClickListener(this::onAddToCartClick);

        operateCountContainer = findViewById(R.id.operate_count_container);
    }

    private void onDeleteClick(View v) {
        if (null != deleteGoodsListener) {
            deleteGoodsListener.onClick(v);
        }
    }

    private void onAddClick(View v) {
        if (null != addGoodsListener) {
            addGoodsListener.onClick(v);
        }
    }

    private void onAddToCartClick(View v) {
        // Adding from the empty state and from the stepper both reach the same add listener.
        if (null != addGoodsListener) {
            addGoodsListener.onClick(v);
        }
    }

    public void setClickAddGoodsListener(OnClickListener addGoodsListener) {
        this.addGoodsListener = addGoodsListener;
    }

    public void setClickDeleteGoodsListener(OnClickListener deleteGoodsListener) {
        this.deleteGoodsListener = deleteGoodsListener;
    }

    public void setCount(int count) {
        goodsCount.setText(String.valueOf(count));
        // Only exactly 0 shows the add-to-cart button; any other value, negative included, shows
        // the stepper with that number.
        addToCartButton.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        operateCountContainer.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCartCount(int count) {
        setCount(count);
    }

    public void setAddToCartSize(int width, int height, int textSize) {
        // The cast requires the button's layout params to be FrameLayout params; width and height
        // are given in dp and converted to pixels.
        LayoutParams layoutParams = (LayoutParams) addToCartButton.getLayoutParams();
        layoutParams.width = DpUtil.dpToPx(getContext(), width);
        layoutParams.height = DpUtil.dpToPx(getContext(), height);
        addToCartButton.setLayoutParams(layoutParams);
        // The int size is taken in sp by TextView.setTextSize.
        addToCartButton.setTextSize(textSize);
    }

    public void setSoldOutState(boolean isSellOut) {
        // Resetting the count first makes the add-to-cart button the visible control, then it is
        // disabled and given the sold-out background when sold out.
        setCount(0);
        addToCartButton.setEnabled(!isSellOut);
        addToCartButton.setBackgroundResource(isSellOut ? R.drawable.tpl_cx_bg_add_to_cart_sold_out : R.drawable.tpl_cx_bg_add_to_cart);
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        this.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        this.layout(l, t, r, b);
    }

    @Override
    public void onComMeasure(int width, int height) {
        // Calls onMeasure directly, so the result is recorded without the measure cache that
        // measure uses.
        this.onMeasure(width, height);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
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

    public TextView getmGoodsCount() {
        return goodsCount;
    }
}
