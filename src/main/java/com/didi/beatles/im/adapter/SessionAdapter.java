package com.didi.beatles.im.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.module.entity.IMFeedMessage;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.views.session.ChatSessionHolder;
import com.didi.beatles.im.views.session.FeedViewHolder;
import com.didi.beatles.im.views.session.HeaderViewHolder;
import com.didi.beatles.im.views.session.SessionCompactViewHolder;
import com.didi.beatles.im.views.session.SessionItemViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会话列表适配器
 */
public class SessionAdapter extends RecyclerView.Adapter {

    /**
     * Adapter over a list of sessions, with one optional leading row (header or empty state) shown
     * when showHeader or showEmpty is set; every data index is shifted by that row.
     */
    private Activity activity;

    public SessionListener listener;

    private boolean showRetry = false;
    private boolean showHeader = false;
    private boolean showEmpty = false;

    private int headerProgress = 0;

    public SessionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does not notify; the caller must refresh afterwards, since the flags change getItemCount and
     * every position mapping.
     */
    public void updateFlags(boolean showRetry, boolean showHeader, boolean showEmpty) {

        this.showHeader = showHeader;
        this.showRetry = showRetry;
        this.showEmpty = showEmpty;
    }

    public void setHeaderProgress(int progress) {
        headerProgress = progress;
        // With no header row, position 0 is a session, so refreshing it here would rebind the
        // wrong row.
        if (!showHeader) {
            return;
        }
        notifyItemChanged(0);
    }


    private List<IMSession> sessions = new ArrayList<>();

    /**
     * Selection and the new-message window are reset even when sss is null, while the old sessions
     * are kept in that case.
     */
    public void setSessions(List<IMSession> sss) {

        sessionSelection.clear();
        feedSelection.clear();
        pendingStart = 0;
        maxViewedPosition = -1;
        if (sss != null) {
            sessions.clear();
            sessions.addAll(sss);
        }
        notifyDataSetChanged();
    }


    public void updateSession(IMSession session) {
        // indexOf relies on IMSession equality; a session not found is inserted at the top, an
        // existing one replaced in place.
        int index = sessions.indexOf(session);
        if (index < 0) {
            sessions.add(0, session);
            notifyItemInserted(toAdapterPosition(0));
        } else {
            sessions.remove(index);
            sessions.add(index, session);
            notifyItemChanged(toAdapterPosition(index));
        }
    }

    /**
     * Selection is kept by session id, so it survives rebinding and replacement by an equal
     * session with new content.
     */
    private FeedViewHolder.SelectionManager<IMSession> sessionSelection = new FeedViewHolder.SelectionManager<IMSession>() {
        private Set<Long> selectedIds = new HashSet<>();

        @Override
        public void select(IMSession session) {
            selectedIds.add(session.getSessionId());
        }

        @Override
        public void unselect(IMSession session) {
            selectedIds.remove(session.getSessionId());
        }

        @Override
        public boolean isSelected(IMSession session) {
            return selectedIds.contains(session.getSessionId());
        }

        @Override
        public void clear() {
            selectedIds.clear();
        }
    };

    private FeedViewHolder.SelectionManager<IMFeedMessage> feedSelection = new FeedViewHolder.SelectionManager<IMFeedMessage>() {
        private Set<Long> selectedIds = new HashSet<>();

        @Override
        public void select(IMFeedMessage msg) {
            selectedIds.add(msg.mid);
        }

        @Override
        public void unselect(IMFeedMessage msg) {
            selectedIds.remove(msg.mid);
        }

        @Override
        public boolean isSelected(IMFeedMessage msg) {
            return selectedIds.contains(msg.mid);
        }

        @Override
        public void clear() {
            selectedIds.clear();
        }
    };

    //新消息先定义一个可消费的 window
    //位置指 adapter 的 position，即 position = index + ((showHeader || showEmpty) ? 1 : 0)
    private int pendingStart = 0;//新消息窗口开始位置(该位置前的消息都被消费完毕)
    private int maxViewedPosition = -1;//展示过的最新的位置

    /**
     * Returns sessions from the first unconsumed position up to the furthest one seen, then moves
     * the window past it. With a header row, pendingStart 0 and maxViewedPosition 5 give data
     * indexes 0 to 4 inclusive, and pendingStart becomes 6.
     */
    public List<IMSession> consumeNewSessions() {
        // Clamped because pendingStart 0 maps to -1 when a header row is present.
        int start = Math.max(toDataIndex(pendingStart), 0);
        int end = toDataIndex(maxViewedPosition) + 1;
        if (start >= end) {
            return new ArrayList<>();
        }
        pendingStart = maxViewedPosition + 1;
        // subList is a view backed by sessions, so later changes to sessions affect the returned
        // list.
        return sessions.subList(start, end);
    }


