/*
 * Shows the mall home page as a list of Tangram cards in a RecyclerView, with pull-to-refresh, a
 * paged recommendation feed in the last card, a bottom bar and cart-count updates. The card layout
 * comes either from a one-shot static cache or from the card-resources request and is handed to
 * the shared TangramManager as JSON; after that the goods categories are fetched and the feed card
 * is filled page by page. Feed pages build up in a TangramItemsHolder, whose group JSON is
 * serialized again into the feed card after every page, category switch or inserted
 * recommendation. Login changes, pull-down and the @Keep event methods all go through reloadHome,
 * which starts paging again at page one. Listeners added in onCreate are removed in onDestroy, and
 * the TangramManager instance created in onViewCreated is destroyed in onDestroyView.
 */
package com.bralavan.chengxin.mall.template.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.didi.drouter.api.DRouter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bralavan.chengxin.adapter.LoadMoreCallback;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.base.mode.GoodsCategory;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.base.util.StringUtils;
import com.bralavan.chengxin.core.utils.LoadingOverlay;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.didi.sdk.envsetbase.SdkDebugConfig;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.hybird.bottombar.CartManager;
import com.bralavan.chengxin.hybird.hybird.bottombar.MacaroonBottomBar;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.activity.BaseFragment;
import com.bralavan.chengxin.mall.activity.BottomBarController;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.mall.activity.TabChangeListener;
import com.bralavan.chengxin.mall.callback.TemplateCallback;
import com.bralavan.chengxin.mall.component.title.HomeTitleBar;
import com.bralavan.chengxin.mall.manager.MallDataManager;
import com.bralavan.chengxin.mall.manager.ScrollStateHelper;
import com.bralavan.chengxin.mall.template.HomeTemplateListener;
import com.bralavan.chengxin.mall.template.loader.TemplateLoader;
import com.bralavan.chengxin.mall.template.util.TemplateUtils;
import com.bralavan.chengxin.monitor.MonitorManager;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.TangramIdParam;
import com.bralavan.chengxin.template.eventbus.TemplateEventBus;
import com.bralavan.chengxin.template.service.ServiceInitializer;
import com.bralavan.chengxin.template.tangram.TangramManager;
import com.bralavan.chengxin.template.tangram.action.click.ClickActionRegistry;
import com.bralavan.chengxin.template.tangram.adapter.CXTangramHomeAdapter;
import com.bralavan.chengxin.template.tangram.helper.TangramCardLoader;
import com.bralavan.chengxin.template.tangram.helper.TangramReporter;
import com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout.CXStickyTabLayout;
import com.bralavan.chengxin.template.virtualview.widget.carbutton.CarButtonManager;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.EventTracker;
import com.bralavan.chengxin.utils.ThreadUtils;
import com.bralavan.chengxin.utils.spm.SpmTracker;
import com.bralavan.chengxin.view.CxHomeFullScreenLoadingView;
import com.bralavan.chengxin.view.ErrorView;
import com.bralavan.chengxin.view.refresh.DefaultRefreshHeader;
import com.bralavan.chengxin.view.refresh.RefreshLayout;
import com.bralavan.chengxin.view.refresh.RefreshHandler;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HomeFragmentTangram extends BaseFragment implements
        MacaroonBottomBar.BottomHeightListener, MacaroonBottomBar.ShopCartNumListener,
        TabChangeListener, HomeTemplateListener, RefreshLayout.RefreshListener {
    /**
     * Static, so it is shared by every instance. loadTemplateData reads it at most once, and only
     * while useCache is still true, then sets it to null. Because it is a SoftReference, the
     * garbage collector may clear it first, and a fresh request is then made instead.
     */
    public static SoftReference<TangramDataModel> cachedDataModel;
    /**
     * Registered with observeForever in onCreate, so it has no lifecycle owner. It has to be
     * removed by hand in onDestroy. Every emitted login state, whatever its value, just makes the
     * title bar visible.
     */
    private final Observer<Integer> dataModelObserver = (state) -> {
        onHomeDataChanged(state);
    };
    /**
     * The feed page number that is requested next. reloadHome and switchFeedData set it back to 1,
     * and loadMoreListener increments it before each request.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    private boolean isFirstResume = true;
    private HomeTitleBar homeTitleView;
    /**
     * Resolved once, when the fragment is constructed, through the service loader. reloadHome and
     * onTemplateReset call init on it again each time.
     */
    private final ServiceInitializer tangramService = (ServiceInitializer) com.didichuxing.foundation.spi.ServiceLoader.load(ServiceInitializer.class).get();
    private TangramCardLoader tangramCardLoader;
    /**
     * Holds the group JSON of the feed card that is currently on screen. loadFeedPage and
     * removeRecommendCards change it in place and then push it back into TangramManager.
     */
    private TangramItemsHolder itemsHolder;
    private RefreshLayout refreshLayout;
    private DefaultRefreshHeader refreshHeader;

    private RelativeLayout topLayout;

    private ImageButton topButton;

    /**
     * These are the category filters sent with each feed request. switchFeedData replaces them,
     * and so does loadCategories when the category list has changed. While they are still null,
     * the first feed request is sent without a category.
     */
    private String categoryId = null, categoryType = null, categoryName = null;
    private RelativeLayout titleBarLayout;
    private ImageView backgroundView;
    private HomeViewHelper homeViewHelper;
    /**
     * A negative value: minus the largest pull-down distance, in pixels. It keeps aboveBgView
     * shifted up by that much above the background.
     */
    private int pullDownOffset;
    private View aboveBgView;
    private int bottomBarHeight;
    private MacaroonBottomBar bottomBar;
    private BroadcastReceiver shopCartReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MallDataManager.INSTANCE.refresh();
        itemsHolder = new TangramItemsHolder();
        tangramCardLoader = new TangramCardLoader();
        // The listener is stored in a field so that onDestroy can remove it. Removal uses the same
        // key.
        homeLoginListener = () -> onLoginChanged();
        LoginStateManager.getInstance().addListener(KEY_HOME_LOGIN_LISTENER, homeLoginListener);
        // The registry calls this with a goods id. When the recommendation switch is on,
        // onGoodsRemoved goes on to insert a recommendation card below that goods.
        ClickActionRegistry.INSTANCE.setAddCartListener(s -> onGoodsRemoved(s));
        LoginStateManager.getInstance().getLoginState().observeForever(dataModelObserver);
        templateLoader = new TemplateLoader();
    }

    private void onLoginChanged() {
        reloadHome();
        // reloadHome has already been started without waiting. The mall data is refreshed only
        // when the login facade reports a logged-in user, so a logout reloads only the home page.
        if (OneLoginFacade.getStore().isLoggedIn()) {
            MallDataManager.INSTANCE.refresh();
        }
    }

    private void onGoodsRemoved(String goodsId) {
        // This is read at call time. It can therefore differ from channelId, which was fixed when
        // the fragment was constructed.
        if (!AccountUtils.isRecommendEnabled()) {
            return;
        }
        removeRecommendCards(goodsId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tangram;
    }

    @Override
    protected void onViewCreated(View rootView) {
        SpmTracker.bindSpmId(rootView, R.id.spm_id_home);
        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.cx_home_bottom_bar_height);
        titleBarLayout = rootView.findViewById(R.id.home_titlebar_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home);
        loadingView = rootView.findViewById(R.id.cx_home_tangram_loading);
        errorView = rootView.findViewById(R.id.error_view);
        errorView.setClickListener(view -> onErrorRetry(view));
        contentLayout = rootView.findViewById(R.id.cx_content_layout);
        initHomeViews(rootView);
        // This needs the RecyclerView that was found just above.
        tangramCardLoader.attach(getActivity(), recyclerView);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        topButton = (ImageButton) rootView.findViewById(R.id.iv_top);
        initRefresh(rootView);
        // When the user is logged in, ensureUserInfo first refreshes the user by token and then
        // loads the data itself. That is why the data is loaded directly here only when nobody is
        // logged in.
        if (!ensureUserInfo()) {
            loadHomeData();
        }
        View titleView = rootView.findViewById(R.id.main_home_title);
        SpmTracker.bindSpmId(titleView, R.id.spm_id_home_top);
        homeTitleView = new HomeTitleBar(getActivity(), titleView);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                topLayout.setVisibility(View.GONE);
            }
        });
        EventTracker.trackHomeShow();
        SpmTracker.trackShow(R.id.spm_id_home);
        SpmTracker.trackShow(R.id.spm_id_home_top);
        addScrollListener();

        // TangramManager is a process-wide singleton. Any instance left by an earlier view is
        // destroyed before a new one is bound to this RecyclerView.
        if (TangramManager.getInstance() != null) {
            TangramManager.getInstance().destroy();
        }
        TangramManager.setInstance(new TangramManager(getContext()));
        TangramManager.getInstance().bindRecyclerView(recyclerView);
        // getTangramAdapter only returns something when the RecyclerView's adapter is a
        // CXTangramHomeAdapter, which the binding above is expected to install. If it isn't one,
        // load-more is never wired up and the feed stays on its first page.
        if (getTangramAdapter() != null) {
            recyclerView.addOnScrollListener(getTangramAdapter().getScrollListener());
            getTangramAdapter().setLoadMoreListener(loadMoreListener);
        }

        TangramManager.getInstance().registerEvents(TemplateEventBus.getInstance(), this);
        initBottomBar(rootView);
        initDebugEntry(rootView);
    }

    /**
     * The retry hides the error view and runs the first-load path again, including the loading
     * overlay. It does not refresh the user's token.
     */
    private void onErrorRetry(View view) {
        errorView.setVisibility(View.GONE);
        loadHomeData();
    }

    private void initDebugEntry(View rootView) {
        // Only in SDK debug builds does tapping the title open the debug router page. In release
        // builds the title keeps whatever click handling HomeTitleBar gives it.
        if (SdkDebugConfig.isDebug()) {
            rootView.findViewById(R.id.main_home_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DRouter.build("cxyx://router/gotoDreamBoxDebug").start(getContext());
                    CxLogger.getLogger().logInfo("HomeFragmentTangram", "gotoDreamBoxDebug onResult ");
                }
            });
        }
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs when a drag starts and when scrolling stops, not on every frame.
                // The host may scroll the outer page only while the last card is in view. For
                // example, with 10 cards the last visible position must be 9, since 9 > 10 - 2.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (TangramManager.getInstance().getLastVisiblePosition() > (TangramManager.getInstance().getCardCount() - 2)) {
                        topLayout.setVisibility(View.GONE);
                        notifyMainScroll(true);
                    } else {
                        notifyMainScroll(false);
                        topLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The background moves up with the content: a scroll of 120 px sets translationY
                // to -120. A negative scroll, as in an overscroll, is clamped to 0 so the
                // background never moves down.
                int verticalOffset = ScrollStateHelper.getInstance().getScrollY(recyclerView);
                if (backgroundView != null) {
                    backgroundView.setTranslationY(verticalOffset < 0 ? 0 : -verticalOffset);
                }
                homeTitleView.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadHomeData() {
        // This shows the full-screen loading view and hides the error view. The callback below
        // decides which of the two stays visible.
        bindLoadingView();
        loadTemplateData(new com.didichuxing.foundation.rpc.RpcService.Callback<TangramDataModel>() {
            @Override
            public void onSuccess(@Nullable TangramDataModel data) {
                // View.post runs the flag change on the main thread after the current frame's
                // work. The category request starts at once on the calling thread.
                recyclerView.post(() -> stopLoading());
                boolean success = loadCategories();
                if (data != null) {
                    hideLoadingView();
                } else {
                    if (!success) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onFailure(@Nullable IOException e) {
                showErrorView();
            }

            private void stopLoading() {
                homeViewHelper.setLoadFinished(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the instance created in onViewCreated, so a recreated view always binds
        // a fresh manager.
        TangramManager.getInstance().destroy();
        TemplateUtils.release();
        tangramCardLoader.release();
    }

    @Keep
    public void refreshDataFromChangeCity(com.tmall.wireless.tangram.eventbus.Event changeCityEvent) {
        reloadHome();
        MallDataManager.INSTANCE.refresh();
    }

    @Keep
    public void switchFeedData(com.tmall.wireless.tangram.eventbus.Event switchFeedDataEvent) {
        if (switchFeedDataEvent.args == null) {
            return;
        }
        categoryId = switchFeedDataEvent.args.get("categoryId");
        categoryType = switchFeedDataEvent.args.get("categoryType");
        categoryName = switchFeedDataEvent.args.get("categoryName");
        pageIndex = 1;
        loadFeedPage(pageIndex, true);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Does nothing unless the host is a NativeMainActivity that is still running, because the
        // bubble view and the dialog belong to that activity.
        if (getActivity() == null || getActivity().isFinishing()
                || !(getActivity() instanceof NativeMainActivity)) {
            return;
        }
        NativeMainActivity activity = (NativeMainActivity) getActivity();
        if (hidden) {
            if (activity.bubbleView != null) {
                activity.bubbleView.setVisibility(View.GONE);
            }
        } else {
            // Each time the page becomes visible again the cart is refreshed. The open-screen
            // dialog is asked for only when the activity has a bubble view.
            CartManager.getInstance().refreshCart();
            if (activity.bubbleView != null) {
                activity.showOpenScreenDialog(false, false);
            }
        }
    }

    private void initHomeViews(View rootView) {
        backgroundView = rootView.findViewById(R.id.background_view);
        aboveBgView = rootView.findViewById(R.id.cx_home_above_bgview_bg);
        // The dimension is negated, so a 200 px maximum pull gives an offset of -200. That is the
        // starting translation of aboveBgView.
        pullDownOffset = getResources().getDimensionPixelSize(R.dimen.cx_home_pull_down_max_distance) * -1;
        aboveBgView.setTranslationY(pullDownOffset);
        homeViewHelper = new HomeViewHelper(getContext(),
                backgroundView,
                titleBarLayout,
                recyclerView,
                contentLayout);
    }

    /**
     * Returns whether the user was logged in. When true, the token login runs asynchronously: on
     * success it hides the error view and loads the home data, and on failure it shows the error
     * view without loading anything.
     */
    private boolean ensureUserInfo() {
        boolean isLogin = LoginManager.getInstance().isLogin();
        if (isLogin) {
            MacaroonLoginHelper.loginByToken(new MacaroonLoginHelper.LoginCallback() {
                @Override
                public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                    errorView.setVisibility(View.GONE);
                    loadHomeData();
                }

                @Override
                public void onFailure() {
                    unbindLoadingView();
                }
            });
        }

        return isLogin;
    }


    private void notifyMainScroll(boolean canScroll) {
        if (getActivity() instanceof BottomBarController) {
            ((BottomBarController) getActivity()).setCanScroll(canScroll);
        }

    }

    /**
     * Pull-to-refresh is allowed only when the content cannot scroll up any further, that is, when
     * the list is at its top.
     */
    private class PullRefreshHandler implements RefreshHandler {
        @Override
        public boolean canRefresh(RefreshLayout parent, View content, View header) {
            return !content.canScrollVertically(-1);
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The user info is refreshed first only when logged in with an empty avatar. If that
            // request fails, the refresh still completes and the home reloads.
            boolean isHaveAvatar = LoginManager.getInstance().isLogin() && TextUtils.isEmpty(LoginManager.getInstance().getAvatar());
            // In every branch the refresh animation is ended before reloadHome is called. The
            // reload therefore runs without a visible spinner.
            if (isHaveAvatar) {
                MacaroonLoginHelper.loginByToken(new MacaroonLoginHelper.LoginCallback() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                        HomeFragmentTangram.this.refreshLayout.refreshComplete();
                        reloadHome();
                    }

                    @Override
                    public void onFailure() {
                        HomeFragmentTangram.this.refreshLayout.refreshComplete();
                        reloadHome();
                    }
                });
            } else {
                HomeFragmentTangram.this.refreshLayout.refreshComplete();
                reloadHome();
            }
        }
    }

    /**
     * Called by the adapter when the feed needs more items. The page number goes up first and is
     * then requested, so page 2 follows the first page. The number is not rolled back if the
     * request fails.
     */
    LoadMoreCallback loadMoreListener = new LoadMoreCallback() {
        @Override
        public void onLoadMore() {
            HomeFragmentTangram.this.pageIndex += 1;
            loadPage(pageIndex);
        }
    };

    private void initRefresh(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshHeader = new DefaultRefreshHeader(rootView.getContext());
        refreshLayout.setHeaderView(refreshHeader);
        // The header is added both as the header view and as a UI handler, so it draws the pull
        // progress. Calling refreshComplete right away puts the layout into its idle state.
        refreshLayout.setPullToRefresh(true);
        refreshLayout.addRefreshUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(new PullRefreshHandler());
        refreshLayout.refreshComplete();
        refreshLayout.addRefreshListener(this);
        // This uses the same dimension as pullDownOffset. A full pull therefore brings aboveBgView
        // exactly to translation 0 through onTemplateScroll.
        refreshLayout.setMaxPullDownDistance(getResources().getDimensionPixelSize(R.dimen.cx_home_pull_down_max_distance));
    }

    @Override
    public void onTemplateAction(int actionId) {
        // Only action id 906 is handled. It scrolls to the top, and every other id is ignored.
        if (actionId == 906) {
            scrollToTop();
        }
    }

    @Override
    public void onTemplateScroll(int offset) {
        // The offset comes from the template. aboveBgView always follows at that offset plus
        // pullDownOffset: with a -200 offset and a 50 px pull it sits at -150.
        if (backgroundView != null) {
            backgroundView.setTranslationY(offset);
            if (aboveBgView != null) {
                aboveBgView.setTranslationY(offset + pullDownOffset);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // Both listeners are added every time the fragment is shown. They are removed only in
        // onDestroy, through unregisterLoginListeners.
        OneLoginFacade.getFunctions().addLoginListener(loginStateListener);
        OneLoginFacade.getFunctions().addLogoutListener(loginSuccessListener);
    }

    private void unregisterLoginListeners() {
        OneLoginFacade.getFunctions().removeLoginListener(loginStateListener);
        OneLoginFacade.getFunctions().removeLogoutListener(loginSuccessListener);
    }

    private LoginStateManager.LoginStateListener homeLoginListener;
    private static final String KEY_HOME_LOGIN_LISTENER = "KEY_HOME_LOGIN_LISTENER";
    /**
     * This is fixed when the fragment is constructed. Every feed request from this instance sends
     * 1 when recommendations are enabled and 2 otherwise.
     */
    private final int channelId = AccountUtils.isRecommendEnabled() ? 1 : 2;
    private TemplateLoader templateLoader;

    @Override
    public void onDestroy() {
        unregisterLoginListeners();
        if (refreshLayout != null) {
            refreshLayout.removeRefreshListener(this);
        }
        LoginStateManager.getInstance().removeListener(KEY_HOME_LOGIN_LISTENER);
        LoginStateManager.getInstance().getLoginState().removeObserver(dataModelObserver);
        super.onDestroy();
    }

    private void onLoginSuccess() {
        // The cast assumes the host is a NativeMainActivity whenever an activity is attached.
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).onLoginSuccess();
        }
        dismissLoginPanel();
    }

    @Override
    public void reloadHome() {
        CarButtonManager.INSTANCE.clear();
        tangramService.init(getContext());
        loadTemplateData(new com.didichuxing.foundation.rpc.RpcService.Callback<TangramDataModel>() {
            @Override
            public void onSuccess(TangramDataModel data) {
                recyclerView.post(() -> stopLoading());
                pageIndex = 1;
                loadCategories();
            }

            @Override
            public void onFailure(@Nullable IOException e) {
                pageIndex = 1;
            }

            private void stopLoading() {
                homeViewHelper.setLoadFinished(true);
            }
        });
        if (bottomBar != null) {
            bottomBar.refresh();
        }
    }

    @Override
    public void setTitleVisible(boolean show) {
        if (homeTitleView != null) {
            homeTitleView.setVisible(show);
        }
    }

    private void onHomeDataChanged(Integer state) {
        setTitleVisible(true);
    }

    //加载分类，分类变化时默认选中第一个分类，重新请求一次数据
    private boolean loadCategories() {
        // Categories are fetched only when the current template has a feed tab. The return value
        // says whether that request was started, and loadHomeData uses it to decide whether to
        // show the error itself.
        if (TangramManager.getInstance().hasFeedTab()) {
            requestCategories(new com.didichuxing.foundation.rpc.RpcService.Callback<List<GoodsCategory>>() {
                @Override
                public void onSuccess(List<GoodsCategory> data) {
                    // requestCategories turns both request failure and an empty list into null, so
                    // every one of those cases shows the error view here.
                    if (data == null || data.size() <= 0 || data.get(0) == null) {
                        showErrorView();
                        return;
                    }
                    // When the list is the same, the current category fields are kept. Only the
                    // page at the current pageIndex is requested again.
                    if (isCategoriesChanged(CXStickyTabLayout.categories, data)) {
                        if (TangramManager.getInstance().getStickyTabLayout() != null) {
                            TangramManager.getInstance().getStickyTabLayout().setCategories(data);
                        } else {
                            CXStickyTabLayout.categories = data;
                        }
                        // After a change the first category is selected. Its numeric id and type
                        // are stored as strings, for example id 12 and type 3 become "12" and "3".
                        GoodsCategory goodsCategory = data.get(0);
                        categoryId = Integer.toString(goodsCategory.getId());
                        categoryType = Integer.toString(goodsCategory.getCategoryType());
                        categoryName = goodsCategory.getName();
                    }
                    loadPage(pageIndex);

                }

                @Override
                public void onFailure(@Nullable IOException e) {
                    showErrorView();
                }
            });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares by position. A different size, id or category type counts as a change. A name
     * counts only when the new name is non-null and differs, so a new null name is never a change.
     * A null old list always counts as changed.
     */
    private boolean isCategoriesChanged(List<GoodsCategory> oldCategories, List<GoodsCategory> newCategories) {
        boolean changed = true;
        if (oldCategories == null || oldCategories.size() != newCategories.size()) {
            return changed;
        }
        for (int i = 0; i < newCategories.size(); i++) {
            GoodsCategory newCategory = newCategories.get(i);
            GoodsCategory oldCategory = oldCategories.get(i);
            if (newCategory.getId() != oldCategory.getId() || newCategory.getCategoryType() != oldCategory.getCategoryType()) {
                return changed;
            }
            if (newCategory.getName() != null && !newCategory.getName().equals(oldCategory.getName())) {
                return changed;
            }
        }
        changed = false;
        return changed;
    }

    @Override
    public void onNewPersonRefresh() {
        CxLogger.getLogger().logWarn("HomeFragmentTangram",
                "noneNewPersonRefresh: 新人收单之后，刷新皮肤");
    }

    @Override
    public void onTemplateReset() {
        tangramService.init(getContext());
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            int firstItem = findFirstVisiblePosition();
            // When more than 25 items have scrolled past, the list first jumps close to the top so
            // the smooth scroll below stays short. The smooth scroll to position 0 runs in every
            // case.
            if (firstItem > 25) {
                TangramManager.getInstance().quickScrollToTop();
            }
            recyclerView.clearAnimation();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Added as a logout listener in onFragmentShown. It tells the host about the login and closes
     * the login panel.
     */
    private LoginListeners.LogoutListener loginSuccessListener = () -> onLoginSuccess();

    private LoginListeners.LoginResultListener loginStateListener = new LoginListeners.LoginResultListener() {


        @Override
        public void onSuccess(Activity activity, String s) {
            dismissLoginPanel();
        }

        @Override
        public void onCancel() {
        }
    };

    private int findFirstVisiblePosition() {
        // Any layout manager other than VirtualLayoutManager yields 0, so scrollToTop then never
        // takes the quick-jump path.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
            return ((VirtualLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }

    private boolean useCache = true;

    /**
     * The static cache can be used only once per fragment, because useCache becomes false on both
     * paths. Every result reaches the callback's onSuccess, and a null model means the request
     * failed or TangramManager rejected the data. A model counts as usable only when it has
     * groupData and TangramManager accepts it as a string.
     */
    private void loadTemplateData(com.didichuxing.foundation.rpc.RpcService.Callback<TangramDataModel> callback) {
        if (useCache && cachedDataModel != null) {
            TangramDataModel model = cachedDataModel.get();
            if (model != null && model.groupData != null) {
                // The cached model is used only if it has not been collected and has groupData. It
                // is applied through a post, and the cache is cleared right away, so a second call
                // goes to the network.
                ThreadUtils.getInstance().post(() -> applyCachedModel(model, callback));
                useCache = false;
                cachedDataModel = null;
                return;
            }
        }
        useCache = false;
        cachedDataModel = null;
        ApiClient.getInstance().getAllCardResources(AccountUtils.getCityId(), AccountUtils.getStoreId(),
                new com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>>() {
                    @Override
                    public void onSuccess(@Nullable BaseApiService.BaseResult<TangramDataModel> result) {
                        // The new-user info and the skin are given to the helper before the data
                        // is set, even when TangramManager then rejects the data. A rejection
                        // falls through to the error report and a null result.
                        if (result.data != null && result.data.groupData != null) {
                            homeViewHelper.setNewUserInfo(result.data.newUserInfo);
                            homeViewHelper.setSkinRes(result.data.skinRes);
                            if (TangramManager.getInstance().setData(result.data.groupData.toString())) {
                                if (callback != null) {
                                    callback.onSuccess(result.data);
                                }
                                return;
                            }
                        }
                        TangramReporter.reportError("/route/j/cardResources/getAllCardResources",
                                result.errno, result.errmsg);
                        if (callback != null) {
                            callback.onSuccess((TangramDataModel) null);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable IOException e) {
                        // A transport failure is reported with errno "-1" and the exception
                        // message, or "onFailure" when there is none. It is still delivered to the
                        // callback as a null model.
                        TangramReporter.reportError("/route/j/cardResources/getAllCardResources", "-1",
                                e != null ? e.getMessage() : "onFailure");
                        if (callback != null) {
                            callback.onSuccess((TangramDataModel) null);
                        }
                    }
                });
    }

    /**
     * If TangramManager rejects the cached group JSON, loading goes on from the network. This
     * cannot loop, because useCache and the cache were cleared before this method runs.
     */
    private void applyCachedModel(TangramDataModel model, com.didichuxing.foundation.rpc.RpcService.Callback callback) {
        if (model.groupData != null) {
            homeViewHelper.setNewUserInfo(model.newUserInfo);
            homeViewHelper.setSkinRes(model.skinRes);
            if (TangramManager.getInstance().setData(model.groupData.toString())) {
                if (callback != null) {
                    callback.onSuccess(model);
                }
                return;
            }
        }
        loadTemplateData(callback);
    }

    private CXTangramHomeAdapter getTangramAdapter() {
        if (recyclerView != null
                && recyclerView.getAdapter() != null
                && recyclerView.getAdapter() instanceof CXTangramHomeAdapter) {
            return (CXTangramHomeAdapter) recyclerView.getAdapter();
        } else {
            return null;
        }
    }

    /**
     * Tells the adapter that a page request has started. The stopLoading step in loadFeedPage
     * undoes this through resetLoadState.
     */
    private void pauseAdapter() {
        CXTangramHomeAdapter adapter = getTangramAdapter();
        if (adapter != null) {
            adapter.markLoadStarted();
        }
    }

    private void noMoreData() {
        CXTangramHomeAdapter adapter = getTangramAdapter();
        if (adapter != null) {
            adapter.showNoMore();
        }
    }

    private void setAdapterEnabled(boolean enable) {
        CXTangramHomeAdapter adapter = getTangramAdapter();
        if (adapter != null) {
            adapter.setLoadMoreEnabled(enable);
        }
    }

    /**
     * Any response with no data or an empty list is passed on as onSuccess(null), and so is a
     * transport failure. onFailure on the given callback is never called.
     */
    private void requestCategories(com.didichuxing.foundation.rpc.RpcService.Callback<List<GoodsCategory>> callback) {
        ApiClient.getInstance().getGoodsCategories(new com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<List<GoodsCategory>>>() {
            @Override
            public void onSuccess(@Nullable BaseApiService.BaseResult<List<GoodsCategory>> result) {
                if (result.data != null && result.data.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(result.data);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onSuccess((List<GoodsCategory>) null);
                }
            }

            @Override
            public void onFailure(@Nullable IOException e) {
                if (callback != null) {
                    callback.onSuccess((List<GoodsCategory>) null);
                }
            }
        });
    }

    private void loadPage(final int page) {
        loadFeedPage(page, false);
    }

    /**
     * Keeps the feed card's group JSON in one object so that later pages can be added to its items
     * array. clearItems and addItems do nothing when there is no group JSON yet or it has no items
     * array.
     */
    static class TangramItemsHolder {
        public JsonObject groupData;
        public final String itemsKey = "items";

        public void clearItems() {
            if (groupData == null) {
                return;
            }
            JsonArray items = groupData.getAsJsonArray(itemsKey);
            if (items != null) {
                // Removing from the end backwards keeps the lower indices valid while the array
                // shrinks. The array is emptied in place, so any other holder of this JsonObject
                // sees the change.
                for (int i = items.size() - 1; i >= 0; i--) { // remove previous feed data
                    items.remove(i);
                }
            }
        }

        public void addItems(JsonArray array) {
            if (groupData == null) {
                return;
            }
            JsonArray items = groupData.getAsJsonArray(itemsKey);
            if (items != null) {
                // The new items are added to the same array that is already in groupData, so the
                // whole feed so far is in groupData when it is serialized.
                items.addAll(array);
            }
        }
    }

    private void loadFeedPage(final int page, final boolean append) {
        // On page one the previous items are cleared before the request is sent. If that request
        // then fails, the feed card stays as it was, but the held items are empty.
        if (page == 1) {
            if (itemsHolder != null) {
                itemsHolder.clearItems();
            }
        }

        String userId = String.valueOf(LoginManager.getInstance().getUserId());
        pauseAdapter();
        // append is true only for a category switch. It alone shows the blocking overlay, which
        // stopLoading later dismisses.
        if (append) {
            LoadingOverlay.getInstance().show(getActivity(), false);
        }
        ApiClient.getInstance().getRecommendFeed(String.valueOf(channelId), categoryId, categoryName, categoryType, userId, 1, page, 20, 0,
                new com.didichuxing.foundation.rpc.RpcService.Callback<BaseApiService.BaseResult<TangramDataModel>>() {
                    @Override
                    public void onSuccess(@Nullable BaseApiService.BaseResult<TangramDataModel> result) {
                        stopLoading();
                        if (result.data == null || result.data.groupData == null
                                || result.data.groupData.getAsJsonObject() == null) {
                            onRequestFailed(result.errno, result.errmsg);
                            return;
                        }
                        JsonObject groupData = result.data.groupData.getAsJsonObject();
                        JsonArray items = groupData.getAsJsonArray(itemsHolder.itemsKey);
                        // A missing items array or a false hasNext shows the no-more footer. An
                        // empty page also makes the adapter redraw with that footer.
                        if (items == null || !result.data.hasNext) {
                            noMoreData();
                        }

                        if (items == null || items.size() <= 0) {
                            noMoreData();
                            if (getTangramAdapter() != null) {
                                getTangramAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // Page one takes over the response's groupData object completely.
                            // Later pages add only its items, and keep the first page's other
                            // fields.
                            if (page == 1) {
                                itemsHolder.groupData = groupData;
                            } else {
                                itemsHolder.addItems(items);
                            }

                            // The feed is always the last card. With 6 cards, index 5 is updated.
                            final int position = TangramManager.getInstance().getCardCount() - 1;
                            // A later page or a category switch replaces only the feed card's
                            // data, wrapped as a one-element JSON array. An ordinary first page
                            // replaces the feed in full through replaceFeedData.
                            if (page != 1 || append) { // update the feed card in place
                                TangramManager.getInstance().updateFeedData(position, "[" + itemsHolder.groupData.toString() + "]");
                                if (append) {
                                    TangramManager.getInstance().scrollToFeed();
                                }
                            } else { // first page: rebuild cards
                                TangramManager.getInstance().replaceFeedData("[" + itemsHolder.groupData.toString() + "]");
                            }

                            if (getTangramAdapter() != null) {
                                getTangramAdapter().setLoading(false);
                            }
                        }

                        // The full-screen loading view and the error view are both hidden after
                        // any response that has group data, even an empty one.
                        hideLoadingView();
                    }

                    @Override
                    public void onFailure(@Nullable IOException e) {
                        stopLoading();
                        onRequestFailed("-1", e != null ? e.getMessage() : "onFailure");
                    }

                    private void stopLoading() {
                        // Ends the footer's loading form that pauseAdapter started.
                        if (getTangramAdapter() != null) {
                            getTangramAdapter().resetLoadState();
                        }
                        if (append) {
                            LoadingOverlay.getInstance().dismiss();
                        }
                    }

                    // Turns off load-more so the adapter stops asking for pages. It then shows the
                    // error view, which happens only while the full-screen loading view is still
                    // visible, and reports the error.
                    private void onRequestFailed(String errorNo, String errorMsg) {
                        if (getTangramAdapter() != null) {
                            getTangramAdapter().setLoading(false);
                        }
                        setAdapterEnabled(false);
                        showErrorView();
                        TangramReporter.reportError("/route/j/recommend", errorNo, errorMsg);
                    }
                });
    }


    private void dismissLoginPanel() {
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).dismissLoginPanel();
        }
    }

    @NotNull
    @Override
    public BaseFragment getBaseFragment() {
        return this;
    }

    @Override
    public synchronized void onTabStateChanged(int position, int state) {
        // Any tab state change reloads the bottom bar, whatever the position or state passed in.
        if (bottomBar != null) {
            bottomBar.reload();
        }
    }

    @Override
    public synchronized void onTabDataUpdated(Map<String, Integer> ids) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeTitleView != null) {
            homeTitleView.onResume();
        }
        isFirstResume = false;
    }

    /**
     * Holds the fragment only through a WeakReference, so the broadcast registration alone does
     * not keep a finished fragment in memory. Events that arrive after it is collected are
     * dropped.
     */
    public static class ShopCartSelectUpdateReceiver extends BroadcastReceiver {
        private final WeakReference<HomeFragmentTangram> fragmentRef;

        ShopCartSelectUpdateReceiver(HomeFragmentTangram fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragmentTangram fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (StringUtils.isEqual(intent.getAction(), "com.bralavan.chengxin.shop.select.update")) {
                // The extra is expected to be a serializable ArrayList of the selected shop carts,
                // and it is passed to the bottom bar without a check.
                fragment.bottomBar.setSelectShopCarts((ArrayList)
                        intent.getSerializableExtra("com.bralavan.chengxin.shop.cart"));
            } else if (StringUtils.isEqual(intent.getAction(), "com.bralavan.chengxin.cart.update")) {
                // A web page changed the cart: the count follows the gateway's cart.
                CartManager.getInstance().refreshShopCart();
            }
        }
    }

    private void registerShopCartReceiver() {
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bralavan.chengxin.shop.select.update");
        filter.addAction("com.bralavan.chengxin.cart.update");
        shopCartReceiver = new ShopCartSelectUpdateReceiver(this);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(shopCartReceiver, filter);
    }

    @Override
    public void onBarHeightChanged(int height) {
        CXTangramHomeAdapter adapter = getTangramAdapter();
        if (adapter != null) {
            // The footer is made as tall as the reported bar height plus the fixed bottom-bar
            // dimension. The footer is the last adapter item, and its view holder is null while it
            // is not laid out.
            adapter.updateFooterHeight(recyclerView
                    .findViewHolderForAdapterPosition(adapter.getItemCount() - 1),
                    height + bottomBarHeight);
        }
    }

    private void initBottomBar(View rootView) {
        // Must run after the views exist. The cart receiver is registered here, so its bottomBar
        // field is already set when a broadcast arrives.
        bottomBar = rootView.findViewById(R.id.mbb_bottom_bar);
        bottomBar.setOnShopCharNumChangeListener(this);
        bottomBar.setEventListener(this);
        registerShopCartReceiver();
    }

    @Override
    public void onShopCartNumChanged(int shopCartNum) {
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).setShopCartNum(shopCartNum);
        }
    }

    @Override
    public void onGoodsCountChanged() {
    }

    @Override
    public void onClassifyTabShown() {
    }

    /**
     * Finds the feed item whose first action's goodsID matches, counting recommendation cards at
     * or before it. Unless a recommendation is already nearby, it asks for one and inserts the
     * first returned card right after that goods. newItems holds the items up to and including the
     * match, and the callback adds the rest.
     */
    private void removeRecommendCards(String goodsId) {
        JsonObject data = itemsHolder.groupData;
        if (data == null) {
            return;
        }
        JsonArray items = data.getAsJsonArray(itemsHolder.itemsKey);
        JsonArray newItems = new JsonArray();
        int recommendNum = 0;
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            JsonObject object = (JsonObject) items.get(i);
            newItems.add(object);
            if (object.get("type") != null && object.get("type").getAsString().equals("TPLAddCartRecommendList")) {
                recommendNum += 1;
            }
            JsonArray actionList = (JsonArray) object.get("actionList");
            if (actionList != null && actionList.size() > 0) {
                JsonObject actionObj = (JsonObject) actionList.get(0);
                JsonObject params = (JsonObject) actionObj.get("parameters");
                if (params != null && params.get("goodsID") != null) {
                    if (goodsId.equals(params.get("goodsID").getAsString())) {
                        position = i;
                        break;
                    }
                }
            }
        }
        List<TangramIdParam> goodsIds = new ArrayList<>();
        // This returns null when the goods was not found (position -1) or a recommendation already
        // sits nearby, and then nothing is requested.
        List<String> recommendGoodsIds = collectRecommendIds(items, position);
        if (recommendGoodsIds == null) {
            return;
        }
        for (String recommendGoodsId : recommendGoodsIds) {
            TangramIdParam idParam = new TangramIdParam();
            // Every id gathered here, and the goods id itself, must be a decimal integer, because
            // Integer.parseInt throws on any other text.
            idParam.id = Integer.parseInt(recommendGoodsId);
            goodsIds.add(idParam);
        }
        for (String carId : CarButtonManager.INSTANCE.getGoodsIds()) {
            TangramIdParam idParam = new TangramIdParam();
            idParam.id = Integer.parseInt(carId);
            goodsIds.add(idParam);
        }
        List<TangramIdParam> removeCartIds = new ArrayList<>();
        TangramIdParam idParam = new TangramIdParam();
        idParam.id = Integer.parseInt(goodsId);
        removeCartIds.add(idParam);
        final int fposition = position;
        templateLoader.setCallback(new TemplateCallback<TangramDataModel>() {
            @Override
            public void onSuccess(TangramDataModel model) {
                JsonObject goodCard = (JsonObject) ((JsonObject) model.groupData).getAsJsonArray("items").get(0);
                newItems.add(goodCard);
                for (int i1 = fposition + 1; i1 < items.size(); i1++) {
                    JsonObject object = (JsonObject) items.get(i1);
                    newItems.add(object);
                }
                // This replaces the items array of the same object that itemsHolder.groupData
                // refers to, so the serialized group below already contains the inserted card.
                data.add("items", newItems);
                int position = TangramManager.getInstance().getCardCount() - 1;
                TangramManager.getInstance().updateFeedData(position, "[" + itemsHolder.groupData.toString() + "]");
            }

            @Override
            public void onFailure() {
            }
        });
        // The index counts goods only. A match at index 7 with two recommendation cards at or
        // before it is sent as 5.
        templateLoader.requestRecommend(position - recommendNum, LoginManager.getInstance().getToken(),
                goodsIds, removeCartIds);
    }

    @org.jetbrains.annotations.Nullable
    private List<String> collectRecommendIds(JsonArray items, int currPosition) {
        boolean isRecommend;
        // When the goods was not found, that is treated as if a recommendation already existed, so
        // null is returned.
        if (currPosition != -1) {
            if (currPosition + 1 < items.size()) {
                JsonObject object = (JsonObject) items.get(currPosition + 1);
                isRecommend = object.get("type") != null && object.get("type").getAsString().equals("TPLAddCartRecommendList");
            } else {
                isRecommend = false;
            }
        } else {
            isRecommend = true;
        }
        if (isRecommend) {
            CxLogger.getLogger().logDebug("addedShoppingCart", "当前位置已经存在推荐列表");
            return null;
        }
        List<String> goodsIds = new ArrayList<>();
        if (!isRecommend) {
            // The window runs from four before to five after the goods, limited to the array's
            // bounds, and includes the goods itself. For position 2 in 6 items it covers 0 to 5,
            // not -2 to 7.
            int startIndex = currPosition - 4;
            startIndex = startIndex < 0 ? 0 : startIndex;
            int endIndex = currPosition + 5;
            if (endIndex > items.size() - 1) {
                endIndex = items.size() - 1;
            }
            for (int i = startIndex; i <= endIndex; i++) {
                JsonObject object = (JsonObject) items.get(i);
                // Any recommendation card inside the window stops the request. Goods ids are still
                // gathered until the loop ends, but that list is then thrown away.
                if (object.get("type") != null && object.get("type").getAsString().equals("TPLAddCartRecommendList")) {
                    isRecommend = true;
                } else {
                    String goodsId = extractGoodsId(object);
                    if (!StringUtils.isEmpty(goodsId)) {
                        goodsIds.add(goodsId);
                    }
                }
            }
        }
        if (isRecommend) {
            CxLogger.getLogger().logDebug("addedShoppingCart", "附近5个中已经添加过推荐列表");
            return null;
        }
        return goodsIds;
    }

    /**
     * Takes the goodsID from the first action's parameters. Items without an action list, without
     * parameters or without that key give an empty string, which the caller skips.
     */
    private String extractGoodsId(JsonObject object) {
        JsonArray actionList = (JsonArray) object.get("actionList");
        if (actionList != null && actionList.size() > 0) {
            JsonObject actionObj = (JsonObject) actionList.get(0);
            JsonObject params = (JsonObject) actionObj.get("parameters");
            if (params != null && params.get("goodsID") != null) {
                String goodsId = params.get("goodsID").getAsString();
                CxLogger.getLogger().logDebug("addedShoppingCart", "gId=" + goodsId);
                return goodsId;
            }
        }
        return "";
    }

    private View contentLayout;
    private ErrorView errorView;
    private CxHomeFullScreenLoadingView loadingView;

    /**
     * The loading and error views are always switched as a pair, so at most one of them is visible
     * after any of these helpers.
     */
    private void bindLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void unbindLoadingView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showErrorView() {
        // This only acts while the full-screen loading view is visible. After the page has loaded,
        // later feed errors neither show the error view nor report an empty page, and each loading
        // session reports at most once.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            unbindLoadingView();
            MonitorManager.getInstance().eventReporter.reportEmptyPageExpose("cx_app_native_request_fail");

        }
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
