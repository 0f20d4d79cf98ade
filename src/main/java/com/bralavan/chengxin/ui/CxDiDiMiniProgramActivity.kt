/*
 * Shows an opening-screen ad over a mini program container and hands the screen to the mini
 * program once the ad ends. onCreate sets up a transparent status bar and wraps the layout
 * container in an AdContainer. It then starts the countdown, prepares the loader and launches the
 * mini program; in tiny-app mode the launch happens only for a logged-in user. Countdown
 * completion, the skip button and ad clicks all lead to releaseResources, which drops the ad and
 * launches the mini program unless keepOpen is set. Intents, the back key and activity results go
 * to helper objects.
 */
package com.bralavan.chengxin.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.didi.beatles.im.access.exportUI.IMMessageEnterView
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.c.f
import com.didi.dimina.container.c.g
import com.didi.drouter.annotation.Router
import com.didi.hawaii.utils.k
import com.didi.unifylogin.api.OneLoginFacade
import com.bralavan.chengxin.PageStack
import com.bralavan.chengxin.R
import com.bralavan.chengxin.base.mode.ResourceResp
import com.bralavan.chengxin.foundation.toolkit.NotifyCenter
import com.bralavan.chengxin.framework.AppEnv
import com.bralavan.chengxin.hybird.router.WebRouter
import com.bralavan.chengxin.mall.helper.ActivityHelper
import com.bralavan.chengxin.mall.helper.MsgCenterHelper
import com.bralavan.chengxin.tinyapp.TinyAppConfig
import com.bralavan.chengxin.ui.miniapp.ActivityHolder
import com.bralavan.chengxin.ui.miniapp.ActivityResultHandler
import com.bralavan.chengxin.ui.miniapp.AdContainer
import com.bralavan.chengxin.ui.miniapp.CountDownInit
import com.bralavan.chengxin.ui.miniapp.IntentHandler
import com.bralavan.chengxin.ui.miniapp.KeyEventHandler
import com.bralavan.chengxin.ui.miniapp.MiniAppLoader
import com.bralavan.chengxin.utils.EventTracker
import com.bralavan.chengxin.utils.StatusBarUtils
import java.util.HashMap

