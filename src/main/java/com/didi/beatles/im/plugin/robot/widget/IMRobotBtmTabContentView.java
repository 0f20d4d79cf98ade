/*
 * Inflates an icon-and-label tab layout and switches its icon between a normal image and a
 * selected image. An optional tab config chooses between the normal and helper icon sets. The
 * constructor fixes that choice and starts loading the normal icon from a URL. setSelected then
 * either shows the local selected drawable or reloads the normal icon. The load callback puts the
 * selected drawable back if the view became selected during loading, and sets the bundled drawable
 * on failure.
 */
package com.didi.beatles.im.plugin.robot.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.beatles.im.plugin.robot.R;
import com.didi.beatles.im.protocol.config.RobotTabConfig;
import com.didi.beatles.im.utils.imageloader.ImageLoader;
import com.didi.beatles.im.utils.imageloader.ImageLoadCallback;

public class IMRobotBtmTabContentView
        extends RelativeLayout {
    private static final String TAG = "IMRobotBtmTabContentView";

    public ImageView iconView;
    private TextView textView;
    /**
     * Fixed at construction, and used by both loadIcon and showSelectedIcon to pick which icon
     * pair to use.
     */
    private final boolean helperMode;


    public IMRobotBtmTabContentView(Context context, AttributeSet attrs) {
        // With a null config, helperMode is false, so the default icon set is used.
        this(context, attrs, null);
    }


    public IMRobotBtmTabContentView(Context context, AttributeSet attrs,
                                    @Nullable RobotTabConfig robotTabConfig) {
        super(context, attrs);
        // mode 1 selects the helper icon set
        helperMode = robotTabConfig != null && robotTabConfig.getMode() == 1;
        inflate(context, R.layout.im_plugin_robot_btm_tab_content_view, this);
        iconView = findViewById(R.id.im_tab_icon);
        textView = findViewById(R.id.im_tab_text);

        // Runs after findViewById, so iconView is assigned before the asynchronous load targets
        // it.
        loadIcon();
    }


    private void loadIcon() {
        if (helperMode) {
            loadImage("https://cdn.example/icons/tab_icon_helper_nor.png", R.drawable.im_plugin_robot_tab_icon_helper_nor);
        } else {
            loadImage("https://cdn.example/icons/tab_icon_nor.png", R.drawable.im_plugin_robot_tab_icon_nor);
        }
    }


    /**
     * Sets a bundled drawable directly with no network load, so it replaces whatever icon is
     * currently shown.
     */
    public void showSelectedIcon() {
        if (helperMode) {
            iconView.setImageResource(R.drawable.im_plugin_robot_tab_icon_helper_sel);
        } else {
            iconView.setImageResource(R.drawable.im_plugin_robot_tab_icon_sel);
        }
    }


    private void loadImage(@NonNull String defaultImageUrl, @DrawableRes final int defaultResId) {
        // The bundled drawable for the same mode is passed along with the URL; onFailure also sets
        // it explicitly.
        ImageLoader.getInstance().load(defaultImageUrl, iconView, defaultResId, new ImageLoadCallback() {
            @Override
            public void onStart() {

            }


            @Override
            public void onSuccess(Bitmap bmp) {
                // the tab may have been selected while the image was loading
                if (iconView != null && iconView.isSelected()) {
                    showSelectedIcon();
                }
            }


            @Override
            public void onFailure() {
                iconView.setImageResource(defaultResId);
            }
        });
    }


    @Override
    public void setSelected(boolean selected) {
        // Calling super first passes the state down to child views, so iconView.isSelected() in
        // the load callback reflects it.
        super.setSelected(selected);
        if (selected) {
            showSelectedIcon();
        } else {
            // Deselecting starts a fresh load rather than restoring a stored image; if the tab is
            // selected again before that load finishes, onSuccess puts the selected icon back.
            loadIcon();
        }
    }
}
