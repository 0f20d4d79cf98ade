/*
 * Plays an add-to-cart fly animation when a broadcast with the shop-select animation action
 * arrives. The receiver is bound to one pageId and looks up that page's animation view through
 * AnimViewManager. It reads the start and end coordinates from intent extras and shifts both Y
 * values by yOffset. An optional Base64 image extra is decoded into the flying Drawable. A
 * missing, malformed or undecodable image falls back to the bundled default cart icon.
 */
package com.bralavan.chengxin.hybird.hybird.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import androidx.core.content.ContextCompat
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.hybird.R
import com.bralavan.chengxin.utils.anim.AnimViewManager

/**
 * <pre>
 *     desc   : 商品加入购物车动画显示Receiver
 * </pre>
 */
class ShopCartAnimReceiver @JvmOverloads constructor(private val pageId: String, private val yOffset: Int = 0) : BroadcastReceiver() {

    private val logTag = "ShopCartAnimReceiver"

    /**
     * Null intents and every other action are ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            "com.bralavan.chengxin.shop.select.anim.webview" -> {
                handleAnimEvent(intent, context)
            }
        }
    }

    private fun handleAnimEvent(intent: Intent, context: Context?) {
        CxLogger.getLogger().logInfo(
            logTag,
            "receive animation event"
        )
        // With no animation view registered for this pageId, the event is dropped before any
        // extras are read.
        val animView = AnimViewManager.getAnimView(pageId) ?: return
        val extstr = intent.getStringExtra("com.bralavan.chengxin.image.base64")
        // 加入购物车的动画起始结束坐标
        val startX = intent.getIntExtra("com.bralavan.chengxin.start.x", 0)
        val startY = intent.getIntExtra("com.bralavan.chengxin.start.y", 0)
        val endX = intent.getIntExtra("com.bralavan.chengxin.end.x", 0)
        val endY = intent.getIntExtra("com.bralavan.chengxin.end.y", 0)
        CxLogger.getLogger().logInfo(
            logTag,
            "onWebAnimEventReceive>> startX=$startX startY=$startY endX=$endX endY=$endY"
        )
        //将图片转为Drawable
        context ?: return
        if (extstr != null) {
            // The extra may be a data URI: "data:image/png;base64,XYZ" keeps only "XYZ". With no
            // comma, indexOf gives -1, so index is 0 and the whole string is decoded.
            val index = extstr.indexOf(",") + 1
            val drawable = decodeDrawable(context, extstr.substring(index))
            // Only Y is shifted: with yOffset 100, startY 40 becomes 140 and endY 300 becomes 400,
            // while X stays as sent.
            animView.startAnim(startX, startY + yOffset, endX, endY + yOffset, drawable)
        } else {
            val default = getDefaultDrawable(context)
            animView.startAnim(startX, startY + yOffset, endX, endY + yOffset, default)
        }
    }

    /**
     * Returns the decoded bitmap as a BitmapDrawable, or the default icon when the input is null,
     * the Base64 is bad, or the bytes are not an image. It can still be null if the resource
     * lookup returns null.
     */
    private fun decodeDrawable(context: Context, extstr: String?): Drawable? {
        val drawable = extstr?.let {
            val o = BitmapFactory.Options()
            // False asks for the full pixel data, not just the image dimensions.
            o.inJustDecodeBounds = false
            // Base64.decode throws IllegalArgumentException on malformed input; the default icon
            // is used then.
            val decodedBytes = try {
                Base64.decode(it, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                return@let getDefaultDrawable(context)
            }
            val b: Bitmap = BitmapFactory.decodeByteArray(
                decodedBytes,
                0,
                decodedBytes.size,
                o
            ) ?: return@let getDefaultDrawable(context)
            BitmapDrawable(context.resources, b)
        }
        drawable?.let { return@decodeDrawable it }
        return getDefaultDrawable(context)
    }

    private fun getDefaultDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_def_add_shop_cart)
    }
}
