/*
 * Service-provider event handler whose two callbacks take a message or an event and return without
 * acting on it.
 */
package com.didi.sdk.apollo.bridge;

import com.didi.sdk.data.ServiceRegistry;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.swarm.toolkit.Event;
import com.didichuxing.swarm.toolkit.EventHandler;
import com.didichuxing.swarm.toolkit.Message;

@ServiceProvider
public class ApolloEventHandler implements EventHandler {
    
    /**
     * Both collaborators are looked up in the service registry as each handler is constructed, so
     * they stay fixed for that instance's lifetime.
     */
    final com.didi.sdk.data.DataGateway gateway = ServiceRegistry.get(com.didi.sdk.data.DataGateway.class);
    final com.didi.sdk.data.DataStore store = ServiceRegistry.get(com.didi.sdk.data.DataStore.class);
    
    @Override
    public void onMessage(Message message) {
    
    }
    
    @Override
    public void onEvent(Event event) {
    
    }
}
