/*
 * Binds RpcPoi results to rows of a ListView for POI selection and hides the soft keyboard once
 * scrolling starts. setData stores the list and the search context that every click reports.
 * getView reuses or inflates a row and fills in a span-coloured name, a tag row, transit lines
 * that take the place of address and district, the first base tag, a resized icon, the district, a
 * coloured address, the distance, sub-POIs and a drop-off entrance. Each row then posts a
 * ConstraintSet update that caps the name width from measured sibling widths. A row click reports
 * subIndex -1, and a sub-POI click reports that sub-POI's index; both report the row position.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.sdk.address.R;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.address.util.ImageUrlUtil;
import com.sdk.address.util.RecSugUtil;
import com.sdk.address.widget.TagLinearLayout;
import com.sdk.address.widget.TransitLinearLayout;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.PoiLog2;

import java.util.ArrayList;
import java.util.List;

public class PoiSelectAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    
    private ArrayList<RpcPoi> poiList;
    
    private final Context context;

    /**
     * 10dp converted to pixels; calculateTitleWidth always adds it to the tag width.
     */
    public int spacing;
    private int titleMaxWidth;
    private int titleMaxWidthDropOff;
    /**
     * One ConstraintSet shared by all rows. Each posted update first clones the target row's
     * constraints into it, which replaces whatever another row left there.
     */
    public ConstraintSet constraintSet = new ConstraintSet();
    
    /**
     * This flag and recSug are passed unchanged to every listener call.
     */
    public boolean fromSearch;
    public RpcRecSug.RecSugType recSug;
    /**
     * Used as both the width and the height in the resized icon URL.
     */
    private final int iconSize = 48;
    
    public interface OnPoiSelectListener {
        void onPoiClick(boolean fromSearch, RpcPoi poi, RpcRecSug.RecSugType recSug, int index, int subIndex);
    }
    
    /**
     * May be null, in which case clicks do nothing.
     */
    public OnPoiSelectListener listener;
    
    @Override
    public Object getItem(int i) {
        return getPoi(i);
    }
    
    /**
     * Provisional name widths: screen width minus 78dp, and 120dp less when a drop-off entrance is
     * showing. At 1080 px and density 3 that gives 846 and 486.
     */
    public PoiSelectAdapter(final Context context) {
        super();
        this.context = context;
        spacing = DensityUtil.dip2px(this.context, 10.0F);

        titleMaxWidth = RecSugUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 78.0F);
        titleMaxWidthDropOff = titleMaxWidth - DensityUtil.dip2px(context, 120.0F);
    }

    /**
     * Only stores the three values; nothing here refreshes the list.
     */
    public void setData(boolean fromSearch, ArrayList<RpcPoi> poiList, RpcRecSug.RecSugType recSug) {
        this.fromSearch = fromSearch;
        this.poiList = poiList;
        this.recSug = recSug;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        Context context = parent.getContext();

        PoiSelectViewHolder holder = null;
        // A new row is inflated once and its child lookups are cached in the tag. A recycled row
        // keeps the previous POI's state, so each view below is reset in both branches.
        if (ret == null) {
            ret = LayoutInflater.from(context).inflate(R.layout.poi_one_address_poi_select_address_item, parent, false);
            holder = new PoiSelectViewHolder();
            holder.icon = (ImageView) ret.findViewById(R.id.sug_icon);
            holder.titleLayout = (ViewGroup) ret.findViewById(R.id.layout_title);
            holder.nameView = (TextView) ret.findViewById(R.id.sug_name);
            holder.districtView = (TextView) ret.findViewById(R.id.sug_district);
            holder.addressView = (TextView) ret.findViewById(R.id.sug_addr);
            holder.tagView = (TextView) ret.findViewById(R.id.cf_tag);
            holder.distanceView = (TextView) ret.findViewById(R.id.sug_distance);
            holder.subPoiView = (SubPoiView) ret.findViewById(R.id.view_subpoi);
            holder.sweepView = (SweepView) ret.findViewById(R.id.sweep_view);
            holder.dropOffLayout = (ViewGroup) ret.findViewById(R.id.drop_poi_entrance_layout);
            holder.dropOffText = (TextView) ret.findViewById(R.id.drop_poi_entrance_text_view);
            holder.tagLayout = (TagLinearLayout) ret.findViewById(R.id.tag_linear_layout);
            holder.transitLayout = (TransitLinearLayout) ret.findViewById(R.id.transit_linear_layout);
            ret.setTag(holder);
        } else {
            holder = (PoiSelectViewHolder) ret.getTag();
        }

        // The code below assumes a non-null item and base_info; getPoi returns null only for an
        // empty list.
        final RpcPoi item = getPoi(position);
        // Overwritten further down by either the span-coloured or the plain name.
        holder.nameView.setText(item.base_info.displayname);


        // The tag row is cleared in both branches, so a recycled row never shows the previous
        // POI's tags.
        if (item.extend_info != null && !CollectionUtil.isEmpty(item.extend_info.tagList)) {
            holder.tagLayout.clear();
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagLayout.setTags(item.extend_info.tagList);
        } else {
            holder.tagLayout.clear();
            holder.tagLayout.setVisibility(View.GONE);
        }

        // A non-empty transit list hides the address and district lines and shows the transit
        // lines in their place; otherwise the transit lines are cleared and hidden and the other
        // two lines are shown again.
        if (item.extend_info != null && !CollectionUtil.isEmpty(item.extend_info.transitList)) {
            holder.addressView.setVisibility(View.GONE);
            holder.districtView.setVisibility(View.GONE);
            holder.transitLayout.setVisibility(View.VISIBLE);
            holder.transitLayout.clear();
            holder.transitLayout.setTransits(item.extend_info.transitList);
        } else {
            holder.transitLayout.clear();
            holder.transitLayout.setVisibility(View.GONE);
            holder.addressView.setVisibility(View.VISIBLE);
            holder.districtView.setVisibility(View.VISIBLE);
        }

        // Colouring goes one attribute at a time. Null entries and empty colours are skipped, and
        // a bad colour or range is logged and skipped while the other spans are kept. Example:
        // location 0 and length 2 colour the first two characters of the name.
        if (item.extend_info != null && item.extend_info.displayname_attribute != null && !TextUtils.isEmpty(item.base_info.displayname)) {
            List<AddressAttribute> displayNameAttribute = item.extend_info.displayname_attribute;
            String displayName = item.base_info.displayname;
            SpannableString spannableString = new SpannableString(displayName);
            for (AddressAttribute ad : displayNameAttribute) {
                if (ad != null && !TextUtils.isEmpty(ad.color)) {
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(ad.color)), ad.location, ad.location + ad.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        PoiLog2.log("PoiSelectAddressAdapter", "address.extend_info.displayName_attribute color Error, color: "+ad.color);
                    }
                }
            }
            holder.nameView.setText(spannableString);
        } else {
            holder.nameView.setText(item.base_info.displayname);
        }

        // Only the first base tag is shown. An unparseable text colour is logged and leaves the
        // current colour; an unparseable background colour is logged and replaced by the default.
        if (item.base_info.poi_tag != null && item.base_info.poi_tag.size() > 0) {
            RpcPoiBaseInfoTag tag = item.base_info.poi_tag.get(0);
            holder.tagView.setText(item.base_info.poi_tag.get(0).name);
            if (!TextUtils.isEmpty(tag.contentColor)) {
                try {
                    holder.tagView.setTextColor(Color.parseColor(tag.contentColor));
                } catch (IllegalArgumentException e) {
                    PoiLog2.log("PoiSelectAddressAdapter", "poi_tag contentColor Error, color: " + tag.contentColor);
                }
            }
            if (!TextUtils.isEmpty(tag.backgroundColor)) {
                // mutate gives this row its own drawable state, so the colour change does not
                // reach other rows sharing the background.
                GradientDrawable myGrad = (GradientDrawable) holder.tagView.getBackground().mutate();
                try {
                    myGrad.setColor(Color.parseColor(tag.backgroundColor));
                } catch (IllegalArgumentException e) {
                    PoiLog2.log("PoiSelectAddressAdapter", "poi_tag backgroundColor Error, color: " + tag.backgroundColor);
                    myGrad.setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                }
            } else {
                // With no background colour given, the default is set explicitly, replacing any
                // colour left from a recycled row.
                GradientDrawable myGrad = (GradientDrawable) holder.tagView.getBackground().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
            }
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // The icon URL is built from poi_left_icon with iconSize as both dimensions. The
        // placeholder and error image are the v6 thumbtack, and nothing is loaded when extend_info
        // is null.
        if (item.extend_info != null) {
            Glide.with(context.getApplicationContext())
                    .load(ImageUrlUtil.buildResizedImageUrl(item.extend_info.poi_left_icon,iconSize,iconSize))
                    .placeholder(R.drawable.poi_one_address_thumbtack_v6)
                    .error(R.drawable.poi_one_address_thumbtack_v6).into(holder.icon);
        }

        final RpcPoiExtendInfo extend_info = item.extend_info;

        // The sweep view is kept collapsed, and its drag-click reports the row with subIndex -1.
        holder.sweepView.setExpandable(false);
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPoiClick(fromSearch, item, recSug, position, -1);
                }
            }
        });

        //业务圈的文本展示
        if (item.extend_info != null && !TextUtils.isEmpty(item.extend_info.business_district)) {
            holder.districtView.setText(item.extend_info.business_district);
            // The 6dp right padding separates the district from the address and is removed when
            // there is no district.
            holder.districtView.setPadding(0, 0, DensityUtil.dip2px(this.context, 6.0F), 0);
        } else {
            holder.districtView.setText("");
            holder.districtView.setPadding(0, 0, 0, 0);
        }

        final String address = item.base_info.address;
        List<AddressAttribute> displayNameAttribute = null;
        if (item.extend_info != null) {
            displayNameAttribute = item.extend_info.address_attribute;
        }
        // Unlike the name colouring, any single failure here, such as a bad colour, a null entry
        // or a range outside the string, drops all spans and shows the plain address.
        if(displayNameAttribute!=null && !displayNameAttribute.isEmpty()){
            SpannableString spannableString = new SpannableString(address);
            try {
                for (AddressAttribute ad : displayNameAttribute) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(ad.color)), ad.location, ad.location + ad.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressView.setText(spannableString);
            } catch (Exception e) {
                holder.addressView.setText(address);
            }
        }else{
            holder.addressView.setText(address);
        }

        // Distance is shown only when it is non-empty and there is a district or an address next
        // to it.
        if (item.extend_info != null&&!TextUtils.isEmpty(item.extend_info.distance)
                &&(!TextUtils.isEmpty(item.extend_info.business_district) || !TextUtils.isEmpty(address))) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(item.extend_info.distance);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        // On a sub-POI click, a non-empty fullname first overwrites that sub-POI's displayname.
        // This changes the object itself before it is passed to the listener.
        holder.subPoiView.setPois(item.sub_poi_list);
        holder.subPoiView.setOnItemClickLister(new SubPoiView.ItemClickListener() {
            @Override
            public void onItemClick(RpcPoi subPoi, int subIndex) {
                if (listener != null) {
                    if (subPoi != null && !TextUtils.isEmpty(subPoi.base_info.fullname)) {
                        subPoi.base_info.displayname = subPoi.base_info.fullname;
                    }
                    listener.onPoiClick(fromSearch, subPoi, recSug, position, subIndex);
                }
            }
        });

        // There is no adapter-level switch here: the entrance shows whenever the flag equals 1 and
        // the description is non-empty, and the provisional name width then narrows by 120dp.
        if (item.extend_info != null && item.extend_info.enableEnterConfirmDropOffPage == 1 && !TextUtils.isEmpty(item.extend_info.drop_Off_right_side_desc)) {
            holder.dropOffLayout.setVisibility(View.VISIBLE);
            holder.dropOffText.setText(item.extend_info.drop_Off_right_side_desc);
            holder.nameView.setMaxWidth(titleMaxWidthDropOff);
        } else {
            holder.nameView.setMaxWidth(titleMaxWidth);
            holder.dropOffLayout.setVisibility(View.GONE);
        }

        setNameMaxWidth(holder);

        return ret;
    }

    /**
     * Both casts require titleLayout to be a ConstraintLayout in the row layout; otherwise run
     * throws ClassCastException. post defers the work until the row has been laid out, so the
     * widths it reads are real.
     */
    private void setNameMaxWidth(final PoiSelectViewHolder holder) {
        holder.titleLayout.post(new Runnable() {
            @Override
            public void run() {
                constraintSet.clone((ConstraintLayout) holder.titleLayout);
                // Caps the name through a constraint instead of TextView.setMaxWidth, so the
                // provisional setMaxWidth value from getView stays in place alongside it.
                constraintSet.constrainMaxWidth(holder.nameView.getId(), holder.calculateTitleWidth());
                constraintSet.applyTo((ConstraintLayout) holder.titleLayout);
            }
        });
    }

    /**
     * The row count follows the list given to setData.
     */
    @Override
    public int getCount() {
        return CollectionUtil.size(poiList);
    }
    
    /**
     * Returns null when CollectionUtil reports the list empty; otherwise it indexes directly, and
     * an out-of-range position throws IndexOutOfBoundsException.
     */
    public RpcPoi getPoi(int position) {
        if (!CollectionUtil.isEmpty(poiList)) {
            return poiList.get(position);
        }
        return null;
    }
    
    private class PoiSelectViewHolder {
        public ImageView icon;
        public ViewGroup titleLayout;
        public TextView nameView;
        public SweepView sweepView;
        public TextView districtView;
        public TextView addressView;
        public TextView tagView;
        public TextView distanceView;
        public SubPoiView subPoiView;
        public ViewGroup dropOffLayout;
        public TextView dropOffText;
        public TagLinearLayout tagLayout;
        public TransitLinearLayout transitLayout;

        public int calculateTitleWidth() {
            int dropOffWidth = dropOffText.getMeasuredWidth();
            // The spacing is added even when the tag is GONE and its width is 0. Example: title
            // 900, no drop-off, tag 0 + 30, distance 120 gives 750.
            int tagWidth = tagView.getWidth() + spacing;
            int distanceWidth = distanceView.getMeasuredWidth();
            int titleWidth = titleLayout.getWidth() - dropOffWidth - tagWidth - distanceWidth;
            return titleWidth;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any non-idle state, a touch scroll or a fling, hides the soft keyboard for the list's
        // window.
        if (i != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
        }
    }
    
    /**
     * Scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the current list order.
        return position;
    }
    
}
