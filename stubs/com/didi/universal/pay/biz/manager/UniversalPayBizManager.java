package com.didi.universal.pay.biz.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.payment.base.host.DefaultHostConfig;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.PayStatusModel;
import com.didi.universal.pay.biz.model.PollState;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.internal.PayMethodFactory;
import com.didi.universal.pay.sdk.method.model.PayParamObject;
import com.didi.universal.pay.sdk.method.model.PreGuaranty;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.net.model.Error;
import com.didi.universal.pay.sdk.util.JsonUtil;
import com.didi.universal.pay.sdk.util.OmegaUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the universal pay SDK's business layer (a payment service client, not rebuilt). It
 * asks the cashier server (the host set by the "pay.cashier.host" setting, else the pay base's
 * cashier host) for the order's bill and channels, pays through the chosen channel with the
 * cashier's own PayMethodFactory, and polls the order's status. Results go to the callbacks on the
 * main thread.
 */
public class UniversalPayBizManager implements IUniversalPayBizManager {
    /** Setting that points the cashier at a server; the pay base's cashier host otherwise. */
    public static final String HOST_SETTING = "pay.cashier.host";
    static final int POLL_TIMES = 3;
    static final long POLL_INTERVAL_MS = 1000;

    private final Activity activity;
    private final UniversalPayParams params;
    private final IUniversalPayView view;
    private final List<BizCallback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private UniversalViewModel viewModel;
    private int channelId;
    private String couponId;
    private int enterprisePayType;
    private PayMethod payMethod;
    private boolean quit;

    UniversalPayBizManager(Activity activity, UniversalPayParams params, IUniversalPayView view) {
        this.activity = activity;
        this.params = params;
        this.view = view;
    }

    static String host() {
        String host = System.getProperty(HOST_SETTING);
        return TextUtils.isEmpty(host) ? new DefaultHostConfig().getCashierHost() : host;
    }

