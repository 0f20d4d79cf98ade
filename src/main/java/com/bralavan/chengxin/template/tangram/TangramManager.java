/*
 * Wraps one Tangram engine for the home list. The constructor builds the engine with the home
 * adapter, the custom cells and the template widgets. bindRecyclerView attaches it to the list,
 * registerEvents connects the template event bus to a subscriber, and setData or the feed methods
 * fill it with cards. The static slot only holds whichever manager setInstance last supplied;
 * destroy does not clear it. Scroll callbacks track the sticky tab's pinned state, which
 * onCategorySwitched relies on, and destroy runs only once.
 */
package com.bralavan.chengxin.template.tangram;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.template.eventbus.EventBusType;
import com.bralavan.chengxin.template.eventbus.EventParam;
import com.bralavan.chengxin.template.eventbus.TemplateEventBus;
import com.bralavan.chengxin.template.tangram.adapter.CXTangramHomeAdapter;
import com.bralavan.chengxin.template.tangram.tkcomponent.constants.TkCustomComponentEnum;
import com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout.CXStickyTabLayout;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.TPLAddCartButton;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.TPLCartOperateButton;
import com.bralavan.chengxin.template.virtualview.widget.page.TPLPageIndicator;
import com.bralavan.chengxin.template.virtualview.widget.progress.TPLProgressView;
import com.bralavan.chengxin.template.virtualview.widget.timer.TPLTimerView;
import com.tmall.wireless.tangram.MVHelper;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCardBinderResolver;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCellBinderResolver;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.eventbus.EventHandlerWrapper;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.ViewFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板列表：一个 Tangram 引擎绑定首页的 RecyclerView，卡片数据、推荐流卡片、吸顶分类栏和模板事件都经由它。
 * 同一时间只保留一个实例（首页 Fragment 创建视图时替换）。
 */
public class TangramManager {

    private static final String TAG = "TangramManager";

    /**
     * 吸顶分类栏组件在模板数据里的类型名
     */
    private static final String TYPE_STICKY_TAB = "CX_StickyTabLayout";
    /**
     * quickScrollToTop jumps to this position, from where the smooth scroll to the top is short.
     */
    private static final int QUICK_SCROLL_POSITION = 10;

    /**
     * Set from outside through setInstance. getInstance and getScrollContainer both return it
     * unchanged, and it is null until set.
     */
    private static TangramManager instance;

    private final TangramEngine engine;

    /**
     * Set by bindRecyclerView; quickScrollToTop does nothing while it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Set from outside. While it is null, updateTabPinned returns early and tabPinned keeps its
     * last value.
     */
    private CXStickyTabLayout stickyTabLayout;

    /**
     * The last pinned state pushed to the tab. It is compared on each scroll so that setPinned2 is
     * called only when the state changes.
     */
    private boolean tabPinned;

    private BusSupport busSupport;

    /**
     * Kept so that destroy can unregister exactly the handlers that registerEvents added.
     */
    private final List<EventHandlerWrapper> eventHandlers = new ArrayList<>();

    private boolean destroyed;

    public static TangramManager getInstance() {
        return instance;
    }

    public static void setInstance(TangramManager manager) {
        instance = manager;
    }

    /**
     * 吸顶分类栏所在的滚动容器，即当前的首页列表
     */
    public static TangramManager getScrollContainer() {
        return instance;
    }

    /**
     * 向模板事件总线发送事件，事件类型为 type 的 actionName，参数为 params 的键值
     */
    public static void postEvent(@NonNull BusSupport service, EventBusType type, String sourceId, EventParam... params) {
        // A repeated key keeps its last value, so params (a,1) and (a,2) send a=2.
        ArrayMap<String, String> args = new ArrayMap<>();
        for (EventParam param : params) {
            args.put(param.key, param.value);
        }
        service.post(BusSupport.obtainEvent(type.getActionName(), sourceId, args, null));
    }

