/*
 * Loads the new-user goods grid and handles its links. load hides the grid for anyone who is not
 * new; otherwise it reuses NewPersonPresenter's fetch and parsing, stores the list, and binds its
 * goods with a flag for whether the list has a page url. The stored list is what onSubTitleClick
 * opens later, and the Component shows or hides the grid and carries a Router.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavan.chengxin.base.login.UserManager;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.router.RoutePaths;
import com.bralavan.chengxin.net.BaseApiService;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * The new-user goods grid's data and clicks: the goods of the new-user resource position, only
 * for a new user; the long subtitle opens the position's page.
 */
public class NewUserPresenter {

    private final NewUserView view;
    private final Component component = new Component();
    private ResourceResp.NewGoodsList goodsList;

    public NewUserPresenter(NewUserView view) {
        this.view = view;
    }

    public Component getComponent() {
        return component;
    }

    /**
     * The long, clickable subtitle shows when the position links to a page.
     */
    public void load() {
        if (!UserManager.getInstance().isNewUser()) {
            component.hide();
            return;
        }
        NewPersonPresenter.fetchNewGoods(new RpcService.Callback<BaseApiService.BaseResult<ResourceResp>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<ResourceResp> result) {
                // Stored even when null, so a subtitle tap after an empty answer does nothing.
                goodsList = NewPersonPresenter.newGoodsList(result);
                // A successful but empty answer still binds, with null goods and false, rather
                // than hiding the grid; only a failed request hides it.
                view.bindData(goodsList == null ? null : goodsList.newGoods,
                        goodsList != null && !TextUtils.isEmpty(goodsList.url));
            }

            @Override
            public void onFailure(IOException e) {
                component.hide();
            }
        });
    }

    public void onSubTitleClick() {
        // Until a load succeeds the list is null and the tap is ignored.
        if (goodsList != null) {
            WebRouter.open(view.getContext(), goodsList.url, false);
        }
    }

    /**
     * The grid as a home component: shown or hidden, with the pages it leads to.
     */
    public class Component {

        private final Router router = new Router();

        /**
         * The grid's content shows or hides; hidden, its cell in the feed takes no room.
         */
        public void show() {
            view.getChildAt(0).setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.getChildAt(0).setVisibility(View.GONE);
        }

        public Router getRouter() {
            return router;
        }
    }

    public static class Router {

        /**
         * Page 1 is the new-user page.
         */
        public void navigate(Context context, int page, Object extra) {
            // Any other page number does nothing; the page url is the base url followed by
            // RoutePaths.NEW_USER.
            if (page == 1) {
                WebRouter.open(context, WebRouter.getBaseUrl() + RoutePaths.NEW_USER, false);
            }
        }
    }
}
