/*
 * Runs the blocking getFeatureConfig lookup on the IO dispatcher, then reports to the callback
 * back on the calling coroutine's context. Only Exception is caught, so other Throwables
 * propagate.
 */
package com.bralavan.chengxin.foundation.toolkit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApolloConfigAsync(
    private val owner: FeatureToggleBase,
    private val feature: String,
    private val clazz: Class<Any>,
    private val cb: ResultCallback<Any?>
) {

    suspend fun run() {
        var result: Any? = null
        var error: Throwable? = null
        withContext(Dispatchers.IO) {
            try {
                result = owner.getFeatureConfig(feature, clazz)
            } catch (e: Exception) {
                error = e
            }
        }
        val err = error
        if (err != null) {
            cb.onFailure(err)
        } else {
            // A null result from the non-strict failure path of getFeatureConfig still arrives
            // here as a success.
            cb.onSuccess(result)
        }
    }
}
