/*
 * Gives the address pages shared helpers on top of the framework action bar: showing or hiding the
 * bar, flattening its shadow, one optional text menu entry, sending the home arrow to onBackClick,
 * a single reused progress dialog, and short error toasts. The menu entry's text and listener are
 * stored first and read when the menu is rebuilt. The dialog is dismissed on destroy.
 */
package com.sdk.address.fastframe;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the address pages: toolbar switch, progress dialog and error toasts.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseContentView {
    private ProgressDialog progressDialog;
    private String singleMenuText;
    private View.OnClickListener singleMenuListener;
    /** Whether the map pages show the map's logo and scale, and their left margin in px. */
    protected boolean isDisplayMapLogo;
    protected int logoLeft;

    public void setToolbarVisibility(int visibility) {
        // The framework action bar is null when the theme has none, and then nothing happens.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    /**
     * The line under the toolbar is the action bar's shadow: hidden, the bar lies flat.
     */
    public void setToolbarLineVisibility(int visibility) {
        ActionBar actionBar = getActionBar();
        // A visible value does nothing, so once the shadow is removed this call cannot bring it
        // back.
        if (actionBar != null && visibility != View.VISIBLE) {
            actionBar.setElevation(0);
        }
    }

    /**
     * The page's content area, the parent of what setContentView sets.
     */
    public ViewGroup getContentLayout() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    /**
     * One text entry in the toolbar's menu; a null text removes it.
     */
    public void setSingleMenu(String text, View.OnClickListener listener) {
        singleMenuText = text;
        singleMenuListener = listener;
        // Makes onCreateOptionsMenu run again with the stored text.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TextUtils.isEmpty(singleMenuText)) {
            // An empty text adds nothing, the same as null.
            menu.add(Menu.NONE, SINGLE_MENU_ID, Menu.NONE, singleMenuText)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SINGLE_MENU_ID && singleMenuListener != null) {
            // The decor view is passed as the clicked view, since a menu item has no view of its
            // own.
            singleMenuListener.onClick(getWindow().getDecorView());
            return true;
        }
        // The action bar's up arrow.
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final int SINGLE_MENU_ID = 1;

    /**
     * The toolbar's back arrow: by default it goes back like the back key.
     */
    protected void onBackClick() {
        // Subclasses can override this to change only the arrow, leaving the back key as it is.
        onBackPressed();
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView() {
    }

    @Override
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(null, cancelable);
    }

    @Override
    public void showProgressDialog(String text, boolean cancelable) {
        // No dialog is shown for an activity that is finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog is reused; a second call updates its message and whether it can be cancelled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToastError(String msg) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so a dialog that is still showing is not leaked.
        dismissProgressDialog();
        super.onDestroy();
    }
}
