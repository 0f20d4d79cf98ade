/*
 * Extends Hummer's base view with script methods for z-position, tap listeners, reparent-aware
 * appendChild, animation hooks and a removeAll that keeps the shadow view. As the background
 * listener it records each background and, when a shadow string is set, calls setShadow and
 * reports the background as handled. bg and shadowStr are shared by removeAll and onSetBackground,
 * and animBeginHeight links beginAnimation to the expand helper.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.a.RenderComponent;
import com.didi.pay.R;
import com.didi.payment.base.util.PayLog;
import com.facebook.yoga.YogaNode;

@Component
public class View extends com.didi.hummer.component.view.View implements BgHookYogaLayout.OnSetBackgroundListener {

    /**
     * When this is non-null, removeAll keeps this view and re-adds it at child index 0 after
     * clearing the other children.
     */
    private ShadowView bg;


    /**
     * A non-empty value makes onSetBackground call setShadow and return true.
     */
    private String shadowStr;

    public View(HummerContext hummerContext, JSValue jsEngine, String namespace) {
        super(hummerContext, jsEngine, namespace);
    }

    @JsMethod
    public void setZPosition(float zPosition) {
        // Translation Z and outline providers need API 21 or later, so on older devices this call
        // does nothing. A null outline provider stops the system drawing an elevation shadow for
        // the raised view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTargetView.setTranslationZ(zPosition);
            mTargetView.setOutlineProvider(null);
        }
    }

    @JsMethod
    public void addClick(JSCallback callback) {
        // The callback is registered under the "tap" event name.
        addEventListener("tap", callback);
    }

    @Override
    @JsMethod
    public void appendChild(RenderComponent component) {
        // Android refuses to add a view that already has a parent, so the child is detached first.
        // If the child is already ours, removeChild keeps Hummer's bookkeeping in step; otherwise
        // it is pulled straight out of the other ViewGroup. Failures here are only logged, and the
        // append still goes ahead.
        try {
            if (component.mTargetView != null && component.mTargetView.getParent() != null) {
                PayLog.logDebug("HummerPay", "Widget", "remove view before add: " + component);
                if (component.mTargetView.getParent() == mTargetView) {
                    removeChild(component);
                } else {
                    PayLog.logDebug("HummerPay", "Widget", "remove view from other parent before add: " + component);
                    // The cast assumes that the current parent is a ViewGroup.
                    ViewGroup viewGroup = (ViewGroup) component.mTargetView.getParent();
                    viewGroup.removeView(component.mTargetView);
                }
            }
        } catch (Exception e) {
            PayLog.logDebug("HummerPay", "Widget", "remove view before add error.");
        }
        super.appendChild(component);
    }

    /**
     * Recorded by beginAnimation and read by doExpandSelfAnimation only for its log line.
     */
    private float animBeginHeight;

    @JsMethod
    public void beginAnimation() {
        // Reads the height from the last Yoga layout pass, not from the Android view.
        float height = getYogaNode().getLayoutHeight();
        animBeginHeight = height;
    }


    @JsMethod
    public void endAnimation(int type, JSCallback callback) {
        // The type argument is not read here. The callback, if any, runs at once and
        // synchronously.
        if (callback != null) {
            callback.call();
        }
    }

    private void doExpandSelfAnimation(final JSCallback callback) {
        // The current layout height is logged next to the height recorded in beginAnimation; the
        // callback then runs without any animation.
        float height = getYogaNode().getLayoutHeight();
        PayLog.logInfo("HummerPay", "Widget", "doExpandSelfAnimation from: " + animBeginHeight + ", to: " + height);
        if (callback != null) {
            callback.call();
        }
    }

    private void doTopDownHideAnimation(final JSCallback callback) {
        // Any running animation is cleared before the bottom_out animation is attached, and the
        // callback fires only from onAnimationEnd, after the animation completes.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        mTargetView.clearAnimation();
        mTargetView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();


    }

    private void doBottomUpShowAnimation(final JSCallback callback) {
        // This mirrors doTopDownHideAnimation with the bottom_in resource. The callback again
        // waits for onAnimationEnd.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        mTargetView.clearAnimation();
        mTargetView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.call();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    /**
     * 移除View的所有组件
     */
    @Override
    @JsMethod
    public void removeAll() {
        // The shadow node is read before removeAllViews drops it. After addView, the node returned
        // for bg takes its style through copyStyle.
        if (bg != null) {
            //备份阴影View
            YogaNode yogaNode = mTargetView.getYogaNodeForView(bg);

            mTargetView.removeAllViews();
            mTargetView.addView(bg, 0);

            //恢复阴影View的样式
            mTargetView.getYogaNodeForView(bg).copyStyle(yogaNode);
        } else {
            mTargetView.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The target view is checked for null after super.onDestroy, and only then are its
        // children cleared.
        if (mTargetView != null) {
            mTargetView.removeAllViews();
        }
    }
    /**
     * Overwritten on every background change, whether or not a shadow is applied.
     */
    private Drawable orignalBackground;

    @Override
    public boolean onSetBackground(Drawable background) {
        // The background is stored first so it is kept even when the shadow path takes over. The
        // method returns false when no shadow string is set.
        orignalBackground = background;
        if (!TextUtils.isEmpty(shadowStr)) {
            setShadow(shadowStr);
            return true;
        }
        return false;
    }

    /**
     * RGBA 转为 ARGB
     */
    private static int rgba2argb(int color) {
        // Example: 0x11223344 shifted right by 8 is 0x00112233, and the low byte shifted left by
        // 24 is 0x44000000, so the result is 0x44112233. The mask matters for negative colours:
        // 0xAABBCCDD >> 8 sign-extends to 0xFFAABBCC, which the mask cuts to 0x00AABBCC.
        return (color >> 8 & 0x00FFFFFF) | (color << 24);
    }

    /**
     * A plain view sized larger than its parent by the four shadow offsets. The offsets are public
     * and are read on each measure pass.
     */
    class ShadowView extends android.view.View {
        public int shadowLeft;
        public int shadowTop;
        public int shadowRight;
        public int shadowBottom;

        public ShadowView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored, and the size comes from the parent's current size
            // plus both offsets. For example, a parent 100 wide with left 4 and right 6 gives 110.
            // The parent must be a ViewGroup.
            int width = ((ViewGroup) getParent()).getWidth() + shadowRight + shadowLeft;
            int height = ((ViewGroup) getParent()).getHeight() + shadowTop + shadowBottom;
            setMeasuredDimension(width, height);
        }
    }
}
