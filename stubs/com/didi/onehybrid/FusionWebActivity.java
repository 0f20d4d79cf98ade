package com.didi.onehybrid;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.container.UpdateUIHandler;

/**
 * Stand-in for the web engine's page activity (com.didi.onehybrid, not served): a FusionWebView
 * that loads the intent's "url"; the page is its own UI handler (dispatch), and leaving it sends the
 * engine's local "web_activity_close" broadcast.
 */
public class FusionWebActivity extends FragmentActivity implements HybridContainer, UpdateUIHandler {
    protected FusionWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new FusionWebView(this);
        webView.setUpdateUIHandler(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("web_activity_close"));
        super.onBackPressed();
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public FusionWebView getWebView() {
        return webView;
    }

    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        return this;
    }

    @Override
    public void dispatch(String action, Object... params) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
