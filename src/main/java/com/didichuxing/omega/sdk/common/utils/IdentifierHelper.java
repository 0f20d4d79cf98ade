/*
 * Collects device advertising identifiers through MdidSdkHelper. init starts the SDK with this
 * object as listener, and the SDK answers through OnSupport. OnSupport packs OAID, VAID and AAID
 * into a JSON object and hands it to the stored callback.
 */
package com.didichuxing.omega.sdk.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifierHelper implements IIdentifierListener {
    private IdCallback callback;

    public IdentifierHelper(IdCallback callback) {
        this.callback = callback;
    }

    /**
     * Any Throwable from starting the SDK is swallowed, in which case the callback never fires.
     */
    public void init(Context context) {
        int ret;
        try {
            long time = System.currentTimeMillis();
            ret = initSdk(context);
            long delay = System.currentTimeMillis();
        } catch (Throwable e) {
            return;
        }
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public interface IdCallback {
        void onIdsReady(@NonNull JSONObject idjson);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier means no callback at all; isSupport is not consulted.
        if (_supplier == null) {
            return;
        }
        try {
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            JSONObject idjson = new JSONObject();
            try {
                // org.json drops a key whose value is null, so an unavailable ID is simply absent.
                // A JSONException is ignored, and the callback still gets whatever was added.
                idjson.put("OAID", oaid);
                idjson.put("VAID", vaid);
                idjson.put("AAID", aaid);
            } catch (JSONException e) {
            }
            if (callback != null) {
                callback.onIdsReady(idjson);
            }
        } catch (Throwable throwable) {
            return;
        }
    }
}
