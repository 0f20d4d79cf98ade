package com.bralavan.chengxin.utils

import android.app.Activity
import com.didi.unifylogin.api.OneLoginFacade
import com.didichuxing.upgrade.core.b
import com.didichuxing.upgrade.core.d
import com.bralavan.chengxin.R

object UpgradeChecker {

    fun checkUpgrade(activity: Activity) {
        // Skip a finishing activity, since the dialog strings and display below need a live
        // activity.
        if (activity.isFinishing) {
            return
        }
        val upgradeController = d.a()

        upgradeController.a(UserIdSupplier)

        upgradeController.a(PlatformTypeSupplier)

        upgradeController.a(AppIdSupplier)

        upgradeController.a(UserTokenSupplier)

        upgradeController.a(AppEnv.getChannelName())

        upgradeController.a(true)

        // 升级提示的文案与图标
        upgradeController.a(object : b.g {
            override fun b(): String {
                // These getters read strings through the activity, so they are only valid while it
                // is alive.
                return activity.getString(R.string.app_update_name)
            }

            override fun c(): String {
                return activity.getString(R.string.app_downloading)
            }

            override fun d(): String {
                return activity.getString(R.string.app_update)
            }

            override fun a(): Int {
                return R.drawable.ic_launcher_tran // 图标资源 ID
            }
        })

        // Everything above configures the controller; this call starts the check, so suppliers and
        // texts must be set before it.
        upgradeController.a(activity, 2000L)
    }

    /**
     * UserIdSupplier and UserTokenSupplier both return the same OneLoginFacade store value.
     */
    private object UserIdSupplier : b.h {
        override fun a(): String? {
            return OneLoginFacade.getStore().b()
        }
    }

    private object PlatformTypeSupplier : b.a_2 {
        override fun a(): Int {
            return 1
        }
    }

    private object AppIdSupplier : b.b_2 {
        override fun a(): String {
            return "chengxinyouxuan"
        }
    }

    private object UserTokenSupplier : b.i {
        override fun a(): String? {
            return OneLoginFacade.getStore().b()
        }
    }
}
