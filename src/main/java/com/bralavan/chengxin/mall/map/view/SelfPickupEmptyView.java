/*
 * Status panel for the self-pickup list that shows one of three layers: an empty result with two
 * action buttons, a network error with a retry button, or a loading spinner. Each show method
 * makes its own layer visible and hides the other two. Button clicks are wired only when the
 * matching layer is shown, and they reach the EmptyStateListener; the two empty-state buttons also
 * record an analytics click when the user is logged in.
 */
package com.bralavan.chengxin.mall.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.spm.SpmEvent;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.spm.SpmTracker;
import com.bralavan.chengxin.view.refresh.RefreshLoadingView;

public class SelfPickupEmptyView extends RelativeLayout {
    private View emptyContainer;
    private View netErrorContainer;
    private View loadingContainer;

    private TextView retryButton;
    private TextView pickupChangeButton;
    private TextView registerLeaderButton;
    private RefreshLoadingView loadingView;
    private EmptyStateListener listener;

    public EmptyStateListener getListener() {
        return listener;
    }

    public void setListener(EmptyStateListener listener) {
        this.listener = listener;
    }

    public interface EmptyStateListener {
        void onRetry();
        void onRegisterLeader();
        void onPickupChange();
    }

    public SelfPickupEmptyView(Context context) {
        this(context, null);
    }

    public SelfPickupEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfPickupEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come before the lookups; the spinner starts rotating once here, whichever
     * layer is visible, and showLoading never restarts it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.self_pickup_empty_view, this, true);

        this.emptyContainer = findViewById(R.id.rlEmptyCotainer);
        this.netErrorContainer = findViewById(R.id.rlNetErrorCotainer);
        this.loadingContainer = findViewById(R.id.rlLoaddingCotainer);

        this.pickupChangeButton = (TextView) findViewById(R.id.btnPickupChange);
        this.registerLeaderButton = (TextView) findViewById(R.id.btnRegisterLeader);

        // Tracking ids are bound to the two empty-state buttons at creation, before the empty
        // layer is ever shown.
        SpmTracker.bindSpmId(this.pickupChangeButton, R.id.spm_id_self_pickup_map_loc_change_ck);
        SpmTracker.bindSpmId(this.registerLeaderButton, R.id.spm_id_self_pickup_map_apply_leader_ck);

        this.retryButton = (TextView) findViewById(R.id.btnNetErrorRetry);
        this.loadingView = (RefreshLoadingView) findViewById(R.id.imgLoadding);

        startLoadingAnimation();
    }

    public void showNetError() {
        this.emptyContainer.setVisibility(GONE);
        this.loadingContainer.setVisibility(GONE);

        this.netErrorContainer.setVisibility(VISIBLE);

        // Setting the click listener on every call replaces the previous one, so repeated calls do
        // not stack handlers.
        this.retryButton.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View view) {
        if (this.listener != null) {
            this.listener.onRetry();
        }
    }

    public void showEmpty() {
        this.emptyContainer.setVisibility(VISIBLE);
        this.loadingContainer.setVisibility(GONE);

        this.netErrorContainer.setVisibility(GONE);

        this.pickupChangeButton.setOnClickListener(this::onPickupChangeClick);
        this.registerLeaderButton.setOnClickListener(this::onRegisterLeaderClick);
    }

    /**
     * Without a listener nothing happens, not even tracking; with one, the click event is built
     * from fixed codes and sent only for logged-in users, then the listener is told.
     */
    private void onPickupChangeClick(View view) {
        if (this.listener != null) {
            if (AccountUtils.isLoggedIn()) {
                SpmEvent pickupChangeCk =  SpmEvent.SpmEventBuilder.create().site("a6").page("b40").module("c213").position("d136").build();
                SpmTracker.track(pickupChangeCk);
            }
            this.listener.onPickupChange();
        }
    }

    /**
     * Same flow as onPickupChangeClick; the tracked event differs only in its position code.
     */
    private void onRegisterLeaderClick(View view) {
        if (this.listener != null) {
            if (AccountUtils.isLoggedIn()) {
                SpmEvent registerLeaderCk =  SpmEvent.SpmEventBuilder.create().site("a6").page("b40").module("c213").position("d137").build();
                SpmTracker.track(registerLeaderCk);
            }
            this.listener.onRegisterLeader();
        }
    }

    /**
     * Only switches visibility; the click listeners and the spinner animation are left as they
     * are.
     */
    public void showLoading() {
        this.emptyContainer.setVisibility(GONE);
        this.netErrorContainer.setVisibility(GONE);

        this.loadingContainer.setVisibility(VISIBLE);
    }

    private void startLoadingAnimation() {
        if (this.loadingView != null) {
            this.loadingView.startRotation();
        }
    }
}
