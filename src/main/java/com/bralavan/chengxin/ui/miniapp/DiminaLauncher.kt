/*
 * Sets up and launches the embedded mini program runtime for the main activity. initMiniProgramSdk
 * makes sure MMKV storage is initialized and, only while DiminaSdk has no config, starts the X5
 * web environment and the SDK-wide settings. startDimina then registers page event listeners and
 * bridge modules, builds an activity-level DMConfig (dev or release mode, JS engine, views, global
 * data, concurrency limit) and passes it to createMina. createMina creates the DMMina, stores it
 * in MainActivity.dmMina and WebOpenHelper, launches it and attaches the activity's navigator. The
 * interceptor reuses the same config to replace an old mina with a fresh one.
 */
package com.bralavan.chengxin.ui.miniapp

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.dimina.container.DMConfig
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.DiminaSdk
import com.didi.dimina.container.jsengine.DiminaEngine
import com.didi.dimina.container.jsengine.JSEngine
import com.didi.dimina.container.jsengine.webview.SystemWebEngine
import com.didi.dimina.container.monitor.EventBus2
import com.didi.dimina.container.monitor.MinaRegistry
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.util.Callback
import com.didi.dimina.container.util.JsonUtil2
import com.didi.dimina.v8.V8
import com.didi.dimina.init.DiminaInitializer
import com.didi.dimina.jsengine.web.WebJSEngine
import com.didi.sdk.util.StringUtils
import com.didichuxing.apollo.sdk.Apollo
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.bralavan.chengxin.R
import com.bralavan.chengxin.StartupClock
import com.bralavan.chengxin.foundation.toolkit.ContextHolder
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.framework.utils.WebOpenHelper
import com.bralavan.chengxin.tinyapp.CXYXPubDiminaBridgeModule
import com.bralavan.chengxin.tinyapp.DiminaCallback
import com.bralavan.chengxin.tinyapp.MiniAppConfig
import com.bralavan.chengxin.tinyapp.SagaBridge
import com.bralavan.chengxin.ui.MainActivity
import com.bralavan.chengxin.utils.AdvertStore
import com.bralavan.chengxin.utils.ApolloConfigs
import com.bralavan.chengxin.utils.DeviceInfo
import com.bralavan.chengxin.utils.EventReporter
import org.json.JSONObject

fun initMiniProgramSdk(mainActivity: MainActivity) {
    // An empty root directory is taken as MMKV not yet initialized, so a later call does not
    // initialize it again.
    if (TextUtils.isEmpty(MMKV.getRootDir()) && mainActivity.applicationContext != null) {
        CxLogger.getLogger().logDebug("CxLog", "MMKV rootDir is empty")
        MMKV.initialize(mainActivity.applicationContext)
        CxLogger.getLogger().logDebug("CxLog", "retry init MMKV success")
    }

    // X5 and the SDK are set up only while DiminaSdk has no config, X5 first.
    if (DiminaSdk.config == null) {
        CxLogger.getLogger().logDebug("CxLog", "begin to init x5")
        initX5()
        CxLogger.getLogger().logDebug("CxLog", "Dimina config is null")
        initDimina()
        CxLogger.getLogger().logDebug("CxLog", "Dimina init success")
    }
}

private fun initX5() {
    val preInitCallback = object : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {
            CxLogger.getLogger().logDebug("X5", "onViewInitFinished")
        }

        override fun onViewInitFinished(finished: Boolean) {
            CxLogger.getLogger().logDebug("X5", " onViewInitFinished is $finished")
        }
    }
    QbSdk.initX5Environment(ContextHolder.getInstance().getApplication().applicationContext, preInitCallback)
}

/**
 * Configures the SDK singleton and an application-level mina config; isDebug and logEnabled follow
 * two ApolloConfigs switches read at this moment.
 */
