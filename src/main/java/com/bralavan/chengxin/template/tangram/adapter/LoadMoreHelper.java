/*
 * Builds and binds the single footer item that follows the template cards in the home list. The
 * footer is inflated through a binder whose mount and unmount do nothing, and its text switches
 * between loading, load-more and no-more. Its height is kept here, so a height set before the
 * footer exists is applied when the footer is created. The footer's text view id serves both as
 * the tag key for its position and as the test that a holder is the footer.
 */
package com.bralavan.chengxin.template.tangram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.template.R;
import com.tmall.wireless.tangram.core.adapter.BinderViewHolder;
import com.tmall.wireless.tangram.core.protocol.ControlBinder;
import com.tmall.wireless.tangram.structure.BaseCell;

/**
 * The footer item of CXTangramHomeAdapter: "loading", "pull for more" or "no more", with a
 * height that keeps the last cards above the bottom bar.
 */
class LoadMoreHelper {

    /**
     * Height used for every footer. It starts as wrap-content until updateFooterHeight stores a
     * pixel value.
     */
    private int footerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The footer holds no cell, so mounting and unmounting do nothing.
     */
    private static final ControlBinder<BaseCell, View> FOOTER_BINDER = new ControlBinder<BaseCell, View>() {
        @Override
        public void mountView(BaseCell data, View view) {
        }

        @Override
        public void unmountView(BaseCell data, View view) {
        }

        @Override
        public View createView(Context context, ViewGroup parent) {
            // With attachToRoot false, the RecyclerView attaches the view itself; parent only
            // supplies layout params for inflation.
            return LayoutInflater.from(context).inflate(R.layout.tangram_load_more_footer, parent, false);
        }
    };

    BinderViewHolder<BaseCell, ? extends View> createFooterHolder(ViewGroup parent, int viewType) {
        View footer = FOOTER_BINDER.createView(parent.getContext(), parent);
        // Applying the height at creation means a value stored earlier by updateFooterHeight
        // reaches footers made afterwards.
        applyHeight(footer);
        return new BinderViewHolder<>(footer, FOOTER_BINDER);
    }

    void bindLoadingFooter(RecyclerView.ViewHolder holder, boolean enabled, int position) {
        setText(holder, R.string.loading_now);
    }

    /**
     * While the footer is enabled more can be loaded; a disabled footer tells there is no more.
     */
    void bindFooter(RecyclerView.ViewHolder holder, boolean enabled, int position) {
        setText(holder, enabled ? R.string.home_load_more : R.string.home_no_more);
    }

    void updatePosition(@Nullable RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            holder.itemView.setTag(R.id.tv_load_more, position);
        }
    }

    /**
     * Kept for footers created later; a footer on screen gets it at once.
     */
    void updateFooterHeight(@Nullable RecyclerView.ViewHolder holder, int height) {
        footerHeight = height;
        // Only a holder whose view contains the footer text view is resized, so passing a card
        // holder changes nothing on screen.
        if (holder != null && holder.itemView.findViewById(R.id.tv_load_more) != null) {
            applyHeight(holder.itemView);
        }
    }

    private void applyHeight(View footer) {
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        // With no params yet, the footer gets full width. Otherwise only the height changes, and
        // the width the list already set is kept.
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        } else {
            params.height = footerHeight;
        }
        footer.setLayoutParams(params);
    }

    private void setText(RecyclerView.ViewHolder holder, int textId) {
        TextView text = holder.itemView.findViewById(R.id.tv_load_more);
        if (text != null) {
            text.setText(textId);
        }
    }
}
