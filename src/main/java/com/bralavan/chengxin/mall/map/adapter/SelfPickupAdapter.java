/*
 * Adapter for the site list in the map card. It holds one flat list of site entries, where a tag
 * picks the row type: the current site, a divider, or an ordinary site. An optional footer row
 * comes after them. Loading more works through the footer: binding the loading footer asks the
 * callback for the next page, and the caller then appends it with addItems. Tapping a row marks
 * that one site as selected, unmarks every other, and reports the position to the callback.
 */
package com.bralavan.chengxin.mall.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The site list inside the card: the user's current site (tag 1) as a header card, the "nearby"
 * divider (tag 101), the nearby sites, and a footer that shows loading or that no more sites
 * follow. Tapping a site selects it; showing the loading footer asks for the next page.
 */
public class SelfPickupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The current and divider type values equal the tags they come from, so a tag can be returned
     * directly as a view type.
     */
    private static final int TYPE_SITE = 0;
    private static final int TYPE_CURRENT = 1;
    private static final int TYPE_DIVIDER = 101;
    private static final int TYPE_FOOTER = 2;

    /**
     * Footer state; FOOTER_NONE drops the footer row from the count entirely.
     */
    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;

    private final Context context;
    private final SelfPickupAdapterCallback callback;
    /**
     * Header, divider and nearby entries share this one list, so positions include them.
     */
    private final List<SelfPickupInfo> items = new ArrayList<>();
    private int footer = FOOTER_NONE;

    public SelfPickupAdapter(Context context, SelfPickupAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Replaces the list but leaves the footer state as it was.
     */
    public void setItems(List<SelfPickupInfo> infos) {
        items.clear();
        if (infos != null) {
            items.addAll(infos);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<SelfPickupInfo> infos) {
        if (infos != null) {
            items.addAll(infos);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setItems, this also removes the footer.
     */
    public void clear() {
        items.clear();
        footer = FOOTER_NONE;
        notifyDataSetChanged();
    }

    public void showLoading() {
        setFooter(FOOTER_LOADING);
    }

    public void hideLoading() {
        setFooter(FOOTER_NONE);
    }

    public void showEmpty() {
        setFooter(FOOTER_NO_MORE);
    }

    private void setFooter(int footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    /**
     * The position of the very object the list holds, -1 if it holds no such object.
     */
    public int indexOf(SelfPickupInfo info) {
        return items.indexOf(info);
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries with the loading footer give 11 rows, and without a footer they
        // give 10.
        return items.size() + (footer == FOOTER_NONE ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_FOOTER;
        }
        int tag = items.get(position).getTag();
        // Any other tag, including 2, maps to an ordinary site, so an entry never takes the
        // footer's type.
        return tag == TYPE_CURRENT || tag == TYPE_DIVIDER ? tag : TYPE_SITE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_FOOTER) {
            layout = R.layout.self_pickup_list_footer;
        } else if (viewType == TYPE_DIVIDER) {
            layout = R.layout.self_pickup_list_divider;
        } else {
            // Current and ordinary sites share one layout; the bind step tells them apart.
            layout = R.layout.self_pickup_list_item;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        View view = holder.itemView;
        if (type == TYPE_FOOTER) {
            ((TextView) view.findViewById(R.id.tvFooter)).setText(footer == FOOTER_LOADING
                    ? R.string.self_pickup_list_loading : R.string.self_pickup_list_no_more);
            // Each bind of the loading footer posts a request, so a rebind before the next page
            // arrives can ask again; the callback must cope with repeats.
            if (footer == FOOTER_LOADING && callback != null) {
                // After this layout pass: the next page changes the list.
                view.post(callback::onBottomReached);
            }
            return;
        }
        if (type == TYPE_DIVIDER) {
            // The divider is static and gets no click listener, so it cannot be selected.
            return;
        }
        final SelfPickupInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.tvSiteName)).setText(info.getAreaName());
        ((TextView) view.findViewById(R.id.tvSiteAddress)).setText(info.getAddr());
        TextView distance = view.findViewById(R.id.tvSiteDistance);
        // A null distance shows nothing; otherwise the unit is appended when present, for example
        // "1.2" and "km" give "1.2km".
        distance.setText(info.getDistance() == null ? "" : info.getDistance()
                + (info.getDistanceUnit() == null ? "" : info.getDistanceUnit()));
        view.findViewById(R.id.tvSiteCurrent).setVisibility(type == TYPE_CURRENT ? View.VISIBLE : View.GONE);
        // Set on every bind so a recycled view never keeps another row's selection.
        view.setSelected(info.isSelected());
        // The position is read at tap time because rows may have moved since binding.
        view.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        // Rejects -1, which a holder reports once it is no longer bound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        SelfPickupInfo picked = items.get(position);
        for (SelfPickupInfo info : items) {
            // Compares by reference, so exactly one entry stays selected even when two entries are
            // equal.
            info.setSelected(info == picked);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onItemSelected(position, picked);
        }
    }
}
