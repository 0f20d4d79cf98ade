/*
 * Shows a list of verification channels in a RecyclerView and keeps at most one row selected,
 * tracked by index, where -1 means none. setChannels copies the list and preselects the row whose
 * channelID matches. Each view holder draws its check mark by comparing its position with
 * selectedPosition. A click moves the selection, redraws every row, and reports the new position
 * and its channel id to selectListener.
 */
package com.didi.payment.auth.feature.verify.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.didi.payment.auth.R;
import com.didi.payment.auth.api.verify.bean.VerifyBean;

import java.util.ArrayList;
import java.util.List;

public class VerifyChannelAdapter extends RecyclerView.Adapter {

    public List<VerifyBean.ChannelBean> channels = new ArrayList<>();
    public RequestManager imageLoader;
    public int selectedPosition = -1;

    public VerifyChannelAdapter(Context context) {
        imageLoader = Glide.with(context);
    }

    public void setChannels(List<VerifyBean.ChannelBean> channels, int channelId) {
        // A null list is ignored, and the current rows and selection stay as they are.
        if (channels == null) return;
        this.channels.clear();
        this.channels.addAll(channels);
        // If no channel matches, selectedPosition keeps its old value; for example, an earlier
        // selection at position 2 stays at 2 in the new list.
        selectByChannelId(channelId);
        notifyDataSetChanged();
    }

    private void selectByChannelId(int channelId) {
        // Stops at the first match, so with duplicate channel ids the earliest row is selected.
        int index = 0;
        for (VerifyBean.ChannelBean channel : channels) {
            if (channel.channelID == channelId) {
                selectedPosition = index;
                break;
            }
            index++;
        }
    }

    /**
     * Returns 0 when selectedPosition matches no index, for example -1 or a position beyond the
     * end of the list.
     */
    public int getSelectedChannelId() {
        int index = 0, channelId = 0;
        for (VerifyBean.ChannelBean channel : channels) {
            if (index == selectedPosition) {
                channelId = channel.channelID;
                break;
            }
            index++;
        }
        return channelId;
    }

    public void clearSelection() {
        // Every row is redrawn so that the previously checked row loses its check mark.
        selectedPosition = -1;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.auth_verify_list_item, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public OnChannelSelectedListener selectListener;

    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView iconView;
        private TextView nameView;
        private ImageView checkView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            checkView = itemView.findViewById(R.id.iv_checkbox);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            VerifyBean.ChannelBean channel = channels.get(position);

            nameView.setText(channel.channelName);
            // Glide loads the icon asynchronously into the reused ImageView and replaces any
            // earlier request for that view.
            imageLoader.load(channel.icon).into(iconView);

            checkView.setImageResource(position == selectedPosition
                    ? R.drawable.auth_btn_check_select : R.drawable.auth_btn_check_unselect);

        }

        @Override
        public void onClick(View v) {
            // Clicking the row that is already selected does nothing and sends no callback.
            if (selectedPosition == getAdapterPosition()) return;
            selectedPosition = getAdapterPosition();
            // All rows are redrawn because the old selected position is not kept, and that row
            // must be unchecked too.
            notifyDataSetChanged();

            if (selectListener != null) {
                // getSelectedChannelId walks the list to turn the new position into its channel
                // id.
                selectListener.onChannelSelected(selectedPosition, getSelectedChannelId());
            }
        }
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int position, int channelId);
    }
}
