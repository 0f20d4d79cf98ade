/*
 * Fetches the sites near the page's point and submits the user's pick. loadSites(1) sends a
 * request with the page's point, the last known user location and the session token. It keeps the
 * parsed answer and hands back a ten-site slice, and later page numbers are cut from that kept
 * answer without another request. submitSelection posts the chosen leader and, on success, copies
 * the returned city, zone info and token into the user session. All results go to the view, and
 * the service interface asks for callbacks on the main thread.
 */
package com.bralavan.chengxin.mall.map;

import android.text.TextUtils;

import com.bralavan.chengxin.base.login.UserSessionStore;
import com.bralavan.chengxin.base.mode.SelfPickupInfo;
import com.bralavan.chengxin.base.mode.SelfPickupModel;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;
import com.bralavan.chengxin.base.mode.SelfPickupUpdateResult;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.location.LocationManager;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.NetConfig;
import com.didi.map.outer.model.LatLng;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.AnnotatedRpcServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pickup sites around the page's point from the shop gateway and submits the chosen
 * one. The gateway answers all nearby sites at once; the page takes them ten at a time (page 1
 * also carries the user's current site).
 */
public class SitePresenter {
    /**
     * Sites per page; page n holds positions (n-1)*10 to n*10-1 of the nearby list.
     */
    private static final int PAGE_SIZE = 10;

    private final SelfPickupSiteView view;
    /**
     * The last answer that parsed, or null before any success. A failed reload leaves the previous
     * answer in place.
     */
    private SelfPickupModel loaded;

    public SitePresenter(SelfPickupSiteView view) {
        this.view = view;
    }

    /**
     * Made per call, so a host switch made while the page is open applies to its next request.
     */
    private SiteService service() {
        return new AnnotatedRpcServiceFactory(ContextHolder.getInstance().getApplication()).newRpcService(SiteService.class, NetConfig.baseUrl);
    }

    /**
     * Page 1 asks the gateway again (the point may have changed); later pages come from that answer.
     */
    public void loadSites(final int pageNo) {
        // Later pages are answered at once, within this call. A later page asked for before any
        // answer goes to the network, then is sliced from that answer.
        if (pageNo > 1 && loaded != null) {
            view.onSitesLoaded(pageNo, page(loaded, pageNo));
            return;
        }
        SelfPickupPageParameter param = view.getPageParameter();
        if (param == null) {
            // With no point to search around, the page is told there is no data (type 1).
            view.onLoadError(1);
            return;
        }
        LatLng user = LocationManager.getInstance().getLastLatLng();
        // Without a known user location, the query point also stands in for the user's position.
        double userLat = user != null ? user.latitude : param.getLat();
        double userLng = user != null ? user.longitude : param.getLng();
        service().listNearbyLeaders(param.getLat(), param.getLng(), userLat, userLng, token(),
                new RpcService.Callback<BaseApiService.BaseResult<String>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<String> result) {
                        // A missing answer or a non-"0" errno counts as a network error (type 0).
                        if (result == null || !"0".equals(result.errno)) {
                            view.onLoadError(0);
                            return;
                        }
                        // An empty payload is "no data" (type 1), not an error.
                        if (TextUtils.isEmpty(result.data)) {
                            view.onLoadError(1);
                            return;
                        }
                        try {
                            loaded = new Gson().fromJson(result.data, SelfPickupModel.class);
                        } catch (JsonParseException e) {
                            // Unparsable JSON is reported like a network failure.
                            view.onLoadError(0);
                            return;
                        }
                        // The load has ended: the card list comes back in place of the loading view.
                        view.onNoData();
                        view.onSitesLoaded(pageNo, page(loaded, pageNo));
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Transport failures map to type 0 as well.
                        view.onLoadError(0);
                    }
                });
    }

    /**
     * Example with 25 nearby sites: page 2 takes positions 10 to 19, page 3 takes 20 to 24, and
     * page 4 gets an empty list, which the page can read as the end. The mode is copied to every
     * page, the current site only to page 1.
     */
    private static SelfPickupModel page(SelfPickupModel all, int pageNo) {
        SelfPickupModel page = new SelfPickupModel();
        page.setMode(all.getMode());
        if (pageNo == 1) {
            page.setCurrentSelfPickup(all.getCurrentSelfPickup());
        }
        List<SelfPickupInfo> sites = all.getNearestSelfPickups();
        List<SelfPickupInfo> slice = new ArrayList<>();
        // A null nearby list still yields an empty, non-null slice.
        if (sites != null) {
            int from = (pageNo - 1) * PAGE_SIZE;
            for (int i = from; i < sites.size() && i < from + PAGE_SIZE; i++) {
                slice.add(sites.get(i));
            }
        }
        page.setNearestSelfPickups(slice);
        return page;
    }

    private static String token() {
        String token = UserSessionStore.getInstance().getToken();
        // A signed-out user sends an empty token rather than null.
        return token == null ? "" : token;
    }

    /**
     * On success the gateway's answer becomes the session's city, zone and token.
     */
    public void submitSelection(SelfPickupInfo site) {
        // Captured before the request so the callback writes to the session object that existed
        // when the user submitted.
        UserSessionStore session = UserSessionStore.getInstance();
        service().updateSelfPickup(site.getUid(), site.getCityId(), token(),
                new RpcService.Callback<BaseApiService.BaseResult<SelfPickupUpdateResult>>() {
                    @Override
                    public void onSuccess(BaseApiService.BaseResult<SelfPickupUpdateResult> result) {
                        if (result == null) {
                            // A null answer is treated like a transport failure, without a
                            // message.
                            view.onSubmitFailed();
                            return;
                        }
                        if (!"0".equals(result.errno)) {
                            // A gateway rejection passes the server's message through for display.
                            view.onSubmitError(result.errmsg);
                            return;
                        }
                        SelfPickupUpdateResult update = result.data;
                        if (update != null) {
                            // Only non-zero or non-empty fields replace session values; a success
                            // with null data changes nothing in the session but still reports
                            // success.
                            if (update.getCityId() != 0) {
                                session.setCityId(update.getCityId());
                            }
                            if (!TextUtils.isEmpty(update.getOzInfo())) {
                                session.setOzInfo(update.getOzInfo());
                            }
                            if (!TextUtils.isEmpty(update.getJwt())) {
                                session.setToken(update.getJwt());
                            }
                        }
                        view.onSubmitSuccess();
                    }

                    @Override
                    public void onFailure(IOException e) {
                        view.onSubmitFailed();
                    }
                });
    }
}
