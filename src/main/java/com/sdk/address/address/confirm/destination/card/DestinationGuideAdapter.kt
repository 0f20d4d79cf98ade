/*
 * Adapter for the guide card's rows; each row wraps a place with a selected flag. setData rebuilds
 * all rows and marks the one matching the given place. select re-marks them later. Both redraw the
 * whole list.
 */
package com.sdk.address.address.confirm.destination.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.poibase.model.RpcPoi

/**
 * Rows of the destination guide card; a tapped row becomes the only selected one and is handed to
 * the item click listener.
 */
class DestinationGuideAdapter : RecyclerView.Adapter<DestinationAddressViewHolder>() {
    val items: MutableList<PoiAddress> = ArrayList()
    var itemClickListener: ItemClickListener? = null

    fun setData(pois: List<RpcPoi>, selected: RpcPoi?) {
        items.clear()
        for (poi in pois) {
            items.add(PoiAddress(poi, isSamePoi(poi, selected)))
        }
        notifyDataSetChanged()
    }

    /** Marks the row of the given place as selected; returns false when no row holds it. */
    fun select(poi: RpcPoi?): Boolean {
        var found = false
        for (item in items) {
            item.isSelected = isSamePoi(item.rpcPoi, poi)
            found = found || item.isSelected
        }
        notifyDataSetChanged()
        return found
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationAddressViewHolder {
        return DestinationAddressViewHolder(parent)
    }

    override fun onBindViewHolder(holder: DestinationAddressViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // Set on every bind, so a recycled holder always acts for the row it now shows. The row is
        // marked before the listener runs, so the listener sees the new selection.
        holder.setItemClickListener(View.OnClickListener {
            select(item.rpcPoi)
            itemClickListener?.onItemClick(item.rpcPoi)
        })
    }

    override fun getItemCount(): Int = items.size

    /**
     * Two places match only when both have base info and share poi_id, lat and lng. A place
     * without base info never matches anything, not even itself.
     */
    private fun isSamePoi(a: RpcPoi?, b: RpcPoi?): Boolean {
        if (a?.base_info == null || b?.base_info == null) {
            return false
        }
        return a.base_info.poi_id == b.base_info.poi_id
                && a.base_info.lat == b.base_info.lat && a.base_info.lng == b.base_info.lng
    }

    interface ItemClickListener {
        fun onItemClick(pos: RpcPoi?)
    }
}
