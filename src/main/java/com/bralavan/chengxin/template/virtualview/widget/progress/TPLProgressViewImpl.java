/*
 * Shows a horizontal progress bar whose fill is one colour with rounded ends, a whole-number
 * percentage label, and an icon chosen by drawable name, all found in the layout inflated into
 * this RelativeLayout at construction. Callers set the values through setProgressWithColor and
 * setIconName once the view exists. The IView methods let the virtual-view engine measure and lay
 * the view out by passing each call straight to the matching platform View method.
 */
package com.bralavan.chengxin.template.virtualview.widget.progress;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.display.DisplayUtil;
import com.tmall.wireless.vaf.virtualview.core.IView;
import com.bralavan.chengxin.template.R;


public class TPLProgressViewImpl extends RelativeLayout implements IView {

    private View rootView;
    private RelativeLayout progressContainer;
    private ProgressBar progressBar;
    private TextView progressNumText;
    private ImageView progressIcon;
    private TextView preSaleText;

    private static int maxProgress = 80;

    public TPLProgressViewImpl(Context context) {
        this(context, null);
    }

    public TPLProgressViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPLProgressViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Because this view is passed as the root, the layout's children are attached to it, so
        // the findViewById calls below search that inflated content and rootView refers back to
        // this view.
        rootView = inflate(getContext(), R.layout.layout_tpl_progress, this);
        progressContainer = findViewById(R.id.rlProgressbarContainer);
        progressBar = findViewById(R.id.rlProgressbarBg);
        progressNumText = findViewById(R.id.tvProgressNum);
        progressIcon = findViewById(R.id.imgProgressIcon);
        preSaleText = findViewById(R.id.tvProgressPreSaleText);

    }

    /**
     * The percent is truncated, not rounded: 45.8 puts the bar at 45 and the label at "45%", and
     * the bar's own maximum decides how full 45 looks.
     */
    public void setProgressWithColor(int endColor, float percent) {
        // ProgressBar ignores a setProgress call whose value equals the current one, so resetting
        // to 0 makes the later call a real change for any nonzero percent and forces a redraw with
        // the new fill drawable.
        progressBar.setProgress(0);

        // The cast requires the progress drawable declared in the layout to be a LayerDrawable, or
        // this line throws ClassCastException.
        LayerDrawable ld = (LayerDrawable) progressBar.getProgressDrawable();

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DisplayUtil.dpToPx(20.0));
        gd.setColor(endColor);
        float progress = percent;
        // The ClipDrawable shows only part of the rounded colour, counted from the start edge, and
        // ProgressBar sets its level from the progress, so the visible share follows the value.
        ClipDrawable cd = new ClipDrawable(gd, Gravity.START, ClipDrawable.HORIZONTAL);
        // Only the layer with id android.R.id.progress is replaced, so other layers such as the
        // track background keep their look.
        ld.setDrawableByLayerId(android.R.id.progress, cd);

        progressBar.setProgressDrawable(ld);
        progressBar.setProgress((int) progress);
        progressNumText.setText(String.format("%d%%", (int) progress));
    }

    public void setIconName(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return;
        }

        ApplicationInfo appInfo = rootView.getContext().getApplicationInfo();
        // getIdentifier returns 0 when no drawable with that name exists in the app's package.
        int resID = rootView.getContext().getResources().getIdentifier(iconName, "drawable", appInfo.packageName);
        progressIcon.setImageResource(resID);
    }

    /**
     * The IView callbacks from the virtual-view engine run the normal measure and layout of this
     * RelativeLayout, and the getters report the size that pass produced.
     */
    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void comLayout(int left, int top, int right, int bottom) {
        layout(left, top, right, bottom);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int left, int top, int right, int bottom) {
        onLayout(changed, left, top, right, bottom);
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
