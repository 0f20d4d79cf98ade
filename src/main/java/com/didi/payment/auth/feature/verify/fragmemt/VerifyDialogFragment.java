/*
 * Shows a full-screen dialog that lists verification channels in a cash group and an online group,
 * fetched through a presenter that reports back via the View2 callbacks. A choice in one group
 * clears the other, and the open button passes the chosen channel id to the presenter. Results
 * return three ways: onActivityResult for request codes 150 and 192, a local broadcast carrying an
 * inner Intent with a data URI, and a WX event listener. The last two both call
 * presenter.verifyIdentity. The receiver and listener are set up in onCreate, while the presenter
 * and adapters are only built in onCreateView.
 */
package com.didi.payment.auth.feature.verify.fragmemt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.payment.auth.R;
import com.didi.payment.auth.api.verify.bean.VerifyBean;
import com.didi.payment.auth.feature.verify.activity.VerifyEmptyActivity;
import com.didi.payment.auth.feature.verify.channel.VerifyChannelAdapter;
import com.didi.payment.auth.feature.verify.contract.VerifyContract;
import com.didi.payment.auth.feature.verify.presenter.VerifyPresenterImpl;
import com.didi.payment.auth.feature.verify.tracking.OmegaTracker;
import com.didi.payment.auth.feature.verify.util.TextHighlighter;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.param.ProjectName;
import com.didi.payment.auth.open.feature.param.VerifyParam;
import com.didi.payment.base.view.PaymentToast;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ClickUtil;
import com.didi.sdk.util.NetworkUtil;
import com.didi.sdk.view.dialog.LoadingDialog;
import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didi.sdk.wechatbase.WXEventListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.util.Iterator;

import org.json.JSONObject;

public class VerifyDialogFragment extends DialogFragment implements VerifyContract.View2 {

    /**
     * Built in initPresenter during onCreateView; the WX listener, the broadcast receiver and
     * onResume all call it.
     */
    public VerifyContract.Presenter presenter;
    /**
     * Set in onAttach; the getContext override returns this field, not the host's context.
     */
    public Context context;
    /**
     * Assigned only by newInstance and may be null, so every use checks it first.
     */
    public FeatureCallback callback;

    private VerifyParam verifyParam;
    private TextView titleText;
    private TextView cashTitleText;
    private TextView cashDescText;
    private TextView onlineTitleText;
    private TextView onlineDescText;
    private View cashLayout;
    private View onlineLayout;
    private Button openButton;

    private RecyclerView cashRecyclerView;
    private RecyclerView onlineRecyclerView;

    public VerifyChannelAdapter cashAdapter;
    public VerifyChannelAdapter onlineAdapter;

    /**
     * Filled by showPayMethods and read by updateButton to choose the button text for the selected
     * kind of channel.
     */
    private VerifyBean.MethodBean cashMethod;
    private VerifyBean.MethodBean onlineMethod;

    private View mainLayout;
    private View networkErrorLayout;

    private LoadingDialog loadingDialog;

