/*
 * Binds a list of RpcPoi results to rows of a ListView and hides the soft keyboard once the list
 * starts scrolling. setData stores the list together with the search flag and rec-sug type that
 * every click callback reports back. getView inflates or reuses a row and fills in the name, first
 * tag, icon, business district, coloured address, distance, sub-POIs and an optional drop-off
 * entrance, then posts a width recalculation for the name. A click on the row reports subIndex -1,
 * and a click on a sub-POI reports that sub-POI's own index; both report the row position.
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

import com.bumptech.glide.Glide;
import com.didi.sdk.map.session.SessionState;
import com.sdk.address.R;
import com.sdk.address.address.widget.SubPoiView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

public class PoiAddressAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private ArrayList<RpcPoi> poiList;

    private final Context context;
    /**
     * When false, the drop-off entrance is hidden on every row, whatever the POI's extend info
     * says.
     */
    private boolean enableDropOff = true;

    /**
     * 10dp converted to pixels; calculateTitleWidth adds it to the tag width whenever a tag is
     * showing.
     */
    public int spacing;
    private int titleMaxWidth;
    private int titleMaxWidthDropOff;

    /**
     * This flag and recSug are not read by the adapter itself; they are handed unchanged to every
     * listener call.
     */
    public boolean fromSearch;
    public RpcRecSug.RecSugType recSug;

    public interface OnAddressClickListener {
        void onAddressClick(boolean fromSearch, RpcPoi poi, RpcRecSug.RecSugType recSug, int index, int subIndex);
    }

    /**
     * May be null, in which case row and sub-POI clicks do nothing.
     */
    public OnAddressClickListener listener;

    @Override
    public Object getItem(int i) {
        // Delegates to getPoi, so this returns null when the list is empty.
        return getPoi(i);
    }

    public PoiAddressAdapter(final Context context, boolean enableDropOff) {
        super();
        this.enableDropOff = enableDropOff;
        this.context = context;
        spacing = DensityUtil.dip2px(this.context, 10.0F);

        // Example on a 1080 px wide screen at density 3: 78dp is 234 px, giving 846; the drop-off
        // variant subtracts another 120dp (360 px), giving 486.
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

        PoiAddressViewHolder holder = null;
        // A new row is inflated once and its child lookups are cached in the tag. A recycled row
        // reuses that holder and still carries the previous POI's state, which is why each field
        // below is set in both branches of its condition.
        if (ret == null) {
            ret = LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_item, parent, false);
            holder = new PoiAddressViewHolder();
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
            ret.setTag(holder);
        } else {
            holder = (PoiAddressViewHolder) ret.getTag();
        }

        // The code below assumes both the item and its base_info are non-null; getPoi returns null
        // only when the list is empty.
        final RpcPoi item = getPoi(position);

        // The name wraps to two lines only when the session label is exactly "en-US"; any other
        // label keeps it to one line.
        if (SessionState.getInstance().getLabel().equals("en-US")) {
            holder.nameView.setMaxLines(2);
            holder.nameView.setSingleLine(false);
        } else {
            holder.nameView.setMaxLines(1);
            holder.nameView.setSingleLine(true);
        }
        holder.nameView.setText(item.base_info.displayname);

        // Only the first tag is shown. A colour that Color.parseColor cannot read is skipped;
        // a bad background colour falls back to the default.
        if (item.base_info.poi_tag != null && item.base_info.poi_tag.size() > 0) {
            RpcPoiBaseInfoTag tag = item.base_info.poi_tag.get(0);
            holder.tagView.setText(item.base_info.poi_tag.get(0).name);
            if (!TextUtils.isEmpty(tag.contentColor)) {
                try {
                    holder.tagView.setTextColor(Color.parseColor(tag.contentColor));
                } catch (IllegalArgumentException e) {
                }
            }
            if (!TextUtils.isEmpty(tag.backgroundColor)) {
                // mutate gives this row its own drawable state, so changing the colour does not
                // recolour other rows that share the same background drawable.
                GradientDrawable myGrad = (GradientDrawable) holder.tagView.getBackground().mutate();
                try {
                    myGrad.setColor(Color.parseColor(tag.backgroundColor));
                } catch (IllegalArgumentException e) {
                    myGrad.setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
                }
            } else {
                // With no background colour given, the default is set explicitly, so a recycled
                // row does not keep the previous tag's colour.
                GradientDrawable myGrad = (GradientDrawable) holder.tagView.getBackground().mutate();
                myGrad.setColor(context.getResources().getColor(R.color.poi_confirm_tag_default_color));
            }
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // The placeholder and the error image are both the thumbtack drawable; no load is started
        // when extend_info is null.
        if (item.extend_info != null) {
            Glide.with(context.getApplicationContext()).load(item.extend_info.pre_logo_url)
                    .placeholder(R.drawable.poi_one_address_thumbtack)
                    .error(R.drawable.poi_one_address_thumbtack).into(holder.icon);
        }

        final RpcPoiExtendInfo extend_info = item.extend_info;

        // The sweep view is kept collapsed, and its drag-click reports the row itself with
        // subIndex -1.
        holder.sweepView.setExpandable(false);
        holder.sweepView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddressClick(fromSearch, item, recSug, position, -1);
                }
            }
        });

        //业务圈的文本展示
        if (item.extend_info != null && !TextUtils.isEmpty(item.extend_info.business_district)) {
            holder.districtView.setText(item.extend_info.business_district);
            // The 6dp right padding separates the district from the address. It is reset to 0 when
            // there is no district, so an empty district takes up no room.
            holder.districtView.setPadding(0, 0, DensityUtil.dip2px(this.context, 6.0F), 0);
        } else {
            holder.districtView.setText("");
            holder.districtView.setPadding(0, 0, 0, 0);
        }

        final String address = item.base_info.address;
        List<AddressAttribute> displayName_attribute = null;
        if (item.extend_info != null) {
            displayName_attribute = item.extend_info.address_attribute;
        }
        // Each attribute colours the characters from location up to, but not including, location +
        // length; for example, location 2 and length 3 colour characters 2 to 4. Any failure, such
        // as an unparseable colour, a null entry or a range outside the string, drops all
        // colouring and shows the plain address.
        if (displayName_attribute != null && !displayName_attribute.isEmpty()) {
            SpannableString spannableString = new SpannableString(address);
            try {
                for (AddressAttribute ad : displayName_attribute) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(ad.color)), ad.location, ad.location + ad.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.addressView.setText(spannableString);
            } catch (Exception e) {
                holder.addressView.setText(address);
            }
        } else {
            holder.addressView.setText(address);
        }

        // Distance is shown only when it is non-empty and there is a district or an address for it
        // to sit beside.
        if (item.extend_info != null && !TextUtils.isEmpty(item.extend_info.distance)
                && (!TextUtils.isEmpty(item.extend_info.business_district) || !TextUtils.isEmpty(address))) {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText(item.extend_info.distance);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        // Before a sub-POI is reported, its fullname, if non-empty, overwrites its displayname.
        // This changes the sub-POI object itself, not a copy.
        holder.subPoiView.setPois(item.sub_poi_list);
        holder.subPoiView.setOnItemClickLister(new SubPoiView.ItemClickListener() {
            @Override
            public void onItemClick(RpcPoi subPoi, int subIndex) {
                if (listener != null) {
                    if (subPoi != null && !TextUtils.isEmpty(subPoi.base_info.fullname)) {
                        subPoi.base_info.displayname = subPoi.base_info.fullname;
                    }
                    listener.onAddressClick(fromSearch, subPoi, recSug, position, subIndex);
                }
            }
        });

        // The drop-off entrance needs all of the following: the adapter flag,
        // enableEnterConfirmDropOffPage equal to 1 and a non-empty description. While it is shown,
        // the name's provisional max width is 120dp narrower.
        if (enableDropOff && item.extend_info != null && item.extend_info.enableEnterConfirmDropOffPage == 1 && !TextUtils.isEmpty(item.extend_info.drop_Off_right_side_desc)) {
            holder.dropOffLayout.setVisibility(View.VISIBLE);
            holder.dropOffText.setText(item.extend_info.drop_Off_right_side_desc);
            holder.nameView.setMaxWidth(titleMaxWidthDropOff);
        } else {
            holder.nameView.setMaxWidth(titleMaxWidth);
            holder.dropOffLayout.setVisibility(View.GONE);
        }

        // The max width set above holds only until the posted recalculation replaces it with a
        // value based on the row's actual layout.
        setNameMaxWidth(holder);

        return ret;
    }

    private void setNameMaxWidth(final PoiAddressViewHolder holder) {
        // post runs the calculation on a later turn of the UI thread, after the row's children
        // have been measured; run inline on a freshly inflated row, getWidth would return 0.
        holder.titleLayout.post(new Runnable() {
            @Override
            public void run() {
                holder.nameView.setMaxWidth(holder.calculateTitleWidth());
            }
        });
    }

    @Override
    public int getCount() {
        // The row count follows the list given to setData.
        return CollectionUtil.size(poiList);
    }

    /**
     * Returns null when CollectionUtil reports the list empty; otherwise it indexes directly, so a
     * position out of range throws IndexOutOfBoundsException.
     */
    public RpcPoi getPoi(int position) {
        if (!CollectionUtil.isEmpty(poiList)) {
            return poiList.get(position);
        }
        return null;
    }

    private class PoiAddressViewHolder {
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

        /**
         * Width left for the name is the title layout width minus the drop-off text, the tag and
         * the distance. The spacing is added only when the tag has a width, so a GONE tag costs
         * nothing. Example: title 900, drop-off 200, tag 100 + 30 spacing, distance 120 gives 450.
         */
        public int calculateTitleWidth() {
            int dropOffWidth = dropOffText.getMeasuredWidth();
            int tagWidth = tagView.getWidth();
            if (tagWidth > 0) {
                tagWidth += spacing;
            }
            int distanceWidth = distanceView.getMeasuredWidth();
            int titleWidth = titleLayout.getWidth() - dropOffWidth - tagWidth - distanceWidth;
            return titleWidth;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any state other than idle, that is a touch scroll or a fling, hides the soft keyboard
        // for the list's window.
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
        // The id is the position, so ids change whenever the list is replaced.
        return position;
    }

}
