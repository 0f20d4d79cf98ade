/*
 * Requests a sign order for the Didipay channel, then builds a bind-card URL from the result and
 * the caller's extra map. It opens DidipayWebActivity for result from the stored fragment with
 * request code 169. The result comes back through onResult, which maps the codes it recognizes
 * onto success or -2 and ignores the rest.
 */
package com.didi.payment.paymethod.sign.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.web.DidipayWebActivity;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelManager;
import com.didi.payment.paymethod.util.UrlUtil;

import java.util.Map;

public class DidipaySignChannel extends BaseSignChannel implements SignChannel {

    /**
     * Stored so the later server response can start the web activity for result from the same
     * fragment.
     */
    private Fragment fragment;

    public DidipaySignChannel(Context context) {
        super(context);
        channelType = 169;
    }

    @Override
    public void startSign(@NonNull Fragment fragment, @NonNull final SignParam signParam, SignSuccessCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        channelManager.requestSign(signParam.channelId, signParam.bindType, new SignChannelManager.SignChannelListener() {
            @Override
            public void onSignResult(SignResult result) {
                // The caller's extra map is passed on because it feeds the URL query and also
                // travels as extInfo in the page model.
                startBindWeb(result, signParam.extra);
            }

            @Override
            public void onError(int errNo, String errMsg) {
                notifyResult(errNo, errMsg);
            }
        });
    }

    public void startBindWeb(@NonNull final SignResult result, Map<String, String> extra) {
        String url = result.signUrl;
        // The separator is added only when signParam is non-empty. A signUrl "bind" with signParam
        // "a=1" becomes "bind?a=1"; an empty signParam leaves "bind" as is before the extra map is
        // appended.
        if (!TextUtils.isEmpty(result.signParam)) {
            url += "?" + result.signParam;
        }
        url = UrlUtil.appendParams(url, extra);
        DidipayWebParams model = new DidipayWebParams();
        model.pageType = PageType.BINDCARD;
        model.url = url;
        // The page receives the stored account token as its ticket.
        model.ticket = AccountUtil.getString(context, "token");
        model.extInfo = extra;
        Intent intent = new Intent(context, DidipayWebActivity.class);
        intent.putExtra("didipay_extra_key_model", model);
        // Request code 169 equals this channel's channelType.
        fragment.startActivityForResult(intent, 169);
    }

    @Override
    public void onResult(int result) {
        // 131074 视为签约成功；取消及 131073、131075 回调 -2
        if (result == 131074) {
            // Any result code outside these branches reports nothing to the callback.
            finishSuccess();
        } else if (result == Activity.RESULT_CANCELED ||
                result == 131073 ||
                result == 131075) {
            notifyResult(-2, "");
        }
    }

    @Override
    public void onResume() {

    }
}
