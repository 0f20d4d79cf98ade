package com.bralavan.chengxin.foundation.toolkit.support

import com.bralavan.chengxin.foundation.toolkit.ConfigCallback
import com.bralavan.chengxin.foundation.toolkit.ConfigLoaderBase
import com.bralavan.chengxin.foundation.toolkit.CxConfig

/**
 * @description 配置信息刷新
 */
class ConfigLoader : ConfigLoaderBase() {

    /**
     * Applying is a no-op when no cacheProvider is set, and then the callback is never invoked.
     */
    override fun applyConfig(config: CxConfig, callback: ConfigCallback?) {
        cacheProvider?.onConfigApplied(config, callback)
    }

}
