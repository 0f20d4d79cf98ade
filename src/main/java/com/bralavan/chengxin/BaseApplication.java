/*
 * Application class that prepares the process in attachBaseContext, then hands lifecycle work to a
 * delegate it loads by name. It registers itself with AppUtils and records whether it runs in the
 * main process. It starts launch-crash detection and installs multidex, and in the main process
 * alone it also launches the hot patch and builds the delegate. Each later lifecycle callback
 * returns early outside the main process; otherwise it invokes the delegate method of the same
 * name reflectively, passing this Application first. getResources pins font scaling so text
 * ignores the system font size.
 */
package com.bralavan.chengxin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.didi.sdk.onehotpatch.ONEPatchFacade;
import com.didi.sdk.reiff.LaunchCrashDetector;
import com.didi.sdk.util.AppUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public class BaseApplication extends Application {

    // 是否是主进程
    protected boolean isMainProcess;

    /**
     * Filled only in the main process by attachBaseContext, and reused by each later callback to
     * look up and invoke delegate methods.
     */
    private Class delegateClass;
    private Object delegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        AppUtils.setApplication(this);

        // Computed before the steps below because hot patching and delegate creation both depend
        // on it.
        isMainProcess = isMainProcess(this, android.os.Process.myPid());

        // Launch-crash detection and the crash watchdog, as NimbleApplication starts them.
        LaunchCrashDetector.initialize(base, getPackageName(),
                Arrays.asList(getPackageName() + ":loaddex"), true, false);

        BoostMultiDex.install(base);
        if (isMainProcess){
            launchHotPatch(base);
        }

        if (!isMainProcess) return;


        try {
            // Loading the delegate by name after the multidex install keeps it out of this class's
            // direct references; any failure here is rethrown unchecked and stops startup.
            delegateClass = Class.forName("com.bralavan.chengxin.BaseApplicationDelegate", true, getClassLoader());
            delegate = delegateClass.newInstance();
            Method method = delegateClass.getDeclaredMethod("attachBaseContext", Application.class);
            method.setAccessible(true);
            method.invoke(delegate, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!isMainProcess) return;

        try {
            // delegateClass is non-null here because the main-process check above is the same one
            // that guarded its creation.
            Method method = delegateClass.getDeclaredMethod("onCreate", Application.class);
            method.setAccessible(true);
            method.invoke(delegate, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (!isMainProcess) return;

        try {
            Method method = delegateClass.getDeclaredMethod("onLowMemory", Application.class);
            method.setAccessible(true);
            method.invoke(delegate, this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (!isMainProcess) return;

        try {
            // The int parameter type must be listed so the lookup matches
            // onTrimMemory(Application, int) exactly.
            Method method = delegateClass.getDeclaredMethod("onTrimMemory", Application.class, int.class);
            method.setAccessible(true);
            method.invoke(delegate, this, level);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isMainProcess) return;

        try {
            Method method = delegateClass.getDeclaredMethod("onConfigurationChanged", Application.class, Configuration.class);
            method.setAccessible(true);
            method.invoke(delegate, this, newConfig);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void launchHotPatch(Context base) {
        Log.i("BaseApplication","launchHotPatch: ");
        ONEPatchFacade.launch(this);
    }


    // 判断是否是主进程方法
    protected boolean isMainProcess(Context context, int pid) {
        return AppUtils.isMainProcess(context);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();

        float fontScale = configuration.fontScale;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Example: fontScale 1.3 with density 3.0 and scaledDensity 3.9 resets to 1 and 3.0, so
        // 14sp text draws at 42px rather than about 55px; when the values already match, the
        // update is skipped.
        if (fontScale != 1 || displayMetrics.scaledDensity != displayMetrics.density) {
            configuration.fontScale = 1;
            displayMetrics.scaledDensity = displayMetrics.density;
            // Writes the pinned values back so later lookups through these Resources use them.
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return resources;
    }
}
