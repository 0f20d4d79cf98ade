/*
 * Implements a pull-to-refresh header that inflates a layout holding a text label and an icon. It
 * switches the label between a release prompt and a loading message as the RefreshLayout calls its
 * lifecycle callbacks. Both strings are loaded once from resources during construction.
 * onRefreshBegin starts a frame animation on the icon, and onReset, onPrepare and
 * onRefreshComplete stop it. onPositionChange compares the current and previous offsets with the
 * layout's refresh threshold to detect when a drag crosses it.
 */
package com.bralavan.chengxin.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.widget.R;

public class DefaultRefreshHeader extends FrameLayout implements RefreshHeader {
    /**
     * Empty until initView loads them from string resources.
     */
    private String releaseText = "";
    private String loadingText = "";
    private TextView headerText;
    /**
     * Set only by startAnimation, so it stays null until the first refresh begins; this is why
     * stopAnimation checks it before stopping.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView iconView;

    public DefaultRefreshHeader(@NonNull Context context) {
        super(context);
        initView(null);
    }

    public DefaultRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DefaultRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    protected void initView(@Nullable AttributeSet attrs) {
        // Inflating with this as the root attaches the layout to the header and returns the header
        // itself, so the lookups below search the header's own children.
        View headverView = LayoutInflater.from(getContext()).inflate(R.layout.default_refresh_header, this);
        headerText = headverView.findViewById(R.id.refresh_header_tv);
        iconView = headverView.findViewById(R.id.refresh_header_icon);
        releaseText = getResources().getString(R.string.release_to_load);
        loadingText = getResources().getString(R.string.loading_now);
    }

    @Override
    public void onReset(RefreshLayout refreshLayout) {
        stopAnimation();
    }

    @Override
    public void onPrepare(RefreshLayout refreshLayout) {//释放刷新
        stopAnimation();
        headerText.setText(releaseText);
    }

    @Override
    public void onRefreshBegin(RefreshLayout refreshLayout) {
        startAnimation();
        headerText.setText(loadingText);
    }

    @Override
    public void onRefreshComplete(RefreshLayout refreshLayout) {
        stopAnimation();
        headerText.setText(loadingText);
    }

    @Override
    public void onPositionChange(RefreshLayout refreshLayout, boolean isDragging, byte nowScrollState, OffsetInfo offsetInfo) {
        // The threshold is read from the layout on every call, so a changed threshold takes effect
        // on the next move.
        int refreshThresholdHeight = refreshLayout.getOffsetToRefresh();//刷新阀值
        //滑动范围;
        int mCurrentOffSet = offsetInfo.getCurrentOffset();
        int mLastOffSet = offsetInfo.getLastOffset();
        // A crossing counts only when the threshold lies between the last and current offsets. For
        // example, with threshold 100, last 120 and current 90, this branch runs; with last 90 and
        // current 95, neither branch runs.
        if (mCurrentOffSet < refreshThresholdHeight && mLastOffSet >= refreshThresholdHeight) {
            if (isDragging && nowScrollState == 2) {//从下往上滑动 越过阀值
                headerText.setText(releaseText);
            }
        } else if (mCurrentOffSet > refreshThresholdHeight && mLastOffSet <= refreshThresholdHeight) {
            if (isDragging && nowScrollState == 2) {//从上往下拉动 越过阀值
                headerText.setText(releaseText);
            }
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        if (iconView != null) {
            iconView.setImageResource(R.drawable.pull_refresh_loading_animation);
            // The cast requires the drawable resource to be an animation-list. The drawable is
            // fetched again after each setImageResource, so it refers to the icon's current image.
            loadingAnimation = (AnimationDrawable) iconView.getDrawable();
            loadingAnimation.start();
        }
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        if (iconView != null && loadingAnimation != null) {
            loadingAnimation.stop();
            iconView.setImageResource(R.drawable.pull_refresh_loading_animation);
        }
    }


}
