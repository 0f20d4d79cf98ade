/*
 * Fans each application lifecycle call out to every AppDelegate service the router finds, in list
 * order. attachBaseContext must run first, since it initialises the router and fills the static
 * list that the other methods iterate.
 */
package com.bralavan.chengxin;

import android.app.Application;
import android.content.res.Configuration;

import androidx.annotation.Keep;

import com.didi.drouter.api.DRouter;
import com.didi.sdk.app.delegate.AppDelegate;

import java.util.List;

/**
 * Kept under its own name because BaseApplication finds this class and its methods reflectively.
 */
@Keep // 防混淆注解
public class BaseApplicationDelegate {

    private static List<AppDelegate> delegates;

    protected void attachBaseContext(Application base) {
        DRouter.init(base);

        // 获取业务层代理类，并将其实例化
        delegates = DRouter.build(AppDelegate.class).getAllService();
        for (AppDelegate delegate : delegates) {
            delegate.attachBaseContext(base);
        }

    }

    public void onCreate(Application application) {

        // 将代理类的方法一起调用
        for (AppDelegate delegate : delegates) {
            delegate.onCreate(application);
        }

    }

    public void onLowMemory(Application application) {

        for (AppDelegate delegate : delegates) {
            delegate.onLowMemory(application);
        }
    }

    public void onTrimMemory(Application application, int level) {

        for (AppDelegate delegate : delegates) {
            delegate.onTrimMemory(application, level);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {

        for (AppDelegate delegate : delegates) {
            // AppDelegate takes the configuration before the application, the reverse of this
            // method's order.
            delegate.onConfigurationChanged(newConfig, application);
        }
    }
}
