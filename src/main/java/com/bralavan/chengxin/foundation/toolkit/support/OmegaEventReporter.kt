/*
 * Logs each event key with its map, then sends it to OmegaSDK. When the map is null, it uses the
 * overload that takes only the key.
 */
package com.bralavan.chengxin.foundation.toolkit.support

import com.didichuxing.omega.sdk.init.OmegaSDK
import com.bralavan.chengxin.foundation.toolkit.EventReporter
import com.bralavan.chengxin.foundation.toolkit.CxLogger

/**
 * @description Omega 上报工具
 */
class OmegaEventReporter : EventReporter() {

    override fun reportImpl(key: String, map: Map<String, Any?>?) {
        CxLogger.getLogger().logInfo(namespace, "report [$key] with $map")
        if (map == null) {
            OmegaSDK.trackEvent(key)
        } else {
            OmegaSDK.trackEvent(key, map)
        }
    }
}
