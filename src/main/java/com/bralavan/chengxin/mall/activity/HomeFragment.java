/*
 * Runs the home screen: a two-column staggered feed made of fixed header items followed by paged
 * hot-goods results, with pull-to-refresh, scroll effects, exposure tracking and a bottom cart
 * bar. Login changes, city changes and pull-to-refresh all come back to refreshAll or loadFeed for
 * the feed, and to reloadOnLoginChange for the skin. The skin flow runs reloadOnLoginChange,
 * checkSkinStrategy, fetchSkinList, applySkinList, then either applyCachedSkin or downloadSkin
 * followed by applyDownloadedSkin, and it falls back to resetDefaultSkin on a bad response, a
 * failed request or download, an empty list or an expired time window. The skinConfig field
 * carries the skin's url, tag, time window and file path between these asynchronous steps, and the
 * SKIN_CHANGE_FLAG preference records whether a downloaded skin is currently loaded. initView has
 * to run before the feed, refresh or scroll methods, because it creates the adapter, views and
 * helpers they use.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.foundation.rpc.RpcService;
import com.enjoy.skin.lib.SkinManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.bralavan.chengxin.FeedClickListener;
import com.bralavan.chengxin.adapter.BaseViewHolder;
import com.bralavan.chengxin.adapter.OnLoadMoreListener;
import com.bralavan.chengxin.base.login.LoginStateManager;
import com.bralavan.chengxin.base.login.UserManager;
import com.bralavan.chengxin.base.mode.FeedItem;
import com.bralavan.chengxin.base.mode.HotGoodsDataModel;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.RecommendGoodsInfo;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.base.skin.SkinConfig;
import com.bralavan.chengxin.base.util.AppContextHolder;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.util.StringUtils;
import com.bralavan.chengxin.core.utils.UserInfoUtils;
import com.bralavan.chengxin.foundation.toolkit.ToolKit;
import com.bralavan.chengxin.hybird.hybird.bottombar.MacaroonBottomBar;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.adapter.HomeFeedAdapter;
import com.bralavan.chengxin.mall.component.FeedItemDecoration;
import com.bralavan.chengxin.mall.component.newuser.misc.BackgroundMode;
import com.bralavan.chengxin.mall.component.newuser.misc.BackgroundModeListener;
import com.bralavan.chengxin.mall.component.topbar.TopBarHelper;
import com.bralavan.chengxin.mall.exposure.ExposureTracker;
import com.bralavan.chengxin.mall.scroll.ScrollOffsetHelper;
import com.bralavan.chengxin.mall.skin.util.SkinFileUtils;
import com.bralavan.chengxin.mall.skin.widget.SkinImageView;
import com.bralavan.chengxin.mall.template.TemplateHost;
import com.bralavan.chengxin.mall.tracking.TrackingHelper;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.utils.AppLaunchTracker;
import com.bralavan.chengxin.utils.DateUtils;
import com.bralavan.chengxin.utils.SpUtils;
import com.bralavan.chengxin.utils.recycler.RecyclerViewHelper;
import com.bralavan.chengxin.utils.spm.SPMUtils;
import com.bralavan.chengxin.view.CxHomeFullScreenLoadingView;
import com.bralavan.chengxin.view.ErrorView;
import com.bralavan.chengxin.view.city.CityChangeListener;
import com.bralavan.chengxin.view.refresh.DefaultRefreshHeader;
import com.bralavan.chengxin.view.refresh.PtrHandler;
import com.bralavan.chengxin.view.refresh.RefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Besides being the home page, the fragment is the callback target for feed events, bottom bar
 * events, cart count changes and background mode changes, and it acts as a template host by
 * returning itself from getFragment.
 */