private fun initDimina() {
    val application = ContextHolder.getInstance().getApplication()



    // 单利初始化自定义参数
    DiminaSdk.init(DiminaSdk.SdkConfig().apply {
        this.application = application
        appSecret = "0.0.3"
        useCache = false
        appId = "YOUR_APP_ID"
        jssdkPath = "dimina/jssdk"
        appName = "YOUR_WECHAT_APP_ID"
        this.replaceCustomParams(HashMap<String, String>().apply {
            put("YOUR_WECHAT_MINI_APP_ID", "YOUR_WECHAT_ORIGINAL_ID") // 对应的wxapp
        })
        isDebug = ApolloConfigs.isV8CompileMonitorEnabled()
        logEnabled = ApolloConfigs.isV8CodeCacheEnabled()
    })
    // This DMConfig is built from the application and goes to initMina, while startDimina builds a
    // separate one from the activity.
    val config = DMConfig(application)
    // 远程包的appId
    config.engineConfig.setAppInfo("YOUR_MINI_PROGRAM_ID", "dimina/local",1)

    config.engineConfig.remotePath = "1158"
    // 初始化小程序
    DiminaSdk.initMina(config)
    DiminaInitializer.initialize(application)
}

fun startDimina(mainActivity: MainActivity, activity: FragmentActivity) {
    mainActivity.finishing = true
    // The listener is registered SDK-wide; every page show marks the homepage visible and loads
    // the ad page, and the first show also reports the time elapsed since StartupClock.startTime.
    DiminaSdk.registerEventListener(object : EventBus2.EventListener {
        override fun onFirstPageShow(dmMina: DMMina?, page: DMPage?) {
            EventReporter.reportMiniProgramLaunch(
                System.currentTimeMillis() - StartupClock.startTime,
                "YOUR_MINI_PROGRAM_ID",
                "YOUR_APP_ID",
                "0.0.3"
            )
            mainActivity.markHomepageVisible(dmMina)
            mainActivity.loadAdPage(dmMina)
        }

        override fun onPageShow(dmMina: DMMina?, page: DMPage?) {
            mainActivity.markHomepageVisible(dmMina)
            mainActivity.loadAdPage(dmMina)
        }

        override fun onAppConfigLoaded(dmMina: DMMina?) {
            // WebOpenHelper takes the app config's page list as its route prefixes.
            WebOpenHelper.getInstance()
                .routePrefixes = dmMina!!.appConfig.pages
        }

        override fun onMinaResume(dmMina: DMMina?) {

        }

        override fun onMinaPause(dmMina: DMMina?) {

        }

        override fun onMinaDestroy(dmMina: DMMina?) {

        }

        override fun onMinaCreate(dmMina: DMMina?) {

        }
    })
    val moduleClass = MacaroonDiminaBridgeModule::class.java
    // This name must match the one handleSelfPickupResult passes to getModuleEntry, or the pickup
    // result finds no module.
    DiminaSdk.registerBridgeModule("MacaroonDiminaBridgeModule", moduleClass)
    DiminaSdk.registerBridgeModule("CXYXPubDiminaBridgeModule", CXYXPubDiminaBridgeModule::class.java)
    val config = DMConfig(activity)
    // 远程包地址, 仅供调试使  用
    val ipAddress = AdvertStore.getInstance().getString("dimina_debug_ip_key", "")
    val isDevMode = !StringUtils.isEmpty(ipAddress)
    if (isDevMode) {
        config.engineConfig.setDevModeWithUrl(DMConfig.DevMode.REMOTE, ipAddress)
    } else {
        config.engineConfig.setDevMode(DMConfig.DevMode.RELEASE)
    }
    val appId = "YOUR_MINI_PROGRAM_ID"
    // 远程dimina包appId
    config.engineConfig.setAppInfo(appId, "dimina/local",1)
    config.engineConfig.remotePath = "1158"
    SagaBridge.install(config)
    // js引擎切换方案
    config.engineConfig.setEngineClass(resolveJsEngineClass())

    config.uiConfig.setLoadingView(MiniPageLoadingView::class.java)

    // 设置全局变量
    val globalData = JSONObject()
    JsonUtil2.putObject(globalData, "cxDiminaHost", "cx")
    JsonUtil2.putObject(globalData, "needLoginPage", MiniAppConfig.needLoginPage)
    JsonUtil2.putObject(globalData, "imei", DeviceInfo.getImei(activity))
    JsonUtil2.putObject(globalData, "device_id", DeviceInfo.getImei(activity))

    config.engineConfig.setGlobalData(globalData);

    config.uiConfig.setLaunchView(ZDMLaunchView::class.java)
    config.uiConfig.setSubPackageLoadingView(ZDMSubPackageLoadingView::class.java)

    val configDimina = Apollo.getToggle("cxyx_apollo_config_dimina")
    // Concurrency defaults to 10; when the remote toggle exists and is allowed, its max_page
    // parameter (default 10) replaces it, so a parameter of 5 gives a limit of 5.
    var maxConcurrency = 10
    configDimina?.takeIf { it.allow() }?.let {
        maxConcurrency = it.experiment.getParam("max_page", 10)
    }
    config.engineConfig.setMaxConcurrency(maxConcurrency)

    config.callbackConfig.setTabSwitchListener(DiminaCallback(mainActivity.application))

    config.bridgeRegistry.register((MyDiminaServiceModule::class.java))

    config.engineConfig.localPath = "exampleapp exampleshop/2.1.5"

    // On interception the old mina is destroyed and a new one is built from this same config,
    // which also replaces MainActivity.dmMina and WebOpenHelper's mina.
    config.callbackConfig.setInterceptor(object : DMConfig.MinaInterceptor {
        override fun intercept(old: DMMina): DMMina {
            MinaRegistry.destroyMina(old.minaId, true)
            return createMina(mainActivity, activity, config)
        }

    })

    createMina(mainActivity, activity, config)
}