    /**
     * The parameter goes into the arguments bundle under "VERIFY_PARAM" so onCreate can read it
     * back; the callback is only kept in a field.
     */
    public static VerifyDialogFragment newInstance(@NonNull VerifyParam verifyParam, @Nullable FeatureCallback callback) {
        VerifyDialogFragment fragment = new VerifyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VERIFY_PARAM", verifyParam);
        fragment.setArguments(bundle);
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        verifyParam = (VerifyParam) getArguments().getSerializable("VERIFY_PARAM");

        // Paired with the unregister call in onDestroy, so broadcasts are handled for the
        // fragment's whole life, not only while it is visible.
        registerResultReceiver();
        WXCallbackHolder.setEventListener(new WXEventListener() {
            @Override
            public void onReq(BaseReq baseReq, Activity activity) {
                // A null request closes the activity passed in without starting any verification.
                if (baseReq == null) {
                    activity.finish();
                    return;
                }
                int channelId = getSelectedChannelId();
                String openId = baseReq.openId;
                // The openId on the request is the default; for a ShowMessageFromWX request whose
                // messageExt is JSON, its "openid" field replaces it, and a parse failure keeps
                // the default.
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
                    if (req != null && req.message != null && req.message.messageExt != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(req.message.messageExt);
                            openId = jsonObject.getString("openid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Type 1 is the same type the broadcast receiver uses for channel 127.
                presenter.verifyIdentity(channelId, 1, openId);
                activity.finish();
            }

            @Override
            public void onResp(BaseResp baseResp, Activity activity) {
                // Responses are not read; the activity passed in is simply closed.
                activity.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVerification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterResultReceiver();
        // When the host is VerifyEmptyActivity, closing the dialog also closes that host.
        if (getActivity() instanceof VerifyEmptyActivity) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. On RESULT_OK the dialog closes and onSuccess gets the
        // request code with an empty string; any other result sends code -5 and the dialog stays
        // open.
        if ((requestCode == 150 || requestCode == 192)) {
            if (resultCode == Activity.RESULT_OK) {
                finishPage();
                if (callback != null) {
                    callback.onSuccess(requestCode, "");
                }
            } else {
                if (callback != null) {
                    callback.onCodeResult(requestCode, -5);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.auth_fragment_verify_dialog, container, false);
        // Makes the window background transparent so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Order matters: the presenter and the adapters must exist before loadPayMethods, because
        // the presenter's answer goes to showPayMethods, which fills the adapters.
        initPresenter();
        initViews(contentView);
        loadPayMethods();
        OmegaTracker.track("tone_p_x_fcall_openpay_sw");
        return contentView;
    }

    private void initPresenter() {
        presenter = new VerifyPresenterImpl(this);
        presenter.setParam(verifyParam, callback);
    }

    private void initViews(View rootView) {
        cashAdapter = new VerifyChannelAdapter(context);
        onlineAdapter = new VerifyChannelAdapter(context);
        // Each listener clears the other adapter so only one list holds a selection, then sets the
        // button text for the new channel.
        cashAdapter.selectListener = new VerifyChannelAdapter.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int methodId, int channelId) {
                onlineAdapter.clearSelection();
                updateButton(channelId);
            }
        };
        onlineAdapter.selectListener = new VerifyChannelAdapter.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int methodId, int channelId) {
                cashAdapter.clearSelection();
                updateButton(channelId);
            }
        };
        cashRecyclerView = rootView.findViewById(R.id.recycler_view_cash);
        onlineRecyclerView = rootView.findViewById(R.id.recycler_view_online);
        cashRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        cashRecyclerView.setAdapter(cashAdapter);
        onlineRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        onlineRecyclerView.setAdapter(onlineAdapter);

        titleText = rootView.findViewById(R.id.tv_title_main);
        cashTitleText = rootView.findViewById(R.id.tv_title_cash);
        cashDescText = rootView.findViewById(R.id.tv_desc_cash);
        onlineTitleText = rootView.findViewById(R.id.tv_title_online);
        onlineDescText = rootView.findViewById(R.id.tv_desc_online);
        cashLayout = rootView.findViewById(R.id.layout_cash);
        onlineLayout = rootView.findViewById(R.id.layout_online);

        openButton = rootView.findViewById(R.id.btn_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network check comes before the double-click guard, so each offline tap shows
                // the toast.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastHelper.showToast(getActivity(), context.getString(R.string.auth_net_work_fail));
                    return;
                }
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                int channelId = getSelectedChannelId();
                presenter.handleAction(channelId);
                OmegaTracker.track("tone_p_x_openpay_open_ck");
            }
        });

        // Closing reports the current channel id with code -2 to the callback before dismissing.
        View closeView = rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.track("tone_p_x_openpay_close_ck");
                if (callback != null) {
                    callback.onCodeResult(getSelectedChannelId(), -2);
                }
                finishPage();
            }
        });

        mainLayout = rootView.findViewById(R.id.layout_main);
        networkErrorLayout = rootView.findViewById(R.id.layout_network_error);
        // Retry runs the same load again; the presenter decides between showPayPanel and
        // showNoPayMethods.
        rootView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayMethods();
            }
        });
    }

    public void loadPayMethods() {
        presenter.loadPayMethods(verifyParam.productLine, verifyParam.isSupportCash);
    }

    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter("com.garmetro.action.EXTERNAL_INTENT");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver, filter);
    }

    private void unregisterResultReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
    }

    /**
     * The cash adapter takes priority, and the online adapter is asked only when the cash value is
     * zero or less. Example: cash returns 0 and online returns 128, so the result is 128.
     */
    public int getSelectedChannelId() {
        int channelId = cashAdapter.getSelectedChannelId();
        if (channelId <= 0) {
            channelId = onlineAdapter.getSelectedChannelId();
        }
        return channelId;
    }

    /**
     * The broadcast holds an inner Intent under the "intent" extra. For channel 127 the "openid"
     * query value is sent as type 1, and for 128 the "authCode" value as type 2. A missing data
     * URI returns before verifying. Any other channel skips the switch and the presenter gets type
     * -1 with an empty code.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int channelId = getSelectedChannelId();
            String authCode = "";
            int type = -1;
            switch (channelId) {
                case 127:
                    Intent wxIntent = (Intent) intent.getParcelableExtra("intent");
                    final Uri uri = wxIntent.getData();
                    if (uri == null) return;
                    authCode = uri.getQueryParameter("openid");
                    type = 1;
                    break;
                case 128:
                    final Intent intentParcelableExtra = (Intent) intent.getParcelableExtra("intent");
                    final Uri uriTmp = intentParcelableExtra.getData();
                    if (uriTmp == null) return;
                    authCode = uriTmp.getQueryParameter("authCode");
                    type = 2;
                    break;
            }
            presenter.verifyIdentity(channelId, type, authCode);
        }
    };

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void showLoading(String message) {
        // An older loading dialog is dismissed first, so the field only ever tracks the newest
        // one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.setMessage(message, true);
        // getFragmentManager is null once the fragment is detached; in that case nothing is shown.
        if (!loadingDialog.isAdded() && getFragmentManager() != null) {
            loadingDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPayMethods(VerifyBean verifyBean) {
        titleText.setText(verifyBean.title);
        // A method that has a channel with id 153 goes to the cash group and any other goes to
        // online. If several methods fall in one group, the last one is kept.
        for (VerifyBean.MethodBean method : verifyBean.payMethods) {
            if (isCashMethod(method)) {
                cashMethod = method;
            } else {
                onlineMethod = method;
            }
        }
        // The sections are made visible only here, and only for a method that was found.
        if (cashMethod != null) {
            cashTitleText.setText(cashMethod.title);
            cashDescText.setText(TextHighlighter.highlight(cashMethod.desc));
            cashLayout.setVisibility(View.VISIBLE);
            cashAdapter.setChannels(cashMethod.payChannelList, verifyBean.defaultChannel);
        }
        if (onlineMethod != null) {
            onlineTitleText.setText(onlineMethod.title);
            onlineDescText.setText(TextHighlighter.highlight(onlineMethod.desc));
            onlineLayout.setVisibility(View.VISIBLE);
            onlineAdapter.setChannels(onlineMethod.payChannelList, verifyBean.defaultChannel);
        }
        // The default channel decides the initial button text, in line with the selection the
        // adapters get from defaultChannel.
        updateButton(verifyBean.defaultChannel);
    }

    @Override
    public void showNoPayMethods() {
        networkErrorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPayPanel() {
        networkErrorLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    private boolean isCashMethod(VerifyBean.MethodBean method) {
        // A null or empty channel list counts as online.
        if (method.payChannelList == null || method.payChannelList.isEmpty()) {
            return false;
        }
        for (VerifyBean.ChannelBean item : method.payChannelList) {
            if (item.channelID == 153) {
                return true;
            }
        }
        return false;
    }

    public void updateButton(int channelId) {
        // Channel 153 takes the cash method's text and any other id takes the online text. If the
        // matching method is null, the button is left as it was.
        if (channelId == 153) {
            if (cashMethod != null) {
                openButton.setText(cashMethod.btnMsg);
                openButton.setVisibility(View.VISIBLE);
            }
        } else if (onlineMethod != null) {
            openButton.setText(onlineMethod.btnMsg);
            openButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVerifyFailed() {
        PaymentToast.show(context, R.string.auth_net_work_fail);
    }

    @Override
    public void finishPage() {
        // Allowing state loss lets this run from callbacks that may arrive after the state has
        // been saved.
        dismissAllowingStateLoss();
    }

    private void resumeVerification() {
        // Applies only to the SODA project with channel 127 selected. On each resume it asks the
        // presenter to check that channel again, unless the presenter reports it is idle.
        if (verifyParam.projectName == ProjectName.SODA && getSelectedChannelId() == 127) {
            if (!presenter.isIdle()) {
                presenter.checkIdentity(127);
            }
        }
    }

    /**
     * Hands the fragment itself to callers of View2.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }
}