@Router(path = "/openTab")
class CxDiDiMiniProgramActivity : FragmentActivity() {
    /**
     * Assigned in onCreate before start(), so cancel() in onDestroy relies on onCreate having run.
     */
    lateinit var mCountDownInit: CountDownInit
    private var pageStack: PageStack? = null
    /**
     * When null, ad clicks are ignored and a skip is tracked with id 0 and an empty link.
     */
    var mAdvertModel: ResourceResp.AdvertModel? = null
    var startTime: Long = 0
    /**
     * Set to null by releaseResources, so a repeated release skips the container but still runs
     * the launch step.
     */
    var adContainer: AdContainer? = null
        private set
    /**
     * When true, releaseResources tears down the ad without launching the mini program.
     */
    var keepOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop saved fragment state so fragments are not restored on recreation
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)

        setupFullscreenWindow()
        setContentView(R.layout.activity_cx_didi_mini_program)

        val container = findViewById<ViewGroup>(R.id.cx_mini_program)
        adContainer = AdContainer(container)

        // Push the skip view below the status bar
        val layoutParams = adContainer?.skipView?.layoutParams as? RelativeLayout.LayoutParams
        // The status bar height is added to the existing top margin. If the params are not
        // RelativeLayout params, the safe cast yields null and no margin is changed.
        layoutParams?.apply {
            setMargins(
                leftMargin,
                topMargin + StatusBarUtils.getStatusBarHeight(this@CxDiDiMiniProgramActivity),
                rightMargin,
                bottomMargin
            )
        }
        adContainer?.skipView?.layoutParams = layoutParams

        // Kept in the companion so gotoMsgCenter can reach it. The callback reports login state
        // from the OneLoginFacade store.
        sImEnterView = findViewById<IMMessageEnterView>(R.id.imEnterView).apply {
            setIMEnterViewCallBack(object : IMMessageEnterView.a_2 {
                override fun isUserHasLogin(): Boolean {
                    return OneLoginFacade.getStore().isLoggedIn()
                }
            })
        }

        pageStack = PageStack()
        // Both callbacks end in exitPage; skip also cancels the countdown and tracks the click
        // first.
        mCountDownInit = CountDownInit(
            this,
            adContainer,
            this::onClickSkip,
            this::onCountDownComplete
        )

        ActivityHolder.attach(this)

        adContainer?.adView?.setOnClickListener {
            handleAdClick()
        }

        mCountDownInit.start()
        MiniAppLoader.prepare(this, this)
        // Outside tiny-app mode the mini program launches here unconditionally. releaseResources
        // can launch it again later.
        if (TinyAppConfig.isTinyApp) {
            if (OneLoginFacade.getStore().isLoggedIn()) {
                MiniAppLoader.launch(this, this)
            }
        } else {
            MiniAppLoader.launch(this, this)
        }
        // The starting intent goes through the same handler as intents delivered later to
        // onNewIntent.
        IntentHandler.handleIntent(this, intent)
        ActivityHelper.register(this)
    }

    private fun onCountDownComplete() = exitPage()

    @Keep
    fun gotoMsgCenter() {
        sImEnterView.c()
        sImEnterView.b()
        MsgCenterHelper.onEnter(1)
    }

    @Suppress("DEPRECATION")
    private fun setupFullscreenWindow() {
        window.decorView.systemUiVisibility = 0x500
        // Together with the transparent color below, this lets the status bar area show the
        // layout, which is why the skip view is shifted down in onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0x00000000
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        IntentHandler.handleIntent(this, intent)
    }

    private fun handleAdClick() {
        mAdvertModel?.let {
            mCountDownInit.cancel()
            if (!k.a(it.path) && it.path.startsWith("http")) {
                exitPage()
                WebRouter.open(this, it.path, true)
                val map = HashMap<String, Any>()
                map["activity_id"] = it.requestId
                map["activity_link"] = it.path
                EventTracker.trackEvent("chengxinyouxuan_store_openscreen_advertising_ck", map)
                return
            }
            releaseResources()
        }
    }

    private fun onClickSkip() {
        val map = HashMap<String, Any>()
        if (mAdvertModel != null) {
            map["activity_id"] = mAdvertModel!!.requestId
            map["activity_link"] = mAdvertModel!!.path
        } else {
            map["activity_id"] = 0
            map["activity_link"] = ""
        }
        EventTracker.trackEvent("chengxinyouxuan_store_openscreen_skip_ck", map)
        mCountDownInit.cancel()
        exitPage()
    }

    override fun onDestroy() {
        mCountDownInit.cancel()
        super.onDestroy()
    }

    override fun finish() {
        // The "guide_ui_finish" notice goes out through the application context before the
        // activity actually finishes.
        NotifyCenter.getInstance().post(AppEnv.application, "guide_ui_finish")
        super.finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is delegated, and the handler's return value decides whether the event
        // counts as consumed.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyEventHandler.handleKeyDown(this, keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultHandler.handleResult(this, requestCode, resultCode, data)
    }

    private fun exitPage() {
        // releaseResources also deactivates the page stack, so this step repeats it.
        pageStack?.setActive(false)
        releaseResources()
    }

    /**
     * The ad teardown is null-safe on repeat calls, but the launch step runs on every call while
     * keepOpen is false.
     */
    private fun releaseResources() {
        pageStack?.setActive(false)
        adContainer?.release()
        adContainer = null
        if (!keepOpen) MiniAppLoader.launch(this, this)
    }

    companion object {
        /**
         * Companion fields are static, so they outlive any single activity instance.
         */
        var miniProgram: DMMina? = null

        /**
         * Reading this before any onCreate has assigned it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sImEnterView: IMMessageEnterView
    }

    // Closes the activity once no mini program page is left
    inner class BackStackWatcher(
        fragmentManager: FragmentManager?,
        containerId: Int
    ) : g(fragmentManager, containerId) {

        override fun a(from: Int, to: Int, reason: Int): Boolean {
            // The superclass runs first and its result is returned unchanged. The activity
            // finishes when b is empty or f.a() returns 0.
            val result = super.a(from, to, reason)
            if (b.isEmpty() || f.a() == 0) finish()
            return result
        }
    }
}
