package com.didi.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.bytedance.boost_multidex.BoostMultiDex;
import com.didi.sdk.data.ServiceRegistry;
import com.didi.sdk.data.UserInfoProvider;
import com.didi.sdk.logging.LoggerConfig;
import com.didi.sdk.logging.LoggerInitializer;
import com.didi.sdk.logging.util.Getter;
import com.didi.sdk.reiff.LaunchCrashDetector;
import com.bralavan.chengxin.foundation.toolkit.ProcessUtils;
import com.didi.sdk.util.TimeTracer;

import java.util.Arrays;

/**
 * Base application class providing common initialization, including logging setup, MultiDex installation, and
 * uncaught exception handling.
 */
public class NimbleApplication extends Application implements Application.ActivityLifecycleCallbacks {
    
    /**
     * Wall-clock milliseconds, set after MultiDex install rather than at process start.
     */
    public static long launchTime;
    
    // Static reference to the application instance
    private static Application instance;
    
    // Whether this is the main process
    protected boolean isMainProcess;
    
    public static Application getInstance() {
        // Reading a static field cannot throw, so this always returns the field, which is null
        // before attachBaseContext.
        try {
            return instance;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Performs early initialization: installs the exception handler, runs the launch crash detector, installs MultiDex,
     * records launch time and, in the main process, launches the hot patch.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before isMainProcess and getProcessName, which depend on ProcessUtils.
        ProcessUtils.init(this);
        
        String processName = this.getPackageName();
        // Set early so code running later in attachBaseContext can reach the application through
        // getInstance.
        instance = this;
        isMainProcess = isMainProcess(this, Process.myPid());
        
        // Install the process-aware uncaught exception handler
        installUncaughtExceptionHandler();
        
        String currentProcess = ProcessUtils.getProcessName(this);
        TimeTracer.getInstance().begin(currentProcess, "NimbleApplication", "ReiffHelper");
        
        try {
            // Any failure in crash detection is swallowed so startup continues; the ":loaddex"
            // process is passed in the list.
            LaunchCrashDetector.initialize(base, processName,
                    Arrays.asList(new String[]{processName + ":loaddex"}), true,
                    false);
        } catch (Throwable throwable) {
            // ignore
        }
        
        TimeTracer.getInstance().end(currentProcess, "NimbleApplication", "ReiffHelper");
        TimeTracer.getInstance().begin(currentProcess, "NimbleApplication", "BoostMultiDex");
        // Must precede any use of classes outside the primary dex, including the hot patch below.
        BoostMultiDex.install(base);
        TimeTracer.getInstance().end(currentProcess, "NimbleApplication", "BoostMultiDex");
        
        // Record launch time
        launchTime = System.currentTimeMillis();
        
        // Only apply hot patch in the main process
        if (isMainProcess) {
            TimeTracer.getInstance().begin(currentProcess, "NimbleApplication", "launchHotPatch");
            launchHotPatch(base);
            TimeTracer.getInstance().end(currentProcess, "NimbleApplication", "launchHotPatch");
        }
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    
    /**
     * Installs a process-aware uncaught exception handler.
     */
    private void installUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Outside the main process the previous handler is not called, so the system crash
                // dialog and reporting are bypassed.
                if (!isMainProcess) {
                    // Outside the main process, log the crash and kill the process
                    String processName = getCurrentProcessName();
                    Log.e("BaseApplication", "*** FATAL EXCEPTION IN PROCESS: " + processName, throwable);
                    Log.e("BaseApplication", "FATAL EXCEPTION: " + processName, throwable);
                    // If there is no previous handler in the main process, the exception is
                    // dropped and the process keeps running.
                    Process.killProcess(Process.myPid());
                } else if (defaultHandler != null) {
                    // In the main process, delegate to the default handler
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // The getter runs lazily, so the phone number is read at log time; it returns null when no
        // UserInfoProvider is registered.
        LoggerConfig config = LoggerConfig.newBuilder().setPhoneNumberGetter(new Getter() {
            
            @Override
            public Object get() {
                UserInfoProvider userInfo = ServiceRegistry.get(UserInfoProvider.class);
                
                
                return userInfo == null ? null : userInfo.getPhone();
            }
        }).build();
        LoggerInitializer.init(this, config);
        
        if (isMainProcess) {
            // Runs after the common init and only in the main process.
            LoggerInitializer.initMainProcess(this, config);
        }
        
        // Register this application's and the lifecycle manager's callbacks only in the main process
        if (isMainProcess) {
            // This class's own callbacks are empty, so registration only serves subclasses that
            // override them.
            this.registerActivityLifecycleCallbacks(this);
            ActivityLifecycleManager.getInstance().register(this);
        }
    }
    
    protected String getCurrentProcessName() {
        return ProcessUtils.getProcessName(this);
    }
    
    /**
     * Override this to provide a custom mechanism for detecting the main process.
     */
    protected boolean isMainProcess(Context context, int pid) {
        return ProcessUtils.isMainProcessByName(context);
    }
    
    /**
     * Called in the main process during attachBaseContext to launch a hot patch; does nothing by default.
     */
    public void launchHotPatch(Context context) {
    }
}
