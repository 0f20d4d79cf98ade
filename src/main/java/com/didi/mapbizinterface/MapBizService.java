/*
 * Process-wide singleton whose init passes the Context to AppStartManager.start inside a task
 * given to TaskExecutor.
 */
package com.didi.mapbizinterface;

import android.content.Context;

import com.didi.mapbizinterface.dispatch.AppStartManager;
import com.didi.mapbizinterface.reflect.TaskExecutor;

public class MapBizService {
    private MapBizService() {}

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        static MapBizService instance = new MapBizService();
    }

    public static MapBizService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * start queues its own TaskExecutor task and returns early on a null Context or after a
     * completed start.
     */
    public void init(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppStartManager.getInstance().start(context);
            }
        });
    }
}
