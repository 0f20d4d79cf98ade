/*
 * Gathers everything one mini program container needs before launch: engine settings, a bridge
 * request record, callback hooks, the view classes the UI should instantiate, extra service bridge
 * modules and app info. Each group is a public final holder created with the config, so callers
 * change its fields or chain its setters instead of replacing the group. The constructor keeps the
 * application context and subscribes a shared component-callback hub to it. The engine group is an
 * inner class because its local dev mode builds a path from that context, and hasValidSource
 * checks that either a debug URL or an app id is present to load from.
 */
package com.didi.dimina.container;

import android.content.Context;
import android.text.TextUtils;

import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.module.BaseModule;
import com.didi.dimina.container.module.ModuleHolder;
import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.hooks.EmptyMapProvider;
import com.didi.dimina.container.hooks.MapProvider;
import com.didi.dimina.container.hooks.MinaInitializer;
import com.didi.dimina.container.hooks.PageCountReporter;
import com.didi.dimina.container.jsengine.JSEngine;
import com.didi.dimina.container.monitor.ComponentCallbackHub;
import com.didi.dimina.container.ui.launchview.DMBaseLaunchView;
import com.didi.dimina.container.ui.launchview.DMDefaultLaunchView;
import com.didi.dimina.container.ui.loadpage.DMBaseLoadingView;
import com.didi.dimina.container.ui.loadpage.DMCommonLoadingView;
import com.didi.dimina.container.ui.loadpage.DMDefaultLoadingView;
import com.didi.dimina.container.ui.refresh.AbsOverView;
import com.didi.dimina.container.ui.refresh.TextOverView;
import com.didi.dimina.container.ui.subpackage.DMSubPackageLoadingView;
import com.didi.dimina.container.ui.tabbar.BottomTabBar;
import com.didi.dimina.container.util.DebugKitUtils;
import com.didi.dimina.container.util.DiminaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Dimina Mini Program Container Configuration
 */
public class DMConfig {

    /**
     * Created by a field initializer, which runs before the constructor body assigns context; this
     * works because the engine constructor never reads context.
     */
    public final DMEngineConfig engineConfig = new DMEngineConfig();
    
    public final BridgeRequest bridgeRequest = new BridgeRequest();

    public final BridgeConfigBuilder callbackConfig = new BridgeConfigBuilder();

    public final LoadingViewBuilder uiConfig = new LoadingViewBuilder();

    public final ServiceBridgeRegistry bridgeRegistry = new ServiceBridgeRegistry();

    public final Context context;

    public final DMAppInfo appInfo = new DMAppInfo();

    public DMConfig(Context context) {
        // Keeps the application context rather than the caller's, so a config given an activity
        // does not hold on to that activity.
        this.context = context.getApplicationContext();
        if (this.context != null) {
            this.context.registerComponentCallbacks(ComponentCallbackHub.getInstance());
        }
    }

    public boolean hasValidSource() {
        // True when either source is non-empty: a null debugUrl with appId "a1" passes, while both
        // null or empty fails.
        return !TextUtils.isEmpty(engineConfig.debugUrl) || !TextUtils.isEmpty(engineConfig.appId);
    }

    public interface OnBridgeCallbackListener {
        enum FROM {
            WEB_VIEW, SERVICE
        }

        enum TYPE {
            ASYNC, SYNC
        }

        void onBridgeEvent(FROM type, String pageId, String event, JSONObject data, Object params);

        void onBridgeCallback(FROM from, TYPE type, String pageId, String method, Object params, Object data);
    }

    public interface TabSwitchListener {
        void onTabSelected(int index, int lastIndex, JSAppConfig.TabBar.TabItem option,
                           BottomTabBar.Tab iTab);
    }

    public interface MinaInterceptor {
        DMMina intercept(DMMina mina);
    }

    /**
     * Two hooks start with non-null defaults; interceptor and the two listeners stay null until
     * set, so readers must null-check them. Setters return this for chaining.
     */
    public static class BridgeConfigBuilder {
        public MapProvider bridgeHandler = new EmptyMapProvider();

        public MinaInterceptor interceptor;

        public OnBridgeCallbackListener bridgeCallbackListener;

        public MinaInitializer bridgeInterceptor = new PageCountReporter();

        public TabSwitchListener tabSwitchListener;

        /**
         * Package-private, so only code in this package, such as the outer config, creates
         * instances.
         */
        BridgeConfigBuilder() {
        }

        public BridgeConfigBuilder setInterceptor(MinaInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public BridgeConfigBuilder setTabSwitchListener(TabSwitchListener listener) {
            this.tabSwitchListener = listener;
            return this;
        }

        public BridgeConfigBuilder setBridgeCallbackListener(OnBridgeCallbackListener listener) {
            this.bridgeCallbackListener = listener;
            return this;
        }
    }

    /**
     * Plain record: module and method start empty rather than null, and timestamp starts at zero.
     */
    public static class BridgeRequest {
        public String module = "";
        public String method = "";
        public long timestamp;
    }

    /**
     * Stores view classes, not instances; the sub-package and common loading views default to null
     * and useCustomLoading defaults to false.
     */
    public static class LoadingViewBuilder {
        public Class<? extends DMBaseLaunchView> launchView = DMDefaultLaunchView.class;

        public Class<? extends AbsOverView> overView = TextOverView.class;

        public Class<? extends DMBaseLoadingView> loadingView = DMDefaultLoadingView.class;

        public Class<? extends DMSubPackageLoadingView> subPackageLoadingView;

