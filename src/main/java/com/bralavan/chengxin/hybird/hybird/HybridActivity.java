/*
 * Hosts a stack of HybridFragment web pages in one activity routed at "/web". The launch intent
 * and each new intent push a fragment. pageStack mirrors the pushed fragments, and onBackPressed
 * walks it: first the top page's own handler, then its web history, then popping to the previous
 * page, and with one page left the activity finishes. onCreate registers two local broadcast
 * receivers and onDestroy unregisters them. One handles scheme intents; the other feeds an
 * add-to-cart animation layer laid over the page container.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.annotation.Router;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.SchemeOpener;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShopCartModule;
import com.bralavan.chengxin.hybird.hybird.receiver.ShopCartAnimReceiver;
import com.bralavan.chengxin.utils.anim.AnimViewManager;
import com.bralavan.chengxin.utils.anim.ShopCartAnimView;
import com.didi.sdk.reiff.CrashReporter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

@Router(path = "/web")
public class HybridActivity extends BaseRawActivity {

    /**
     * Fragments in push order; the last element is the page shown. addPage in onCreate puts one
     * page here before back can be pressed.
     */
    LinkedList<HybridFragment> pageStack = new LinkedList<>();
    /**
     * Taken from the "action_is_goto_home" extra. When true, leaving the last page first opens tab
     * 0 through openDefaultTab.
     */
    private boolean goToHome = false;
    private String openTabPath = "/openTab";
    /**
     * Key for this instance in AnimViewManager and for its cart receiver. onDestroy unregisters
     * with the same key.
     */
    private final String animPageId = simpleName + "@" + System.identityHashCode(this);
    private ShopCartAnimReceiver shopCartAnimReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CxLogger.getLogger().logInfo(simpleName, "onCreate: ");
        setupStatusBar();
        setContentView(R.layout.activity_hybrid);
        // Must run before addPage so that goToHome is set before any back press can read it.
        readIntentFlags();
        // addPage adds to R.id.webView_container, so it has to come after setContentView.
        addPage(getIntent());
        overridePendingTransition(R.anim.driver_sdk_alpha_in, R.anim.driver_sdk_alpha_out);
        registerSchemeReceiver();
        registerShopCartAnimReceiver();

    }

    private void readIntentFlags() {
        goToHome = getIntent().getBooleanExtra("action_is_goto_home", false);
        if (!CrashReporter.isEnabled()) {
            openTabPath = "/openTab";
        }
    }

    private void addPage(Intent intent) {
        FragmentManager manager = getSupportFragmentManager();
        // With 10 or more back-stack entries, the oldest page is dropped from pageStack only. The
        // FragmentManager is not touched here.
        if (manager.getBackStackEntryCount() >= 10) pageStack.removeFirst();

        HybridFragment fragment = new HybridFragment();
        pageStack.addLast(fragment);
        // The intent's extras (null if it has none) become the page's arguments.
        fragment.setArguments(intent.getExtras());
        // The page's back callback leads back into onBackPressed below, so every back action runs
        // through the stack logic.
        fragment.backPressedCallback = this::onBackPressed;
        manager.beginTransaction().add(R.id.webView_container, fragment, HybridFragment.class.getSimpleName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Sets the same key that HybridModel.ModelBuilder(Bundle) reads as shouldShowClose. Pages
        // opened through a new intent ask for a close control.
        intent.putExtra("webview_ShouldShowClose", true);
        addPage(intent);
    }

    @Override
    public void finish() {
        // The result is RESULT_OK however the activity is closed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        HybridFragment fragment = pageStack.getLast();
        // The order matters: the page's own handler first, then web-view history, and only then
        // the page stack.
        if (fragment.handleBackPress()) {
            return;
        }

        if (fragment.canGoBack2()) {
            fragment.goBack2();
        } else {
            // On the last page the activity closes instead of popping, so pageStack never becomes
            // empty through back presses.
            if (pageStack.size() == 1) {
                if (goToHome) {
                    openDefaultTab(openTabPath);
                }
                finish();
                return;
            }
            pageStack.removeLast();
            HybridFragment last = pageStack.getLast();
            // The page shown again is sent BralaVanAppModule / updateCartData through its bridge, but
            // only when both the web view and the bridge exist.
            if (last.getWebView() != null && last.getWebView().getJavascriptBridge() != null) {
                last.getWebView().getJavascriptBridge().sendEvent("BralaVanAppModule", "updateCartData");
            }
            // replace swaps the container's fragments for the previous page, and it also goes onto
            // the back stack. Going back therefore still raises the back-stack count that addPage
            // caps.
            fragmentManager.beginTransaction().replace(R.id.webView_container, last, HybridFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void openDefaultTab(String openTabPath) {
        DRouter.build("cxyx://router" + openTabPath + "?tabid=0")
                .putExtra("DRouter_start_activity_with_default_scheme_host", "cxyx://router")
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded. All pages share one tag, so the FragmentManager
        // picks which page receives it.
        if (resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(HybridFragment.class.getSimpleName());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the page list first; the receivers and the animation key are released after the
        // base teardown.
        pageStack.clear();
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(schemeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shopCartAnimReceiver);
        AnimViewManager.unregister(animPageId);
    }

    /**
     * The pages' add-to-cart animation (ShopCartModule.addShopCartAnimation) flies over all pages
     * in a layer above the page container; the container fills the content, so a page's
     * coordinates are the layer's and no offset is needed.
     */
    private void registerShopCartAnimReceiver() {
        ShopCartAnimView animView = new ShopCartAnimView(this);
        addContentView(animView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AnimViewManager.register(animPageId, animView);
        shopCartAnimReceiver = new ShopCartAnimReceiver(animPageId);
        LocalBroadcastManager.getInstance(this).registerReceiver(shopCartAnimReceiver,
                new IntentFilter(ShopCartModule.ADD_SHOP_CART_ANIM_WEB_VIEW));
    }

    private void registerSchemeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scheme_handle_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(schemeReceiver, intentFilter);
    }

    /**
     * Only an action equal to "scheme_handle_action" reaches handleSchemeIntent; any other action
     * leaves matchTarget at -1 and is ignored.
     */
    private final BroadcastReceiver schemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int matchTarget = -1;
            switch (action.hashCode()) {
                case -1599204589:
                    if (action.equals("scheme_handle_action")) {
                        matchTarget = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (matchTarget) {
                case 0:
                    handleSchemeIntent(intent);
                    break;
                default:
            }
        }
    };

    /**
     * Reads the "scheme_uri" extra; a missing value becomes "", which gives a URI with no query.
     * The tab id is parsed with 0 as the fallback argument. If the result is 0, this activity
     * finishes.
     */
    public void handleSchemeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String schemeUrl = bundle.getString("scheme_uri", "");
        Uri uri = Uri.parse(schemeUrl);
        Set<String> keySet = uri.getQueryParameterNames();

        String tabId = uri.getQueryParameter(SchemeOpener.tabIdKey);

        String url = uri.getQueryParameter(SchemeOpener.urlKey);

        // Example: "...?tabid=0" gives 0 and closes the activity, while "...?tabid=2" gives 2 and
        // nothing more happens here.
        int tabIndex = CxLogger.getParser().parseInt(tabId, 0);
        Map<String, String> params = new HashMap<>();

        for (String key : keySet){
            params.put(key, uri.getQueryParameter(key));
        }

        if (tabIndex == 0){
            finish();
        }
    }
}
