/*
 * Shows a page offering three actions: launching a WeChat mini program, opening the supplier web
 * page, and tapping the title to reach the main screen once logged in. The activity closes itself
 * when a login callback reports a leader uid above zero or an open city, or when a local
 * "action_refresh_self_pick_up" broadcast arrives. The title click and the login listener share
 * needsRefresh, so the jump to main is finished after a login the user started here. The receiver
 * and login listener are registered in onCreate and removed in onDestroy. The location listener is
 * added on each resume and removed after its first callback, and start() is gated by a remote
 * config switch.
 */
package com.bralavan.chengxin.mall.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.util.ToastHelper
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.LocResult
import com.didichuxing.bigdata.dp.locsdk.LocationListener2
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bralavan.chengxin.base.login.LoginCallbackManager
import com.bralavan.chengxin.base.login.LoginHelper
import com.bralavan.chengxin.base.login.LoginManager
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.core.utils.StatusBarUtil
import com.bralavan.chengxin.foundation.toolkit.ContextHolder
import com.bralavan.chengxin.hybird.web.WebLauncher
import com.bralavan.chengxin.location.LocationManager
import com.bralavan.chengxin.mall.R
import com.bralavan.chengxin.mall.common.MainRouter
import com.bralavan.chengxin.mall.common.UrlPaths
import com.bralavan.chengxin.utils.ApolloConfigs
import com.bralavan.chengxin.utils.EventTracker
import kotlinx.android.synthetic.main.activity_city_not_open.*

/**
 * <p/> 未开城页面
 */
class CityNotOpenActivity : FragmentActivity() {

    // Set only when the title is tapped while login is still required. It is cleared once the
    // login listener navigates, so later login callbacks do not navigate again.
    private var needsRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status-bar styling is applied before the layout is set.
        checkPermissions()
        setContentView(R.layout.activity_city_not_open)
        registerSelfPickUpReceiver()
        setupClickListeners()
        registerLoginListener()

