/*
 * Two-page outer list of the map card. Instead of inflating, it takes the card's header and
 * content views, moves them under the list, and sizes them. The header takes half the list's
 * height, and the content takes the full height.
 */
package com.bralavan.chengxin.mall.map.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.mall.map.view.MapCardView;

/**
 * The card's outer list: page 0 is the card's header (the map shows through it), page 1 its
 * content, the site list.
 */
public class SelfPickupBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MapCardView cardView;

    public SelfPickupBaseAdapter(MapCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, so the header and content holders are never swapped or
        // reused for one another.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View page = viewType == 0 ? cardView.getHeaderContainer() : cardView.getContentContainer();
        // A view may have only one parent, so the page is detached from any earlier parent before
        // the list adopts it.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // The header fills the height of the list so the collapsed card leaves the map free; the
        // content takes the list's height too and scrolls inside.
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewType == 0 ? parent.getHeight() / 2 : ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    /**
     * Nothing to bind; the pages are filled by their owner.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always exactly the header and the content.
        return 2;
    }
}
