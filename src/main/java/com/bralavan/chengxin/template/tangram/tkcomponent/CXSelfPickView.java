/*
 * A Tangram cell view that shows a self-pickup point's text, its open or closed state and a share
 * entry, and updates itself from local broadcasts. The constructor inflates the layout, caches the
 * child views, wires click handlers that pass the current text (plus the leader id when sharing)
 * to a SelfPickService, and runs ServiceInitializer. Binding registers a receiver with
 * LocalBroadcastManager and unbinding removes it, so updates arrive only while a cell is bound.
 * Each broadcast action is routed to updateState, updateSelfPick or setShareLayoutVisiable, which
 * set the share, arrow, change and tip views according to login state and ModeManager's normal
 * mode.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.StringUtils;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.service.ServiceInitializer;
import com.bralavan.chengxin.template.service.SelfPickService;

/**
 * @description 自提组件
 */
public class CXSelfPickView extends FrameLayout implements ITangramViewLifeCycle {

    String logTag = "CXSelfPickView";
    private final FrameLayout holderView;
    private View shareLayout;
    private View pickArrow;
    private View changeLayout;
    private ImageView selfPickImg;
    private TextView selfPickText;
    private TextView selfPickTextTip;
    private TextView changeSelfPickText;
    /**
     * Both click handlers check this service for null before calling it.
     */
    private final SelfPickService selfPickService;
    /**
     * Set by updateSelfPick and sent with the share action; an empty value hides the share entry.
     */
    private String leaderId;

    public CXSelfPickView(Context context) {
        super(context);
        selfPickService = ((SelfPickService) ServiceLoader.load(SelfPickService.class).get());
        // inflate with this as the root returns this view itself, so holderView is the same
        // FrameLayout.
        holderView = (FrameLayout) inflate(getContext(), R.layout.tpl_home_self_pick_holder, this);
        View selfPickLayout = holderView.findViewById(R.id.self_pick_layout);
        shareLayout = selfPickLayout.findViewById(R.id.layout_share);
        pickArrow = selfPickLayout.findViewById(R.id.iv_pick_arrow);
        changeLayout = selfPickLayout.findViewById(R.id.layout_change);
        selfPickText = selfPickLayout.findViewById(R.id.self_pick_text);
        selfPickTextTip = selfPickLayout.findViewById(R.id.self_pick_text_tip);
        // These two views are looked up from the whole holder rather than from selfPickLayout.
        changeSelfPickText = holderView.findViewById(R.id.change_self_pick_text);
        selfPickImg = holderView.findViewById(R.id.self_pick_img);
        selfPickLayout.setOnClickListener(this::onSelfPickClick);
        shareLayout.setOnClickListener(this::onShareClick);
        ((ServiceInitializer) ServiceLoader.load(ServiceInitializer.class).get()).init(getContext());
    }

    private void onSelfPickClick(View v) {
        if (selfPickService != null) {
            // Sends whatever text is currently shown, which is what the last updateSelfPick call
            // set.
            selfPickService.openSelfPick(v, selfPickText.getText().toString());
        }
    }

    private void onShareClick(View v) {
        if (selfPickService != null) {
            selfPickService.share(v, selfPickText.getText().toString(), leaderId);
        }
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        // The receiver is registered on every bind and removed in postUnBindView.
        // LocalBroadcastManager's unregister drops all of a receiver's filters at once.
        registerReceiver2();
    }

    /**
     * 广播触发, 设置自提数据
     *
     * @param text     自提点文案
     * @param leaderId 群主id
     */
    public void updateSelfPick(String text, String leaderId, int status, boolean isClosing) {
        this.leaderId = leaderId;
        // StringUtils.isEmpty treats null and "" alike. The broadcast path passes "" when leaderId
        // is absent, so either case hides the share entry.
        if (StringUtils.isEmpty(this.leaderId)) {
            setShareLayoutVisiable(GONE);
        } else {
            setShareLayoutVisiable(VISIBLE);
        }
        selfPickText.setText(text);
        // The change prompt shows only to logged-out users; outside normal mode, the next check
        // hides it regardless.
        changeSelfPickText.setVisibility(LoginManager.getInstance().isLoggedIn() ? GONE : VISIBLE);
        if (!ModeManager.getInstance().isNormalMode()) {
            changeSelfPickText.setVisibility(GONE);
        }
        // The state tip is refreshed along with the text, so one TEXT broadcast updates both.
        updateState(status, isClosing);
    }

