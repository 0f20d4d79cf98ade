/*
 * Keeps one shared login flag behind a lazily created singleton and reports its value to
 * registered listeners. The flag starts as true. setLoggedIn, notifyListeners and getCallback all
 * lock on the same instance, so their updates and reads do not interleave across threads.
 */
package com.bralavan.chengxin.base.login

import kotlin.LazyThreadSafetyMode

class LoginStateHolder private constructor() {
    private var loggedIn: Boolean = true

    @Synchronized
    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
        listeners.forEach {
            notifyListeners()
        }
    }

    private val listeners: MutableList<LoginStateListener> = mutableListOf()

    @Synchronized
    fun notifyListeners() {
        listeners.forEach {
            it.onLoginStateChanged(loggedIn)
        }
    }

    companion object {
        @JvmStatic
        val instance: LoginStateHolder by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) { LoginStateHolder() }
    }

    private var callback: (()-> Unit)? = null
    @Synchronized
    fun getCallback(): (()-> Unit)? {
        if (callback == null) {
            callback = { }
        }
        return callback
    }

    interface LoginStateListener {
        fun onLoginStateChanged(loggedIn: Boolean)
    }
}
