/*
 * Base activity for the raw web screens. It keeps a static list of live instances and can wrap the
 * content view under a generated TitleBar. It reads from each intent whether back is allowed, and
 * on destroy strips images and backgrounds from the view tree. Static helpers finish every listed
 * activity, release location and can end the process. getResources pins font scaling to 1, so the
 * system font size does not change text size.
 */
package com.bralavan.chengxin.hybird;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.R;
import com.bralavan.chengxin.core.hybird.titlebar.TitleBar;
import com.bralavan.chengxin.core.location.LocationHelper;
import com.bralavan.chengxin.core.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unused", "ConstantConditions"})
public abstract class BaseRawActivity extends FragmentActivity {

    // Shared by every subclass: an instance joins in onCreate and leaves in finish or onDestroy.
    // The list is synchronized per call only.
    protected static final List<BaseRawActivity> activityStack = Collections.synchronizedList(new ArrayList<BaseRawActivity>());
    protected View rootView;
    protected TitleBar titleBar;
    protected boolean goBackEnabled = true;
    // True between onPause and onResume.
    private boolean paused = false;

    protected final String simpleName = getClass().getSimpleName();
    protected boolean showTitleBar = false;
    // A raw layout is used as it is: it is not wrapped with a title bar, and initBaseViews finds
    // the title bar the layout holds itself.
    protected boolean useRawLayout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
        handleIntent(getIntent());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        // Only this overload records rootView, which onDestroy later releases.
        rootView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(rootView);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapWithTitleBar(view));
    }

    private View wrapWithTitleBar(View view) {
        // The title bar is added only when showTitleBar is set and useRawLayout is not. It sits on
        // top, and the content fills the rest of the vertical layout.
        if (showTitleBar && !useRawLayout) {
            LinearLayout rootLayout = new LinearLayout(view.getContext());
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            titleBar = new TitleBar(view.getContext());
            rootLayout.addView(titleBar);
            rootLayout.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            return rootLayout;
        }
        return view;
    }

    /**
     * Binds the views a raw layout holds for the base screen: its title bar (id title_bar).
     */
    protected void initBaseViews() {
        titleBar = findViewById(R.id.title_bar);
    }

    protected void setupStatusBar() {
        // Clearing showTitleBar makes a later setContentView skip the wrapper, so this must run
        // first. Where light status bars are supported, dark text is tried; when they are
        // unsupported or the attempt fails, the fallback color is set.
        showTitleBar = false;
        StatusBarUtil.setTranslucentStatus(this);
        if (StatusBarUtil.isLightStatusBarSupported(this)) {
            if (!StatusBarUtil.setStatusBarDarkText(this, true)) {
                StatusBarUtil.setFallbackStatusBarColor(this);
            }
            StatusBarUtil.applyStatusBarDarkText(this);
        } else {
            StatusBarUtil.setFallbackStatusBarColor(this);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            try {
                // Drops the android:support:fragments entry from outState. Super is not called, so
                // nothing else is written here.
                outState.remove("android:support:fragments");
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // When finishAllActivities calls this, the entry is already gone and the removal does
        // nothing.
        activityStack.remove(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
        releaseViews(rootView);
        rootView = null;
    }

    private void handleIntent(Intent intent) {
        readGoBackParam(intent);
    }

    private void readGoBackParam(Intent intent) {
        if (intent != null) {
            try {
                // Defaults to true when the extra is absent; an exception while reading keeps the
                // previous value.
                goBackEnabled = intent.getBooleanExtra("params_go_back", true);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public void onBackPressed() {
        tryGoBack();
    }

    // Runs the platform back handling only when goBackEnabled is set, yet returns true in every
    // case.
    protected boolean tryGoBack() {
        if (goBackEnabled) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                // do nothing
            }
        }
        return true;
    }


    /**
     * 释放视图
     *
     * @param viewObj 需要释放的视图
     */
    private void releaseViews(View viewObj) {
        if (viewObj == null) return;
        try {
            // Children are walked depth first. A view that is not a ViewGroup fails this cast; the
            // catch swallows that, and the release below still runs on the view itself.
            ViewGroup viewGroup = (ViewGroup) viewObj;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ViewGroup) {
                    releaseViews(view);
                } else {
                    releaseImage(view);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        releaseImage(viewObj);
    }

    /**
     * 释放所占用的资源图片
     *
     * @param view 视图的实例
     */
    private void releaseImage(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof ImageView) {
            try {
                ImageView iv = (ImageView) view;
                iv.setImageDrawable(null);
                iv.setImageResource(0);
                iv.setImageBitmap(null);
            } catch (Exception e) {
                // do nothing
            }
        }

        // 释放背景图片
        releaseBackground(view);
    }

    /**
     * 释放背景图片
     *
     * @param view 需要释放的视图
     */
    @SuppressWarnings("deprecation")
    private void releaseBackground(View view) {
        if (view == null) {
            return;
        }

        try {
            if (view.getBackground() != null) {
                // Clearing the callback stops the drawable from keeping a reference to the view.
                view.getBackground().setCallback(null);
            }
            view.setBackgroundDrawable(null);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void exitProcess() {
        exitApp();
        // Activities are told to finish and location is released before the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApp() {
        finishAllActivities();
        releaseLocation();
    }

    public static void releaseLocation() {
        LocationHelper.getInstance().release();
    }

    public static void finishAllActivities() {
        // Each pass removes the head before calling finish, so the loop ends.
        while (activityStack.size() > 0) {
            Activity activity = activityStack.remove(0);
            if (activity == null)
                continue;
            activity.finish();
        }
    }


    /**
     * Fix the problem that the font size is affected by system font setting
     */
    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();

        final Configuration configuration = resources.getConfiguration();
        float fontScale = configuration.fontScale;
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Example: with fontScale 1.3 and density 3.0, scaledDensity is 3.9; fontScale becomes 1.0
        // and scaledDensity 3.0, so sp sizes match dp. Once both values match, later calls skip
        // the update.
        if (fontScale != 1.0F || displayMetrics.scaledDensity != displayMetrics.density) {
            configuration.fontScale = 1.0F;
            displayMetrics.scaledDensity = displayMetrics.density;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return resources;
    }
}
