/*
 * Hosts the launch splash, which shows an optional ad with a skip countdown, and the embedded
 * mini-program container started through startDimina. onCreate builds the guide view and starts
 * SkipCountDown with onClickSkip and onCountDownComplete as callbacks. It starts the container at
 * once, or, when MiniAppConfig.loginRequired is set, only if the user is logged in. Countdown end,
 * skip and ad taps all reach removeAdView, which drops the guide and starts the container unless
 * finishing is true. A tapped ad path is kept in adPath and opened by loadAdPage only when the
 * container is on its homepage; DiminaNavigator finishes the activity once no pages or container
 * instances remain.
 */
package com.bralavan.chengxin.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.beatles.im.access.exportUI.IMMessageEnterView
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.monitor.MinaRegistry
import com.didi.dimina.container.monitor.Navigator
import com.didi.drouter.annotation.Router
import com.didi.tools.ultron.loader.SoLoader
import com.didi.universal.pay.sdk.util.UiThreadHandler
import com.didi.unifylogin.api.OneLoginFacade
import com.bralavan.chengxin.LaunchPrefs
import com.bralavan.chengxin.R
import com.bralavan.chengxin.base.mode.ResourceResp
import com.bralavan.chengxin.base.util.ScreenUtils
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.foundation.toolkit.TimeTracer
import com.bralavan.chengxin.framework.init.InitConstants
import com.bralavan.chengxin.framework.utils.WebOpenHelper
import com.bralavan.chengxin.tinyapp.MiniAppConfig
import com.bralavan.chengxin.ui.miniapp.handleBackPress
import com.bralavan.chengxin.ui.miniapp.initMiniProgramSdk
import com.bralavan.chengxin.ui.miniapp.startDimina
import com.bralavan.chengxin.ui.miniapp.GuideViewHolder
import com.bralavan.chengxin.ui.miniapp.handleSelfPickupResult
import com.bralavan.chengxin.ui.miniapp.SkipCountDown
import com.bralavan.chengxin.ui.miniapp.initAdvertisementInfo
import com.bralavan.chengxin.ui.miniapp.webview.WebViewUrlHelper
import com.bralavan.chengxin.utils.EventReporter
import com.bralavan.chengxin.utils.MessageCenterTracker
import com.bralavan.chengxin.utils.UpgradeChecker

@Router(path = "/openTab")
public class MainActivity : FragmentActivity() {

    companion object {
        var dmMina: com.didi.dimina.container.DMMina? = null
    }
    /**
     * Set inside the posted navigation, so later loadAdPage calls skip the ad page.
     */
    var adOpened = false

    private lateinit var imEnterView: IMMessageEnterView
    /**
     * Despite its name, holds a LaunchPrefs used only to record that the guide is no longer shown.
     */
    private var countDownTimer: LaunchPrefs ?= null
    /**
     * Assigned in onCreate; onDestroy, onClickSkip and onAdClick call stop() on it, so none of
     * them may run before onCreate.
     */
    lateinit var countDownInit: SkipCountDown
    /**
     * Container remembered by loadAdPage so that onAdClick can open the ad page right away once
     * the container is known.
     */
    private var diminaInstance: DMMina ?= null
    /**
     * Nulled by removeAdView after the guide is removed, so later safe calls on it do nothing.
     */
    var miniProgramHolder: GuideViewHolder ?= null

    /**
     * When true, removeAdView does not start the container.
     */
    var finishing = false
    /**
     * While null, taps on the splash do nothing and a skip reports id 0 with an empty link.
     */
    var advertModel: ResourceResp.AdvertModel ?= null
    var startTime: Long = 0
    /**
     * Blank until an ad with a path is tapped; loadAdPage navigates only when it is non-blank.
     */
    var adPath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop the fragment state saved by FragmentActivity so it is not restored here.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
        CxLogger.getLogger().logInfo("MainAct", "onCreate")
        setupFullScreen()
        setContentView(R.layout.activity_cx_didi_mini_program)
        val guideRoot = findViewById<ViewGroup>(R.id.cx_mini_program)
        miniProgramHolder = GuideViewHolder(guideRoot)
        // The countdown label is pushed down by the status bar height because setupFullScreen lays
        // content under the status bar; a 16px top margin with a 72px status bar becomes 88px.
        val layoutParams = miniProgramHolder?.countDownText?.layoutParams
        val countParams = layoutParams as? RelativeLayout.LayoutParams
        if (countParams != null) {
            countParams.setMargins(
                countParams.leftMargin,
                countParams.topMargin + ScreenUtils.getStatusBarHeight(this),
                countParams.rightMargin,
                countParams.bottomMargin
            )
        }
        miniProgramHolder?.countDownText?.layoutParams = countParams

        imEnterView = findViewById(R.id.imEnterView)

        imEnterView.setIMEnterViewCallBack(LoginChecker) //一般做登录验证用

        countDownTimer = LaunchPrefs()
        // Both callbacks end in closeSplash, and a skip also reports a click event first.
        countDownInit = SkipCountDown(
            this,
            miniProgramHolder,
            this::onClickSkip,
            this::onCountDownComplete
        )

        initAdvertisementInfo()
        // Any tap on the guide root goes to onAdClick, which does nothing until advertModel is
        // set.
        miniProgramHolder?.rootView?.setOnClickListener { onAdClick() }

