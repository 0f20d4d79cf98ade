/*
 * Loads the new-person block and routes its clicks. load parses the coupon JSON with Gson and
 * checks whether the user is new; it then either binds nothing at once or fetches the new-user
 * goods and binds them with the coupons. It remembers whether this is the first load and passes
 * that flag with every bind. The static fetchNewGoods and newGoodsList are shared with
 * NewUserPresenter, and the inner StateController and BackgroundController act on the same view.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.view.View;

import com.bralavan.chengxin.base.login.UserManager;
import com.bralavan.chengxin.base.mode.CouponResponse;
import com.bralavan.chengxin.base.mode.MultiDisplayParam;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.mall.component.newuser.misc.BackgroundMode;
import com.bralavan.chengxin.mall.component.newuser.misc.BackgroundModeListener;
import com.bralavan.chengxin.mall.router.GoodsRouter;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * The new-person block's data and clicks: the coupon pack its card brings, the goods of the
 * new-user resource position; both only for a new user.
 */
public class NewPersonPresenter {

    private final NewPersonView view;
    private final StateController stateController = new StateController();
    private final BackgroundController backgroundController = new BackgroundController();
    private boolean firstLoad = true;

    public NewPersonPresenter(NewPersonView view) {
        this.view = view;
    }

    public StateController getStateController() {
        return stateController;
    }

    public BackgroundController getBackgroundController() {
        return backgroundController;
    }

    /**
     * Binds nothing (the block hides) for a user who is not new; else asks the gateway for the
     * new-user goods and binds them with the coupon pack, which may be null.
     */
    public void load(JSONObject coupons) {
        // The coupons are parsed up front, so the callback below closes over a final value; a null
        // JSON object gives null coupons.
        final CouponResponse couponResponse = coupons == null ? null
                : new Gson().fromJson(coupons.toString(), CouponResponse.class);
        // The flag is captured and cleared before the async call, so only the first load ever
        // passes true, even if a later load's answer arrives first.
        final boolean isFirstLoad = firstLoad;
        firstLoad = false;
        if (!UserManager.getInstance().isNewUser()) {
            // A user who is not new gets null goods and null coupons, even when coupons were
            // given.
            view.bindData(null, isFirstLoad, null);
            return;
        }
        fetchNewGoods(new RpcService.Callback<BaseApiService.BaseResult<ResourceResp>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                ResourceResp.NewGoodsList list = newGoodsList(result);
                // The coupons are passed on even when no goods came back, and the failure path
                // does the same.
                view.bindData(list == null ? null : list.newGoods, isFirstLoad, couponResponse);
            }

            @Override
            public void onFailure(IOException e) {
                view.bindData(null, isFirstLoad, couponResponse);
            }
        });
    }

    /**
     * Opens the goods' page in the web container.
     */
    public void onGoodsClick(ResourceResp.NewGoods goods, int position) {
        GoodsRouter.getInstance().openGoodsDetail(view.getContext(), goods.goodsId, false);
    }

    /**
     * The goods of the new-user resource position in the user's city.
     */
    static void fetchNewGoods(RpcService.Callback<BaseApiService.BaseResult<ResourceResp>> callback) {
        MultiDisplayParam param = new MultiDisplayParam().setBizLine(298)
                .setCityId(UserManager.getInstance().getCityId()).addCode(ResourceResp.getNewUserCode());
        ApiClient.getInstance().getMultiDisplay(param, callback);
    }

    /**
     * The first goods list of the new-user position, or null when the answer has none.
     */
    static ResourceResp.NewGoodsList newGoodsList(BaseApiService.BaseResult<ResourceResp> result) {
        if (result == null || result.data == null || result.data.resourcePositions == null) {
            return null;
        }
        List<ResourceResp.NewGoodsList> lists = result.data.resourcePositions.getNewGoodsList();
        // Only the first list is used. A null or empty list gives null, as does any missing level
        // of the answer.
        return lists == null || lists.isEmpty() ? null : lists.get(0);
    }

    /**
     * Shows the block, or hides its content when there is nothing to show, so that its cell in
     * the feed takes no room.
     */
    public class StateController {

        public void showEmpty() {
            // Both methods act on child 0, so the view must have a child by the time they run.
            view.getChildAt(0).setVisibility(View.GONE);
        }

        public void showContent() {
            view.getChildAt(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the background the block's content calls for to the screen hosting it, when that
     * screen switches backgrounds.
     */
    public class BackgroundController {

        public void setMode(BackgroundMode mode) {
            // When the view's context doesn't implement BackgroundModeListener, the mode is
            // dropped without notice.
            if (view.getContext() instanceof BackgroundModeListener) {
                ((BackgroundModeListener) view.getContext()).onBackgroundModeChanged(mode);
            }
        }
    }
}
