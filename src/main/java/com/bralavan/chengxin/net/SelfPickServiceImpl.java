/*
 * Carries out the pickup-site bar's two actions: opening the site map screen and showing a share
 * dialog. Both need the bar's view to sit in an activity, and do nothing otherwise. The map screen
 * receives a parameter filled from the last known location and the current city. Sharing builds
 * one "wechat" share entry from JSON and only logs the outcome.
 */
package com.bralavan.chengxin.net;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralavan.chengxin.base.login.LoginManager;
import com.bralavan.chengxin.base.login.UserSession;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.hybird.share.ShareEntry;
import com.bralavan.chengxin.hybird.hybird.share.ShareHelper;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.mall.map.SelfPickupSiteMapActivity;
import com.bralavan.chengxin.template.service.SelfPickService;
import com.didi.map.outer.model.LatLng;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * 首页模板提货点栏的动作：打开提货点选择页（地图，围绕用户位置），分享提货点
 */
@ServiceProvider(SelfPickService.class)
public class SelfPickServiceImpl implements SelfPickService {

    @Override
    public void openSelfPick(View view, String text) {
        // A context that is not an Activity, such as the application context, cannot start the map
        // screen, so the call returns quietly.
        if (!(view.getContext() instanceof Activity)) {
            return;
        }
        // The page lists the sites around what the home holds: the user's position and city.
        SelfPickupPageParameter param = new SelfPickupPageParameter();
        LatLng latLng = LocationManager.getInstance().getLastLatLng();
        // With no last location the coordinates stay unset, and only the city fields are filled.
        if (latLng != null) {
            param.latitude = latLng.latitude;
            param.longitude = latLng.longitude;
        }
        // City id and city name come from two different holders, LoginManager and UserSession.
        param.cityId = LoginManager.getInstance().getCityId();
        param.cityName = UserSession.getInstance().getCityName();
        SelfPickupSiteMapActivity.start((Activity) view.getContext(), param);
    }

    @Override
    public void share(View view, String text, String leaderId) {
        // showShareDialog needs a FragmentActivity, so a plain Activity is skipped as well.
        if (!(view.getContext() instanceof FragmentActivity)) {
            return;
        }
        JSONObject button = new JSONObject();
        try {
            button.put("type", "wechat");
            // text becomes the share title and leaderId becomes the content.
            button.put("data", new JSONObject().put("title", text).put("content", leaderId));
        } catch (JSONException e) {
            return;
        }
        new ShareHelper().showShareDialog((FragmentActivity) view.getContext(),
                Collections.singletonList(ShareEntry.fromJson(button)), new ShareCallback.ShareCompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(SharePlatform platform) {
                        // Only success and failure are logged, each with the leader id; completion
                        // and cancellation do nothing.
                        CxLogger.getLogger().logInfo("SelfPickService", "shared " + leaderId);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                    }

                    @Override
                    public void onFail(SharePlatform platform) {
                        CxLogger.getLogger().logWarn("SelfPickService", "share failed " + leaderId);
                    }
                });
    }
}
