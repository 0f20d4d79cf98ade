/*
 * Launch screen that gates entry to GuideActivity on privacy consent. onCreate marks the app type
 * and starts location if it is already permitted. It also records first activation, and it keeps
 * the launch extras only when they carry a goodsId. onResume proceeds at once when consent was
 * stored earlier, and otherwise shows the privacy dialog. Agreeing stores consent, starts
 * phone-token setup and asks for any missing location and storage permissions. The guide opens
 * after the permission result, or straight away when none are missing; refusing closes the
 * activity.
 */
package com.bralavan.chengxin;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.didi.drouter.annotation.Router;
import com.didi.sdk.envsetbase.SdkDebugConfig;
import com.didi.sdk.util.SpUtils;
import com.didi.security.device.PhoneTokenManager;
import com.didi.security.device.Token;
import com.bralavan.chengxin.base.data.PhoneTokenInfo;
import com.bralavan.chengxin.base.dialog.PrivacyDialogListener;
import com.bralavan.chengxin.base.dialog.PrivacyLinkListener;
import com.bralavan.chengxin.base.mode.AppConfig;
import com.bralavan.chengxin.base.mode.AppType;
import com.bralavan.chengxin.base.token.PhoneTokenUploader;
import com.bralavan.chengxin.core.utils.IntentKeys;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.utils.PermissionUtils;
import com.bralavan.chengxin.utils.ThreadUtils;
import com.bralavan.chengxin.utils.TrackUtils;

@Router(path = "/home")
public class SplashActivity extends BaseRawActivity {

    /**
     * Extras forwarded to GuideActivity; null when the intent had none or goodsId was absent or
     * "0".
     */
    Bundle intentExtras;
    Handler handler = new Handler();

    PrivacyDialog privacyDialog;
    PrivacyAgreement privacyLinkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppConfig.getInstance().setAppType(AppType.CXYX);
        requestLocationPermission();

        checkFirstActivate();
        handleIntent(getIntent());
        TrackUtils.trackLaunch("none", "none");
    }


    /**
     * Check if currently first activate.
     */
    private void checkFirstActivate() {
        // Defaults to true when the key has never been written, so only the first launch reports
        // true; the flag is then cleared for later launches.
        boolean isFirst = (boolean) SpUtils.get(this, "isFirstActivate", true);
        TrackUtils.setFirstActivate(isFirst);
        if (isFirst) {
            SpUtils.put(this, "isFirstActivate", false);
        }
    }

    /**
     * 初始化，处理intent
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        intentExtras = intent.getExtras();
        if (intentExtras == null) {
            return;
        }
        intentExtras.getString(IntentKeys.ORDER_ID, "0");

        // goodsId为默认值时不传递extras
        if (intentExtras.getString("goodsId", "0").equals("0")) {
            intentExtras = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once in onCreate, so returning to this screen re-checks
        // consent.
        showPrivacyDialog();
    }

    private void requestLocationPermission() {
        // Location starts only when the permission is already granted; nothing is requested here.
        if(PermissionUtils.getDeniedPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION).length==0){
            ThreadUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    LocationManager.getInstance().startLocation();
                }
            });
        }
    }

    private void requestStoragePermissions() {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked on a worker thread; the system request must go back to the UI thread,
                // and request code 1 is matched in onRequestPermissionsResult.
                final String[] permissions = PermissionUtils.getDeniedPermissions(SplashActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissions.length > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityCompat.requestPermissions(SplashActivity.this, permissions, 1);
                        }
                    });
                } else {
                    goToGuide();
                }
            }
        });
    }

    private void showPrivacyDialog() {
        if (privacyLinkListener == null) {
            privacyLinkListener = new PrivacyAgreement();
        }
        // With consent already stored, no dialog is shown and this activity hands straight over.
        if (privacyLinkListener.isAgreed()) {
            initPhoneToken();
            goToGuide();
        } else {
            // Built once and reused, so repeated resumes only re-show the same dialog.
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(this, null, new PrivacyDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Consent is stored before navigation so a later launch skips the dialog.
                        privacyLinkListener.setAgreed(true);
                        requestStoragePermissions();
                        initPhoneToken();
                        TrackUtils.trackPrivacyResult(true);
                    }

                    @Override
                    public void onCancel() {
                        TrackUtils.trackPrivacyResult(false);
                        finish();
                    }
                });

                privacyDialog.setLinkListener(new PrivacyLinkListener() {
                    @Override
                    public void onLinkClick(int urlIndex) {
                        if (urlIndex == 0) {
                            // Index 0 opens the first privacy document and any other index the
                            // second.
                            WebLauncher.open(SplashActivity.this, "https://docs.example/privacy-1", false);
                        } else {
                            WebLauncher.open(SplashActivity.this, "https://docs.example/privacy-2", false);
                        }
                    }
                });
                privacyDialog.setTitleText(R.string.driver_privacy_agree_title);
                privacyDialog.setConfirmText(getString(R.string.driver_agree));
                privacyDialog.setCancelText(getString(R.string.driver_refuse));
                privacyDialog.setTextSize(0, getResources().getDimension(R.dimen.space_size_25));
                privacyDialog.setContent(getString(R.string.driver_privacy));
                privacyDialog.setLinkHint(getString(R.string.driver_privacy_link));
            }
            // The showing check stops a resume while the dialog is open from showing it again and
            // counting the page view twice.
            if (!privacyDialog.isShowing()) {
                privacyDialog.show(false);

                TrackUtils.trackPageShow("隐私授权");
            }
        }
    }

    private void initPhoneToken() {
        // The callback is a static method, so the token manager holds no reference to this
        // activity.
        PhoneTokenManager.getInstance().init(getApplicationContext(), SplashActivity::onPhoneTokenResult);
    }

    private static void onPhoneTokenResult(int type) {
        Token token = PhoneTokenManager.getInstance().getToken();
        // With no token nothing is uploaded, but debug builds still log the type, where 10000
        // counts as success.
        if (token != null) {
            PhoneTokenInfo info = new PhoneTokenInfo();
            info.setCode(String.valueOf(token.code));
            info.setSessionId(token.sessionId);
            info.setSession(token.session);
            PhoneTokenUploader.getInstance().upload(info);

        }

        if (SdkDebugConfig.isDebug()) {
            Log.i("PhoneToken", "success:" + (type == 10000));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds whether or not the user granted the permissions; location starts only if it was
        // granted.
        if (requestCode == 1) {
            requestLocationPermission();
            goToGuide();
        }
    }




    private void goToGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        // Extras are copied only when handleIntent kept them.
        if (SplashActivity.this.intentExtras != null) {
            intent.putExtras(SplashActivity.this.intentExtras);
        }
        startActivity(intent);
        // Finishing keeps the splash out of the back stack once the guide opens.
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
