/*
 * Adds shared query and header parameters to RPC requests bound for a known gateway host.
 * intercept hands the typed chain to addCommonParams, which copies the request into a builder,
 * returns early for hosts outside NetConfig.supportedHosts and for sub-source-type 1, and
 * otherwise fills in city, login, device, location and version values before proceeding. Each
 * header is added only when the original request lacks a non-empty one, so a value the caller set
 * wins.
 */
package com.bralavan.chengxin.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcResponse;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.location.LocationDispatcher;
import com.bralavan.chengxin.utils.AppEnv;
import com.bralavan.chengxin.utils.ChannelUtils;
import com.bralavan.chengxin.utils.DeviceInfo;
import com.bralavan.chengxin.utils.StringUtils;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * 添加通用参数拦截器
 */
@ServiceProvider(alias = "chengxin")
public class CommonParamInterceptor implements com.didichuxing.foundation.rpc.InterceptingRpcInterceptor {

    @Override
    public RpcResponse intercept(com.didichuxing.foundation.rpc.InterceptingRpcInterceptor.Chain chain) throws IOException {
        return addCommonParams(chain);
    }


    public HttpRpcResponse addCommonParams(com.didichuxing.foundation.rpc.InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.request();
        HttpRpcRequest.Builder builder = request.newBuilder();

        //判断是否是支持的服务器，不支持的服务器只返回原始Request
        if (!isSupportedHost(request.getUrl())) {
            // Requests to other hosts go out unchanged, with neither the token nor any common
            // header.
            return chain.proceed(builder.build());
        }

        // Any caller-set wsgEnv is replaced by the current token; until the first fetch finishes
        // getMacaroon yields "", so an empty value is sent.
        builder.removeHeader("wsgEnv");
        builder.header("wsgenv", MacaroonManager.getInstance().getMacaroon());
        //子产品类型为1时，不再添加后面的参数
        if (!StringUtils.isEmpty(request.getHeader("sub-source-type")) &&
                "1".equals(request.getHeader("sub-source-type"))) {
            // Requests with sub-source-type 1 keep only the token header.
            return chain.proceed(builder.build());
        }

        String cityId = "" + LoginServiceLocator.getService().getCityId();

        // url中没有cityid时拼接到url后
        if (!request.getUrl().contains("cityid=")) {
            // The test is a case-sensitive text search for "cityid=", so a URL already carrying
            // it, even with another value, is left alone; otherwise a query ?pageNo=1 becomes
            // ?pageNo=1&cityid=<id>. The same id also goes into the Cityid header below.
            builder.url(HttpUrl.parse(request.getUrl())
                    .newBuilder()
                    .addQueryParameter("cityid", cityId)
                    .build().toString());
        }

        //cityId
        if (isParamMissing(request, "Cityid") && !TextUtils.isEmpty(cityId)
        ) {
            builder.header("Cityid", cityId);
        }

        // token
        String accessToken = LoginServiceLocator.getService().getToken();
        // Headers are checked on the original request, not the builder, and an empty token is
        // never sent.
        if (isParamMissing(request, "Access-Token") &&
                !TextUtils.isEmpty(accessToken)) {
            builder.header("Access-Token", accessToken);
        }

        //deviceId
        if (isParamMissing(request, "Device-ID")) {
            // Device-ID comes from DeviceInfo.getImei, the same source as the login-only imei
            // header.
            builder.header("Device-ID", DeviceInfo.getImei(AppEnv.getContext()));
        }

        // 来源类型
        if (isParamMissing(request, "source-type")) {
            builder.header("source-type", "2");
        }

        // 渠道号
        if (isParamMissing(request, "channel")) {
            builder.header("channel", AppEnv.getChannelName());
        }

        // uid
        if (isParamMissing(request, "uid") && LoginServiceLocator.getService().getUid() != null) {
            // uid is added only when getUid returns non-null.
            builder.header("uid", LoginServiceLocator.getService().getUid());
        }

        // omegaId
        if (isParamMissing(request, "omega_id")) {
            builder.header("omega_id", "YOUR_OMEGA_APP_ID");
        }

        // 纬度
        if (isParamMissing(request, "lat") && LocationDispatcher.getLastLocation() != null) {
            // Latitude and longitude come from the last known location and are skipped while there
            // is none; shopLogin and visitorLogin also pass lat and lng as query parameters, which
            // this header check does not see.
            builder.header("lat", String.valueOf(LocationDispatcher.getLastLocation().getLatitude()));
        }

        // 经度
        if (isParamMissing(request, "lng") && LocationDispatcher.getLastLocation() != null) {
            builder.header("lng", String.valueOf(LocationDispatcher.getLastLocation().getLongitude()));
        }

        //版本名
        Context context = AppEnv.getContext();
        if (isParamMissing(request, "version")) {
            builder.header("version", AppEnv.getVersionName(context));
        }

        //版本号
        if (isParamMissing(request, "versioncode")) {
            builder.header("versioncode", String.valueOf(AppEnv.getVersionCode(context)));
        }

        // 登录ticket
        String pticket = OneLoginFacade.getStore().getTicket();
        if (isParamMissing(request, "pticket") && pticket != null) {
            builder.header("pticket", pticket);
        }

        // leader_uid
        if (isParamMissing(request, "leader_uid")) {
            // Unlike uid, leader_uid is written whenever the header is missing, whatever
            // getLeaderUid returns.
            builder.header("leader_uid", String.valueOf(LoginServiceLocator.getService().getLeaderUid()));
        }

        // oz-info
        String ozInfo = LoginServiceLocator.getService().getOzInfo();
        if (isParamMissing(request, "oz-info") && ozInfo != null) {
            builder.header("oz-info", ozInfo);
        }

        // 登录接口额外添加的参数
        if (request.getUrl().contains("/route/j/hh/login/shopLoginApp/v2")) {
            // packageChannelId
            if (isParamMissing(request, "package-channel-id")) {
                // These three headers go only on shop login calls, matched by the login path
                // appearing anywhere in the URL text.
                builder.header("package-channel-id", ChannelUtils.getPackageChannelId(context));
            }

            // imei
            if (isParamMissing(request, "imei")) {
                String imei = DeviceInfo.getImei(context);
                // A null imei is sent as an empty string.
                builder.header("imei", imei == null ? "" : imei);
            }

            // 添加oaid
            if (isParamMissing(request, "oaid")) {
                builder.header("oaid", com.didichuxing.omega.sdk.init.OmegaSDK.getOAID());
            }
        }

        HttpRpcRequest newRequest = builder.build();
        // Only fully decorated requests reach RequestParamMonitor; the early returns above skip
        // it.
        RequestParamMonitor.checkRequest(newRequest);
        return chain.proceed(newRequest);
    }

