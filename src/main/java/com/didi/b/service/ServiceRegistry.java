/*
 * Eagerly created singleton for finding service implementations through ServiceFinder; getService
 * keeps the first implementation found per interface in a concurrent map, while iterateServices
 * loads every implementation again on each call and never touches that map.
 */
package com.didi.b.service;

import com.didichuxing.foundation.spi.ServiceFinder;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    private Map<Class, Object> serviceCache = new ConcurrentHashMap<>();

    private static ServiceRegistry INSTANCE = new ServiceRegistry();

    public static ServiceRegistry getInstance(){
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public <S> S getService(Class<S> clazz){

        S service = (S)serviceCache.get(clazz);

        // A miss, including an earlier lookup that found nothing, triggers a fresh load; with no
        // implementation the method returns null and caches nothing.
        if (null == service){
            for (S serviceTmp : ServiceFinder.load(clazz)){
                service = serviceTmp;
                serviceCache.put(clazz, serviceTmp);
                break;
            }
        }

        return service;
    }

    public <S> Iterator<S> iterateServices( final Class<S> clazz ){
        return ServiceFinder.load(clazz).iterator();
    }

    private ServiceRegistry(){

    }
}
