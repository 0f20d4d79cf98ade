/*
 * Shows the list panel: a RecyclerView of quick texts and, when the emoji switch is on, a second
 * RecyclerView of emojis toggled by an IMSwitchView. The text adapter is built on the first
 * non-empty text list and the emoji adapter on the first emoji call; later calls only update them.
 * Clicks on texts, indexes and emojis are forwarded to the nullable listener. The adapter's
 * delete-all action goes through the user info provider and refreshes the texts on success. The
 * panel registers with the default EventBus when constructed and unregisters in release.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.IMEnv;
import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.EmojiAdapter;
import com.didi.beatles.im.adapter.TextListAdapter;
import com.didi.beatles.im.manager.IMContextHolder;
import com.didi.beatles.im.module.IMEmojiModule;
import com.didi.beatles.im.module.ResultCallback;
import com.didi.beatles.im.module.UserInfoProvider;
import com.didi.beatles.im.trace.IMTracker;
import com.didi.beatles.im.utils.DotUtils;
import com.didi.beatles.im.utils.ScreenUtils;
import com.didi.beatles.im.views.IMToastHelper;
import com.didi.beatles.im.views.buttonView.IMSwitchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BottomListPanel extends BasePanel {
    @Nullable
    public PanelListener listener;

    /**
     * When false, emojiList stays null, the switch keeps its layout visibility and setEmojis is
     * ignored.
     */
    private final boolean hasEmojiSwitch;
    private final int layoutType;

    private RecyclerView bottomList;
    @Nullable
    private RecyclerView emojiList;

    private TextListAdapter textAdapter;
    private EmojiAdapter emojiAdapter;

    @Nullable
    private UserInfoProvider dataModule;
    private Toast toast;

    BottomListPanel(View view, boolean hasEmojiSwitch, int layoutType) {
        super(view);
        this.hasEmojiSwitch = hasEmojiSwitch;
        this.layoutType = layoutType;
        initViews(view);

        EventBus.getDefault().register(this);

    }

    /**
     * Balances the EventBus registration made in the constructor; without it the default bus keeps
     * referring to this panel. Clearing the listener means later adapter or delete callbacks skip
     * forwarding.
     */
    @Override
    public void release() {
        listener = null;
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        bottomList = (RecyclerView) view.findViewById(R.id.bottom_list); // 即时语列表

        if (!hasEmojiSwitch) { // 不支持 emoji 切换时直接返回
            return;
        }

        emojiList = (RecyclerView) view.findViewById(R.id.emoji_recyclerview);
        IMSwitchView switchView = (IMSwitchView) view.findViewById(R.id.im_bottombar_switch);
        switchView.setVisibility(View.VISIBLE);
        /* 文本切换到 emoji 的按钮。 */
        switchView.setOnCheckListener(new IMSwitchView.OnCheckListener() {
            @Override
            public void onSwitchToText() {
                showBottomList();
            }

            @Override
            public void onSwitchToEmoji() {
                showEmojiList();
            }
        });
    }

    /**
     * With no emoji list, only the text list is affected. INVISIBLE rather than GONE keeps the
     * hidden list's space in the layout.
     */
    public void showBottomList() {
        if (emojiList != null) {
            emojiList.setVisibility(View.INVISIBLE); // 不可见
        }
        bottomList.setVisibility(View.VISIBLE);    // 可见。
    }

    public void showEmojiList() {
        if (emojiList != null) {
            emojiList.setVisibility(View.VISIBLE);
        }
        bottomList.setVisibility(View.INVISIBLE);
    }

    void setEmojis(List<IMEmojiModule> emojis) {
        if (!hasEmojiSwitch) { // 未开启 emoji 切换时不处理
            return;
        }

        if (emojiAdapter != null) { // 如果定义不为空
            emojiAdapter.setEmojis(emojis);
        } else {       // 否则创建
            createEmojiAdapter(emojis);
        }
    }

    private void createEmojiAdapter(List<IMEmojiModule> emojis) { // 创建 emoji 适配器。
        if (emojiList == null) {
            return;
        }

        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        emojiList.setLayoutManager(linearLayoutManager);

        // Two grid columns share the screen width minus 50 dp. For example, a 1080 px screen where
        // dp2px turns 50 dp into 150 px gives (1080 - 150) / 2 = 465 px per emoji.
        int emojiSize = (ScreenUtils.screenWidth - DotUtils.dp2px(context,  50.0F)) / 2;

        emojiAdapter = new EmojiAdapter(context, emojiSize, emojis, new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String test, String deepLink, String id) {
                if (listener != null) {
                    listener.onEmojiSelected(id, test, deepLink);
                }
            }
        });
        emojiList.setAdapter(emojiAdapter);
    }

    void setTexts(List<String> texts, boolean isDisplay) { // 这是设置文本态的。
        if (textAdapter != null) {        // 就把控件的值更新进去呀 。
            textAdapter.setTexts(texts, isDisplay);
        } else {
            // 创建的时候, 就已经是把控件和事件都注册了。
            createTextAdapter(texts, isDisplay);
        }
    }

    private void createTextAdapter(List<String> texts, boolean isDisplay) {
        // A null or empty list builds nothing, so textAdapter stays null and updateTexts does
        // nothing until a later setTexts brings texts.
        if (texts != null && texts.size() > 0) {
            int a_TextViewAdapterWidth = 0;

            if (hasEmojiSwitch) { // 扣除 emoji 切换按钮的宽度
                a_TextViewAdapterWidth = (ScreenUtils.screenWidth - DotUtils.dp2px(context, 50.0F));
            } else {
                a_TextViewAdapterWidth = ScreenUtils.screenWidth;
            }

            // Each item gets the width divided by 4.5, truncated. For example, 1080 px without the
            // switch gives 240, and 930 px with it gives 206.
            int item_width = (int) ((double) a_TextViewAdapterWidth / (double) 4.5);  // 一屏显示 4.5 个 item。
            // The adapter also receives the texts currently held by IMContextHolder and the layout
            // type chosen by the controller.
            textAdapter = new TextListAdapter(context, texts, IMContextHolder.getInstance().getTexts(), item_width, layoutType, isDisplay);
            textAdapter.listener = new TextListAdapter.OnTextActionListener() {
                @Override
                public void onTextClick(String text, int index) {  //. 回调内容
                    if (listener != null) {
                        listener.onTextSelected(text, index);
                    }
                }

                @Override
                public void onIndexClick(int index) {
                    if (listener != null) {
                        listener.onIndexSelected(index);
                    }
                }

                @Override
                public void onDeleteAll(String actionName) {   // 删除全部。
                    deleteAllTexts(actionName);
                }
            };

            // Horizontal mode lays the texts out in a row; otherwise they form a column.
            if (IMEnv.isHorizontalMode()) {
                bottomList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            } else {
                bottomList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            bottomList.setAdapter(textAdapter);
        }
    }

    void updateTexts(List<String> texts) {
        if (textAdapter != null) {
            textAdapter.updateTexts(texts);
        }
    }

    /**
     * The provider is fetched lazily and kept. If none is available, the request is silently
     * dropped.
     */
    public void deleteAllTexts(String actionName) {
        if (dataModule == null) {
            dataModule = IMContextHolder.getInstance().getUserInfoProvider();
        }

        if (dataModule == null) {
            return;
        }
        // 删除全部即时语，成功后刷新列表
        dataModule.deleteStoreInfo(2, 0, actionName, new ResultCallback() {
            @Override
            public void onResult(int state, String msg) {
                // State 0 means success, and the list is reloaded from IMContextHolder's texts.
                // Any other state shows the returned message with the im_toast_warm icon.
                if (state == 0) {
                    updateTexts(IMContextHolder.getInstance().getTexts());
                } else {
                    showToast(R.drawable.im_toast_warm, msg);
                }
                Map<String, Object> map = new HashMap<>();
                // Success is reported as 1 and every failure as 2, whatever the raw state.
                map.put("state", state == 0 ? 1 : 2);
                IMTracker.getInstance().trackEvent("ddim_dy_all_del_ck", map);   // 上报删除结果。
            }
        });
    }

    /**
     * The toast is built once, with the first message. Every call, including the first, shows it
     * and then sets the icon and text, so a reused toast shows the latest message.
     */
    public void showToast(int res, String msg) { // toast 单例模式。
        if (toast == null) {
            toast = IMToastHelper.makeText(IMEnv.getContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.show();
        IMToastHelper.setIcon(toast, res);
        IMToastHelper.setText(toast, msg);
    }

    /**
     * Implemented by PanelCallbacks; the controller's setListener assigns that same object to this
     * field.
     */
    interface PanelListener {
        void onEmojiSelected(String id, String text, String deepLink);

        void onTextSelected(String text, int index);

        void onIndexSelected(int index);
    }
}
