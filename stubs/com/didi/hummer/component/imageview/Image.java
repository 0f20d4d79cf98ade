// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the script "Image" component; images load
// through Glide, which is served.
package com.didi.hummer.component.imageview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

public class Image extends HMBase<ImageView> {
    protected int gifRepeatCount;

    public Image(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected ImageView createViewInstance(Context context) {
        return new ImageView(context);
    }

    public void setSrc(String src) {
        Glide.with(context).load(src).into(mTargetView);
    }

    public void setGifSrc(String src) {
        setSrc(src);
    }

    public void setGifRepeatCount(int count) {
        gifRepeatCount = count;
    }
}
