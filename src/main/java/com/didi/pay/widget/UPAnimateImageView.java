/*
 * Frame-by-frame image animation driven by scripts. setAnimateInfo reads a map with "images",
 * "duration" in seconds and "repeatCount", loads each image as a frame and sets the looping
 * AnimationDrawable as the ImageView's background. startAnimating and stopAnimating do nothing
 * until that has happened at least once.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.pay.util.DrawableUtil;

import java.util.List;
import java.util.Map;

@Component
public class UPAnimateImageView extends HMBase<ImageView> {
    /**
     * Created lazily by the first setAnimateInfo and reused afterwards, so frames from later calls
     * are appended to the earlier ones.
     */
    private AnimationDrawable aniDrawable;

    public UPAnimateImageView(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @Override
    protected ImageView createViewInstance(Context context) {
        ImageView animateImageView = new ImageView(context);
        return animateImageView;
    }

    @JsMethod
    public void startAnimating() {
        if (null != aniDrawable) {
            aniDrawable.start();
        }
    }

    @JsMethod
    public void stopAnimating() {
        if (null != aniDrawable) {
            aniDrawable.stop();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @JsMethod
    public void setAnimateInfo(Map animate) {
        if (null == animate) {
            return;
        }
        List images = (List) animate.get("images");
        Object delayObj = animate.get("duration");
        int delay = 0;
        if (null != delayObj) {
            // Parsed through its string form, so both numbers and numeric strings work: 1.5
            // seconds becomes 1500 ms. Non-numeric text throws NumberFormatException.
            delay = (int) (Double.valueOf(String.valueOf(delayObj)) * 1000);
        }
        Object repeatObj = animate.get("repeatCount");
        // Parsed as a long from its string form, so an absent key ("null") or a fractional value
        // such as 2.0 throws NumberFormatException.
        int repeatTime = Long.valueOf(String.valueOf(repeatObj)).intValue();

        if (null == aniDrawable) {
            aniDrawable = new AnimationDrawable();

        }
        if (null != images && images.size() > 0) {
            for (Object itemObj : images) {
                String src = itemObj.toString();
                Drawable drawable = DrawableUtil.loadDrawable(context, src);
                if (null != drawable) {
                    // Each frame gets an equal share of the total through integer division over
                    // all images, even those that failed to load: 1500 ms over 4 images is 375 ms
                    // each.
                    aniDrawable.addFrame(drawable, delay / images.size());
                }
            }
        }
        // Always loops; playback starts only when startAnimating is called.
        aniDrawable.setOneShot(false);
        mTargetView.setBackground(aniDrawable);
    }
}
