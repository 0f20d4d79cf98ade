/*
 * Callback pair for a load result: onSuccess, or onFailure with the error.
 */
package com.didi.tools.ultron.loader

interface LoadCallback {

    fun onSuccess()

    fun onFailure(throwable: Throwable)

}