        public Class<? extends DMCommonLoadingView> commonLoadingView;

        public boolean useCustomLoading;

        public LoadingViewBuilder setSubPackageLoadingView(Class<? extends DMSubPackageLoadingView> subPackageLoadingView) {
            this.subPackageLoadingView = subPackageLoadingView;
            return this;
        }

        public LoadingViewBuilder setLaunchView(Class<? extends DMBaseLaunchView> view) {
            this.launchView = view;
            return this;
        }

        public LoadingViewBuilder setLoadingView(Class<? extends DMBaseLoadingView> view) {
            this.loadingView = view;
            return this;
        }
    }

    /**
     * Developer Mode Enumeration
     */
    public enum DevMode {
        RELEASE("release"), LOCAL("local"), REMOTE("remote");

        private final String mValue;

        DevMode(String value) {
            mValue = value;
        }

        /**
         * Returns the lowercase string given at declaration, so REMOTE yields "remote".
         */
        public String value() {
            return mValue;
        }
    }

    /**
     * Mini Program Engine Configuration Class
     */
    public class DMEngineConfig {
         /** Engine class */
        public Class<? extends JSEngine> engineClass;

        /** Developer mode configuration */
        public DevMode devMode = DevMode.RELEASE;

        public String appId;

        public String appName;

        public int buildNumber;

        public String debugUrl;

        public JSONObject globalData = new JSONObject();

        /** Query parameters the mini program is launched with. */
        public JSONObject launchParams = new JSONObject();

        public String extraInfo;

        public String ravenAppId = "";

        public JSONObject extraData = new JSONObject();

        public boolean debugEnabled = false;

        /**
         * One second: 1 * 1000 milliseconds.
         */
        public int timeoutMs = 1 * 1000;

        public int maxConcurrency = 10;

        /** Milliseconds a mina closed without "immediately" lives on. */
        public int exitDelay = 0;

        public String localPath = "";

        public String remotePath = "";

        /**
         * The module SDK's env the bundles come from: 2 the stable release and 3 the preview, both
         * from the bundle server; any other value takes the bundle config from a toggle.
         */
        public int minSdk = 2;

        private int logLevel = 1;

        /**
         * Looks up the default engine by its class name; if that class is absent, the trace is
         * printed and engineClass stays null until setEngineClass supplies one.
         */
        private DMEngineConfig() {
            try {
                engineClass = (Class<? extends JSEngine>) Class.forName("com.didi.dimina.container" +
                        ".jsengine" + ".DiminaEngine");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Also records the id through String.valueOf, so a null appId is recorded as the text
         * "null".
         */
        public void setAppInfo(String appId, String appName, int buildNumber) {
            this.appId = appId;
            this.appName = appName;
            this.buildNumber = buildNumber;
            DebugKitUtils.recordAppId(String.valueOf(this.appId));
        }

        public DMEngineConfig setEngineClass(Class<? extends JSEngine> clz) {
            engineClass = clz;
            return this;
        }

        /**
         * @param devMode RELEASE, LOCAL or REMOTE
         */
        public DMEngineConfig setDevMode(DevMode devMode) {
            // Passes an empty URL, so choosing REMOTE here logs the missing-URL error and sets
            // debugUrl to empty.
            return setDevModeWithUrl(devMode, "");
        }

        /**
         * Stores the mode first and then derives debugUrl from it; a null mode makes the switch
         * throw NullPointerException after devMode has already been assigned.
         */
        public DMEngineConfig setDevModeWithUrl(DevMode devMode, String debugUrl) {
            this.devMode = devMode;
            DMConfig.DevMode mode = devMode;
            // RELEASE has no case, so it leaves any earlier debugUrl untouched.
            switch (mode) {
                case REMOTE:
                    // Only logs; the empty URL is still stored and the mode stays REMOTE.
                    if (TextUtils.isEmpty(debugUrl)) {
                        DiminaLog.logError("you must set debugUrl in remote mode!");
                    }
                    this.debugUrl = debugUrl;
                    break;
                case LOCAL:
                    // Ignores the debugUrl argument and points at the build folder under the
                    // bundle base dir, with a trailing separator: base dir "/x" gives "/x/build/".
                    // Needs the outer config's context.
                    this.debugUrl = BundleFileOps.getBaseDir(context,"").toString() + File.separator + "build" + File.separator;
                    break;
            }
            return this;
        }

        public DMEngineConfig setGlobalData(JSONObject data) {
            // Replaces the reference instead of merging keys, so the default empty object is
            // dropped.
            this.globalData = data;
            return this;
        }

        public DMEngineConfig setMaxConcurrency(int maxConcurrency) {
            this.maxConcurrency = maxConcurrency;
            return this;
        }

    }

    /**
     * Keeps the registered classes and, in step with them, one holder per registration whose label
     * carries its 1-based position.
     */
    public static class ServiceBridgeRegistry {

        private final List<Class<? extends BaseModule>> bridgeClasses = new ArrayList<>();

        public final List<ModuleHolder> bridgeModules = new ArrayList<>();

        /**
         * Registers a service bridge module class.
         */
        public void register(Class<? extends BaseModule> clz) {
            bridgeClasses.add(clz);
            // Size is read after the add, so the first registration is labelled
            // "DMServiceBridgeModule$Inner1" and the second "DMServiceBridgeModule$Inner2";
            // registering the same class twice yields two holders with different labels.
            String labelName = "DMServiceBridgeModule" + "$Inner" + bridgeClasses.size();
            bridgeModules.add(new ModuleHolder(labelName, clz));
        }

    }
}
