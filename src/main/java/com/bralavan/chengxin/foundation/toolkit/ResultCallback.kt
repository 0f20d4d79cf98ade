/*
 * Reports an outcome as either a nullable result or a nullable error.
 */
package com.bralavan.chengxin.foundation.toolkit

interface ResultCallback<T> {
    fun onSuccess(result: T?)
    fun onFailure(error: Throwable?)
}
