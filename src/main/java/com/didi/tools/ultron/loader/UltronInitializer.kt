/*
 * Holds process-wide loader setup. The first initialize call stores a configuration, installs a
 * logger, then runs SoLoader.init before SoLoader.install. getOrCreateConfiguration lets other
 * code read these settings and falls back to defaults when none were stored.
 */
package com.didi.tools.ultron.loader

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

object UltronInitializer {

    private val initialized = AtomicBoolean(false)

    private lateinit var configuration: Configuration

    @JvmStatic
    @Synchronized fun initialize(context: Context, config: Configuration?) {
        // Only the first call proceeds; later calls are ignored, even when they pass a different
        // config.
        if (initialized.compareAndSet(false, true)) {
            configuration = config?.copy() ?: Configuration()

            // A supplied logger takes precedence; otherwise a level logger uses minloggingLevel,
            // which defaults to 2.
            Logger.setInstance(configuration.logger ?: Logger.LevelLogger(configuration.minloggingLevel))

            Logger.getInstance().debug("UltronInitializer", "init version=0.0.17.2 config=${config} ")

            SoLoader.init(context)
            SoLoader.install()
        }
    }

    // Falls back to a default configuration and keeps it for later calls
    fun getOrCreateConfiguration(): Configuration {
        if (!::configuration.isInitialized) {
            configuration = Configuration()
        }
        return configuration
    }

    data class Configuration(

        val logger: Logger? = null,

        val reporter: EventReporter? = null,
        val controller: LoadController? = null,
        val soLoaderEventKey: String = "tech_ultron_load",

        val minloggingLevel: Int = 2,
        val networkCheckUrl: String = "https://cdn.example/static/businessapp/accesscheck"
    )


}
