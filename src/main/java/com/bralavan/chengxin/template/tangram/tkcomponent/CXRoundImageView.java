/*
 * A Tangram cell view that loads the cell's "image" URL into a rounded-corner image view, with the
 * corner radius taken from the optional "radius" param in dp. cellInited stores action position 0
 * in the cell's extras and makes the cell the click listener. postBindView sets the radius,
 * stretches the image with FIT_XY, loads it with placeholders, and reports exposure and click
 * tracking to ActionTracker using the same extras. Unbinding does nothing.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.tangram.action.tracker.ActionTracker;
import com.bralavan.chengxin.template.tangram.tkcomponent.base.RoundImageView;

import org.json.JSONException;

public class CXRoundImageView extends RoundImageView implements ITangramViewLifeCycle {

    private final String imageKey = "image";
    private final String radiusKey = "radius";

    public CXRoundImageView(@NonNull Context context) {
        super(context);
    }

    public CXRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CXRoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell cell) {
        try {
            cell.extras.putOpt("K_ACTION_POS", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        Object imageUrl = cell.optParam(imageKey);
        Object radius = cell.optParam(radiusKey);
        // When the cell has no radius, setAllRadius is not called, so the view keeps whatever
        // radius was last set on it.
        if(radius!=null){
            // A fractional or string radius is read as a whole number of dp.
            int radiusValue = cell.optIntParam(radiusKey);
            // A radius of 0 is also skipped and leaves the current radius unchanged.
            if(radiusValue!=0){
                // Converts dp to pixels for the screen density, so the value holds pixels despite
                // its name. For example, 8 dp at density 3.0 gives 24 px.
                int radiusDp = SizeUtils.dp2px(radiusValue);
                setAllRadius(radiusDp);
            }
        }
        setScaleType(ImageView.ScaleType.FIT_XY);
        // Unlike CXImageView, the second placeholder here comes from drawable instead of mipmap.
        CxLogger.getGlideTool().load(imageUrl.toString(),this,R.mipmap.iv_banner_placeholder, R.drawable.iv_goods_placeholder);

        // Both tracking calls run on every bind with the same extras, which hold the K_ACTION_POS
        // set in cellInited, and are tagged with this view's name.
        ActionTracker.trackExposure(cell.extras, "CXRoundImageView");
        ActionTracker.trackClick(cell.extras, "CXRoundImageView");
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
