/*
 * Static access point that fetches tool singletons from SingletonRegistry by class and casts each
 * to the type its getter returns. Every call asks the registry again, and a mismatched cast throws
 * ClassCastException. Beyond the logger, it hands out the event reporter, feature toggle, parser,
 * loader and tracker.
 */
package com.bralavan.chengxin.foundation.toolkit

import com.bralavan.chengxin.foundation.toolkit.support.ApolloFeatureToggle
import com.bralavan.chengxin.foundation.toolkit.support.CxLogger as BamaiLogger
import com.bralavan.chengxin.foundation.toolkit.support.ConfigLoader
import com.bralavan.chengxin.foundation.toolkit.support.EventTracker
import com.bralavan.chengxin.foundation.toolkit.support.OmegaEventReporter

/**
 * 各工具单例的统一获取入口
 */
class CxLogger {

    companion object {

        @JvmStatic
        fun getLogger(): CxLogger2 =
            SingletonRegistry.getInstance(BamaiLogger::class.java) as CxLogger2

        @JvmStatic
        fun getOmegaTool(): EventReporter =
            SingletonRegistry.getInstance(OmegaEventReporter::class.java) as EventReporter

        @JvmStatic
        fun getApolloTool(): FeatureToggleBase =
            SingletonRegistry.getInstance(ApolloFeatureToggle::class.java) as FeatureToggleBase

        /**
         * The only getter without a cast: the registry is asked for ValueParser itself.
         */
        @JvmStatic
        fun getParser(): ValueParser = SingletonRegistry.getInstance(ValueParser::class.java)

        @JvmStatic
        fun getGlideTool(): ConfigLoaderBase =
            SingletonRegistry.getInstance(ConfigLoader::class.java) as ConfigLoaderBase

        @JvmStatic
        fun getRavenTool(): EventTracker =
            SingletonRegistry.getInstance(EventTracker::class.java) as EventTracker
    }
}