    @Override
    public void addCallBack(BizCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void doGetPayInfo() {
        view.showLoading(IUniversalPayView.Action.GET_PAY_INFO, null);
        fetchPayInfo(Action.GET_PAY_INFO, false);
    }

    @Override
    public void changePayInfo(int reason) {
        fetchPayInfo(Action.CHANGE_PAY_INFO, false);
    }

    @Override
    public void doGetGuarantyInfo() {
        view.showLoading(IUniversalPayView.Action.GET_GUARANTY_INFO, null);
        fetchPayInfo(Action.GET_GUARANTY_INFO, true);
    }

    @Override
    public void changeGuarantyInfo(int type) {
        channelId = type;
        fetchPayInfo(Action.GET_GUARANTY_INFO, true);
    }

    @Override
    public void preGuaranty() {
        pay(Action.PRE_GUARANTY, IUniversalPayView.Action.CLICK_PAY_BTN);
    }

    @Override
    public void setPayMethod(int channelId, String extra) {
        this.channelId = channelId;
    }

    @Override
    public void setCouponID(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public void setEnterprisePayType(int type) {
        enterprisePayType = type;
    }

    @Override
    public void doPay(IUniversalPayView.Action action) {
        pay(params.isPrepay ? Action.PREPAY : Action.PAY, action);
    }

    @Override
    public void doPoll(IUniversalPayView.Action action) {
        doPoll(action, PollState.PAY);
    }

    @Override
    public void doPoll(IUniversalPayView.Action action, PollState state) {
        view.showLoading(action, null);
        poll(state == PollState.GUARANTY ? Action.POLL_GUARANTY : Action.PAY, POLL_TIMES);
    }

    @Override
    public void doQuit(boolean userQuit) {
        quit = true;
        if (payMethod != null) {
            payMethod.removeListener();
        }
        main.removeCallbacksAndMessages(null);
        io.shutdownNow();
    }

    @Override
    public void doOmegaEvent(String key) {
        OmegaUtils.trackEvent(key);
    }

    @Override
    public void doOmegaEvent(String key, Map<String, Object> params) {
        OmegaUtils.trackEvent(key, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            changePayInfo(requestCode);
        }
    }

    private Map<String, String> orderForm() {
        Map<String, String> form = new HashMap<>();
        form.put("out_trade_id", params.outTradeId);
        form.put("oid", params.oid);
        form.put("bid", String.valueOf(params.bid));
        form.put("domain", String.valueOf(params.domain));
        form.put("terminal_id", String.valueOf(params.terminalId));
        form.put("token", params.outToken);
        form.put("biz_content", params.bizContent);
        if (channelId != 0) {
            form.put("channel_id", String.valueOf(channelId));
        }
        form.put("coupon_id", couponId);
        form.put("enterprise_pay_type", enterprisePayType == 0 ? null : String.valueOf(enterprisePayType));
        return form;
    }

    private void fetchPayInfo(final Action action, final boolean guaranty) {
        final Map<String, String> form = orderForm();
        request("/cashier/payInfo", form, action, data -> {
            if (data.optInt("status") == 1) {
                notifyPaySuccess();
                return;
            }
            viewModel = toViewModel(data, guaranty);
            for (BizCallback callback : callbacks) {
                callback.onViewModelChanged(viewModel);
            }
            view.showContent();
        });
    }

    private UniversalViewModel toViewModel(JSONObject data, boolean guaranty) {
        UniversalViewModel model = new UniversalViewModel();
        model.title = data.optString("title");
        model.isGuarantyView = guaranty;
        long fee = data.optLong("total_fee");
        UniversalViewModel.FeeItemModel total = new UniversalViewModel.FeeItemModel();
        total.label = "订单金额";
        total.amount = String.format("%d.%02d", fee / 100, fee % 100);
        model.mTotalFeeList.add(total);
        JSONArray channels = data.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            UniversalPayItemModel item = new UniversalPayItemModel();
            item.id = channel.optInt("channel_id");
            item.name = channel.optString("name");
            item.isPlatform = channel.optBoolean("platform");
            item.canCancel = item.isPlatform;
            item.setState(channel.optBoolean("selected") ? 1 : 2);
            if (item.getState() == 1) {
                channelId = item.id;
            }
            model.paychannelsModel.add(item);
        }
        model.mPayModel = new UniversalViewModel.PayButtonModel();
        model.mPayModel.state = channelId == 0 ? 2 : 1;
        model.mPayModel.text = "确认支付 ¥" + total.amount;
        return model;
    }

    private void pay(final Action action, IUniversalPayView.Action viewAction) {
        if (channelId == 0) {
            notifyError(action, new Error(4, ""));
            return;
        }
        view.showLoading(viewAction, null);
        Map<String, String> form = orderForm();
        form.put("wx_appid", params.wxAppid);
        final int channel = channelId;
        request("/cashier/pay", form, action, data -> {
            PrepayInfo prepayInfo = JsonUtil.objectFromJson(data.optJSONObject("prepay").toString(), PrepayInfo.class);
            if (action == Action.PRE_GUARANTY) {
                PreGuaranty preGuaranty = new PreGuaranty();
                preGuaranty.pay_channel = channel;
                preGuaranty.prepayInfo = prepayInfo;
                payMethod = PayMethodFactory.getMethod(activity, preGuaranty);
            } else {
                PayParamObject object = new PayParamObject();
                object.channelId = channel;
                object.wxAppId = params.wxAppid;
                payMethod = PayMethodFactory.getMethod(activity, object);
            }
            startChannel(action, channel, prepayInfo);
        });
    }

    private void startChannel(final Action action, final int channel, PrepayInfo prepayInfo) {
        if (!payMethod.checkDataValid(prepayInfo)) {
            notifyError(action, new Error(5, "invalid pay data"));
            return;
        }
        payMethod.setPayCallBack(new PayMethod.PayCallBack() {
            @Override
            public void onSuccess() {
                started(channel);
            }

            @Override
            public void onComplete() {
                started(channel);
            }

            @Override
            public void onError(int code, String msg) {
                // 1 is the user's cancel, told to a prepay as 11: the page shows its content again.
                notifyError(action, new Error(code == 1 ? (action == Action.PREPAY ? 11 : 1) : 5, msg));
            }
        });
        if (!payMethod.checkPaySupport(prepayInfo)) {
            notifyError(action, new Error(2, activity.getString(com.didi.universal.pay.onecar.R.string.universal_pay_not_support)));
            return;
        }
        payMethod.dopay(prepayInfo);
    }

    private void started(final int channel) {
        main.post(() -> {
            for (BizCallback callback : callbacks) {
                callback.onPayStarted(channel);
            }
        });
    }

    private void poll(final Action action, final int timesLeft) {
        Map<String, String> form = new HashMap<>();
        form.put("out_trade_id", params.outTradeId);
        request("/cashier/payStatus", form, action, data -> {
            int status = data.optInt("status");
            for (BizCallback callback : callbacks) {
                callback.onPayStatus(action, new PayStatusModel(status, params.outTradeId));
            }
            if (status == 1) {
                notifyPaySuccess();
            } else if (timesLeft > 1) {
                main.postDelayed(() -> poll(action, timesLeft - 1), POLL_INTERVAL_MS);
            } else {
                notifyError(action, new Error(3, "未查询到支付结果"));
            }
        });
    }

    private void notifyPaySuccess() {
        for (BizCallback callback : callbacks) {
            callback.onPaySuccess();
        }
    }

    private void notifyError(final Action action, final Error error) {
        main.post(() -> {
            if (quit) {
                return;
            }
            for (BizCallback callback : callbacks) {
                callback.onError(action, error);
            }
        });
    }

    interface DataHandler {
        void onData(JSONObject data) throws Exception;
    }

    /** Posts the form to the cashier server off the main thread; the answer's data is handled on it. */
    private void request(final String path, final Map<String, String> form, final Action action, final DataHandler handler) {
        if (quit) {
            return;
        }
        io.execute(() -> {
            JSONObject body;
            try {
                body = post(host() + path, form);
            } catch (Exception e) {
                notifyError(action, new Error(-1, "network error: " + e.getMessage()));
                return;
            }
            final JSONObject answer = body;
            main.post(() -> {
                if (quit) {
                    return;
                }
                int errno = answer.optInt("errno", -1);
                if (errno != 0) {
                    notifyError(action, new Error(errno, answer.optString("errmsg")));
                    return;
                }
                try {
                    handler.onData(answer.optJSONObject("data"));
                } catch (Exception e) {
                    notifyError(action, new Error(-2, "bad answer: " + e.getMessage()));
                }
            });
        });
    }

    private static JSONObject post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
