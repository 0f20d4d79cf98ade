/*
 * Frame layout that inflates the chip holder layout into itself, keeps a reference to its linear
 * holder and tags itself with a tracking id chosen by the current mode. Only the three-argument
 * constructor does this work; the other two delegate to it with null attrs and zero style.
 */
package com.bralavan.chengxin.component.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.utils.spm.SpmTracker;
import com.bralavan.chengxin.widget.R;

public class ChipView extends FrameLayout {

    private Context context;
    private LinearLayout holderLayout;
    private boolean isSelected = false;
    private boolean isExpanded = false;

    public ChipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

        // 按当前模式为区域设置不同的spm id
        if(ModeManager.getInstance().isNormalMode()) {
            SpmTracker.bindSpmId(this, R.id.spm_id_home_chip_area);
        } else {
            SpmTracker.bindSpmId(this, R.id.spm_id_melon_home_chip_area);
        }
    }

    public ChipView(@NonNull Context context) {
        this(context, null);
    }

    public ChipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView() {
        // Attaching to this view makes the returned root this view, so initUI searches the whole
        // subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_card_chip_holder, this, true);
        initUI(view);
    }

    private void initUI(View rootView) {
        holderLayout = rootView.findViewById(R.id.ll_holder);

    }


}
