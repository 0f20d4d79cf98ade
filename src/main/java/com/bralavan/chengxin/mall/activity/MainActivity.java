/*
 * Host screen: requests permissions, initializes FusionEngine, embeds a MainWebviewFragment for a
 * fixed URL and starts the login flow on every resume. A button opens SelfPickUpSiteActivity. Back
 * presses go to the fragment first; otherwise the task is moved to the background and all
 * activities are finished shortly after.
 */
package com.bralavan.chengxin.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.didi.onehybrid.FusionEngine;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;
import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.mall.R;

public class MainActivity extends BaseRawActivity {

    /**
     * Used only when a new fragment has to be created.
     */
    private final String webUrl = "https://static.example/mall/index";
    private MainWebviewFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both result callbacks are empty, so permission outcomes are not acted on here.
        com.didi.permission.PermissionHelper.requestPermissions(this, 5, new com.didi.permission.PermissionCallback() {
            public void onPermissionResult(String permission, int requestCode, boolean granted) {
            }

            public void onAllGranted(int requestCode) {
            }
        });
        FusionEngine.init(this);
        addWebFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from SelfPickUpSiteActivity. The click listener
        // below is also reset each time.
        OneLoginFacade.getAction().startLogin(this);

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelfPickUpSiteActivity.class));
            }
        });

    }

    /**
     * Reuses a fragment the FragmentManager restored after recreation, so a second copy is not
     * stacked into the same container.
     */
    private void addWebFragment() {
        Object existing = getSupportFragmentManager().findFragmentById(R.id.webView_layout);
        if (existing instanceof MainWebviewFragment) {
            this.webFragment = (MainWebviewFragment) existing;
            return;
        }
        this.webFragment = MainWebviewFragment.newInstance(this.webUrl);
        getSupportFragmentManager().beginTransaction().add(R.id.webView_layout, this.webFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and if it consumes the press nothing else happens.
        if (this.webFragment != null && this.webFragment.handleBackPressed()) {
            return;
        }
        try {
            // Any failure here is ignored so the finishing step below is still scheduled.
            moveTaskToBack(true);
        } catch (Exception e) {

        }
        // Finishes all activities 100 ms after the task is sent back.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                BaseRawActivity.finishAllActivities();
            }
        }, 100L);
    }

}
