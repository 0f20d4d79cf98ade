/*
 * Requests the CALL_PHONE permission through RxPermissions and, once it is granted, starts a call
 * immediately with an ACTION_CALL intent. The outcome is reported as a Resp: code 0 for success,
 * 101 when the permission is refused and 102 when no SIM card is detected. A second helper instead
 * opens the dialer with the number filled in. hasSimCard reads the SIM state from
 * TelephonyManager.
 */
package com.didi.ph.foundation.impl.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 调用系统电话拔打电话的用这个类来实现
 *
 */
public class PhoneUtil {

    public static Observable<Resp> callPhone(FragmentActivity activity, String phoneNum) {
        // RxPermissions needs a FragmentActivity. The map turns each permission result into one
        // Resp.
        return new RxPermissions(activity)
                .request(Manifest.permission.CALL_PHONE)
                .map(new Function<Boolean, Resp>() {
                    @Override
                    public Resp apply(Boolean granted) throws Exception {
                        int errCode;
                        String errMsg;
                        if (granted) {
                            if (!hasSimCard(activity)) {
                                errCode = 102;
                                errMsg = "没有SIM卡";
                            }
                            else {
                                errCode = 0;
                                errMsg = "拨打电话成功";
                            }
                            callPhoneDirectly(activity, phoneNum);
                        }
                        else {
                            errCode = 101;
                            errMsg = "没有拨打电话权限";
                        }
                        return new Resp(errCode, errMsg);
                    }
                });

    }

    private static void callPhoneDirectly(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended to "tel:" unchanged, so a null phoneNum becomes the text "null".
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        // ACTION_CALL places the call without user confirmation and requires CALL_PHONE, which
        // callPhone requests first.
        context.startActivity(intent);
    }

    private static void callPhoneDial(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, the user must press call,
        // and it needs no permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 判断有无SIM卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        boolean result = true;
        // Only the UNKNOWN and ABSENT states count as having no SIM; every other state, such as
        // locked or ready, returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;
        }
        return result;
    }

    public static class Resp {
        //错误码，错误码0为成功，其他失败
        public int errCode;
        //错误信息
        public String errMsg;

        public Resp(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
