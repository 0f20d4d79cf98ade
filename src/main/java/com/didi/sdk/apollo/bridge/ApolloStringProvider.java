/*
 * Service-provider string provider that passes getString through to another StringProvider taken
 * from the service registry; listener registration is accepted and ignored.
 */
package com.didi.sdk.apollo.bridge;

import com.didi.sdk.data.ServiceRegistry;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.swarm.toolkit.StringProvider;

@ServiceProvider
public class ApolloStringProvider implements StringProvider {
    
    /**
     * Looked up once at construction; every getString call reads through it.
     */
    final StringProvider delegate = ServiceRegistry.get(StringProvider.class);
    
    @Override
    public void setListener(StringProvider.Listener listener) {
    
    }
    
    @Override
    public String getString() {
        return delegate.getString();
    }
}
