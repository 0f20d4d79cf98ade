package com.didi.beatles.im.adapter;

import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.beatles.im.IMEnv;
import com.didi.beatles.im.R;
import com.didi.beatles.im.activity.IMMessageListActivity;
import com.didi.beatles.im.api.entity.IMHelperBody;
import com.didi.beatles.im.api.entity.IMOrderStatusChangeBody;
import com.didi.beatles.im.manager.IMContextHolder;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.module.entity.IMUser;
import com.didi.beatles.im.module.UserInfoCallback;
import com.didi.beatles.im.module.UserInfoProvider;
import com.didi.beatles.im.resource.DrawableIdResolver;
import com.didi.beatles.im.utils.DateFormatUtil;
import com.didi.beatles.im.utils.IMJsonUtil;
import com.didi.beatles.im.utils.StringUtil;
import com.didi.beatles.im.utils.SpannableBuilder;
import com.didi.beatles.im.utils.imageloader.ImageLoader;
import com.didi.beatles.im.views.imageView.IMCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter for chat sessions; pinned sessions, the overdue-message footer and ordinary rows
 * use separate view types.
 */
public class IMSessionAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getSession(position);
    }

    public IMMessageListActivity activity;
    private LayoutInflater inflater;
    public List<IMSession> sessions = new ArrayList<>();
    public int editMode = 0;
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private OnEmptyListener emptyListener;

    public IMSessionAdapter(IMMessageListActivity activity, OnEmptyListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        emptyListener = listener;
    }

    /**
     * The list passed in is copied, so later changes by the caller are not seen; null empties the
     * current list instead.
     */
    public void setSessions(List<IMSession> sessions) {
        if (sessions != null) {
            this.sessions = new ArrayList<>(sessions);
        } else {
            this.sessions.clear();
        }

        // The empty callback fires on every call, even when emptiness has not changed.
        if (emptyListener != null) {
            emptyListener.onEmptyChanged(this.sessions.size() == 0);
        }

        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        if (checkedStates.size() > 0) {
            // Once any position has been stored, a position without an entry unboxes null and
            // throws; positions absent from an empty map count as unchecked.
            return checkedStates.get(position);
        }
        return false;
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    public IMSession getSession(int position) {
        // Out-of-range positions return null rather than throwing.
        if (position >= sessions.size() || position < 0) {
            return null;
        }

        return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must stay above the largest value getItemViewType returns (2).
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < sessions.size()) {
            IMSession session = sessions.get(position);
            // Pinned (istop == 1) is tested first, so a pinned session gets type 2 whatever its
            // own type.
            if (session.getExtendSessionInfo() != null
                    && session.getExtendSessionInfo().istop == 1) {
                return 2;
            }
            // type -1 marks the overdue-message footer entry
            if (session.getType() != -1) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // The footer is inflated fresh each time and convertView is not reused for it.
        if (type == 1) {
            return inflater.inflate(R.layout.im_check_overdue_message_footer_view, parent, false);
        }

        SessionViewHolder holder = null;

        // Types 0 and 2 share one layout and holder; only the background differs, and bind sets it
        // on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bts_im_item_chat, parent, false);
            holder = new SessionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }

        holder.bind(sessions.get(position), position);

        return convertView;
    }

    /**
     * Caches one row's child views; every bind resets each view it touches because rows are
     * recycled.
     */
    public class SessionViewHolder {

        public View itemView;
        public IMCircleImageView avatarView;
        public TextView shopNameView;
        public TextView messageBodyView;
        public TextView messageTimeView;
        public TextView countNotifyView;
        public TextView redNotifyView;
        public ImageView markView;
        public TextView bussinessIconView;
        public View bottomLineView;
        public CheckBox checkBox;
        private ImageView forbidView;
        public TextView labelView;

        public SessionViewHolder(View itemView) {
            this.itemView = itemView;
            avatarView = (IMCircleImageView) itemView.findViewById(R.id.contact_portrait);
            shopNameView = (TextView) itemView.findViewById(R.id.shop_name);
            messageBodyView = (TextView) itemView.findViewById(R.id.message_body);
            messageTimeView = (TextView) itemView.findViewById(R.id.message_time);
            countNotifyView = (TextView) itemView.findViewById(R.id.message_count_notify);
            redNotifyView = (TextView) itemView.findViewById(R.id.message_red_notify);
            avatarView.setImageResource(R.drawable.bts_im_general_default_avatar);
            markView = (ImageView) itemView.findViewById(R.id.im_chat_mark);
            bussinessIconView = (TextView) itemView.findViewById(R.id.im_chat_bussiness_icon);
            bottomLineView = itemView.findViewById(R.id.message_bottom_line);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_btn);
            markView.setBackgroundResource(DrawableIdResolver.getDrawableId(R.drawable.im_chat_user_mark_icon));
            checkBox.setBackgroundResource(DrawableIdResolver.getDrawableId(R.drawable.im_chat_checkbox));
            forbidView = itemView.findViewById(R.id.forbid_iv);
            labelView = itemView.findViewById(R.id.tv_session_label);
        }

        public void bind(final IMSession session, final int position) {
            if (session.getExtendSessionInfo() != null
                    && session.getExtendSessionInfo().istop == 1) {
                itemView.setBackgroundResource(DrawableIdResolver.getDrawableId(R.drawable.im_list_top_selector));
            } else {
                itemView.setBackgroundResource(DrawableIdResolver.getDrawableId(R.drawable.bts_im_list_selector));
            }
            // editMode 1 swaps the timestamp for the checkbox; any other value is normal mode.
            if (editMode == 1) {
                messageTimeView.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                messageTimeView.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            }

            // Checked state is keyed by list position, so it follows the position, not the
            // session, if the list changes.
            if (checkedStates.containsKey(position)) {
                checkBox.setChecked(checkedStates.get(position));
            } else {
                checkBox.setChecked(false);
            }

            int unCount = session.getUnreadCount();
            int redCount = session.getRedDotCount();

            if (session.getType() == 2 && session.getIsForbid()) {
                forbidView.setVisibility(View.VISIBLE);
                forbidView.setImageResource(DrawableIdResolver.getDrawableId(R.drawable.im_forbid_trouble));
            } else {
                forbidView.setVisibility(View.GONE);
            }

            // Counts above 99 show an ellipsis instead of the number, e.g. 120 shows "···".
            if (unCount > 0) {
                String countStr = String.valueOf(unCount);
                if (unCount > 99) {
                    countStr = "···";
                }

                countNotifyView.setBackgroundResource(R.drawable.im_dots_with_number);
                countNotifyView.setVisibility(View.VISIBLE);
                redNotifyView.setVisibility(View.GONE);
                countNotifyView.setText(countStr);
            } else {
                countNotifyView.setVisibility(View.GONE);
                redNotifyView.setVisibility(View.GONE);
            }

            if (!activity.hasOverdueFooter) {
                bottomLineView.setVisibility(View.VISIBLE);
            } else {
                // With a footer as the last entry, the row just above it hides its divider; e.g.
                // with 5 entries and the footer at index 4, position 3 hides it.
                if (sessions != null && sessions.size() > 0
                        && sessions.get(sessions.size() - 1).getType() == -1) {
                    if (sessions.size() > 1
                            && position == sessions.size() - 2) {
                        bottomLineView.setVisibility(View.GONE);
                    } else {
                        bottomLineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomLineView.setVisibility(View.VISIBLE);
                }
            }

            // Applied after the count block: a red dot shows only when there is no unread count.
            if (unCount <= 0 && redCount > 0) {
                countNotifyView.setVisibility(View.GONE);
                redNotifyView.setVisibility(View.VISIBLE);
            }

            if (session.getExtendSessionInfo() != null
                    && !TextUtils.isEmpty(session.getExtendSessionInfo().label)) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(session.getExtendSessionInfo().label);
            } else {
                labelView.setVisibility(View.GONE);
            }

            int sessionType = session.getType();
            // Types 1, 4 and 16 take name and avatar from the user provider asynchronously; type 2
            // uses the session's own name and image; other types leave whatever the recycled row
            // held.
            switch (sessionType) {
                case 1: {
                    bindPeerInfo(session);
                    break;
                }
                case 4:
                case 16: {
                    bindPeerInfo(session);
                    break;
                }
                case 2: {
                    if (TextUtils.isEmpty(session.getSessionName())) {
                        shopNameView.setText(DrawableIdResolver.getString(R.string.bts_user_default_name));
                    } else {
                        shopNameView.setText(session.getSessionName());
                    }

                    if (!TextUtils.isEmpty(session.getSessionImg())) {
                        ImageLoader.getInstance().load(session.getSessionImg(), avatarView, DrawableIdResolver.getDrawableId(R.drawable.bts_im_general_default_avatar));
                    } else {
                        avatarView.setImageResource(DrawableIdResolver.getDrawableId(R.drawable.bts_im_general_default_avatar));
                    }
                    break;
                }
            }

            if (session.getExtendSessionInfo() != null
                    && !TextUtils.isEmpty(session.getExtendSessionInfo().stag)) {
                bussinessIconView.setVisibility(View.VISIBLE);
                bussinessIconView.setText(session.getExtendSessionInfo().stag);
            } else {
                bussinessIconView.setVisibility(View.GONE);
            }

            if (sessionType == 4) {
                // Type 4 shows the helper body's title, or the raw text when parsing yields
                // nothing; an empty resulting text leaves the previous row's message in place.
                IMHelperBody body = IMJsonUtil.fromJson(session.getLastMessage(), IMHelperBody.class, true);
                String lastMsg;
                if (body != null) {
                    lastMsg = body.title;
                } else if (TextUtils.isEmpty(session.getLastMessage())) {
                    lastMsg = IMEnv.getContext().getString(R.string.bts_im_chat_last_msg);
                } else {
                    lastMsg = session.getLastMessage();
                }
                if (!StringUtil.isEmpty(lastMsg)) {
                    messageBodyView.setText(lastMsg);
                }
            } else {
                messageBodyView.setText(buildLastMessageText(session));
            }
            
            // A draft overrides the last-message text for every type except 4, shown after an
            // orange prefix.
            if (session.getType() != 4 && !StringUtil.isEmpty(session.getDraft())) {
                SpannableBuilder builder = new SpannableBuilder(IMEnv.getContext().getString(R.string.bts_im_chat_save),
                        new ForegroundColorSpan(DrawableIdResolver.getColor(R.color.im_nomix_orange)))
                        .append(session.getDraft());
                messageBodyView.setText(builder);
            }
            Date date = new Date(session.getLastModifyTime());
            messageTimeView.setText(DateFormatUtil.format(date));
        }

        private void bindPeerInfo(@NonNull final IMSession session) {
            final List<Long> userIds = session.getUserIds();
            final int type = session.getType();
            final long[] ids;
            UserInfoProvider provider = IMContextHolder.getInstance().getUserInfoProvider();
            // Only two-party sessions are looked up; otherwise name and avatar keep earlier
            // values.
            if (provider != null && userIds.size() == 2) {
                ids = new long[]{userIds.get(0), userIds.get(1)};
                provider.getUserInfos(ids, new UserInfoCallback() {
                    @Override
                    public void onUserInfoResult(@Nullable HashMap<Long, IMUser> userInfos, long[] originalUids) {
                        // Identity check: a late reply for another array, from an earlier bind of
                        // this recycled row, is dropped so it cannot overwrite newer data.
                        if (ids != originalUids) {
                            return;
                        }
                        // The reply may arrive after the screen closes; views are not touched
                        // then.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        IMUser user = null;
                        if (userInfos != null) {
                            user = userInfos.get(IMSession.getPeerId(session.getUserIds()));
                        }
                        if (user == null) {
                            if (type == 4) {
                                shopNameView.setText(IMEnv.getContext().getString(R.string.bts_im_helper_name_default));
                                avatarView.setImageResource(R.drawable.bts_im_general_default_avatar);
                            } else {
                                shopNameView.setText(IMEnv.getContext().getString(R.string.bts_user_default_name));
                                avatarView.setImageResource(R.drawable.bts_im_general_default_avatar);
                            }
                            markView.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(user.getNickName())) {
                                shopNameView.setText(user.getNickName());
                            } else {
                                shopNameView.setText(IMEnv.getContext().getString(
                                        type == 4 ? R.string.bts_im_helper_name_default : R.string.bts_user_default_name));
                            }
                            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                                ImageLoader.getInstance().load(user.getAvatarUrl(), avatarView, R.drawable.bts_im_general_default_avatar);
                            } else {
                                avatarView.setImageResource(R.drawable.bts_im_general_default_avatar);
                            }
                            if (user.getMIcon() == 1) {
                                markView.setVisibility(View.VISIBLE);
                            } else {
                                markView.setVisibility(View.GONE);
                            }
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * Parses the last message as an order-status body, then decorates it by send status.
     */
    public SpannableBuilder buildLastMessageText(IMSession session) {

        String message = null;
        int status = session.getLastMsgStatus();

        try {
            IMOrderStatusChangeBody changeBody = IMJsonUtil.fromJson(
                    session.getLastMessage(), IMOrderStatusChangeBody.class, true);

            if (changeBody != null) {
                // format_type 1 yields "[title]text", 2 yields "[title]from-to"; without a title
                // the bracket part is dropped. Other types leave the message null.
                if (changeBody.format_type == 1) {
                    if (StringUtil.isEmpty(changeBody.title)) {
                        message = changeBody.block.text;
                    } else {
                        message = "[" + changeBody.title + "]" + changeBody.block.text;
                    }
                } else if (changeBody.format_type == 2) {
                    if (StringUtil.isEmpty(changeBody.title)) {
                        message = changeBody.block.from + "-" + changeBody.block.to;
                    } else {
                        message = "[" + changeBody.title + "]" + changeBody.block.from + "-" + changeBody.block.to;
                    }
                }
            } else {
                message = session.getLastMessage();
            }
        } catch (Exception e) {
            message = session.getLastMessage();
        }


        SpannableBuilder builder = new SpannableBuilder();
        switch (status) {
            // Status 100 draws the status icon over the message text via an image span.
            case 100: {
                builder.append(message, new ImageSpan(activity, R.drawable.bts_im_chat_msg_status));
                break;
            }
            // Statuses 300 and 500 prefix an orange send-failed label.
            case 300:
            case 500: {
                builder.append(IMEnv.getContext().getString(R.string.bts_im_chat_send_fail),
                        new ForegroundColorSpan(DrawableIdResolver.getColor(R.color.im_nomix_orange)))
                        .append(message);
                break;
            }
            default: {
                if (TextUtils.isEmpty(message)) {
                    builder.append("");
                } else {
                    builder.append(message);
                }
                break;
            }
        }
        return builder;
    }

    public interface OnEmptyListener {
        void onEmptyChanged(boolean isEmpty);
    }
}
