/*
 * Base for loaders that wrap a source and a target view in a CxConfig request and hand it to the
 * subclass's onLoad. The convenience load fills the placeholder, error and scale fields from its
 * arguments. The CxConfig overload uses whatever the caller set and passes no callback. A
 * CacheProvider service is fetched through DRouter when the object is constructed and kept in
 * request.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.view.View
import androidx.annotation.DrawableRes
import com.didi.drouter.api.DRouter
import com.bralavan.chengxin.foundation.toolkit.support.CacheProvider

abstract class ConfigLoaderBase : ConfigHolder<BaseConfig>() {

    @JvmOverloads
    fun load(
        src: String,
        view: View,
        @DrawableRes placeholderResId : Int = 0,
        @DrawableRes errorResId: Int = 0,
        cb: ConfigCallback? = null,
        scaleType: Int = 1
    ) {
        val e = CxConfig(src, view).apply {
            this.placeholderResId = placeholderResId
            this.errorResId = errorResId
            this.scaleType = scaleType
        }
        onLoad(e, cb)
    }

    /**
     * Loads a request built by the caller (placeholder drawable and the other fields as set there).
     */
    fun load(config: CxConfig) = onLoad(config, null)

    protected abstract fun onLoad(e: CxConfig, cb: ConfigCallback?)

    var request: CacheProvider? = null

    init {
        if (request == null) {
            request = DRouter.build(CacheProvider::class.java)
                .getService()
        }
    }
}
