/*
 * Shows a credit-pay signing screen for channel 161 and reports success back to the launching
 * fragment. Sign details come either from the launching Intent or, when absent, from the
 * presenter, which later calls showSignStatus to fill the texts. The commit button asks the
 * presenter to sign, and the presenter drives showLoading, dismissLoading and onSignResult through
 * the CreditPayContract.View2 methods this class implements.
 */
package com.didi.payment.paymethod.creditpay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.payment.paymethod.R;
import com.didi.payment.paymethod.creditpay.contract.CreditPayContract;
import com.didi.payment.paymethod.creditpay.presenter.CreditSignPresenter;
import com.didi.payment.paymethod.server.bean.SignInfo;
import com.didi.payment.paymethod.server.bean.SignStatus;
import com.didi.sdk.view.dialog.LoadingDialog;
import com.didi.sdk.view.titlebar.CommonTitleBar;

public class CreditPayActivity extends FragmentActivity implements CreditPayContract.View2 {
    private CommonTitleBar titleBar;
    private TextView subtitle;
    private TextView contentInfo;
    private TextView commitButton;
    public CreditPayContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Set from the Intent extra in onCreate, and replaced by showSignStatus when the server list
     * holds a channel 161 entry; null means nothing has been loaded yet.
     */
    private SignInfo signInfo;

    public static void start(Fragment fragment, SignInfo signInfo) {
        Intent intent = new Intent(fragment.getContext(), CreditPayActivity.class);
        if (signInfo != null) {
            intent.putExtra("SIGN_INFO", signInfo);
        }
        // The value 161 is used both as the request code here and as the channel id in startSign
        // and showSignStatus.
        fragment.startActivityForResult(intent, 161);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the inflated layout
        // pick it up.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymethod_activity_didi_credit_pay);
        presenter = new CreditSignPresenter(this);
        // Order matters: signInfo must be read before initViews fills the texts from it, and the
        // views must exist before the fetch can lead to showSignStatus.
        readSignInfo();
        initViews();
        fetchSignInfoIfNeeded();
    }

    private void applyTheme() {
        setTheme(R.style.GlobalActivityTheme);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.white));
    }

    private void readSignInfo() {
        // getSerializableExtra returns null when start was called without a SignInfo.
        signInfo = (SignInfo) getIntent().getSerializableExtra("SIGN_INFO");
    }

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        subtitle = (TextView) findViewById(R.id.subtitle);
        contentInfo = (TextView) findViewById(R.id.content_info);
        commitButton = (TextView) findViewById(R.id.commit_btn);

        titleBar.setTitle(R.string.paymethod_didi_credit_pay_title);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.startSign(161, 1);
            }
        });

        if (signInfo != null) {
            commitButton.setText(signInfo.buttonMsg);
            subtitle.setText(signInfo.activityMsg);
            contentInfo.setText(signInfo.noticeMsg);
        }
    }

    private void fetchSignInfoIfNeeded() {
        if(signInfo == null) {
            presenter.fetchSignInfo();
        }
    }

    @Override
    public void showLoading(String loadingMsg) {
        // Any earlier dialog is dismissed first, so only one loading dialog is shown at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.setContent(loadingMsg, true);
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void dismissLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSignResult(int result) {
        // Only result 0 counts as success; any other value leaves the screen unchanged and sets no
        // result, so the caller sees the default cancelled result.
        if(result == 0) {
            commitButton.setText(R.string.paymethod_didi_credit_pay_btn_signed);
            commitButton.setEnabled(false);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void showSignStatus(SignStatus signStatus) {
        if(signStatus.signInfoArrayList != null) {
            for(SignInfo signInfo : signStatus.signInfoArrayList) {
                // The first entry with channel 161 wins; if none matches, the earlier signInfo is
                // kept and redrawn.
                if(signInfo.channelId == 161) {
                    this.signInfo = signInfo;
                    break;
                }
            }
        }
        if(this.signInfo != null) {
            commitButton.setText(signInfo.buttonMsg);
            subtitle.setText(signInfo.activityMsg);
            contentInfo.setText(signInfo.noticeMsg);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }
}