/**
 * Picks the JS engine from the remote engine type: WebX5 tries WebJSEngine, then DiminaEngine if
 * the V8 library preloads, else SystemWebEngine; Web tries WebJSEngine then SystemWebEngine;
 * WebSys always uses SystemWebEngine; any other value tries DiminaEngine then SystemWebEngine.
 */
private fun resolveJsEngineClass(): Class<out JSEngine?> {
    val engineType = ApolloConfigs.getEngineType()
    CxLogger.getLogger().logDebug("JSEngine", "apollo type $engineType")
    val engineClass: Class<out JSEngine> = when (engineType) {
        "WebX5" -> {
            // A new WebJSEngine instance is built only to ask isSupported.
            if (WebJSEngine().isSupported()) {
                WebJSEngine::class.java
            } else {
                if (V8.preloadV8SoLib()) DiminaEngine::class.java else SystemWebEngine::class.java
            }
        }

        "Web" -> {
            if (WebJSEngine().isSupported()) {
                WebJSEngine::class.java
            } else {
                SystemWebEngine::class.java
            }
        }

        "WebSys" -> SystemWebEngine::class.java
        else -> {
            if (V8.preloadV8SoLib()) DiminaEngine::class.java else SystemWebEngine::class.java
        }
    }
    CxLogger.getLogger().logInfo("JSEngine", "engine type ${engineClass.name}")
    return engineClass
}

fun createMina(mainActivity: MainActivity, activity: FragmentActivity, config: DMConfig): DMMina {
    val newMina = MinaRegistry.createMina(activity, config)
    // The field is set before launch; handleBackPress and handleSelfPickupResult read the mina
    // from it.
    MainActivity.dmMina = newMina
    newMina.launch(null, object : Callback<Void?> {
        override fun callback(result: Void?) {
            // When the launch callback runs with an appConfig, a non-empty remote entry path
            // overrides the entry page with one leading slash removed, e.g. "/pages/home" becomes
            // "pages/home"; otherwise the entry page is left as it is.
            if (newMina.appConfig != null) {
                var remoteEntryPagePath = ApolloConfigs.getMallEntryPath()
                if (!TextUtils.isEmpty(remoteEntryPagePath)) {
                    if (remoteEntryPagePath.startsWith("/")) {
                        remoteEntryPagePath = remoteEntryPagePath.substring(1)
                    }
                    CxLogger.getLogger().logDebug(
                        "CxLog",
                        "getMiniEntryPagePath $remoteEntryPagePath"
                    )
                    newMina.appConfig.entryPagePath = remoteEntryPagePath
                }
            }
        }
    })
    // Pages are hosted in R.id.content_docker of the activity's support fragment manager.
    newMina.setNavigator(
        mainActivity.DiminaNavigator(
            mainActivity.supportFragmentManager,
            R.id.content_docker
        )
    )
    WebOpenHelper.getInstance().miniApp = newMina
    return newMina
}
