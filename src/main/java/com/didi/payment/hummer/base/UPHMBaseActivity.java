/*
 * Hosts a Hummer page in an activity: onCreate inflates the root layout, builds a HummerManager on
 * it, and copies every intent extra into the page's __UP_PDATA global. A notify listener given to
 * the manager before any page exists is held and bound once evaluateJs loads the page, and
 * received data reaches the subclass's onData. The manager also serves as the activity's lifecycle
 * listener.
 */
package com.didi.payment.hummer.base;

import android.os.Bundle;

import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.LifecycleListener;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.base.view.activity.PayBaseActivity;
import com.didi.payment.hummer.R;
import com.didi.payment.hummer.c.HummerManager;
import com.didi.payment.hummer.c.NotifyListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity生命周期驱动
 * willAppear → onStart
 * didAppear → onResume
 * willDisAppear → onPause
 * didDisAppear → onStop
 * didComplete → onDestroy
 */
public abstract class UPHMBaseActivity extends PayBaseActivity implements DataListener, NotifyListener {

    /**
     * The Hummer render root found in activity_hummer_base; the manager builds its JS context on
     * it.
     */
    private HummerLayout layout;
    public HummerManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLog.logInfo("HummerBase", "UPHMBaseActivity", "create activity");
        // Must run before initManager, because HummerManager creates its JS context on this layout
        // inside its constructor.
        initLayout();
        initManager();
    }

    private void initLayout() {
        setContentView(R.layout.activity_hummer_base);
        layout = findViewById(R.id.activity_hummer_base_root);
    }

    private void initManager() {
        PayLog.logInfo("HummerBase", "UPHMBaseActivity", "init UPHMManager");
        // Page is not loaded here, so jsPage is still null: the manager keeps this callback and
        // binds it when evaluateJs has created the page.
        manager = new HummerManager(this, layout);
        manager.injectNotifyCallback(new NotifyListener() {
            @Override
            public void onNotify(JSONObject data) {
                PayLog.logInfo("HummerBase", "UPHMBaseActivity", "receive notify data: " + data.toString());
                onData(data);
            }
        });
        Bundle bundle = getIntent().getExtras();
        // An intent without extras injects nothing; otherwise each extra is copied into a plain
        // Map for the page.
        if (bundle != null && bundle.keySet() != null) {
            Map<String, Object> params = new HashMap<>();
            for (String key: bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
            // A bundle with no keys skips injection and its log, so this activity leaves
            // __UP_PDATA unset.
            if (!params.isEmpty()) {
                PayLog.logInfo("HummerBase", "UPHMBaseActivity",
                        "injectData: " + new Gson().toJson(params));
                manager.injectData(params);
            }
        }
    }

    @Override
    public LifecycleListener getILifecycle() {
        // The manager maps onStart, onResume, onPause, onStop and onDestroy to the page's
        // willAppear, didAppear, willDisappear, didDisappear and didComplete, and does nothing
        // while no page is loaded.
        return manager;
    }
}
