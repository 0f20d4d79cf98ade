/*
 * Hosts one caller-supplied view inside a content layout, optionally with a back button and an
 * enter animation. The back button plays the exit animation through hide, and onDismiss fires when
 * that animation ends. Hiding or removing the panel itself is left to whoever receives the
 * callback.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.utils.ClickUtils;

public class CustomPanel extends BasePanel {
    @Nullable
    public DismissListener listener; // 退出动画结束时回调

    private View backButton;
    private ViewGroup contentLayout;

    CustomPanel(View view) {
        super(view);
        contentLayout = (ViewGroup) view.findViewById(R.id.im_btm_cus_content);
        backButton = view.findViewById(R.id.im_btm_cus_back);
    }

    /**
     * Any previous custom view is removed first, so the layout holds only the latest one. The
     * enter animation plays only together with the back button.
     */
    void show(View custom, boolean showBackBtn) {
        contentLayout.removeAllViews();
        contentLayout.addView(custom);

        if (showBackBtn) {
            animateIn();
            backButton.setVisibility(View.VISIBLE);

            backButton.setOnClickListener(new View.OnClickListener() {   // 控件赋事件。
                @Override
                public void onClick(View v) {
                    // Repeat taps that ClickUtils.isFastClick flags are ignored, so the exit
                    // animation is not restarted.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    hide();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * 播放进入动画
     */
    private void animateIn() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bts_im_actionsheet_dialog_in);
        contentLayout.clearAnimation();
        contentLayout.setAnimation(animation);
        animation.startNow();    // 这个方法马上动画执行动画
    }

    /**
     * 播放退出动画，结束后通知 listener
     */
    public void hide() {
        // Clearing first cancels an animation still running, such as the enter animation.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bts_im_actionsheet_dialog_out);
        contentLayout.clearAnimation();
        contentLayout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.startNow();    // 这个方法马上动画执行动画
    }

    @Override
    void release() {
        // The listener is dropped before clearing, so an exit animation cut short does not report
        // a dismissal.
        listener = null;
        contentLayout.clearAnimation();
        contentLayout.removeAllViews();
    }

    interface DismissListener {
        void onDismiss();
    }
}