    /**
     * 设置自提图标相关内容显示状态
     * 非普通模式下隐藏分享layout, 按vis显示pickArrow, change layout与之相反
     */
    public void setShareLayoutVisiable(int vis) {
        // In normal mode only the share layout changes, and pickArrow and changeLayout keep their
        // last state. Outside normal mode, only GONE shows changeLayout, so passing INVISIBLE
        // hides both the arrow and changeLayout.
        if (!ModeManager.getInstance().isNormalMode()) {
            shareLayout.setVisibility(GONE);
            pickArrow.setVisibility(vis);
            changeLayout.setVisibility(vis == GONE ? VISIBLE : GONE);
        } else {
            shareLayout.setVisibility(vis);
        }
    }

    /**
     * 设置自提点状态
     *
     * @param status    1和2关闭, 3休息中, 其他未关闭
     * @param isClosing status为-1时是否显示即将关闭
     */
    public void updateState(int status, boolean isClosing) {
        // Case order has no effect in a switch. The default branch catches 0, which is the value
        // used when a broadcast omits state, so a missing state shows the image with no tip.
        switch (status) {
            case -1:
                // isClosing is consulted only for status -1; every other status ignores it.
                if (isClosing) {
                    selfPickTextTip.setText(R.string.self_pick_state_closing);
                    selfPickTextTip.setVisibility(VISIBLE);
                    selfPickImg.setVisibility(GONE);
                } else {
                    selfPickTextTip.setVisibility(GONE);
                    selfPickImg.setVisibility(VISIBLE);
                }
                break;
            default: //未关闭
                selfPickTextTip.setVisibility(GONE);
                selfPickImg.setVisibility(VISIBLE);
                break;
            case 1:
            case 2: //关闭
                selfPickTextTip.setText(R.string.self_pick_state_closed);
                selfPickTextTip.setVisibility(VISIBLE);
                selfPickImg.setVisibility(GONE);
                break;
            case 3: //休息中
                selfPickTextTip.setText(R.string.self_pick_state_rest);
                selfPickTextTip.setVisibility(VISIBLE);
                selfPickImg.setVisibility(GONE);
                break;
        }
    }


    /**
     * 注册广播, 接收广播后设置文案和状态, 即时更新
     */

    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CXSELFPICKKVIEW_SHOW_TRUNCATION");
        intentFilter.addAction("ACTION_CXSELFPICKKVIEW_TEXT");
        intentFilter.addAction("ACTION_CXSELFPICKKVIEW_SHARE_VISIABLE");
        // LocalBroadcastManager delivers these intents only within this app process, on the main
        // thread.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Unregister actionReceiver
     */
    private void unregisterReceiver2() {
        // Any exception thrown while unregistering is printed and swallowed, so unbinding does not
        // fail because of it.
        try {
            if (actionReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到广播的时候触发，更新自提展示状态
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_CXSELFPICKKVIEW_SHOW_TRUNCATION":
                    Log.d(logTag, "onReceive: ACTION_CXSELFPICKKVIEW_SHOW_TRUNCATION");
                    handleTruncation(intent);
                    break;
                case "ACTION_CXSELFPICKKVIEW_TEXT":
                    Log.d(logTag, "onReceive: ACTION_CXSELFPICKKVIEW_TEXT");
                    setSelfPickText(intent);
                    break;
                case "ACTION_CXSELFPICKKVIEW_SHARE_VISIABLE":
                    Log.d(logTag, "onReceive: ACTION_CXSELFPICKKVIEW_SHARE_VISIABLE");
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        // A visibility broadcast without extras is ignored rather than hiding
                        // anything.
                        return;
                    }
                    // A missing vis defaults to GONE. That hides the share entry in normal mode,
                    // or shows the change layout outside it.
                    int vis = extras.getInt("vis", GONE);
                    setShareLayoutVisiable(vis);
                    break;
            }
        }
    };

    /**
     * 接收截断广播时的处理函数
     *
     * @param intent intent
     */
    private void handleTruncation(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing state reads as 0 and falls to updateState's default branch; a missing
        // isClosing reads as false.
        updateState(extras.getInt("state", 0),
                extras.getBoolean("isClosing", false));
    }

    /**
     * 更新自提语文案
     *
     * @param intent intent
     */
    private void setSelfPickText(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // An absent text or leaderId becomes "", which clears the shown text and hides the share
        // entry.
        updateSelfPick(extras.getString("selfPickText", ""),
                extras.getString("leaderId", ""),
                extras.getInt("state", 0),
                extras.getBoolean("isClosing", false));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Attaching and detaching do not touch the receiver; its registration follows only bind
        // and unbind.
        super.onDetachedFromWindow();
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // This undoes the registration made in postBindView.
        unregisterReceiver2();
    }

}
