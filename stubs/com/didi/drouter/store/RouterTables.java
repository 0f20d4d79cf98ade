package com.didi.drouter.store;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.drouter.d.ApplicationHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the router library's store (the DRouter library is not served). The library's
 * annotation processor writes the tables; here the services come from the generated proxies in
 * com.didi.drouter.proxy that the build holds (each proxy's service names its types in @Service),
 * and the routes from the @Router paths of the activities in the manifest.
 */
public class RouterTables {

    private static final String[] PROXIES = {
            "ApiServiceInitializerProxy", "AppInitReporterProxy", "AppInitializerProxy",
            "ColdBootStatsListenerProxy", "DispatchActivityProxy", "FusionInitializerProxy",
            "GlideImageServiceProxy", "LogDebugInitializerProxy", "LoginServiceProxy",
            "MessageCenterDetailProxy", "MessageCenterProxy", "PaymentActivityProxy",
            "PrePayActivityProxy", "PushInitializerProxy", "SwarmInitializerProxy", "UtilsInitDelegateProxy",
            "WxShareRouterProxy"};

    private static final Map<Class<?>, List<IRouterProxy>> services = new HashMap<>();
    private static final Map<Class<?>, List<String>> aliases = new HashMap<>();
    private static final Map<String, Class<? extends Activity>> routes = new HashMap<>();
    private static boolean loaded;

    /** Loads the tables of the given host once. */
    @SuppressWarnings("unchecked")
    public static synchronized void load(String host) {
        if (loaded) return;
        loaded = true;
        Application app = ApplicationHolder.getApplication();
        for (String name : PROXIES) {
            IRouterProxy proxy;
            try {
                proxy = (IRouterProxy) Class.forName("com.didi.drouter.proxy." + name).newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                continue; // a proxy whose service is not in this build
            }
            Object sample = proxy.newInstance(app);
            Service service = sample.getClass().getAnnotation(Service.class);
            if (service == null) continue;
            for (Class<?> function : service.function()) {
                services.computeIfAbsent(function, k -> new ArrayList<>()).add(proxy);
                aliases.computeIfAbsent(function, k -> new ArrayList<>()).add(service.alias());
            }
        }
    }

    /** Reads the @Router paths of the manifest's activities that this build holds. */
    @SuppressWarnings("unchecked")
    private static void loadRoutes() {
        Application app = ApplicationHolder.getApplication();
        try {
            ActivityInfo[] activities = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> cls = Class.forName(info.name);
                    Router router = cls.getAnnotation(Router.class);
                    if (router != null) routes.put(router.path(), (Class<? extends Activity>) cls);
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** New instances of every service of the type, under the alias if one is given. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getServices(Class<T> function, String alias) {
        List<T> result = new ArrayList<>();
        List<IRouterProxy> proxies = services.get(function);
        if (proxies == null) return result;
        List<String> names = aliases.get(function);
        for (int i = 0; i < proxies.size(); i++) {
            if (alias == null || alias.equals(names.get(i))) {
                result.add((T) proxies.get(i).newInstance(ApplicationHolder.getApplication()));
            }
        }
        return result;
    }

    /** The activity registered for the path, or null. */
    public static synchronized Class<? extends Activity> getActivity(String path) {
        if (routes.isEmpty()) loadRoutes();
        return routes.get(path);
    }

}
