/*
 * Binds a list of users to circular avatar rows in a RecyclerView, each showing the avatar image,
 * the nickname and, when present, a tag drawn on the avatar. Every position reports view type 1,
 * which onCreateViewHolder turns into a ProfileViewHolder. That holder inflates with the adapter's
 * context field, so a context must be supplied through bindData before the first holder is
 * created.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.module.entity.IMUser;
import com.didi.beatles.im.views.imageView.IMProfileCircleImageView;

import java.util.List;

public class ProfileCircleAdapter extends RecyclerView.Adapter {

    public Context context;
    private List<IMUser> users;

    /**
     * Stores the list and context without calling notifyDataSetChanged. Later list changes go
     * through setUsers, which does call it.
     */
    public void bindData(List<IMUser> list, Context context) {
        this.users = list;
        this.context = context;
    }

    public void setUsers(List<IMUser> users) {
        this.users = users;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1: {
                return new ProfileViewHolder(parent);
            }
            default:
                break;

        }
        // Not reached while getItemViewType returns 1 for every position.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileViewHolder viewHolder = (ProfileViewHolder) holder;
        viewHolder.bindUser(users.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before any data is bound, counts as zero rows.
        return users != null ? users.size() : 0;
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        private IMProfileCircleImageView avatarView;
        private TextView nameView;

        public ProfileViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_profile_circle_view, parent, false));
            avatarView = itemView.findViewById(R.id.im_circle_profile_view);
            nameView = itemView.findViewById(R.id.profile_item_tv);
        }

        public void bindUser(IMUser user) {
            if (user == null) {
                // A null user leaves the holder showing whatever it was last bound to.
                return;
            }
            // With an empty URL the default avatar is shown. The tag text is left as is, so a reused
            // holder can keep an earlier user's tag.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                avatarView.loadImage(user.getAvatarUrl(), R.drawable.bts_im_general_default_avatar);
            } else {
                avatarView.loadImage("", R.drawable.bts_im_general_default_avatar);
            }
            nameView.setText(user.getNickName());
            if (user.getExtendInfo() != null && !TextUtils.isEmpty(user.getExtendInfo().tag)) {
                avatarView.setText(user.getExtendInfo().tag);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

}
