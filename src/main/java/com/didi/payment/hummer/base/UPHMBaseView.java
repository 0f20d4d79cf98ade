/*
 * A HummerLayout that is itself the render root of a Hummer page: the constructor builds a
 * HummerManager on this view, callers may inject __UP_PDATA and a router factory, and evaluateJs
 * loads the bundle and, once the page exists, registers this view as the notify listener so page
 * data reaches onData. Attaching to a window sends willAppear; detaching sends didComplete and
 * then releases the JS context.
 */
package com.didi.payment.hummer.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.LifecycleListener;
import com.didi.payment.base.router.impl.RouterFactory;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.c.HummerManager;
import com.didi.payment.hummer.c.NotifyListener;
import com.didi.payment.hummer.util.RavenConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * View容器生命周期驱动
 * willAppear → onStart
 * didAppear → onResume
 * willDisAppear → onPause
 * didDisAppear → onStop
 * didComplete → onDestroy
 */
public abstract class UPHMBaseView extends HummerLayout implements DataListener, NotifyListener {

    /**
     * Created by every constructor, since all of them chain to the three-argument one, so it is
     * non-null once construction finishes.
     */
    public HummerManager manager;

    public UPHMBaseView(@NonNull Context context) {
        this(context, null);
    }

    public UPHMBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPHMBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PayLog.logInfo("HummerBase", "UPHMBaseView", "create view");
        initManager();

        RavenConfig.initRaven(context);//初始化 Raven 配置
    }

    private void initManager() {
        PayLog.logInfo("HummerBase", "UPHMBaseView", "init UPHMManager");
        manager = new HummerManager(getContext(), this);
    }

    public void injectParams(Map<String, Object> data) {
        // A null map is ignored; otherwise it becomes the page's __UP_PDATA global, with
        // didipayChannelId mirrored as HummerManager.injectData does.
        if (manager != null && data != null) {
            manager.injectData(data);
        }
    }

    public void setRouterFactory(RouterFactory factory) {
        if (manager != null) {
            manager.setRouterFactory(factory);
        } else {
            PayLog.logWarn("HummerBase", "UPHMBaseView", "set router factory failed.");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PayLog.logInfo("HummerBase", "UPHMBaseView", "view attached");
        // willAppear only reaches the page if evaluateJs has already loaded it; attaching before
        // loading sends nothing.
        if (getILifecycle() != null) {
            PayLog.logInfo("HummerBase", "UPHMBaseView", "invoke willAppear");
            getILifecycle().onStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PayLog.logInfo("HummerBase", "UPHMBaseView", "view detached");
        // didComplete is sent before the context is released, while the page can still run it.
        if (getILifecycle() != null) {
            PayLog.logInfo("HummerBase", "UPHMBaseView", "invoke didComplete");
            getILifecycle().onDestroy();
        }
        if (manager.jsContext != null) {
            manager.jsContext.release();
        }
    }

    public LifecycleListener getILifecycle() {
        return manager;
    }

    //入口
    public void evaluateJs(@NonNull String bundleUrl) {
        manager.evaluateJs(bundleUrl, new HummerManager.EvaluateCallback() {
            @Override
            public void onLoaded(ScriptObject page) {
                PayLog.logInfo("HummerBase", "UPHMBaseView", "evaluateJs success.");
                // Runs after the manager has bound any pending listener and before didCreated, so
                // notifyCaller reports to this view from the page's first call.
                manager.injectNotifyCallback(UPHMBaseView.this);
            }

            @Override
            public void onFailed() {
                PayLog.logError("HummerBase", "UPHMBaseView", "evaluateJs failed.");
            }
        });
    }

    @Override
    public final void onNotify(JSONObject data) {
        // String.valueOf keeps logging working when the page sent a non-object and data arrived as
        // null.
        PayLog.logInfo("HummerBase", "UPHMBaseView", "receive notify data: " + String.valueOf(data));
        onData(data);
    }
}
