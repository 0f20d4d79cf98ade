/*
 * Puts the skin's message icon on the IM message entry view when a skin is applied. If setting the
 * icon throws, the exception is caught and only a debug line is logged, so a failed skin change
 * leaves the current icon in place.
 */
package com.bralavan.chengxin.core.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.enjoy.skin.lib.SkinViewSupport;
import com.bralavan.chengxin.core.R;
import com.bralavan.chengxin.foundation.toolkit.Toolkit;

public class SkinIMMessageEnterView extends IMMessageEnterView implements SkinViewSupport {

	public SkinIMMessageEnterView(Context context) {
		super(context);
	}

	public SkinIMMessageEnterView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinIMMessageEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void applySkin() {
		Toolkit.getLogger().d("SkinIMMessageEnterView", ">>>");
		// The catch keeps a skin change from failing as a whole because of this one view.
		try {
			setMessageIconRes(R.drawable.cxyx_skin_home_msg_icon);
		} catch (Exception e) {
			Toolkit.getLogger().d("applySkin", " error>>>");
		}
	}
}
