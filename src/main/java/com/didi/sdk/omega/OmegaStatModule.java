/*
 * DataModule registered as service provider alias omega; it only creates a named logger.
 */
package com.didi.sdk.omega;

import com.didi.sdk.data.DataModule;
import com.didi.sdk.data.LogProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(alias = "omega")
public class OmegaStatModule implements DataModule {
    private LogProvider logger = LogProvider.create("OmegaModule");
}
