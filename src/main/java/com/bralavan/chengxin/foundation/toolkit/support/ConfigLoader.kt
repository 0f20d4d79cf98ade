package com.bralavan.chengxin.foundation.toolkit.support

import com.bralavan.chengxin.foundation.toolkit.ConfigCallback
import com.bralavan.chengxin.foundation.toolkit.ConfigLoaderBase
import com.bralavan.chengxin.foundation.toolkit.CxConfig

/**
 * @description 配置信息刷新
 */
class ConfigLoader : ConfigLoaderBase() {

    /**
     * Applying is a no-op when no cache provider is set, and then the callback is never invoked.
     */
    override fun onLoad(config: CxConfig, callback: ConfigCallback?) {
        request?.onConfigApplied(config, callback)
    }

}
