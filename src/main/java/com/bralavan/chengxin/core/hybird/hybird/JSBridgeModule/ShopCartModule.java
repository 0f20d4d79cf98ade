/*
 * Turns cart changes reported by page script into CART_UPDATE intents carrying stock id, goods
 * count and cart count, handed to androidx.g.a.a_2 for the current activity. shopCartUpdate sends
 * at most one intent through notifyShopCart. shopCartBatchUpdate sends one intent per stock id
 * with goods count 0. Neither method ever invokes the script callback.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleName(value = "ShopCartModule")
public class ShopCartModule extends AbstractHybridModule {

    /**
     * Action string of every intent sent here; the four constants below name its extras.
     */
    public final static String CART_UPDATE = "com.bralavan.chengxin.cart.update";
    public final static String STOCK_ID = "com.bralavan.chengxin.cart.stock.id";
    public final static String GOODS_COUNT = "com.bralavan.chengxin.cart.goods.cpunt";
    public final static String CART_COUNT = "com.bralavan.chengxin.cart.count";
    public final static String GOODS_ID = "com.bralavan.chengxin.cart.goods.id";


    public ShopCartModule(BridgeContext bridge) {
        super(bridge);
    }

    /**
     *  data: {
     *      stockId: stockId,
     *      goodCount: goodCount,
     *      cartCount: cartCount
     *   }
     *
     */
    @ExportedMethod(names = "shopCartUpdate")
    public void shopCartUpdate(JSONObject data, final CallbackFunction callback) {
        notifyShopCart(data);
    }

    /**
     *   stockIds: stockIds,
     *   cartCount: cartCount
     */
    @ExportedMethod(names = "shopCartBatchUpdate")
    public void shopCartBatchUpdate(JSONObject data, final CallbackFunction callback) {
        if (data == null) {
            return;
        }
        try {
            // Both getters throw if stockIds or cartCount is missing or of the wrong type; the
            // catch then logs it and sends nothing, since no intent is built before both succeed.
            JSONArray msg = data.getJSONArray("stockIds");
            int cartCount = data.getInt("cartCount");
            for (int i = 0; i < msg.length(); i++) {
                Activity curActivity = getActivity();
                // A negative cartCount suppresses every intent. Example: stockIds [12, 34] with
                // cartCount 5 yields two intents, (12, 0, 5) and (34, 0, 5); a non-integer entry
                // is sent as stock id 0.
                if (cartCount >= 0 && curActivity != null) {
                    Intent intent = new Intent(CART_UPDATE);
                    intent.putExtra(STOCK_ID, msg.optInt(i));
                    intent.putExtra(GOODS_COUNT, 0);
                    intent.putExtra(CART_COUNT, cartCount);

                    androidx.g.a.a_2.a(curActivity).a(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyShopCart(JSONObject data) {
        if (data == null) {
            return;
        }
        // Missing fields default to -1, and only goodCount and cartCount are checked below, so an
        // absent stockId is still sent as -1.
        int stockId = data.optInt("stockId", -1);
        int goodCount = data.optInt("goodCount", -1);
        int cartCount = data.optInt("cartCount", -1);
        Activity curActivity = getActivity();
        Log.d("shop------->", String.valueOf(stockId));
        // Example: {stockId:7, goodCount:2, cartCount:9} sends one intent; dropping goodCount
        // makes it -1 and nothing is sent.
        if (goodCount >= 0 && cartCount >= 0 && curActivity != null) {
            Intent intent = new Intent(CART_UPDATE);
            intent.putExtra(STOCK_ID, stockId);
            intent.putExtra(GOODS_COUNT, goodCount);
            intent.putExtra(CART_COUNT, cartCount);

            androidx.g.a.a_2.a(curActivity).a(intent);
        }
    }
}