        countDownInit.start()
        initMiniProgramSdk(this)
        if (MiniAppConfig.loginRequired) {
            //是否需要登录，决定是否跳入Dimina的时机
            val isLogin = OneLoginFacade.getStore().isLoggedIn()
            // A logged-out user gets no container here; removeAdView starts it later, when the
            // splash closes.
            if (isLogin) {
                startDimina(this, this)
            }
        } else {
            startDimina(this, this)
        }

        UpgradeChecker.checkUpgrade(this)

        initOpenCv()
    }

    private fun initOpenCv() {
        // Loads the native library asynchronously with no callback, so onCreate does not wait for
        // it and never learns when it is ready.
        SoLoader.loadLibraryRemoteAsync("opencv", null)
    }


    fun onCountDownComplete() {
        closeSplash()
    }

    @Keep
    fun gotoMsgCenter() {
        imEnterView.hideRedDot()
        imEnterView.openMessageCenter()

        MessageCenterTracker.reportMessageCenterPv(1)
    }

    private fun setupFullScreen() {
        val window = window
        val decorView = window.decorView
        // The layout flags draw content behind the status bar. A transparent status bar colour
        // takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        val uiOptions =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * The countdown is stopped first so it cannot fire onCountDownComplete after the tap. An ad
     * with a path closes the splash, stores the web view URL and reports the click with requestId
     * and path. An ad without a path only removes the splash.
     */
    fun onAdClick() {
        advertModel?.let { advertModel ->
                countDownInit.stop()
            if (advertModel.path.isNotBlank()) {
                closeSplash()
                adPath = WebViewUrlHelper.toWebViewUrl(advertModel.path)
                // If loadAdPage has not yet been called with a container, this is null, and the
                // stored adPath is opened on a later loadAdPage call.
                diminaInstance?.let {
                    loadAdPage(it)
                }
                val param: MutableMap<String, Any> = HashMap()
                param["activity_id"] = advertModel.requestId
                param["activity_link"] = advertModel.path
                EventReporter.trackEvent("chengxinyouxuan_store_openscreen_advertising_ck", param)
            } else {
                removeAdView()
            }
        }
    }

    fun markHomepageVisible(mina: DMMina ?) {
        // A null mina or a null link in the chain makes the comparison with true fail, so the web
        // opener is paused only on a page whose URL contains "homepage".
        if (mina?.curNavigator?.currentPageHolder?.page?.url?.contains("homepage") == true) {
            WebOpenHelper.getInstance().setPaused(true)
        }
    }

    fun loadAdPage(mina: DMMina ?) {
        // Overwrites any earlier instance, even with null.
        diminaInstance = mina

        diminaInstance?.let { diminaInstance ->
            if (diminaInstance.curNavigator?.currentPageHolder?.page?.url?.contains("homepage") == true) {
                // Example: with a blank adPath nothing is posted and adOpened stays false, so a
                // later call after an ad tap can still open the page.
                if (!adOpened) {
                    if (adPath.isNotBlank()) {
                        CxLogger.getLogger().logInfo("[diminaAdPath]", "diminaAdPath：$adPath")
                        UiThreadHandler.post(Runnable {
                            adOpened = true
                            // Pushes the ad page onto the current navigator's stack, identified by
                            // its stackId.
                            diminaInstance.navigateTo(adPath, null, diminaInstance.curNavigator.stackId)
                        })
                    }
                }
            }
        }
    }

    fun onClickSkip() {
        val param: MutableMap<String, Any> = HashMap()
        // Without an ad, the skip event still fires, with activity_id 0 and an empty link.
        if (advertModel != null) {
            advertModel?.let {
                param["activity_id"] = it.requestId
                param["activity_link"] = it.path
            }
        } else {
            param["activity_id"] = 0
            param["activity_link"] = ""
        }
        EventReporter.trackEvent("chengxinyouxuan_store_openscreen_skip_ck", param)
        countDownInit.stop()
        closeSplash()
    }

    override fun onDestroy() {
        // Stops the countdown before teardown so its callbacks stop reaching this activity.
        countDownInit.stop()
        super.onDestroy()
    }

    override fun finish() {
        // Records the "guide_ui_finish" timing mark on every finish, including the one from
        // DiminaNavigator.
        TimeTracer.getInstance().mark(InitConstants.initEventName, "guide_ui_finish")
        super.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is left entirely to handleBackPress, whose result decides whether the
            // event is consumed.
            return handleBackPress(this, keyCode, event)
        }
        else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is forwarded, and handleSelfPickupResult decides by requestCode whether it
        // applies.
        handleSelfPickupResult(requestCode, resultCode, data)
    }

    inner class DiminaNavigator(manager: FragmentManager?, containerId: Int) :
        Navigator(manager, containerId) {
        /**
         * Lets the base class pop pages first. It then finishes the host activity when its page
         * holders are empty or the registry reports zero container instances. The base result is
         * returned unchanged.
         */
        override fun navigateBack(delta: Int, from: Int, to: Int): Boolean {
            val result = super.navigateBack(delta, from, to)
            if (pageHolders.isEmpty() || MinaRegistry.getMinaCount() == 0) this@MainActivity.finish()
            return result
        }
    }

    private fun closeSplash() {
        // Clears the guide-shown flag, then does the same teardown as removeAdView, which clears
        // the flag again.
        countDownTimer?.setGuideShown(false)

        removeAdView()
    }

    private fun removeAdView() {
        countDownTimer?.setGuideShown(false)
        miniProgramHolder?.removeGuide()
        miniProgramHolder = null
        // Starts the container even if onCreate already started it, unless finishing is set.
        if (!finishing) {
            startDimina(this, this)
        }
    }
}
