/*
 * Sets up the upgrade SDK's providers and controller options, then schedules an update check for
 * the given activity two seconds later. Every provider is assigned before checkUpdateDelayed is
 * called, so the check sees them. A repeated call assigns them again, and the new text provider
 * then refers to the latest activity.
 */
package com.bralavan.chengxin.utils

import android.app.Activity
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.upgrade.core.UpgradeConfig
import com.didichuxing.upgrade.core.UpgradeController
import com.bralavan.chengxin.R

object UpgradeChecker {

    fun checkUpgrade(activity: Activity) {
        // A finishing activity is skipped because both the delayed check and the text provider
        // depend on it.
        if (activity.isFinishing) {
            return
        }
        val upgradeController = UpgradeController.getInstance()

        UpgradeConfig.userIdProvider = UserIdSupplier

        UpgradeConfig.platformProvider = PlatformTypeSupplier

        upgradeController.setAppId(AppIdSupplier.getAppId())

        UpgradeConfig.tokenProvider = UserTokenSupplier

        upgradeController.setChannelProvider { AppEnv.getChannelName() }

        upgradeController.setSilentMode(true)

        // 升级提示的文案与图标
        UpgradeConfig.textProvider = (object : UpgradeConfig.TextProvider {
            override fun getTitle(): String {
                return activity.getString(R.string.app_update_name)
            }

            override fun getDownloadingText(): String {
                return activity.getString(R.string.app_downloading)
            }

            override fun getUpdateText(): String {
                return activity.getString(R.string.app_update)
            }

            override fun getIconRes(): Int {
                return R.drawable.ic_launcher_tran // 图标资源 ID
            }
        })

        upgradeController.checkUpdateDelayed(activity, 2000L)
    }

    /**
     * The user id and the token both return the phone value from the login store, so either one is
     * null when no phone is stored.
     */
    private object UserIdSupplier : UpgradeConfig.UserIdProvider {
        override fun getUserId(): String? {
            return OneLoginFacade.getStore().getPhone()
        }
    }

    private object PlatformTypeSupplier : UpgradeConfig.PlatformProvider {
        override fun getPlatform(): Int {
            return 1
        }
    }

    private object AppIdSupplier {
        fun getAppId(): String {
            return "chengxinyouxuan"
        }
    }

    private object UserTokenSupplier : UpgradeConfig.TokenProvider {
        override fun getToken(): String? {
            return OneLoginFacade.getStore().getPhone()
        }
    }
}
