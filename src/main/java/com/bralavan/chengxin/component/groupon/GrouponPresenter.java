/*
 * Fetches one resource position through ApiClient's multi-display call and hands its first groupon
 * to the GrouponView given at construction. Each refresh sends a fresh request built from the
 * current user's city. The callback either binds an item, binds null, or only logs.
 */
package com.bralavan.chengxin.component.groupon;

import com.bralavan.chengxin.base.login.UserManager;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 拼团模块的数据：从资源位接口取拼团资源位，交给 GrouponView
 */
public class GrouponPresenter {

    /**
     * The groupon position's code (ResourceResp.ResourcePositions#groupons).
     */
    private static final String GROUPON_CODE = "24808d5832b25cec8091835329631a1a";

    private final GrouponView view;

    public GrouponPresenter(GrouponView view) {
        this.view = view;
    }

    /**
     * Asks for the groupon position; a position without goods binds null (the card hides), a
     * failed call leaves the card as it was.
     */
    public void refresh() {
        MultiDisplayParam param = new MultiDisplayParam().setBizLine(298)
                .setCityId(UserManager.getInstance().getCityId()).addCode(GROUPON_CODE);
        ApiClient.getInstance().getMultiDisplay(param, new RpcService.Callback<BaseApiService.BaseResult<ResourceResp>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                // Any missing layer (a null result, null data or null positions) leads to binding
                // null rather than failing.
                ResourceResp.ResourcePositions positions = result != null && result.data != null
                        ? result.data.resourcePositions : null;
                view.bindInfo(positions != null && positions.hasGroupon() ? positions.getGroupons().get(0) : null);
            }

            @Override
            public void onFailure(IOException e) {
                CxLogger.getLogger().logWarn("GrouponPresenter", "multiDisplay failed: " + e.getMessage());
            }
        });
    }
}