public class HomeFragment extends BaseFragment
        implements FeedEventListener, MacaroonBottomBar.EventListener,
        MacaroonBottomBar.OnShopCharNumChangeListener, BackgroundModeListener,
        TemplateHost {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private DefaultRefreshHeader refreshHeader;
    private HomeFeedAdapter feedAdapter;
    /**
     * One-based page number for loadFeedPage; loadFeed resets it to 1 and loadMoreListener raises
     * it by one for each load-more request.
     */
    private int pageIndex = 1;
    /**
     * Threshold for deciding whether more pages exist, even though each request asks for 20 items;
     * a page with 15 results keeps the load-more footer, while one with 9 shows no-more.
     */
    private static int pageSize = 10;
    private MacaroonBottomBar bottomBar;

    private TopBarHelper topBarHelper;
    private int scrollOffset;
    private SkinImageView backgroundView;
    private RelativeLayout topBarLayout;
    private ImageButton backToTopButton;

    private CxHomeFullScreenLoadingView loadingView;

    private ErrorView errorView;
    private LoginStateManager.Callback loginCallback;

    /**
     * Set only in registerShopCartReceiver, called from initBottomBar; onDestroy unregisters it
     * when it is non-null.
     */
    private BroadcastReceiver shopCartReceiver;

    private ExposureTracker exposureTracker;
    /**
     * State shared by the asynchronous skin steps; applySkinList compares a new server tag against
     * the tag saved here by an earlier call on this same instance.
     */
    private SkinConfig skinConfig = new SkinConfig();
    /**
     * Full path of the most recent skin download, built in downloadSkin and also copied into
     * skinConfig.
     */
    private String skinFileName;

    /**
     * Handed to the adapter; both the feed and the resource requests are sent with the user's city
     * id, so a city change reloads the feed, re-evaluates the skin and fetches the adverts again.
     */
    private CityChangeListener cityChangeListener = new CityChangeListener() {
        @Override
        public void onCityChanged() {
            refresh();
            ToolKit.getLogger().debug("HomeFragment", "切换城市，提货点回来刷新换肤数据 ");
            reloadOnLoginChange();
            fetchAdvertList();
        }
    };

    /**
     * Registered as the logout listener; on logout it asks the activity to reset its login state
     * and then to update it.
     */
    private LoginListeners.LogoutListener loginStateListener = () -> HomeFragment.this.onLoggedIn();
    /**
     * Raises pageIndex before the request goes out, so the page that is requested is always the
     * one after the last page asked for.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            pageIndex += 1;
            loadFeedPage(pageIndex);
        }
    };
    /**
     * A successful login only asks the activity to update its login state; the feed and skin
     * reload arrive through loginCallback instead.
     */
    private LoginListeners.LoginResultListener loginListener = new LoginListeners.LoginResultListener() {
        @Override
        public void onSuccess(Activity activity, String s) {
            HomeFragment.this.onLoginDismissed();
        }

        @Override
        public void onCancel() {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the same instance is registered under the key and later removed by
        // that key in onDestroy.
        loginCallback = HomeFragment.this::onLoginCallback;
        // Runs before the view exists; its success path only writes the advert cache to
        // preferences.
        fetchAdvertList();
        LoginStateManager.getInstance().addListener("KEY_HOME_LOGIN_LISTENER", loginCallback);
    }

    /**
     * A login change reloads the skin and the feed. The adverts are fetched again only when
     * OneLoginFacade.getStore().isLoggedIn() is true.
     */
    private void onLoginCallback() {
        reloadOnLoginChange();
        refresh();
        if (OneLoginFacade.getStore().isLoggedIn()) {
            fetchAdvertList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        // Tags the root view with the home SPM id, which is registered with SPMUtils further down
        // in initView.
        SPMUtils.setSpmId(view, R.id.spm_id_home);
        initBackground(view);
        recyclerView = view.findViewById(R.id.rv_home);
        loadingView = view.findViewById(R.id.cx_home_loading);
        errorView = view.findViewById(R.id.error_view);
        errorView.setClickListener(this::onErrorRetry);
        // Attaches the shared recycler helper to this list; onDestroy releases it.
        RecyclerViewHelper.getInstance().attach(getActivity(), recyclerView);
        topBarLayout = view.findViewById(R.id.rl_top);
        backToTopButton = view.findViewById(R.id.iv_top);
        // Must come before initRefresh and loadFeed, because loadFeed and the load-more path write
        // into the feedAdapter created here.
        initRecycler();
        initRefresh(view);
        // For a logged-in user the user-info callback triggers the refresh itself, so the feed is
        // loaded here only when no user-info fetch was started. This avoids adding the header
        // items twice.
        if (!checkLoginAndRefresh()) {
            loadFeed(true);
        }
        // The title view gets its own SPM id and drives the TopBarHelper that onScrolled, onResume
        // and the skin methods call into.
        View titleView = view.findViewById(R.id.main_home_title);
        SPMUtils.setSpmId(titleView, R.id.spm_id_home_top);
        topBarHelper = new TopBarHelper(getActivity(), titleView);

        // Scrolls back up and hides the floating top layout straight away, without waiting for the
        // scroll-state callback.
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
                topBarLayout.setVisibility(View.GONE);
            }
        });

        AppLaunchTracker.onHomeReady();

        SPMUtils.register(R.id.spm_id_home);
        SPMUtils.register(R.id.spm_id_home_top);
        // 初始化tracking模块
        initTracking();
        // 初始化BottomBar
        initBottomBar(view);
    }

    /**
     * If the user is logged in, the user-info fetch reaches onLoginCallback through
     * LoginStateManager and reloads the feed that way; otherwise the feed is reloaded here with
     * the full-screen loading overlay shown.
     */
    private void onErrorRetry(View v) {
        errorView.setVisibility(View.GONE);
        if (!checkLoginAndRefresh()) {
            refreshAll(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (getActivity() instanceof NativeMainActivity) {
            NativeMainActivity mainActivity = (NativeMainActivity) getActivity();
            if (hidden) {
                if (mainActivity.openScreenView != null) {
                    mainActivity.openScreenView.setVisibility(View.GONE);
                }
            } else {
                if (mainActivity.openScreenView != null) {
                    mainActivity.showOpenScreenDialog(false, false);
                }
            }
        }
    }

    /**
     * 背景混合配置
     */
    private void initBackground(View view) {
        // The default background covers the full screen height; onBackgroundModeChanged and
        // resetDefaultSkin later resize it.
        backgroundView = (SkinImageView) view.findViewById(R.id.background_view);
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        backgroundView.setBackgroundResource(R.drawable.bg_user_old_home_fragment, 0);
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        backgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Returns true when a user-info fetch was started, so the caller must not load the feed
     * itself. On success the LoginStateManager listeners, this fragment's onLoginCallback among
     * them, are notified and reload the feed; on failure the overlay is swapped for the error
     * view.
     */
    private boolean checkLoginAndRefresh() {
        if (UserManager.getInstance().isLogin()) {
            UserInfoUtils.fetchUserInfo(new UserInfoUtils.Callback() {
                @Override
                public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                    LoginStateManager.getInstance().notifyListeners();
                    errorView.setVisibility(View.GONE);
                    showLoadingView();
                }

                @Override
                public void onFailure() {
                    hideLoadingView();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Adds the header placeholders ahead of the goods and then requests page 1. The second item
     * depends on the user: a logged-in user or a new user gets type 1, anyone else gets type 2. A
     * logged-out returning user, for example, gets types 0, 2, 3, 4, 5 and 6, six items in all.
     */
    private void loadFeed(boolean loading) {
        if (loading) {
            // 拉取接口之前，展示Loading浮层
            showLoadingView();
        }
        List<FeedItem> list = new ArrayList<>();
        list.add(new FeedItem(0));
        if (UserManager.getInstance().isLogin() || UserManager.getInstance().isNewUser()) {
            ToolKit.getLogger().info("HomeFragment", "initFeed add newUser...");
            list.add(new FeedItem(1));
        } else {
            ToolKit.getLogger().info("HomeFragment", "initFeed add banner...");
            list.add(new FeedItem(2));
        }
        list.add(new FeedItem(3));
        list.add(new FeedItem(4));
        list.add(new FeedItem(5));
        list.add(new FeedItem(6));
        feedAdapter.addItems(list);
        // Resets paging so load-more continues from page 2 after this refresh.
        pageIndex = 1;
        loadFeedPage(pageIndex);
    }

    private void initRecycler() {
        // Two vertical columns; getFirstVisiblePosition depends on this manager type to read the
        // first span's position.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        feedAdapter = new HomeFeedAdapter(getActivity(), null, cityChangeListener);
        feedAdapter.setOnLoadMoreListener(loadMoreListener);
        feedAdapter.setFeedEventListener(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(feedAdapter);
        // Fills the recycled view pool with eight holders of view type 8, the type
        // mapTypeToViewType gives ordinary goods, so the first goods cards can be bound without
        // creating new holders.
        for (int i = 0; i < 8; i++) {
            BaseViewHolder holder = feedAdapter.createHolder(recyclerView, 8);
            recyclerView.getRecycledViewPool().putRecycledView(holder);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only drag and idle states are handled. Past position 12 the main tab is hidden;
                // at or above it the tab is shown. The floating top layout is hidden in both
                // cases. For example, a first visible position of 20 calls setTabHidden(true).
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getFirstVisiblePosition() > 12) {
                        topBarLayout.setVisibility(View.GONE);
                        setMainTabVisible(true);
                    } else {
                        setMainTabVisible(false);
                        topBarLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The background is moved up by the helper's total scroll offset, not by this
                // event's dy, so it follows the content even after several scroll events.
                int offset = ScrollOffsetHelper.getInstance().getScrollOffset(recyclerView);
                scrollOffset += dy;
                if (null != backgroundView) {
                    backgroundView.setTranslationY(-offset);
                }
                topBarHelper.onScrolled(recyclerView, dx, dy);
            }
        });
        feedAdapter.setFeedClickListener((FeedClickListener) i -> {
            clearFeedEvent(i);
        });
        recyclerView.addItemDecoration(new FeedItemDecoration());
        // Built with the same recycler and adapter as the list; onVisibleRangeChanged and
        // onHorizontalPositionChanged pass ranges to it.
        exposureTracker = new ExposureTracker(recyclerView, feedAdapter);
    }

    /**
     * 滚动时使主Tab消失/显示
     */
    private void setMainTabVisible(boolean hide) {
        // The argument goes unchanged to setTabHidden, so true hides the tab. Hosts that are not a
        // MainTabHost are ignored.
        if (getActivity() instanceof MainTabHost) {
            ((MainTabHost) getActivity()).setTabHidden(hide);
        }
    }

    /**
     * The header is registered both as the header view and as a UI handler so it receives pull
     * progress, and it stays visible while a refresh runs. The closing refreshComplete puts the
     * layout in its idle state.
     */
    private void initRefresh(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshHeader = new DefaultRefreshHeader(view.getContext());
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setPtrHandler(new PullRefreshHandler());
        refreshLayout.refreshComplete();
    }

    @Override
    public void onEvent(int type) {
        // Only event type 906 is handled; it scrolls the feed to the top.
        if (type == 906) {
            scrollToTop();
        }
    }

    @Override
    public void onBackgroundModeChanged(BackgroundMode mode) {
        if (getContext() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        if (!UserManager.getInstance().isNewUser()) {
            // 非新人不切换背景
            return;
        }
        switch (mode) {
            case NO_DATA:
                backgroundView.setBackgroundResource(R.drawable.bg_user_old_home_fragment, 0);
                layoutParams.height =
                        AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
                break;
            case ONLY_GOODS:
                backgroundView.setBackgroundResource(
                        R.drawable.bg_macaroon_new_person_only_three_half_goods, 1);
                layoutParams.height = DensityUtils.dp2px(347f);
                break;
            case ONLY_COUPON:
                backgroundView.setBackgroundResource(R.drawable.bg_macaroon_new_person_only_two_coupon, 2);
                layoutParams.height = DensityUtils.dp2px(322f);
                break;
            case GOODS_AND_COUPON:
                backgroundView.setBackgroundResource(R.drawable.bg_macaroon_new_person_three_half_coupon, 3);
                layoutParams.height = DensityUtils.dp2px(515.5f);
                break;
        }
        backgroundView.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both login facade listeners are added here and removed as a pair by
        // unregisterLoginListeners from onDestroy.
        OneLoginFacade.getFunctions().addLoginListener(loginListener);
        OneLoginFacade.getFunctions().addLogoutListener(loginStateListener);
    }

    private void unregisterLoginListeners() {
        OneLoginFacade.getFunctions().removeLoginListener(loginListener);
        OneLoginFacade.getFunctions().removeLogoutListener(loginStateListener);
    }

    @Override
    public void onDestroy() {
        // Detaches each listener and receiver this fragment registered and releases the adapter
        // and the shared recycler helper before the base class is destroyed.
        unregisterLoginListeners();
        if (shopCartReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopCartReceiver);
        }
        if (feedAdapter != null) {
            feedAdapter.release();
        }
        RecyclerViewHelper.getInstance().release();
        LoginStateManager.getInstance().removeListener("KEY_HOME_LOGIN_LISTENER");
        super.onDestroy();
    }

    private void onLoggedIn() {
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).resetLoginState();
        }
        onLoginDismissed();
    }

    @Override
    public void refresh() {
        // Reloads without the full-screen loading overlay, which is used for pull-to-refresh, city
        // changes and login changes.
        refreshAll(false);
    }

    @Override
    public void onScrollTopChanged(boolean isScrollTop) {
        if (topBarHelper != null) {
            topBarHelper.setScrollTop(isScrollTop);
        }
    }

    /**
     * 刷新列表、列表状态和底部栏
     */
    private void refreshAll(boolean trackFullscreenLoading) {
        loadFeed(trackFullscreenLoading);
        refreshFeedState();
        if (feedAdapter != null) {
            feedAdapter.notifyRefresh();
        }
        if (bottomBar != null) {
            bottomBar.refreshData();
        }
    }

    @Override
    public void noneNewPersonRefresh() {
        ToolKit.getLogger().debug("HomeFragment", "noneNewPersonRefresh: 新人收单之后，刷新皮肤");
        reloadOnLoginChange();
    }

    @Override
    public void refreshFeedState() {
        if (feedAdapter != null) {
            feedAdapter.refreshState();
        }
    }

    @Override
    public void resetFeedState() {
        if (feedAdapter != null) {
            feedAdapter.resetState();
        }
    }

    /**
     * When the list is more than 12 positions down it first jumps to position 12, so the smooth
     * scroll covers at most 12 items. For example, from position 40 it jumps to 12 and then
     * animates to 0.
     */
    private void scrollToTop() {
        if (recyclerView != null) {
            if (getFirstVisiblePosition() > 12) {
                recyclerView.scrollToPosition(12);
            }
            recyclerView.clearAnimation();
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * The staggered manager reports one first-visible position per column; only the first column's
     * value is used. Any other layout manager gives 0.
     */
    private int getFirstVisiblePosition() {
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (recyclerView != null && recyclerView.getLayoutManager()
                instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = new int[layoutManager.getSpanCount()];
            lastPositions =
                    ((StaggeredGridLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPositions(
                            lastPositions);
            return lastPositions[0];
        }
        return 0;
    }

    /**
     * Requests one page of 20 hot goods for the user's city. Results whose data is null are
     * dropped, and each remaining one becomes a FeedItem with its view type mapped. Page 1
     * replaces the goods section and starts it with a type 7 item; later pages are appended.
     */
    private void loadFeedPage(final int pageNo) {
        String cityId = String.valueOf(UserManager.getInstance().getCityId());
        feedAdapter.showLoadMore();
        ApiClient.getInstance().getHotGoods(null, null, cityId, pageNo, 20, 0, 1,
                new RpcService.Callback<BaseApiService.BaseResult<HotGoodsDataModel>>() {

            @Override
            public void onSuccess(BaseApiService.BaseResult<HotGoodsDataModel> result) {
                feedAdapter.setLoadingMore(false);
                // hideLoadingView also shows the error view, so an empty response to the first
                // load leaves the error view and its retry visible. A failure while the overlay is
                // already hidden changes neither view.
                if (result == null || result.data == null) {
                    feedAdapter.setLoadMoreSuccess(false);
                    hideLoadingIfVisible();
                    return;
                }
                HotGoodsDataModel data = result.data;
                List<RecommendGoodsInfo> list = data.getResult();
                // The check counts raw results before null-data items are dropped, so a page of 10
                // results with some null entries still keeps the load-more footer.
                if (list.size() >= pageSize) {
                    feedAdapter.showLoadMore();
                } else {
                    feedAdapter.showNoMore();
                }
                List<FeedItem> feedList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getData() != null) {
                        FeedItem feed = new FeedItem();
                        feed.viewType = mapTypeToViewType(list.get(i).getType());
                        feed.data = list.get(i);
                        feedList.add(feed);
                    }
                }
                // Page 1 goes through setGoodsItems while later pages go through addItems, so a
                // refresh replaces the previous goods instead of stacking new ones on top.
                if (pageNo == 1) {
                    FeedItem singleColumnView = new FeedItem();
                    singleColumnView.viewType = 7;
                    feedList.add(0, singleColumnView);
                    feedAdapter.setGoodsItems(feedList);
                } else {
                    feedAdapter.addItems(feedList);
                }
                // Success hides both the overlay and any error view left by an earlier failure.
                hideLoadingAndError();
            }

            @Override
            public void onFailure(IOException e) {
                feedAdapter.setLoadingMore(false);
                feedAdapter.setLoadMoreSuccess(false);
                hideLoadingIfVisible();
            }
        });
    }

    private void onLoginDismissed() {
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).updateLoginState();
        }
    }

    @Override
    public synchronized void onVisibleRangeChanged(int start, int end) {
        if (exposureTracker != null) {
            exposureTracker.trackRange(start, end);
        }
        if (bottomBar != null) {
            bottomBar.onListScrolled();
        }
    }

    @Override
    public synchronized void onHorizontalPositionChanged(Map<String, Integer> horizontalPosMap) {
        if (exposureTracker != null) {
            exposureTracker.trackHorizontal(horizontalPosMap);
        }
    }

    /**
     * Maps backend item types to adapter view types: 1 gives 10, 4 gives 11, 5 gives 12, and
     * anything else gives 8. For example, type 3 gives 8, the type whose holders initRecycler
     * creates in advance.
     */
    private int mapTypeToViewType(int backendType) {
        switch (backendType) {
            case 1:
                return 10;
            case 4:
                return 11;
            case 5:
                return 12;
            default:
                return 8;
        }
    }

    /**
     * The helper is created only once, but start runs on every call.
     */
    private void initTracking() {
        if (trackingHelper == null) {
            trackingHelper = new TrackingHelper();
        }
        trackingHelper.start();
    }

    private TrackingHelper trackingHelper;


    @Override
    public void onResume() {
        super.onResume();
        // topBarHelper can still be null if onResume runs before initView.
        if (topBarHelper != null) {
            topBarHelper.onResume();
        }
    }

    @Override
    public void reloadOnLoginChange() {
        boolean isLogin = OneLoginFacade.getStore().isLoggedIn();
        boolean isNewUser = UserManager.getInstance().isNewUser();
        ToolKit.getLogger().debug("HomeFragment",
                "login status changed, reload, loginFlag: " + isLogin + "newUserFlag " + isNewUser);
        if (isLogin && !isNewUser) {
            checkSkinStrategy();
        } else {
            resetDefaultSkin();
        }
    }

    private void checkSkinStrategy() {
        // Checks the new-user flag again because reloadOnLoginChange may also be reached from city
        // and refresh paths; a new user always gets the default skin.
        if (!UserManager.getInstance().isNewUser()) {
            // 非新人，取换老客皮肤
            ToolKit.getLogger().debug("HomeFragment", "非新人 ");
            fetchSkinList();
        } else {
            ToolKit.getLogger().debug("HomeFragment", "新人 ");
            resetDefaultSkin();
        }
    }

    private void fetchSkinList() {
        MultiDisplayParam displayParam =
                new MultiDisplayParam().setBizLine(298).setCityId(UserManager.getInstance().getCityId()).addCode(
                        "a0d0226a4ff7bd30910cf36cf9cb9b86");
        ApiClient.getInstance().getMultiDisplay(displayParam,
                new RpcService.Callback<BaseApiService.BaseResult<ResourceResp>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                        if (result != null && result.data != null
                                && result.data.resourcePositions != null
                                && result.data.resourcePositions.skinModels != null) {
                            ToolKit.getLogger().debug("HomeFragment", "skinModels onSuccess");
                            applySkinList(result.data.resourcePositions.skinModels);
                        } else {
                            ToolKit.getLogger().debug("HomeFragment", "skinModels onSuccess,but data is bad.");
                            resetDefaultSkin();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        ToolKit.getLogger().info("HomeFragment", "skinModels onFailure, e=" + e);
                        resetDefaultSkin();
                    }
                });
    }

    private void fetchAdvertList() {
        // Uses the same endpoint with an advert code and caches the advert models as JSON under
        // ADVERT_LIST, or an empty string when there are none. On failure the cache stays as it
        // was.
        MultiDisplayParam displayParam =
                new MultiDisplayParam().setBizLine(298).setCityId(UserManager.getInstance().getCityId()).addCode(
                        "c7f7e1aaabab667f9cbdacf9320c1fd8");
        ApiClient.getInstance().getMultiDisplay(displayParam,
                new RpcService.Callback<BaseApiService.BaseResult<ResourceResp>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                        if (result != null && result.data != null
                                && result.data.resourcePositions != null
                                && result.data.resourcePositions.advertModels != null) {
                            SpUtils.getInstance().put("ADVERT_LIST", GsonUtils.toJson(result.data.resourcePositions.advertModels));
                        } else {
                            SpUtils.getInstance().put("ADVERT_LIST", "");
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        ToolKit.getLogger().info("HomeFragment", "skinModels onFailure, e=" + e);
                        resetDefaultSkin();
                    }
                });
    }

    /**
     * Only the first skin model is used. An empty tag returns without touching the current skin. A
     * tag equal to the saved one reuses the file at the path saved by the earlier download,
     * because saveSkinConfig leaves the file path alone. A new tag downloads a fresh file.
     */
    private void applySkinList(List<ResourceResp.SkinModel> infoList) {
        if (infoList.size() <= 0) {
            ToolKit.getLogger().debug("HomeFragment", "updateSkinCheck: return data null");
            resetDefaultSkin();
            return;
        }
        ResourceResp.SkinModel skinModel = infoList.get(0);
        String url = skinModel.getUrl();
        String tag = skinModel.getResourceTag();
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(skinConfig.getTag())) { // 和本地记录皮肤一致
            ToolKit.getLogger().debug("HomeFragment", "updateSkinCheck: same skin version");
            saveSkinConfig(skinModel, skinConfig);
            applyCachedSkin();
        } else {
            saveSkinConfig(skinModel, skinConfig);
            downloadSkin(url);
        }
    }

    /**
     * Copies the url, tag and time window; the file path is set only by downloadSkin.
     */
    private void saveSkinConfig(ResourceResp.SkinModel skinModel, SkinConfig skinConfig) {
        skinConfig.setUrl(skinModel.getUrl());
        skinConfig.setTag(skinModel.getResourceTag());
        skinConfig.setStartTime(skinModel.startTime);
        skinConfig.setEndTime(skinModel.endTime);
    }

    private void downloadSkin(String skinUrl) {
        // FileDownloader must be set up before getImpl is used. Each download gets a new name from
        // the current millisecond time, such as chengxin_<millis>.skin in the skin directory, so
        // it never overwrites an earlier file.
        FileDownloader.setup(getContext());
        skinFileName = "chengxin_" + new Date().getTime() + ".skin";
        skinFileName =
                SkinFileUtils.getSkinDir(getContext()) + "/" + skinFileName;
        // The path is saved before the download starts, so applyDownloadedSkin can read it from
        // skinConfig when the download completes.
        skinConfig.setFilePath(skinFileName);
        FileDownloader.getImpl().create(skinUrl)
                .setPath(skinFileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        ToolKit.getLogger().info("HomeFragment", "completed: path" + task.h());
                        applyDownloadedSkin();
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes,
                            int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes,
                            int totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes,
                            int totalBytes) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToolKit.getLogger().debug("HomeFragment", " download file error: " + e.toString());
                        resetDefaultSkin();
                    }
                }).start();
    }

    /**
     * Applies the skin only when the current time is strictly between the start and end times,
     * both parsed as "yyyy-MM-dd HH:mm:ss"; before() and after() are strict, so a time equal to
     * either bound counts as outside. Outside the window the default skin is restored.
     */
    private void applyDownloadedSkin() {
        String startDateStr = skinConfig.getStartTime();
        String endDateStr = skinConfig.getEndTime();
        Date currentDate = new Date();
        boolean verifySkinTime = false;
        if (currentDate.before(DateUtils.parse(endDateStr, "yyyy-MM-dd HH:mm:ss"))
                && currentDate.after(DateUtils.parse(startDateStr, "yyyy-MM-dd HH:mm:ss"))) {
            verifySkinTime = true;
        }
        ToolKit.getLogger().debug("HomeFragment", "有效的时间内" + verifySkinTime);
        String toPkgName = skinConfig.getFilePath();
        ToolKit.getLogger().debug("HomeFragment", " skin full name  " + toPkgName);
        if (verifySkinTime) {
            // 换肤 加载到当前皮肤中
            SkinManager.getInstance().loadSkin(toPkgName);
            ToolKit.getLogger().debug("HomeFragment", "skin change success ");
            skinConfig.setApplied(true);
            // Persists that a downloaded skin is loaded, which lets applyCachedSkin skip reloading
            // it later.
            SpUtils.getInstance().put("SKIN_CHANGE_FLAG", true);
            if (topBarHelper != null) {
                topBarHelper.onSkinChanged();
            }
        } else {
            // 未换肤
            resetDefaultSkin();
        }
    }

    /**
     * Uses the same time-window check as applyDownloadedSkin, but returns early when the window is
     * valid and SKIN_CHANGE_FLAG says a skin is already loaded, so the same file is not loaded
     * twice.
     */
    private void applyCachedSkin() {
        String startDateStr = skinConfig.getStartTime();
        String endDateStr = skinConfig.getEndTime();
        Date currentDate = new Date();
        boolean verifySkinTime = false;
        if (currentDate.before(DateUtils.parse(endDateStr, "yyyy-MM-dd HH:mm:ss"))
                && currentDate.after(DateUtils.parse(startDateStr, "yyyy-MM-dd HH:mm:ss"))) {
            verifySkinTime = true;
        }
        ToolKit.getLogger().debug("HomeFragment", "有效的时间内" + verifySkinTime);
        String toPkgName = skinConfig.getFilePath();
        ToolKit.getLogger().debug("HomeFragment", " skin full name  " + toPkgName);
        boolean skinVerifyFlag = SpUtils.getInstance().getBoolean("SKIN_CHANGE_FLAG", false);
        if (verifySkinTime && skinVerifyFlag) {
            return;
        }
        if (verifySkinTime) {
            // 换肤 加载到当前皮肤中
            SkinManager.getInstance().loadSkin(toPkgName);
            ToolKit.getLogger().debug("HomeFragment", "skin change success ");
            skinConfig.setApplied(true);
            SpUtils.getInstance().put("SKIN_CHANGE_FLAG", true);
            if (topBarHelper != null) {
                topBarHelper.onSkinChanged();
            }
        } else {
            // 未换肤
            resetDefaultSkin();
        }
    }

    /**
     * 重置背景图样式
     */
    private void resetDefaultSkin() {
        ToolKit.getLogger().debug("HomeFragment", "reset default skin");
        boolean isLogin = OneLoginFacade.getStore().isLoggedIn();
        if (!UserManager.getInstance().isNewUser() && isLogin) {
            ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
            backgroundView.setBackgroundResource(R.drawable.bg_user_old_home_fragment, 0);
            layoutParams.height = AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels;
            backgroundView.setLayoutParams(layoutParams);
        }
        //回到皮肤不是默认的情况，取消换肤，旗帜为false，顶部icon的到还原
        SkinManager.getInstance().loadSkin(null);
        skinConfig.setApplied(false);
        SpUtils.getInstance().put("SKIN_CHANGE_FLAG", false);
        if (topBarHelper != null) {
            topBarHelper.onSkinChanged();
        }
    }

    /**
     * 注册广播
     */
    private void registerShopCartReceiver() {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bralavan.chengxin.shop.select.update");
        shopCartReceiver = new ShopCartSelectUpdateReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopCartReceiver, intentFilter);
    }

    /**
     * The load-more footer is the adapter's last position. findViewHolderForAdapterPosition
     * returns null when that row is not laid out, and the holder is passed on either way.
     */
    @Override
    public void updateLoadMoreState(int pageState) {
        // 更新加载更多的状态
        if (feedAdapter != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(
                    feedAdapter.getItemCount() - 1);
            feedAdapter.updateLoadMoreState(holder, pageState);
        }
    }

    /**
     * Forwards the selected cart list carried in the broadcast's serializable extra to the bottom
     * bar, after checking the action again.
     */
    public class ShopCartSelectUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equals(intent.getAction(), "com.bralavan.chengxin.shop.select.update")) {
                bottomBar.setSelectShopCarts(
                        (ArrayList) intent.getSerializableExtra(
                                "com.bralavan.chengxin.shop.cart"));
            }
        }
    }

    /**
     * 初始化底部购物车
     */
    private void initBottomBar(View v) {
        bottomBar = v.findViewById(R.id.mbb_bottom_bar);
        bottomBar.setEventListener(this);
        bottomBar.setOnShopCharNumChangeListener(this);
        registerShopCartReceiver();
    }

    @Override
    public void onShopCharNumChange(int productId) {
        if (getActivity() != null) {
            ((NativeMainActivity) getActivity()).updateShopCartNum(productId);
        }
    }

    /**
     * The overlay and the error view are shown as opposites: showing the overlay hides the error
     * view, and hideLoadingView does the reverse.
     */
    private void showLoadingView() {
        ToolKit.getViewUtils().show(loadingView);
        ToolKit.getViewUtils().hide(errorView);
    }

    private void hideLoadingView() {
        ToolKit.getViewUtils().hide(loadingView);
        ToolKit.getViewUtils().show(errorView);
    }

    /**
     * Acts only while the overlay is visible, so a failed load-more page does not bring up the
     * error view over an already loaded feed.
     */
    private void hideLoadingIfVisible() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            hideLoadingView();
        }
    }

    private void hideLoadingAndError() {
        ToolKit.getViewUtils().hide(loadingView, errorView);
    }

    private void clearFeedEvent(int pos) {
    }

    @NotNull
    @Override
    public BaseFragment getFragment() {
        // As a template host the fragment returns itself.
        return this;
    }

    private class PullRefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(RefreshLayout frame, View content, View header) {
            return !content.canScrollVertically(-1);
        }

        @Override
        public void onRefreshBegin(RefreshLayout frame) {
            // A logged-in user without a stored user id has user info fetched first, and the feed
            // reloads only after that succeeds; the spinner stops either way. Otherwise the
            // spinner stops at once, the feed reloads and the skin is re-evaluated.
            if (UserManager.getInstance().isLogin()
                    && TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                UserInfoUtils.fetchUserInfo(new UserInfoUtils.Callback() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<UserInfo> result) {
                        refreshLayout.refreshComplete();
                        refresh();
                    }

                    @Override
                    public void onFailure() {
                        refreshLayout.refreshComplete();
                    }
                });
            } else {
                refreshLayout.refreshComplete();
                refresh();
                ToolKit.getLogger().debug("HomeFragment",
                        "换肤 flag: " + SpUtils.getInstance().get("SKIN_CHANGE_FLAG"));
                reloadOnLoginChange();
            }
        }
    }
}
