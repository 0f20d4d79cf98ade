/*
 * Shows up to six child points in two rows of three cells. Each cell has a name, an optional
 * selected tag appended after the name, and an optional badge taken from the first poi_tag.
 * setPois fills the cells in order, hides spare cells, hides the second row when there are three
 * or fewer entries, and wires each filled cell to ItemClickListener with its index. bindTag sets
 * each cell's badge, gated by the showSubPoiView attribute. Saved state keeps the list, and
 * restore runs setPois again with it.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;

import java.util.ArrayList;

public class SubPoiView extends LinearLayout {
    private ViewGroup bottomRowLayout;
    private RelativeLayout topLeftLayout;
    private RelativeLayout topMiddleLayout;

    private RelativeLayout topRightLayout;
    private RelativeLayout bottomLeftLayout;
    private RelativeLayout bottomMiddleLayout;
    private RelativeLayout bottomRightLayout;
    private ArrayList<RpcPoi> pois;
    private final int maxVisibleCount = 3;//超过此数目才展示下面一行

    public ItemClickListener itemClickListener;
    private boolean showSubPoi;//是否展示子点标签

    public SubPoiView(Context context) {
        this(context, null);
    }

    public SubPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubPoiView);
        // Defaults to true when the attribute is absent. No setter exists, so it is fixed once the
        // view is constructed.
        showSubPoi = typedArray.getBoolean(R.styleable.SubPoiView_showSubPoiView, true);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.poi_one_address_sub_poi, this);
        bottomRowLayout = (ViewGroup) view.findViewById(R.id.tv_bottom_row);
        // Both rows use the same child ids, so each lookup is first scoped to its row container.
        // Searching from the root for tv_left would find the top one.
        topLeftLayout = (RelativeLayout) view.findViewById(R.id.tv_top_row).findViewById(R.id.tv_left);
        topMiddleLayout = (RelativeLayout) view.findViewById(R.id.tv_top_row).findViewById(R.id.tv_middle);
        topRightLayout = (RelativeLayout) view.findViewById(R.id.tv_top_row).findViewById(R.id.tv_right);

        bottomLeftLayout = (RelativeLayout) view.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_left);
        bottomMiddleLayout = (RelativeLayout) view.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_middle);
        bottomRightLayout = (RelativeLayout) view.findViewById(R.id.tv_bottom_row).findViewById(R.id.tv_right);
    }

    public void setOnItemClickLister(ItemClickListener itemClickLister) {
        this.itemClickListener = itemClickLister;
    }

    public void setPois(ArrayList<RpcPoi> pois) {
        this.pois = pois;

        // Null or empty hides the whole view and leaves the cells as they were.
        if (pois == null || pois.size() == 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        // The cell order is fixed: top row left to right, then the bottom row. List index i maps
        // to cell i, and entries past the sixth are never shown.
        ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>();
        relativeLayouts.add(topLeftLayout);
        relativeLayouts.add(topMiddleLayout);
        relativeLayouts.add(topRightLayout);

        relativeLayouts.add(bottomLeftLayout);
        relativeLayouts.add(bottomMiddleLayout);
        relativeLayouts.add(bottomRightLayout);
        int count = relativeLayouts.size();
        int poiSize = pois.size();
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < count; i++) {
            RelativeLayout relativeLayout = relativeLayouts.get(i);
            // For example, 4 entries fill all three top cells and the bottom-left one, while
            // bottom-middle and bottom-right take the else branch.
            if (i <= poiSize - 1) {
                final RpcPoi poi = pois.get(i);
                bindTag(relativeLayout, poi);
                TextView poiTextView = (TextView) relativeLayout.findViewById(R.id.sub_item_content);
                // One builder is reused for every cell, so both its text and its spans are emptied
                // before each one.
                spannableStringBuilder.clear();
                spannableStringBuilder.clearSpans();
                // A null entry or one without a name leaves the builder empty. The cell is still
                // shown and clickable, and the listener gets that entry unchanged.
                if (poi != null && poi.isBaseInforNotEmpty() && !TextUtils.isEmpty(poi.base_info.displayname)) {
                    spannableStringBuilder.append(poi.base_info.displayname);
                    // The name is drawn at 12 dp. The tag span below starts at the name's length,
                    // so its 10 dp size and color cover the joining space as well as the tag name.
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(poiTextView.getContext(), 12f)), 0, poi.base_info.displayname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //有选中的标签时，追加在名称后面
                    if (!CollectionUtil.isEmpty(poi.base_info.poi_tag_select) && poi.base_info.poi_tag_select.get(0) != null) {
                        spannableStringBuilder.append(" ");
                        spannableStringBuilder.append(poi.base_info.poi_tag_select.get(0).name);
                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(poiTextView.getContext(), 10f)), poi.base_info.displayname.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Starts from the resource color, which contentColor replaces when it
                        // parses. A parse failure falls back to the same resource color.
                        int color = this.getResources().getColor(R.color.poi_select_sub_poi_text_color);
                        if (!TextUtils.isEmpty(poi.base_info.poi_tag_select.get(0).contentColor)) {
                            try {
                                color = Color.parseColor(poi.base_info.poi_tag_select.get(0).contentColor);
                            } catch (Exception e) {
                                color = this.getResources().getColor(R.color.poi_select_sub_poi_text_color);
                                PoiLog2.log("subpoiView", "new IllegalArgumentException(Unknown colo)");
                            }
                        }
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), poi.base_info.displayname.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
                poiTextView.setText(spannableStringBuilder);

                relativeLayout.setVisibility(VISIBLE);
                // Copied to a final local so each listener reports its own cell's index.
                final int position = i;
                relativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(poi, position);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the cell's width, so filled cells stay in their
                // columns. Its listener is cleared so it cannot report an entry from an earlier
                // list.
                relativeLayout.setVisibility(INVISIBLE);
                relativeLayout.setOnClickListener(null);
            }
        }
        // Three entries hide the bottom row, while four show it with one filled cell.
        if (poiSize <= maxVisibleCount) {
            bottomRowLayout.setVisibility(GONE);
        } else {
            bottomRowLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the first tag is read. Type "2" shows it in the tag label, type "3" shows it in the
     * suggest label with optional colors, and any other type hides both. The two labels are never
     * shown together.
     */
    private void bindTag(RelativeLayout relativeLayout, RpcPoi poi) {
        TextView tagTextView = (TextView) relativeLayout.findViewById(R.id.sub_item_tag);
        TextView suggestTextView = (TextView) relativeLayout.findViewById(R.id.sub_item_suggest_text);
        // With the attribute off or no tag data, both labels are hidden, so a cell filled again
        // drops its earlier badges.
        if (!showSubPoi || poi == null || poi.base_info == null || poi.base_info.poi_tag == null || poi.base_info.poi_tag.isEmpty()) {
            tagTextView.setVisibility(GONE);
            suggestTextView.setVisibility(GONE);
            return;
        }

        RpcPoiBaseInfoTag tag = poi.base_info.poi_tag.get(0);
        if ("2".equals(tag.type)) {
            tagTextView.setText(tag.name);
            tagTextView.setVisibility(VISIBLE);
        } else {
            tagTextView.setVisibility(GONE);
        }

        if ("3".equals(tag.type)) {
            suggestTextView.setText(tag.name);
            if (!TextUtils.isEmpty(tag.contentColor)) {
                // A malformed color string is logged and the current text color is kept.
                try {
                    suggestTextView.setTextColor(Color.parseColor(tag.contentColor));
                } catch (IllegalArgumentException e) {
                    PoiLog2.log("subpoiView", "unknown tag content color");
                }
            }
            if (!TextUtils.isEmpty(tag.backgroundColor)) {
                // This assumes the suggest label's background is a GradientDrawable; it is
                // mutated first so the color does not carry over to other cells.
                GradientDrawable drawable = (GradientDrawable) suggestTextView.getBackground().mutate();
                try {
                    drawable.setColor(Color.parseColor(tag.backgroundColor));
                } catch (IllegalArgumentException e) {
                    PoiLog2.log("subpoiView", "unknown tag background color");
                }
            }
            suggestTextView.setVisibility(VISIBLE);
        } else {
            suggestTextView.setVisibility(GONE);
        }
    }


    public interface ItemClickListener {
        void onItemClick(RpcPoi poi, int position);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        // Restore passes this list to setPois, which rebuilds every cell and the row visibility.
        state.pois = pois;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States this class did not create go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setPois(savedState.pois);
    }

    public static class SavedState extends BaseSavedState {
        ArrayList<RpcPoi> pois;

        SavedState(Parcelable superState) {
            super(superState);
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Serializing the list requires every element to be Serializable, or writing the
            // parcel throws.
            out.writeSerializable(pois);
        }

        private SavedState(Parcel in) {
            super(in);
            // Unchecked cast: the parcel holds whatever list writeToParcel wrote.
            pois = (ArrayList<RpcPoi>) in.readSerializable();
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return createSavedState(in);
            }

            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
