/*
 * Provides a debug screen whose buttons each trigger one app or SDK flow: router and deep-link
 * intents, web pages through WebLauncher, an update check, a WeChat mini-program share, a test
 * payment and the settings page. onCreate inflates activity_debug and binds every listener, so
 * each looked-up view id must exist in that layout. Two text fields feed the web flows: url_et is
 * stored under the preference key test_cx_url, while url_jumper is opened directly. The pay and
 * upgrade helpers install providers on static SDK configuration before starting their flow.
 */
package com.bralavan.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.didi.drouter.api.DRouter;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.payment.base.config.PayBaseConfig;
import com.didi.sdk.envsetbase.EnvPreferenceUtil;
import com.didi.unifylogin.api.LoginApi;
import com.didi.universal.pay.onecar.UniversalPayAPI;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didichuxing.upgrade.core.UpgradeConfig;
import com.didichuxing.upgrade.core.UpgradeController;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.bralavan.chengxin.mall.set.SettingActivity;

import java.util.HashMap;

import cn.sharesdk.onekeyshare.ShareApi;

/**
 * Android 调试入口页面
 */
public class DebugActivity extends BaseRawActivity {

    /**
     * Bound in initUrlInput to url_et and pre-filled from the test_cx_url preference.
     */
    private EditText urlInput;
    private LinearLayout contentLayout;
    private String defaultUrl = "http://www.baidu.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        contentLayout = findViewById(R.id.content_ll);