    public TangramManager(Context context) {
        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(context);
        // The home list is a CXTangramHomeAdapter, which adds the load-more footer after the cards.
        builder.setAdapterBuilder((adapterContext, layoutManager, serviceManager) -> new CXTangramHomeAdapter(
                adapterContext, layoutManager,
                serviceManager.getService(BaseCellBinderResolver.class),
                serviceManager.getService(BaseCardBinderResolver.class),
                serviceManager.getService(MVHelper.class),
                serviceManager.getService(VafContext.class).getViewManager()));
        // The custom components register under their enum names, the types the template data uses.
        for (TkCustomComponentEnum component : TkCustomComponentEnum.values()) {
            builder.registerCell(component.name(), component.getClazz());
        }
        // Built before the widgets are registered below, because the view factory is obtained from
        // the engine's services.
        engine = builder.build();
        // The template widgets, under the view ids the home's VirtualView templates give them.
        ViewFactory widgets = engine.getService(VafContext.class).getViewManager().getViewFactory();
        widgets.registerBuilder(TPLProgressView.ID, new TPLProgressView.Builder());
        widgets.registerBuilder(TPLPageIndicator.ID, new TPLPageIndicator.Builder());
        widgets.registerBuilder(TPLAddCartButton.ID, new TPLAddCartButton.Builder());
        widgets.registerBuilder(TPLCartOperateButton.ID, new TPLCartOperateButton.Builder());
        widgets.registerBuilder(TPLTimerView.ID, new TPLTimerView.Builder());
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        engine.bindView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // The scroll is forwarded to the engine first, then the tab's pinned state is
                // recomputed from the new layout.
                engine.onScrolled();
                updateTabPinned();
            }
        });
    }

    /**
     * The tab is pinned while it stands at the top edge of the list.
     */
    private void updateTabPinned() {
        if (stickyTabLayout == null) {
            return;
        }
        // getTop is measured from the parent, so 0 or less means the tab's top edge has reached or
        // passed the list's top. A detached tab always counts as unpinned.
        boolean pinned = stickyTabLayout.isAttachedToWindow() && stickyTabLayout.getTop() <= 0;
        if (pinned != tabPinned) {
            tabPinned = pinned;
            stickyTabLayout.setPinned2(pinned);
        }
    }

    public void registerEvents(TemplateEventBus eventBus, Object subscriber) {
        // Registering the bus as an engine service lets cards reach the same bus the handlers
        // listen on.
        busSupport = eventBus.getBusSupport();
        engine.register(BusSupport.class, busSupport);
        // Each event is handled by the subscriber's method named like the event.
        for (EventBusType type : EventBusType.values()) {
            // The action name serves both as the event type and as the subscriber method name, and
            // null is passed as the producer.
            EventHandlerWrapper handler = BusSupport.wrapEventHandler(type.getActionName(), null, subscriber,
                    type.getActionName());
            busSupport.register(handler);
            eventHandlers.add(handler);
        }
    }

    /**
     * 设置模板数据（卡片数组的 JSON），数据无法解析时返回 false
     */
    public boolean setData(String json) {
        try {
            JSONArray cards = new JSONArray(json);
            registerTemplates(cards);
            engine.setData(cards);
            return true;
        } catch (JSONException | RuntimeException e) {
            CxLogger.getLogger().logError(TAG, "setData failed: " + e);
            return false;
        }
    }

    /**
     * A card may carry the VirtualView template its cells show ("templateInfo": the cell type and
     * the template binary in base64): it is loaded and the type registered before the cards bind.
     */
    private void registerTemplates(JSONArray cards) {
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            JSONObject info = card == null ? null : card.optJSONObject("templateInfo");
            // A card without templateInfo, or whose templateInfo has no binary, is skipped; a
            // missing type becomes "" through optString.
            if (info != null && info.has("binary")) {
                engine.registerVirtualViewTemplate(info.optString("type"),
                        Base64.decode(info.optString("binary"), Base64.DEFAULT));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Card> getCards() {
        // Tangram returns the groups untyped, and the cast assumes every group is a Card.
        return (List<Card>) engine.getGroupBasicAdapter().getGroups();
    }

    public int getCardCount() {
        return getCards().size();
    }

    /**
     * 最后一个可见条目所在卡片的序号
     */
    public int getLastVisiblePosition() {
        // NO_POSITION (-1), returned when nothing is laid out, is passed back unchanged instead of
        // being mapped to a card.
        int position = engine.getLayoutManager().findLastVisibleItemPosition();
        if (position < 0) {
            return position;
        }
        // Maps an item position to its card index. If card 0 holds items 0 to 4 and card 1 holds
        // items 5 to 9, item 7 gives 1.
        return engine.getGroupBasicAdapter().findCardIdxFor(position);
    }

    public boolean hasFeedTab() {
        for (Object cell : engine.getGroupBasicAdapter().getComponents()) {
            // Every component is cast to BaseCell, and cells from all cards are scanned, so the
            // tab is found wherever it sits.
            if (TYPE_STICKY_TAB.equals(((BaseCell) cell).stringType)) {
                return true;
            }
        }
        return false;
    }

    public CXStickyTabLayout getStickyTabLayout() {
        return stickyTabLayout;
    }

    public void setStickyTabLayout(CXStickyTabLayout stickyTabLayout) {
        this.stickyTabLayout = stickyTabLayout;
    }

    /**
     * 分类切换后，吸顶状态下推荐流从顶部开始显示
     */
    public void onCategorySwitched() {
        // While the tab is not pinned, the list stays where it is.
        if (tabPinned) {
            scrollToFeed();
        }
    }

    /**
     * 用新数据（只含一张卡片的数组）替换序号为 position 的卡片的组件，卡片本身保留
     */
    public void updateFeedData(int position, String json) {
        List<Card> cards = getCards();
        Card feedCard = parseFeedCard(json);
        // Out-of-range positions and unparsable data are ignored. Only the first parsed card's
        // cells are used, and any further cards in the array are dropped.
        if (feedCard == null || position < 0 || position >= cards.size()) {
            return;
        }
        engine.replaceCells(cards.get(position), feedCard.getCells());
    }

    /**
     * 用新数据（只含一张卡片的数组）替换整张推荐流卡片（最后一张）
     */
    public void replaceFeedData(String json) {
        List<Card> cards = getCards();
        Card feedCard = parseFeedCard(json);
        if (feedCard == null) {
            return;
        }
        // When the list has no cards yet, the feed card is appended, so this also works on an
        // empty list.
        if (cards.isEmpty()) {
            engine.appendWith(feedCard);
        } else {
            // Whatever card is currently last is treated as the feed and gets replaced.
            engine.replaceCard(cards.get(cards.size() - 1), feedCard);
        }
    }

    private Card parseFeedCard(String json) {
        try {
            List<Card> parsed = engine.parseData(new JSONArray(json));
            // Returns null for a null or empty parse result, such as "[]", so callers return
            // without touching the list.
            return parsed == null || parsed.isEmpty() ? null : parsed.get(0);
        } catch (JSONException e) {
            CxLogger.getLogger().logError(TAG, "feed data failed: " + e);
            return null;
        }
    }

    /**
     * 推荐流卡片（最后一张）滚到列表顶部
     */
    public void scrollToFeed() {
        List<Card> cards = getCards();
        if (!cards.isEmpty()) {
            // topPosition takes a Card, and with no cards nothing happens.
            engine.topPosition(cards.get(cards.size() - 1));
        }
    }

    public void quickScrollToTop() {
        if (recyclerView != null) {
            // QUICK_SCROLL_POSITION is an adapter item position, not a card index, and
            // scrollToPosition jumps there without animation.
            recyclerView.scrollToPosition(QUICK_SCROLL_POSITION);
        }
    }

    public void refreshData() {
        engine.refresh();
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (busSupport != null) {
            // Handlers are unregistered before the engine is destroyed, and only if registerEvents
            // has set busSupport.
            for (EventHandlerWrapper handler : eventHandlers) {
                busSupport.unregister(handler);
            }
        }
        eventHandlers.clear();
        // Dropping the tab reference makes any later scroll callback skip the pinned-state check.
        stickyTabLayout = null;
        engine.destroy();
    }
}
