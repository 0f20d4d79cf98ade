/*
 * Shows web pages as a stack of WebFragment instances inside one activity at router path /web. The
 * launch intent and each later one sent to onNewIntent add a fragment built from that intent's
 * extras, tagged with the WebFragment simple name. OK results from other screens go to the
 * fragment found by that tag.
 */
package com.bralavan.chengxin.core.hybird.hybird;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.didi.drouter.annotation.Router;
import com.bralavan.chengxin.core.R;
import com.bralavan.chengxin.hybird.BaseRawActivity;

/**
 * Hosts web page fragments in a back stack.
 */
@Router(path = "/web")
public class HybridActivity extends BaseRawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(simpleName, "onCreate: ");
        // Must run before setContentView: it clears showTitleBar, so BaseRawActivity does not wrap
        // the layout in a generated title bar.
        this.setupStatusBar();
        setContentView(R.layout.activity_hybrid);
        handleIntent(getIntent());
        overridePendingTransition(R.anim.driver_sdk_alpha_in, R.anim.driver_sdk_alpha_out);
    }

    private void handleIntent(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Once ten back stack entries exist, a new page is dropped without notice.
        if (fragmentManager.getBackStackEntryCount() >= 10) {
            return;
        }
        // set argument
        WebFragment fragment = new WebFragment();
        fragment.setArguments(intent.getExtras());
        fragment.setBackListener(this::onBackPressed);
        fragmentManager
                .beginTransaction()
                .a(R.id.webView_container, fragment, WebFragment.class.getSimpleName())
                .a("0")
                .c();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A page opened on top of an existing one gets webview_ShouldShowClose, which
        // HybridModel.Builder(Bundle) reads as shouldShowClose. Super is not called, so
        // params_go_back is not read again.
        intent.putExtra("webview_ShouldShowClose", true);
        handleIntent(intent);
    }

    @Override
    public void finish() {
        // The caller always receives RESULT_OK, whichever way the activity closes.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With exactly one entry left, the activity finishes.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            fragmentManager.c();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag(WebFragment.class.getSimpleName());
            if (null != fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
