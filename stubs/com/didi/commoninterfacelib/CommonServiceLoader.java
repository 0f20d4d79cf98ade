package com.didi.commoninterfacelib;

import java.util.Iterator;

/**
 * Stand-in for the common interface library's older service lookup: same as ServiceLoaderManager.
 */
public class CommonServiceLoader {
    private static final CommonServiceLoader INSTANCE = new CommonServiceLoader();

    public static CommonServiceLoader getInstance() {
        return INSTANCE;
    }

    public <S> Iterator<S> load(Class<S> service) {
        return ServiceLoaderManager.getInstance().getServices(service);
    }
}
