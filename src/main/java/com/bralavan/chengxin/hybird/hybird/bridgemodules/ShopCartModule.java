/*
 * Turns shopping-cart calls from web pages into local broadcasts inside the app, and answers one
 * query with the bottom bar's cart list. Each broadcasting method reads its JSON parameters,
 * fetches the current activity and, if there is one, sends an Intent whose action and extra keys
 * are the constants below, so receivers must register for exactly the same strings. Null
 * parameters, negative counts or a missing activity end a call without sending anything. None of
 * the broadcasting methods reply through the callback; only checkShopCartCallback does.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.GsonUtils;
import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.util.StringUtils;
import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.base.mode.ShopCart;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.hybird.hybird.bottombar.MacaroonBottomBar;
import com.bralavan.chengxin.hybird.hybird.bottombar.MelonBottomBarV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HybridPage(pageName = "ShopCartModule")
public class ShopCartModule extends AbstractHybridModule {

    /**
     * SHOP_CART_SELECT_UPDATE carries a selection list under SHOP_CART, while CART_UPDATE carries
     * one stock's counts under STOCK_ID, GOODS_COUNT and CART_COUNT.
     */
    public static final String SHOP_CART_SELECT_UPDATE = "com.bralavan.chengxin.shop.select.update";
    public static final String CART_UPDATE = "com.bralavan.chengxin.cart.update";
    public static final String GOODS_ID = "com.bralavan.chengxin.cart.goods.id";
    public static final String STOCK_ID = "com.bralavan.chengxin.cart.stock.id";
    public static final String GOODS_COUNT = "com.bralavan.chengxin.cart.goods.cpunt";
    public static final String CART_COUNT = "com.bralavan.chengxin.cart.count";
    public static final String SHOP_CART = "com.bralavan.chengxin.shop.cart";

    /**
     * The web-view variant is sent when end coordinates are given and the plain one when they are
     * not; both carry IMAGE_BASE64 and the start coordinates in pixels.
     */
    public static final String ADD_SHOP_CART_ANIM = "com.bralavan.chengxin.shop.select.anim";
    public static final String ADD_SHOP_CART_ANIM_WEB_VIEW = "com.bralavan.chengxin.shop.select.anim.webview";

    public static final String IMAGE_BASE64 = "com.bralavan.chengxin.image.base64";
    public static final String START_X = "com.bralavan.chengxin.start.x";
    public static final String START_Y = "com.bralavan.chengxin.start.y";
    /**
     * END_X and END_Y are only filled for the web-view animation action.
     */
    public static final String END_X = "com.bralavan.chengxin.end.x";

    public static final String END_Y = "com.bralavan.chengxin.end.y";

    public ShopCartModule(BridgeContext hybridableContainer) {
        super(hybridableContainer);
    }

    @ExportedMethod(names = "shopCartUpdate")
    public void shopCartUpdate(JSONObject param, CallbackFunction callback) {
        checkBridgeInput("shopCartUpdate", param);
        notifyShopCart(param);
    }

    /**
     * Sends one CART_UPDATE per entry in "stockIds", each with a goods count of 0 and the same
     * cart total; for example, stockIds [11, 12] with cartCount 5 give two broadcasts, (11, 0, 5)
     * and (12, 0, 5). A missing "stockIds" or "cartCount" makes the strict getters throw
     * JSONException, which is printed, and nothing is sent.
     */
    @ExportedMethod(names = "shopCartBatchUpdate")
    public void shopCartBatchUpdate(JSONObject param, CallbackFunction callback) {
        checkBridgeInput("shopCartBatchUpdate", param);
        if (param == null) {
            return;
        }
        try {
            JSONArray jsonArray = param.getJSONArray("stockIds");
            Activity activity = null;
            int cartCount = param.getInt("cartCount");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The activity is read again for each entry, so if it becomes null partway
                // through, the remaining entries are skipped.
                activity = getActivity();
                if (cartCount < 0 || activity == null) {
                    continue;
                } else {
                    Intent intent = new Intent(CART_UPDATE);
                    // optInt(i) gives 0 for an entry that is not a number, so such an entry is
                    // broadcast as stock id 0.
                    intent.putExtra(STOCK_ID, jsonArray.optInt(i));
                    intent.putExtra(GOODS_COUNT, 0);
                    intent.putExtra(CART_COUNT, cartCount);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads stockId, goodCount and cartCount with -1 as the default for absent keys. A missing or
     * negative goodCount or cartCount drops the update, but stockId is not checked, so an absent
     * one is broadcast as -1.
     */
    private void notifyShopCart(JSONObject param) {
        if (param == null) {
            return;
        }
        int id = param.optInt("stockId", -1);
        int count = param.optInt("goodCount", -1);
        int cartCount = param.optInt("cartCount", -1);
        Activity activity = getActivity();
        CxLogger.getLogger().logInfo("shop------->", String.valueOf(id));
        if (count < 0 || cartCount < 0 || activity == null) {
            return;
        }
        Intent intent = new Intent(CART_UPDATE);
        intent.putExtra(STOCK_ID, id);
        intent.putExtra(GOODS_COUNT, count);
        intent.putExtra(CART_COUNT, cartCount);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Expects "goodsList" as a JSON-encoded array of cart items; the parsed items are broadcast
     * under SHOP_CART with the SHOP_CART_SELECT_UPDATE action.
     */
    @ExportedMethod(names = "changeShopCartSelectStatus")
    public void changeShopCartSelectStatus(JSONObject param, CallbackFunction callback) {
        if (param == null) {
            return;
        }
        String goodsList = param.optString("goodsList", "");
        // An empty or malformed "goodsList" sends nothing; the list is copied into an
        // ArrayList so it can be put in the intent as a serializable extra.
        ShopCart[] cartArray;
        try {
            cartArray = GsonUtils.fromJson(goodsList, ShopCart[].class);
        } catch (RuntimeException e) {
            return;
        }
        if (cartArray == null) {
            return;
        }
        List<ShopCart> tmpCartList = Arrays.asList(cartArray);
        ArrayList<ShopCart> carts = new ArrayList<>(tmpCartList);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
            Intent intent = new Intent(SHOP_CART_SELECT_UPDATE);
            intent.putExtra(SHOP_CART, carts);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Ignores param and answers with the cart list held statically by whichever bottom bar matches
     * the current mode. Every item in that shared list is marked selected before serialising, so
     * the change stays visible to other readers of the list, not only in this reply. The reply
     * maps "goodsList" to a JSON string, not to a nested array.
     */
    @ExportedMethod(names = "checkShopCartCallback")
    public void checkShopCartCallback(JSONObject param, CallbackFunction callback) {
        Map<String, String> resultData = new HashMap<>();
        List<ShopCart> shopCartList;

        if (ModeManager.getInstance().isMacaroon()) {
            shopCartList = MacaroonBottomBar.shopCarts;
        } else {
            shopCartList = MelonBottomBarV2.shopCarts;
        }

        for (ShopCart shopCart : shopCartList) {
            shopCart.setSelected(true);
        }

        resultData.put("goodsList", GsonUtils.toJson(shopCartList));
        CxLogger.getLogger().logInfo("goodsList>>>", "goodsList>>>" + new JSONObject(resultData).toString());
        callback.onCallBack(new JSONObject(resultData));
    }


    @ExportedMethod(names = "addShopCartAnimation")
    public void addShopCartAnimation(JSONObject param, CallbackFunction callback) {
        if (param == null) {
            return;
        }
        String image = "";
        String imageBase64 = param.optString("imageBase64", "");
        int startX = param.optInt("startX", -1);
        int startY = param.optInt("startY", -1);
        int endX = param.optInt("endX", -1);
        int endY = param.optInt("endY", -1);
        CxLogger.getLogger().logInfo("ShopCartModule", "startX=" + startX + " startY=" + startY + " endX=" + endX + " endY=" + endY);
        // 图片过大时不传递图片数据
        if (StringUtils.isEmpty(imageBase64) || imageBase64.getBytes() == null || !(imageBase64.getBytes().length > 200 * 1024 * 1.024)) {
            image = imageBase64;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent;
        // Both end coordinates must differ from the -1 default to choose the web-view action; all
        // coordinates arrive in dp and are converted with dp2px.
        if (endX != -1 && endY != -1) {
            intent = new Intent(ADD_SHOP_CART_ANIM_WEB_VIEW);
            intent.putExtra(IMAGE_BASE64, image);
            intent.putExtra(START_X, DensityUtils.dp2px(startX));
            intent.putExtra(START_Y, DensityUtils.dp2px(startY));
            intent.putExtra(END_X, DensityUtils.dp2px(endX));
            intent.putExtra(END_Y, DensityUtils.dp2px(endY));

        }else{
            intent = new Intent(ADD_SHOP_CART_ANIM);
            intent.putExtra(IMAGE_BASE64, image);
            intent.putExtra(START_X, DensityUtils.dp2px(startX));
            // The plain action carries no end point, and its start Y is shifted down by 88 dp,
            // each term converted separately; for example, startY 100 is sent as dp2px(100) +
            // dp2px(88) pixels.
            intent.putExtra(START_Y, DensityUtils.dp2px(startY) + DensityUtils.dp2px(88.0F));
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

    }
}