        // scheme
        findViewById(R.id.btn_scheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DRouter.build("")
                        .putExtra("request_activity_default_scheme_host", "cxyx://router")
                        .start(getApplication());

            }
        });
        // 打开外部scheme跳转测试
        findViewById(R.id.btn_out_scheme).setOnClickListener(v -> openScheme(v));

        // 打开首页
        findViewById(R.id.btn_out_scheme_home).setOnClickListener(v -> openSchemeHome(v));
        // This id comes from the pay library's R class, so activity_debug must contain a view with
        // it or setOnClickListener throws on the null lookup.
        findViewById(com.didi.pay.R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both web buttons open an empty URL and differ only in which WebLauncher.open
                // overload they call.
                WebLauncher.open(DebugActivity.this, "", false);
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLauncher.open(DebugActivity.this, "", false, false);
            }
        });

        //checkupdate button
        findViewById(R.id.btn_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        //onekeyshare button
        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        //pay button
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPay();
            }
        });

        //setting page
        findViewById(R.id.button_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DebugActivity.this, SettingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // These helpers call findViewById, so they must run after setContentView.
        initUrlInput();
        initUrlJumper();

        setupBridgeButton();
    }


    private void openScheme(View view) {
        // An implicit VIEW intent; startActivity throws ActivityNotFoundException when no
        // installed activity resolves the data.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(""));
        startActivity(intent);
    }

    private void openSchemeHome(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The system resolves this to whichever activity declares the cxyx scheme with the router
        // host, so the app's own deep-link entry can be exercised.
        intent.setData(Uri.parse("cxyx://router/home"));
        startActivity(intent);
    }

    /**
     * 打开 jsbridge 测试页面
     */
    private void setupBridgeButton() {
        findViewById(R.id.button_bridge_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplication(), "打开bridge 测试页面...", Toast.LENGTH_SHORT).show();
                // The toast is shown first, then the bridge demo page opens in the app's web
                // container.
                WebLauncher.open(DebugActivity.this,
                        "https://static.example/tech-bs-fe/demo-page/pages/bridge-demo/index.html?_thanos=0",
                        false, false);
            }
        });
    }

    private void initUrlInput() {
        urlInput = (EditText) findViewById(R.id.url_et);
        // Reads back whatever the save button below last stored under test_cx_url, so the field
        // keeps its value between visits.
        urlInput.setText(EnvPreferenceUtil.get(getApplication(), "test_cx_url"));
        findViewById(R.id.open_web_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, not when the listener is created.
                EnvPreferenceUtil.put(getApplication(), "test_cx_url", urlInput.getText().toString());
                Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initUrlJumper() {
        // Kept separate from urlInput so the saved test url still reads from url_et
        final EditText urlJumper = (EditText) findViewById(R.id.url_jumper);
        // urlJumper is final so the listener can read its current text at each click.
        findViewById(R.id.open_web_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT).show();
                // TextUtils.isEmpty covers both null and zero-length text; in either case an empty
                // string is opened, otherwise the typed text.
                WebLauncher.open(DebugActivity.this,
                        TextUtils.isEmpty(urlJumper.getText()) ? "" : urlJumper.getText().toString(),
                        false, false);

            }
        });
    }

    private void startPay() {
        // The provider is registered before startPaymentActivity so it is already in place when
        // the payment screen starts; it replaces any provider set earlier.
        PayBaseConfig.setParamsProvider(new PayBaseConfig.ParamsProvider() {
            @Override
            public HashMap<String, Object> getBaseParams(Context context) {
                // Each call builds a fresh map, so callers never share one instance.
                HashMap<String, Object> baseParams = new HashMap<>();
                baseParams.put("appversion", "1.5.1");
                baseParams.put("datatype", 1);
                baseParams.put("lang", "");
                return baseParams;
            }

            @Override
            public void callLogin(Context context) {
                // Login is started with the application context rather than the activity.
                LoginApi.getActionApi().startLogin(DebugActivity.this.getApplication());
            }
        });

        UniversalPayParams params = new UniversalPayParams();
        params.isTrip = false;
        // Both parseInt calls yield 1.
        params.domain = Integer.parseInt("1");
        params.terminalId = Integer.parseInt("1");
        params.outTradeId = "";
        params.wxAppid = "";

        UniversalPayAPI.startPaymentActivity(this, params, new IUniversalPayPsngerManager.PayResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void share() {
        OneKeyShareInfo shareInfo = new OneKeyShareInfo();
        // Shares to WeChat as a mini-program card; the title, content, url and imageUrl fill the
        // card, and extra carries the mini-program path and flags as strings.
        shareInfo.platform = SharePlatform.WXCHAT_PLATFORM;
        shareInfo.title = "我正在使用示例快车，车牌号为[京A6987087]，车主为[测师傅]";
        shareInfo.content = "点击查看行程动态";
        shareInfo.url = "https://link.example/roBeptb5yYKce?channel=QQ";
        shareInfo.imageUrl = "https://img.example/static/starimg/img/DdN94OjLl01565851964606.png";
        shareInfo.smsMessage = "";
        shareInfo.extra = new HashMap<>();
        shareInfo.extra.put("appId", "");
        shareInfo.extra.put("path", "/pages/index/index/index");
        shareInfo.extra.put("withShareTicket", "1");
        shareInfo.extra.put("miniprogramType", "0");
        shareInfo.type = "miniApp";
        // Outcomes are logged under the tag share------: success logs onComplete, a coded failure
        // logs the numeric code, a cancel logs onCancel, and a plain failure logs nothing.
        ShareApi.show(this, shareInfo, new ShareCallback.ShareErrorCallback() {
            @Override
            public void onSuccess(SharePlatform sharePlatform) {
                Log.d("share------", "onComplete");
            }

            @Override
            public void onFailWithCode(SharePlatform sharePlatform, int i) {
                Log.d("share------", String.valueOf(i));
            }

            @Override
            public void onFail(SharePlatform sharePlatform) {
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                Log.d("share------", "onCancel");
            }
        });
    }

    /**
     * Each call overwrites the static providers on UpgradeConfig, which stay set after this
     * activity closes.
     */
    private void checkUpdate() {
        UpgradeController upgrader = UpgradeController.getInstance();

        // Providers query LoginApi only when the upgrade SDK invokes them, so a login after this
        // point is still picked up.
        UpgradeConfig.tokenProvider = new UpgradeConfig.TokenProvider() {
            @Override
            public String getToken() {
                return LoginApi.getStoreApi().getToken();
            }
        };
        UpgradeConfig.userIdProvider = new UpgradeConfig.UserIdProvider() {
            @Override
            public String getUserId() {
                return LoginApi.getStoreApi().getToken();
            }
        };
        UpgradeConfig.channelProvider = new UpgradeConfig.ChannelProvider() {
            @Override
            public String getChannel() {
                return "channel";
            }
        };

        UpgradeConfig.textProvider = new UpgradeConfig.TextProvider() {
            @Override
            public int getIconRes() {
                // The launcher icon is the only non-empty value this text provider supplies.
                return R.drawable.ic_launcher;
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public String getDownloadingText() {
                return "";
            }

            @Override
            public String getUpdateText() {
                return "";
            }

        };

        // The check is scheduled with a delay argument of 2000 and runs after the providers above
        // are set.
        upgrader.checkUpdateDelayed(this, 2000);
    }
}
