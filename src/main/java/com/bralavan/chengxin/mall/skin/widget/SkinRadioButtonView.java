/*
 * Radio button registered as skinnable through SkinViewSupport whose applySkin changes nothing
 * about its appearance.
 */
package com.bralavan.chengxin.mall.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.enjoy.skin.lib.SkinViewSupport;
import com.bralavan.chengxin.foundation.toolkit.k;

public class SkinRadioButtonView extends AppCompatRadioButton implements SkinViewSupport {

    public SkinRadioButtonView(Context context) {
        super(context);
    }

    public SkinRadioButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applySkin() {
        // The only effect of a skin change is this k.a().d call, made with an empty tag.
        k.a().d("", "applySkin: ");
    }
}
