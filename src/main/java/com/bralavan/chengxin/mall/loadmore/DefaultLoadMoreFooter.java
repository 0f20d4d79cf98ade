/*
 * Supplies the stock footer row for lists that load more. One layout holds a single text that is
 * set to a loading message or a no-more message, and the whole row is shown or hidden by the
 * visible flag.
 */
package com.bralavan.chengxin.mall.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.R;

/**
 * 默认尾部视图：一行文字，“加载中”或“没有更多了”
 */
public class DefaultLoadMoreFooter implements LoadMoreFooter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tangram_load_more_footer, parent, false)) {
        };
    }

    @Override
    public void bindLoadingViewHolder(RecyclerView.ViewHolder holder, boolean visible) {
        bind(holder, R.string.loading_now, visible);
    }

    @Override
    public void bindEndViewHolder(RecyclerView.ViewHolder holder, boolean visible) {
        bind(holder, R.string.home_no_more, visible);
    }

    /**
     * The text is set on every bind because the same holder is reused for both states. GONE hides
     * the row without removing it from the adapter's count.
     */
    private static void bind(RecyclerView.ViewHolder holder, int textId, boolean visible) {
        TextView text = holder.itemView.findViewById(R.id.tv_load_more);
        text.setText(textId);
        holder.itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
