/*
 * Builds four bottom-bar panels lazily from ViewStubs and shows one of them at a time. Each data
 * setter forwards to its panel once the panel exists. Before that, the setter parks the value in a
 * pending field, and the matching create method replays and clears it when the panel is first
 * shown. The listener is a PanelCallbacks, which fits every panel's listener type; it is stored
 * here and pushed onto each panel as that panel is created. release forwards to whichever panels
 * were built.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.didi.beatles.im.IMEnv;
import com.didi.beatles.im.R;
import com.didi.beatles.im.access.IMAccessManager;
import com.didi.beatles.im.access.model.FuncItem;
import com.didi.beatles.im.access.utils.BusinessConfig;
import com.didi.beatles.im.module.IMEmojiModule;

import java.util.ArrayList;
import java.util.List;

public class BottomBarController {
    /**
     * Passed to BottomListPanel as its emoji-switch flag when the list panel is built, so it must
     * be set before the first showPanel(1). Later changes do not reach an existing panel.
     */
    public boolean enabled;

    private final Context context;
    private final int displayType;

    private ViewStub messageStub;
    private ViewStub functionStub;
    private ViewStub customStub;
    private ViewStub emojiStub;

    private BottomListPanel listPanel;
    private ItemPanel itemPanel;
    private CustomPanel customPanel;
    private EmojiPanel emojiPanel;

    private PanelCallbacks listener;
    private List<String> pendingTags;
    private View pendingCustomView;
    private boolean pendingCustomVisible;
    private List<FuncItem> pendingItems;
    private List<FuncItem> pendingRecentItems;
    private List<IMEmojiModule> pendingEmojis;
    private List<IMEmojiModule> pendingEmojiPanelEmojis;

    /**
     * Only the texts are cached. The display flag used when they are replayed is the one passed to
     * showPanel, not the one given to setTexts.
     */
    private List<String> pendingTexts;

    public BottomBarController(View container, int displayType) {
        context = container.getContext();
        this.displayType = displayType;

        // 查找各个面板的 ViewStub。
        messageStub = (ViewStub) container.findViewById(R.id.user_view_contain_msg);
        functionStub = (ViewStub) container.findViewById(R.id.user_view_contain_func);
        customStub = (ViewStub) container.findViewById(R.id.user_view_contain_custom);
        emojiStub = (ViewStub) container.findViewById(R.id.user_view_contain_emoji);
    }

    public void release() {
        if (listPanel != null) {
            listPanel.release();
        }
        if (itemPanel != null) {
            itemPanel.release();
        }
        if (customPanel != null) {
            customPanel.release();
        }
        if (emojiPanel != null) {
            emojiPanel.release();
        }
    }

    /**
     * Assigns the listener to every panel already built. Each create method calls this again, so a
     * panel inflated later also receives it.
     */
    public void setListener(PanelCallbacks listener) {
        this.listener = listener;
        if (listPanel != null) {
            listPanel.listener = listener;
        }
        if (itemPanel != null) {
            itemPanel.listener = listener;
        }
        if (customPanel != null) {
            customPanel.listener = listener;
        }
        if (emojiPanel != null) {
            emojiPanel.listener = listener;
        }
    }

    // 显示某个 panel，其余已创建的 panel 隐藏
    public void showPanel(int panelMode, boolean isDisappear) {
        // 如果是 1 就搞成即时语
        if (panelMode == 1) {
            // Modes 1 to 4 select the list, item, custom and emoji panels. Any other value builds
            // nothing and only hides the panels already created. isDisappear matters only when the
            // list panel is built for the first time.
            createBottomList(isDisappear);
            listPanel.view.setVisibility(View.VISIBLE);
        } else if (panelMode == 2) {
            createItemPanel();
            itemPanel.view.setVisibility(View.VISIBLE);
        } else if (panelMode == 3) {
            createCustomPanel();
            customPanel.view.setVisibility(View.VISIBLE);
        } else if (panelMode == 4) {
            createEmojiPanel();
            emojiPanel.view.setVisibility(View.VISIBLE);
        }

        // Hiding skips panels that were never created, so only existing views are touched. For
        // example, showPanel(2) after showPanel(1) shows the items and sets the list to GONE.
        if (panelMode != 1 && listPanel != null) {
            listPanel.view.setVisibility(View.GONE);
        }
        if (panelMode != 2 && itemPanel != null) {
            itemPanel.view.setVisibility(View.GONE);
        }
        if (panelMode != 3 && customPanel != null) {
            customPanel.view.setVisibility(View.GONE);
        }
        if (panelMode != 4 && emojiPanel != null) {
            emojiPanel.view.setVisibility(View.GONE);
        }
    }

    public void setSuggestionEmojis(List<IMEmojiModule> emojis) {
        if (listPanel != null) {
            listPanel.setEmojis(emojis);
        } else {
            pendingEmojis = emojis;
        }
    }

    public void setTexts(List<String> texts, boolean isDisplay) {
        if (listPanel != null) {
            listPanel.setTexts(texts, isDisplay);
        } else {
            pendingTexts = texts;
        }
    }

    /**
     * Tags go through the list panel's updateTexts, which changes nothing until a text adapter
     * exists.
     */
    public void setTags(List<String> tags) {
        if (listPanel != null) {
            listPanel.updateTexts(tags);
        } else {
            pendingTags = tags;
        }
    }

    /**
     * While the custom panel is absent, only the latest view and back-button flag are kept. A null
     * view is stored but never replayed.
     */
    public void setCustomView(View view, boolean showBackBtn) {
        if (customPanel != null) {
            customPanel.show(view, showBackBtn);
        } else {
            pendingCustomView = view;
            pendingCustomVisible = showBackBtn;
        }
    }

    public void setEmojiPanelEmojis(List<IMEmojiModule> emojis) {
        if (emojiPanel != null) {
            emojiPanel.setEmojis(emojis);
        } else {
            pendingEmojiPanelEmojis = emojis;
        }
    }

    public void setItems(List<FuncItem> items) {
        if (itemPanel != null) {
            itemPanel.setItems(items);
        } else {
            pendingItems = items;   // panel 未创建时先缓存。
        }
    }

    /**
     * On an existing panel these become the adapter's secondary items, and the adapter is created
     * with an empty primary list if needed.
     */
    public void setRecentItems(List<FuncItem> recentItems) {
        if (itemPanel != null) {
            itemPanel.appendItems(recentItems);
        } else {
            pendingRecentItems = recentItems;
        }
    }

    /**
     * Unlike the other setters, nothing is cached here: before the item panel is built, the item
     * is dropped.
     */
    public void addItem(FuncItem item) {
        if (itemPanel != null) {
            itemPanel.addItem(item);
        }
    }

    /**
     * The null check keeps each ViewStub inflated at most once. A ViewStub removes itself from its
     * parent when inflated, so a second inflate would fail.
     */
    private void createBottomList(boolean isDisplay) {
        if (listPanel != null) {
            return;
        }
        View inflated = messageStub.inflate();
        listPanel = new BottomListPanel(inflated, enabled, resolveColumnCount());

        // Texts are replayed before tags because tags only update an existing text adapter, and
        // that adapter is built from non-empty texts.
        if (pendingTexts != null) {
            setTexts(pendingTexts, isDisplay);
            pendingTexts = null;
        }
        if (pendingTags != null) {
            setTags(pendingTags);
            pendingTags = null;
        }
        if (pendingEmojis != null) {
            setSuggestionEmojis(pendingEmojis);
            pendingEmojis = null;
        }
        // Runs last so the new panel gets the stored listener along with the others.
        if (listener != null) {
            setListener(listener);
        }
    }

    private void createItemPanel() {
        if (itemPanel != null) {
            return;
        }

        View inflated = functionStub.inflate();
        itemPanel = new ItemPanel(inflated);
        if (pendingItems != null) {
            setItems(pendingItems);
            pendingItems = null;
        }
        if (pendingRecentItems != null) {
            setRecentItems(pendingRecentItems);
            pendingRecentItems = null;
        }
        if (listener != null) {
            setListener(listener);
        }
    }

    private void createCustomPanel() {
        if (customPanel != null) {
            return;
        }
        View inflated = customStub.inflate();
        customPanel = new CustomPanel(inflated);
        if (pendingCustomView != null) {
            customPanel.show(pendingCustomView, pendingCustomVisible);
            pendingCustomView = null;
            pendingCustomVisible = false;
        }
        if (listener != null) {
            setListener(listener);
        }
    }

    private void createEmojiPanel() {
        if (emojiPanel != null) {
            return;
        }
        View inflated = emojiStub.inflate();
        emojiPanel = new EmojiPanel(inflated);
        if (pendingEmojiPanelEmojis != null) {
            emojiPanel.setEmojis(pendingEmojiPanelEmojis);
            pendingEmojiPanelEmojis = null;
        }
        if (listener != null) {
            setListener(listener);
        }
    }

    /**
     * Returns the value used as the text list's layout type. It is 4 in horizontal mode; otherwise
     * it is the business config's layoutType for this display type, or 1 when no config is found.
     */
    private int resolveColumnCount() {
        if (IMEnv.isHorizontalMode()) {
            return 4;
        }
        BusinessConfig rule = IMAccessManager.getInstance(context).getConfig(displayType);
        return rule == null ? 1 : rule.layoutType;
    }

    /**
     * Forwards a selection made outside the item panel and keeps the caller's userAction flag. A
     * null item or a missing listener is ignored.
     */
    public void notifyItemSelected(FuncItem item, boolean userAction) {
        if (item != null && listener != null) {
            listener.onItemSelected(item, userAction);
        }
    }

    /**
     * Once the panel is built, returns its adapter's items, or an empty list if no adapter exists
     * yet. Otherwise it joins the pending lists into a new list, recent first: recent [A] and
     * items [B, C] give [A, B, C].
     */
    public List<FuncItem> getSelectedItems() {
        if (itemPanel != null) {
            return itemPanel.getItems();
        }
        List<FuncItem> all = new ArrayList<FuncItem>();
        if (pendingRecentItems != null) {
            all.addAll(pendingRecentItems);
        }
        if (pendingItems != null) {
            all.addAll(pendingItems);
        }
        return all;
    }
}
