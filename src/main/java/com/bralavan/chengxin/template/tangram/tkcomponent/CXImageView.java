/*
 * A Tangram cell view that shows one image from the cell's "image" param, stretched to fill its
 * bounds. Tangram calls cellInited first, which records an action position of 0 in the cell's
 * extras and makes the cell the click listener. postBindView then loads the image URL through the
 * load tool from CxLogger.getGlideTool(), passing two placeholder images. Unbinding does nothing.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;

import org.json.JSONException;

public class CXImageView extends AppCompatImageView  implements ITangramViewLifeCycle {

    private final String imageKey = "image";

    public CXImageView(@NonNull Context context) {
        super(context);
    }

    public CXImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CXImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell cell) {
        try {
            // Stores 0 under K_ACTION_POS in the cell's extras; a JSONException is only printed,
            // and the click listener below is still set.
            cell.extras.putOpt("K_ACTION_POS", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // BaseCell serves as the OnClickListener, so taps are handled by the cell rather than by
        // this view.
        setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        // FIT_XY scales the image to the view's exact width and height, ignoring aspect ratio; it
        // is reapplied on every bind.
        setScaleType(ImageView.ScaleType.FIT_XY);
        Object imageUrl = cell.optParam(imageKey);
        // The param is turned into a string with toString, so a non-string value is loaded as its
        // string form.
        CxLogger.getGlideTool().load(imageUrl.toString(),this,R.mipmap.iv_banner_placeholder, R.mipmap.iv_goods_placeholder);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
