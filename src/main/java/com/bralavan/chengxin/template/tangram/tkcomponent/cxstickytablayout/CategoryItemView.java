/*
 * Shows one category tab with two ways of showing its name: an unpinned block with title, subtitle
 * and optional side images, and a single pinned title. setPinned shows one and hides the other,
 * while setTitle and setChecked update both, so switching state needs no rebinding.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.template.R;

public class CategoryItemView extends LinearLayout {
    private TextView title;
    private TextView subtitle;
    private TextView pinnedTitle;
    private ImageView leftImage;
    private ImageView rightImage;
    private View unpinnedContainer;
    private boolean pinned;

    public CategoryItemView(Context context) {
        this(context, null);
    }

    public CategoryItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CategoryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater
                .from(context)
                .inflate(R.layout.tpl_category_item_layout, this, true);
        title = findViewById(R.id.category_title);
        subtitle = findViewById(R.id.category_subtitle);
        rightImage = findViewById(R.id.cat_img_right);
        leftImage = findViewById(R.id.cat_img_left);
        pinnedTitle = findViewById(R.id.category_title_pinned);
        unpinnedContainer = findViewById(R.id.category_title_unpinned_container);
    }

    public void setShowImgs(boolean twoImgs) {
        // Both side images are shown or removed together.
        leftImage.setVisibility(twoImgs ? View.VISIBLE : View.GONE);
        rightImage.setVisibility(twoImgs ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence name) {
        title.setText(name);
        // Both titles get the text so either state shows the current name.
        pinnedTitle.setText(name);
    }

    public void setSubTitle(CharSequence name) {
        subtitle.setText(name);
    }

    public void setSubtitleVisible(boolean visible) {
        subtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        // The activated state lets state-list colors or drawables in the layout mark the checked
        // tab; the checked title grows from 14sp to 16sp.
        title.setActivated(checked);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, checked ? 16 : 14);
        pinnedTitle.setActivated(checked);
        pinnedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, checked ? 16 : 14);
        subtitle.setActivated(checked);
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        // INVISIBLE rather than GONE keeps both views in the layout, so the item's size does not
        // depend on which state is shown.
        unpinnedContainer.setVisibility(pinned ? INVISIBLE : VISIBLE);
        pinnedTitle.setVisibility(pinned ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