    public void animateVisibleItems(RecyclerView recyclerView) {
        int firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        Interpolator interpolator = new Interpolator() {

            private AccelerateInterpolator accelerate = new AccelerateInterpolator();

            private DecelerateInterpolator decelerate = new DecelerateInterpolator();

            /**
             * 先deceleration，再accelerate
             */
            @Override
            public float getInterpolation(float input) {
                // Piecewise curve: the first quarter of input covers output 0 to 0.5, the
                // remaining three quarters cover 0.5 to 1. At input 0.25 both branches give 0.5.
                float break1 = 0.25f;
                if (input <= break1) {
                    return 0.5f - decelerate.getInterpolation((break1 - input) * 4f) / 2f;
                } else {
                    return 0.5f - (accelerate.getInterpolation((1f - input) * 4 / 3f) - 1f) / 2f;
                }
            }
        };

        ChatSessionHolder.AnimationEndCallback callback = new ChatSessionHolder.AnimationEndCallback() {
            // One callback is shared by all visible holders; the flag makes onAnimationFinished
            // fire once, on the first holder to finish.
            private boolean finished;

            @Override
            public void onAnimationEnd2() {
                if (!finished) {
                    finished = true;
                    if (listener != null) {
                        listener.onAnimationFinished();
                    }
                }
            }
        };
        // Holders not yet laid out come back null and fail the instanceof check, so they are
        // skipped.
        for (int index = firstIndex; index <= lastIndex; index++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(index);
            if (holder instanceof ChatSessionHolder) {
                ChatSessionHolder sessionHolder = (ChatSessionHolder) holder;
                sessionHolder.animateUnreadOut(interpolator, callback);
            }
        }


    }

    //有头部的话，位置 - 1
    private int toDataIndex(int adapterIndex) {
        return adapterIndex - ((showHeader || showEmpty) ? 1 : 0);
    }


    private int toAdapterPosition(int dataIndex) {
        return dataIndex + ((showHeader || showEmpty) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return sessions.size() + ((showHeader || showEmpty) ? 1 : 0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new SessionItemViewHolder(activity, parent);
            case 2:
                return new SessionCompactViewHolder(activity, parent);
            case 3:
                return new FeedViewHolder(activity, parent, sessionSelection, feedSelection);
            case 4:
                return new HeaderViewHolder(parent);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        // With the header row present, adapterPosition 0 gives dataIndex -1; only the header
        // branch is reached in that case.
        final int dataIndex = toDataIndex(adapterPosition);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bind(showEmpty, showRetry, showHeader, headerProgress, new HeaderViewHolder.HeaderListener() {
                @Override
                public void onHeaderClick(View v) {
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                }

                @Override
                public void onHeaderToggle(boolean showRetry) {
                    if (listener != null) {
                        listener.onHeaderToggle(showRetry);
                    }
                }
            });
        } else if (holder instanceof FeedViewHolder) {
            FeedViewHolder viewHolder = (FeedViewHolder) holder;
            viewHolder.bind(sessions.get(toDataIndex(adapterPosition)), new FeedViewHolder.FeedListener() {
                @Override
                public void onSessionClick(IMSession session) {
                    if (listener != null) {
                        listener.onSessionClick(session);
                    }
                }

                @Override
                public void onFeedMessageAction(IMFeedMessage feedMessage, String deeplink) {
                    if (listener != null) {
                        listener.onFeedMessageAction(feedMessage, deeplink);
                    }
                }

            });

        } else if (holder instanceof SessionItemViewHolder) {
            SessionItemViewHolder sessionItemViewHolder = (SessionItemViewHolder) holder;
            sessionItemViewHolder.bind(sessions.get(toDataIndex(adapterPosition)), dataIndex, adapterPosition == getItemCount() - 1, new SessionItemViewHolder.SessionItemListener() {
                @Override
                public void onSessionLongClick(View v, IMSession session) {
                    if (listener != null) {
                        listener.onSessionSelect(session);
                    }
                }

                @Override
                public void onSessionCheck(View v, IMSession session, boolean select) {
                    if (listener != null) {
                        listener.onSessionCheck(session, select);
                    }
                }

                @Override
                public void onSessionClick(View v, IMSession session) {
                    if (listener != null) {
                        listener.onSessionClick(session);
                    }
                }

            });
        } else if (holder instanceof SessionCompactViewHolder) {
            SessionCompactViewHolder sessionCompactViewHolder = (SessionCompactViewHolder) holder;
            sessionCompactViewHolder.bind(sessions.get(toDataIndex(adapterPosition)), dataIndex, adapterPosition == getItemCount() - 1, new SessionCompactViewHolder.SessionClickListener() {
                @Override
                public void onSessionLongClick(View v, IMSession session) {
                    if (listener != null) {
                        listener.onSessionSelect(session);
                    }
                }

                @Override
                public void onSessionClick(View v, IMSession session) {
                    if (listener != null) {
                        listener.onSessionClick(session);
                    }
                }

            });

        }
    }


    /**
     * Also records the furthest position asked for, which consumeNewSessions uses as how far the
     * list has been seen.
     */
    @Override
    public int getItemViewType(int position) {
        // This counts positions whose type was requested, not positions actually shown on screen.
        maxViewedPosition = Math.max(maxViewedPosition, position);
        if ((showHeader || showEmpty) && position == 0) {
            return 4;
        }
        IMSession session = sessions.get(toDataIndex(position));
        // Type-4 sessions become feed rows while showRetry is set and plain rows otherwise; all
        // other types use the compact row.
        if (session.getType() == 4) {
            if (showRetry) {
                return 3;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }


    /**
     * Every callback has an empty default, so subclasses override only what they need.
     */
    public static abstract class SessionListener {
        public void onHeaderClick() {

        }

        public void onHeaderToggle(boolean showFeedback) {

        }

        public void onAnimationFinished() {

        }

        public void onSessionSelect(IMSession session) {

        }

        public void onSessionCheck(IMSession session, boolean check) {

        }

        public void onSessionClick(IMSession session) {

        }

        public void onFeedMessageAction(IMFeedMessage feedMessage, String deeplink) {

        }
    }

}