        EventTracker.trackPageShow("未开城")
        CxLogger.getOmegaTool().event("cx_app_network_not_available").report()
    }

    // Makes the status bar translucent and tries to use dark text. The fallback color is used when
    // light status bars are unsupported or setStatusBarDarkText returns false.
    private fun checkPermissions() {
        StatusBarUtil.setTranslucentStatus(this)
        if (StatusBarUtil.isLightStatusBarSupported(this)) {
            if (!StatusBarUtil.setStatusBarDarkText(this, true)) {
                StatusBarUtil.setFallbackStatusBarColor(this)
            }
            StatusBarUtil.applyStatusBarDarkText(this)
        } else {
            StatusBarUtil.setFallbackStatusBarColor(this)
        }
    }

    // Leaves this page once the user has a leader or the city is open; otherwise goes to main
    // only for a logged-in non-visitor who tapped the title. Removed again in onDestroy.
    private val loginListener = LoginCallbackManager.LoginListener {
        //刷新状态
        val leaderUid = LoginManager.getUserData().getLeaderUid()
        val isOpen = LoginManager.getUserData().isOpen()
        CxLogger.getLogger().logDebug(
            TAG,
            "登录成功回调 刷新状态 leaderUid=$leaderUid isOpen=$isOpen isVisitor=${LoginManager.getUserData().isVisitor()}"
        )
        // For example, leaderUid 5 finishes the page, while leaderUid 0 with isOpen false falls
        // through to the visitor check.
        if (leaderUid > 0L || isOpen) {
            finish()
        } else {
            // A visitor stays on this page even after tapping the title.
            if (!LoginManager.getUserData().isVisitor() && needsRefresh) {
                needsRefresh = false
                goToMain()
            }
        }
    }

    private fun registerLoginListener() {
        // The listener refers to this activity, so it must be removed in onDestroy.
        LoginCallbackManager.getInstance().addLoginListener(loginListener)
    }

    private fun setupClickListeners() {
        rly_become_leader.setOnClickListener {
            launchMiniProgram()
            EventTracker.trackClick(
                "未开城",
                "申请团长"
            )
        }
        rly_become_supplier.setOnClickListener {
            WebLauncher.open(
                this@CityNotOpenActivity,
                UrlPaths.SUPPLIER_URL,
                false,
                false
            )
            EventTracker.trackClick(
                "未开城",
                "申请供应商"
            )
        }
        lly_title.setOnClickListener {
            // needLogin returning false means already logged in, so main opens at once; otherwise
            // the login pages open and the login callback finishes the jump.
            if (!LoginHelper.getInstance().needLogin(ContextHolder.getInstance().getApplication(), true)) {
                goToMain()
            } else {
                needsRefresh = true
            }
            EventTracker.trackTitleClick("未开城")
        }
    }

    private val selfPickUpReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                // Any other action is ignored. This one flags the login manager to refresh and
                // then closes the page.
                if ("action_refresh_self_pick_up" == action) {
                    LoginCallbackManager.getInstance().setNeedRefresh(true)
                    CxLogger.getLogger().logDebug(TAG, "self_pick_up")
                    finish()
                }
            }
        }

    private fun registerSelfPickUpReceiver() {
        val filter = IntentFilter()
        filter.addAction("action_refresh_self_pick_up")
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(selfPickUpReceiver, filter)
    }

    private fun launchMiniProgram() {
        // A new API instance is created on each tap. If WeChat is not installed, only a toast is
        // shown.
        var api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        if (api.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path =
                "pages/index/index?yx_cn=6104&type=native&path=%2Fpages%2Fgroup%2Fcreategroup%2Fcreategroup%2Fcreategroup" // 填小程序页面路径
            req.miniprogramType = 0 // 填0正式版 1测试版 2体验版
            api.sendReq(req)
        } else {
            ToastHelper.showToast(this, "未安装微信")
        }
    }

    private fun goToMain() {
        // Navigating does not finish this activity.
        MainRouter.getInstance().navigate(this@CityNotOpenActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selfPickUpReceiver)
        LoginCallbackManager.getInstance().removeLoginListener(loginListener)
    }

    override fun onResume() {
        // Location starts again on every resume, and the listener is added before the start so no
        // result is missed.
        LocationManager.getInstance().registerLocationListener(locationListener)
        LocationManager.getInstance().startLocation()
        super.onResume()
    }

    // All three callbacks end the same way, by removing this listener. Only onLocationChanged also
    // logs the coordinates.
    private val locationListener = object : LocationListener2 {
        override fun onStatusUpdate(name: String, code: Int, message: String) {
            requestLocation()
        }

        override fun onLocationChanged(didiLocation: DIDILocation) {
            requestLocation()
            CxLogger.getLogger().logDebug(
                TAG,
                "didiLocation=${didiLocation.latitude} ${didiLocation.longitude}"
            )
        }

        override fun onLocationError(code: Int, errInfo: LocResult) {
            requestLocation()
        }
    }

    // Unregisters the location listener once a result has arrived
    private fun requestLocation() {
        // Handler() binds to the calling thread's looper, so the removal runs after the current
        // callback has returned rather than inside it.
        Handler().post {
            LocationManager.getInstance().unregisterLocationListener(locationListener)
        }
    }

    companion object {

        private val TAG = CityNotOpenActivity::class.java.simpleName

        @JvmStatic
        fun start(context: Context) {
            // When the remote value equals 1 the page is never opened. The default of 0 lets it
            // open.
            if (isJumpDisabled()) {
                return
            }
            context.startActivity(Intent(context, CityNotOpenActivity::class.java).apply {
                // NEW_TASK lets start() work with a non-Activity context, such as the application
                // context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        private fun isJumpDisabled(): Boolean {
            return ApolloConfigs.getValue(
                "cxyx_city_not_open_switch",
                "disable_jump_city_not_open_page",
                0
            ) == 1
        }

    }
}
