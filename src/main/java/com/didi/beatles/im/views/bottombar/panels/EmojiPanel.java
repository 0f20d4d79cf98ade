/*
 * Shows a two-column grid of emojis in a layout that also contains the switch and the text list,
 * both hidden here. The adapter is built on the first setEmojis call and updated afterwards.
 * Clicks go to the nullable listener with the id first.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.EmojiAdapter;
import com.didi.beatles.im.module.IMEmojiModule;
import com.didi.beatles.im.utils.DotUtils;
import com.didi.beatles.im.utils.ScreenUtils;
import com.didi.beatles.im.views.buttonView.IMSwitchView;

import java.util.List;

public class EmojiPanel extends BasePanel {
    @Nullable
    public EmojiListener listener;

    @Nullable
    private RecyclerView emojiRecycler;
    private EmojiAdapter adapter;

    EmojiPanel(View view) {
        super(view);
        initViews(view);
    }

    /**
     * Only the listener is dropped; the adapter and views stay in place.
     */
    @Override
    public void release() {
        listener = null;
    }

    /**
     * Unlike BottomListPanel, this panel never offers the text list, so the switch and bottom_list
     * stay hidden.
     */
    private void initViews(View view) {
        emojiRecycler = (RecyclerView) view.findViewById(R.id.emoji_recyclerview);
        emojiRecycler.setVisibility(View.VISIBLE);
        IMSwitchView switchView = (IMSwitchView) view.findViewById(R.id.im_bottombar_switch);
        switchView.setVisibility(View.GONE);
        View bottomList = view.findViewById(R.id.bottom_list);
        bottomList.setVisibility(View.GONE);
    }

    /**
     * There is no emoji-switch check here, unlike the list panel.
     */
    void setEmojis(List<IMEmojiModule> emojis) {
        if (adapter != null) {
            adapter.setEmojis(emojis);

        } else {       // 否则创建
            createAdapter(emojis);
        }
    }

    private void createAdapter(List<IMEmojiModule> emojis) {
        if (emojiRecycler == null) {
            return;
        }

        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        emojiRecycler.setLayoutManager(linearLayoutManager);

        // Uses the same sizing as the list panel: screen width minus 50 dp, split over two
        // columns. For example, 1080 px and 150 px give 465 px.
        int emojiSize = (ScreenUtils.screenWidth - DotUtils.dp2px(context, 50.0F)) / 2;

        adapter = new EmojiAdapter(context, emojiSize, emojis, new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String text, String deepLink, String id) {
                if (listener != null) {
                    listener.onEmojiSelected(id, text, deepLink);
                }
            }
        });
        emojiRecycler.setAdapter(adapter);

    }

    interface EmojiListener {
        void onEmojiSelected(String id, String text, String deepLink);
    }
}