    /**
     * 某个参数是否缺失
     *
     * @param request
     * @param param
     * @return true 不存在
     */
    private boolean isParamMissing(HttpRpcRequest request, String param) {
        // An absent header and an empty one both count as missing.
        return TextUtils.isEmpty(request.getHeader(param));
    }

    /**
     * url是否属于支持的服务器
     *
     * @return
     */
    private boolean isSupportedHost(String url) {
        // Every SUPPORT_HOST constant is in NetConfig.supportedHosts, so a custom debug URL gets
        // no common parameters unless it begins with a listed host.
        for (NetConfig.SUPPORT_HOST supportHost : NetConfig.supportedHosts) {
            // An empty URL matches nothing, so the loop ends and false is returned.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (supportHost != null && matchesHost(url, supportHost.getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * url是否以该服务器地址开头（地址后须为路径、查询或结尾）
     */
    private boolean matchesHost(String url, String host) {
        if (TextUtils.isEmpty(host) || !url.regionMatches(true, 0, host, 0, host.length())) {
            return false;
        }
        // An exact match, or a host ending in "/", already sits on a boundary.
        if (url.length() == host.length() || host.endsWith("/")) {
            return true;
        }
        char next = url.charAt(host.length());
        return next == '/' || next == '?' || next == '#';
    }
}
