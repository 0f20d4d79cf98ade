/*
 * Image view that joins skin switching through SkinViewSupport and picks its background and height
 * in applySkin. When l.a returns false for the skin name from SkinPreference, the background is
 * loaded through SkinResources and the height becomes the display height. Otherwise both follow
 * the type field. The two-argument setBackgroundResource stores a type and reruns applySkin, so a
 * type must be set before a skin is applied for it to take effect.
 */
package com.bralavan.chengxin.mall.skin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.didi.dqr.common.l;
import com.enjoy.skin.lib.SkinPreference;
import com.enjoy.skin.lib.SkinViewSupport;
import com.enjoy.skin.lib.utils.SkinResources;
import com.bralavan.chengxin.base.f.a_2;
import com.bralavan.chengxin.base.f.c_2;
import com.bralavan.chengxin.foundation.toolkit.k;
import com.bralavan.chengxin.mall.R;

/**
 * 为自定义的 控件实现 支持换肤的功能
 * 方式一：实现接口
 */
public class SkinImageView extends AppCompatImageView implements SkinViewSupport {
    private static final String TAG = "SkinImageView";
    /**
     * Values for type; each one selects its own default background in applySkin and its own height
     * in setHeight.
     */
    public static final int ONLY_GOODS = 1;
    public static final int ONLY_COUPON = 2;
    public static final int GOODS_AND_COUPON = 3;
    public static final int HOME_DEFAULT = 0;

    int type = HOME_DEFAULT;

    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The combo drawable is set before applySkin runs. applySkin then replaces it, unless the
     * default branch runs with a type that matches none of the four constants.
     */
    public void setBackgroundResource(int combo, int combo_goods_type) {
        super.setBackgroundResource(combo);
        type = combo_goods_type;
        applySkin();
    }

    @Override
    public void applySkin() {
        k.a().d(TAG, "applySkin: enter");
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A false result from l.a for the current skin name selects the skinned branch.
        if (!l.a(SkinPreference.getInstance().getSkin())) {
            changeSkinFun(R.drawable.bg_user_old_home_fragment);
            k.a().d(TAG, "applySkin: change the bg");
            if (layoutParams != null) {
                // In the skinned branch the height is always the display height, whatever type
                // holds.
                layoutParams.height = a_2.a().getResources().getDisplayMetrics().heightPixels;
                setLayoutParams(layoutParams);
            }
        } else {
            k.a().d(TAG, "applySkin: set default");
            switch (type) {
                case HOME_DEFAULT:
                    // The one-argument call resolves to the inherited setBackgroundResource, not
                    // the overload above, so applySkin is not re-entered.
                    setBackgroundResource(R.drawable.bg_user_old_home_fragment);
                    break;
                case ONLY_GOODS:
                    setBackgroundResource(R.drawable.bg_macaroon_new_person_only_three_half_goods);
                    break;
                case ONLY_COUPON:
                    setBackgroundResource(R.drawable.bg_macaroon_new_person_only_two_coupon);
                    break;
                case GOODS_AND_COUPON:
                    setBackgroundResource(R.drawable.bg_macaroon_new_person_three_half_coupon);
                    break;
            }
            // getLayoutParams returns null until the view has been given layout parameters, so
            // resizing is skipped then.
            if (layoutParams != null) {
                setHeight(layoutParams);
            } else {
                k.a().d("skin imageview", "applySkin:  params is null");
            }
        }
        k.a().d(TAG, "applySkin: done");
    }

    /**
     * Writes the height for type into params, which must be non-null. For an unknown type the
     * height is left unchanged but is still reapplied.
     */
    public void setHeight(ViewGroup.LayoutParams params) {
        switch (type) {
            case HOME_DEFAULT:
                params.height = a_2.a().getResources().getDisplayMetrics().heightPixels;
                break;
            case ONLY_GOODS:
                params.height = c_2.a(347.0f);
                break;
            case ONLY_COUPON:
                params.height = c_2.a(322.0f);
                break;
            case GOODS_AND_COUPON:
                params.height = c_2.a(515.5f);
                break;
        }
        setLayoutParams(params);
    }

    /**
     * Resolves the id through the SkinResources singleton and casts the result to Drawable.
     */
    private void changeSkinFun(int skinPrefix1) {
        k.a().d(TAG, "changeSkinFun: enter");
        setBackground((Drawable) SkinResources.getInstance().getBackground(skinPrefix1));
        k.a().d(TAG, "changeSkinFun: done");
    }
}
