package com.didi.drouter.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.didi.drouter.c.ServiceRequest;
import com.didi.drouter.d.ApplicationHolder;
import com.didi.drouter.router.RouteRequest;
import com.didi.drouter.store.RouterTables;

public class DRouter {

    /**
     * 初始化
     */
    public static void init(Application application) {
        // Setup order: ApplicationHolder.setApplication takes the Application, then
        // RouterTables.load is called with "host".
        ApplicationHolder.setApplication(application);
        RouterTables.load("host");
    }

    /**
     * 获取Application对象
     */
    public static Application getApplication() {
        // Depends on init having run first.
        return ApplicationHolder.getApplication();
    }

    /**
     * 获取一条路由链接
     */
    @NonNull
    public static RouteRequest build(String path) {
        return RouteRequest.build(path);
    }

    /**
     * 获取一个服务
     */
    @NonNull
    public static <T> ServiceRequest<T> build(Class<T> serviceClass) {
        // Returns a ServiceRequest wrapping the class; the lookup itself happens inside it.
        return ServiceRequest.build(serviceClass);
    }
}
