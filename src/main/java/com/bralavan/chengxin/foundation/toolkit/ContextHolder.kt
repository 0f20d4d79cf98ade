/*
 * Process-wide holder for the Application and its debuggable flag, created lazily as a
 * double-checked singleton. init stores the Application, reads FLAG_DEBUGGABLE and verifies that
 * exactly one of the two env classes is on the classpath. getApplication falls back to reflective
 * lookups when init has not run.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.annotation.RestrictTo
import java.lang.reflect.Method

/**
 * 全局上下文
 */
class ContextHolder private constructor() {
    private var application: Application? = null

    var debuggable: Boolean = false
        private set


    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun init(application: Application) {
        this.application = application
        // Infix and binds tighter than !=, so this tests the masked bit: flags containing
        // FLAG_DEBUGGABLE give a nonzero AND and debuggable becomes true.
        debuggable = 0 != application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        check(!debuggable || this.application != null) { "异常状态，Application为空" }
        var hasMall = false
        var hasDiDi = false
        try {
            Class.forName("com.bralavan.chengxin.env.CxMall")
            hasMall = true
        } catch (ex: Exception) {
            //ignore
        }
        try {
            Class.forName("com.bralavan.chengxin.env.CxDiDi")
            hasDiDi = true
        } catch (ex: Exception) {
            //ignore
        }
        // Passes only when exactly one class loaded; both present or both missing throws
        // IllegalStateException.
        check((!hasDiDi || !hasMall) && (hasDiDi || hasMall)) { "请检查工程配置，只可能且必须处于唯一一个宿主中" }
    }


    fun getApplication(): Application {
        if (application == null) {
            application = findApplication()
        }
        // Throws NullPointerException if neither reflective lookup found an Application.
        return application!!
    }

    /**
     * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication, through
     * hidden framework methods; any reflection failure is printed and yields null.
     */
    private fun findApplication(): Application? {
        try {
            var clazz = Class.forName("android.app.ActivityThread")
            var method: Method = clazz.getDeclaredMethod("currentApplication")
            var result: Any? = method.invoke(null)
            if (result != null && result is Application) {
                return result
            }
            clazz = Class.forName("android.app.AppGlobals")
            method = clazz.getDeclaredMethod("getInitialApplication")
            result = method.invoke(null)
            if (result != null && result is Application) {
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    companion object {
        @Volatile
        @JvmField
        var instance: ContextHolder? = null

        @JvmStatic
        fun getInstance(): ContextHolder {
            if (instance == null) {
                synchronized(ContextHolder::class.java) {
                    if (instance == null) {
                        instance = ContextHolder()
                    }
                }
            }
            return instance!!
        }
    }
}
