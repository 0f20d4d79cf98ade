/*
 * Glide-backed CacheProvider service. resolveFile reads a URL's entry straight from Glide's disk
 * cache folder. onConfigApplied turns a CxConfig into a Glide request: it fixes the size, rejects
 * unsupported sources, and adds the shared applyOptions settings and an optional
 * ImageLoadListener. Where the result goes depends on the view: with no view the load is submitted
 * detached, an ImageView receives it directly, and any other View gets it as its background.
 */
package com.bralavan.chengxin.utils.glide

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.EmptySignature
import com.didi.drouter.annotation.Service
import com.bralavan.chengxin.foundation.toolkit.ConfigCallback
import com.bralavan.chengxin.foundation.toolkit.CxConfig
import com.bralavan.chengxin.foundation.toolkit.CxLogger
import com.bralavan.chengxin.foundation.toolkit.support.CacheProvider
import com.bralavan.chengxin.foundation.toolkit.ContextHolder
import java.io.File
import java.io.IOException

@Service(function = [CacheProvider::class])
class GlideImageService : CacheProvider {

    override fun resolveFile(url: String): File? {
        // The key pairs the URL with an empty signature, and SafeKeyGenerator hashes it into the
        // name the disk cache stores entries under.
        val key = DataCacheKey(GlideUrl(url), EmptySignature.obtain())
        val safeKey = SafeKeyGenerator().getSafeKey(key)
        try {
            // Opens the folder in the app cache dir with app version 1, one value per entry and a
            // 100,000,000-byte limit; one value per entry is why getFile(0) is the only slot read.
            val diskCache =
                DiskLruCache.open(
                    File(ContextHolder.getInstance().getApplication().cacheDir, "image_manager_disk_cache"),
                    1,
                    1,
                    100 * 1000 * 1000
                )
            try {
                val value = diskCache.get(safeKey)
                return value?.getFile(0)
            } finally {
                // Closed on every path, so each call opens and releases the cache itself; the
                // returned File is only a path into that folder.
                diskCache.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun onConfigApplied(config: CxConfig, callback: ConfigCallback?) {
        // A missing or non-positive dimension sets both sides to SIZE_ORIGINAL, so the image loads
        // at its own size.
        if (config.targetWidth <= 0 || config.targetHeight <= 0) {
            config.targetWidth = Target.SIZE_ORIGINAL
            config.targetHeight = Target.SIZE_ORIGINAL
        }

        val context = config.context
        val manager: RequestManager = Glide.with(context)

        val src = config.source

        // Only resource ids, Uris, strings and Files go on to Glide; in debug builds reportError
        // throws here before the return.
        if (src !is Int && src !is Uri && src !is String && src !is File) {
            reportError(
                CxLogger.getLogger(),
                "This source type is not accepted. {src = $src ${src::class.java}}"
            )
            return
        }

        val view = config.view
        if (view == null) {
            if (config.asBitmap) {
                val requestBuilder = manager.asBitmap().load(src)
                if (callback != null) {
                    requestBuilder.addListener(ImageLoadListener(context, callback))
                }
                requestBuilder.applyOptions(config)
                // With no target the load runs in the background, and its result reaches the
                // caller only through the listener.
                requestBuilder.submit()
            } else {
                val requestBuilder = manager.load(src)
                if (callback != null) {
                    requestBuilder.addListener(ImageLoadListener(context, callback))
                }
                requestBuilder.applyOptions(config)
                requestBuilder.submit()
            }
        } else {
            if (view is ImageView) {
                if (config.asBitmap) {
                    val requestBuilder = manager.asBitmap().load(src)
                    if (callback != null) {
                        requestBuilder.addListener(ImageLoadListener(context, callback))
                    }
                    requestBuilder.applyOptions(config)
                    requestBuilder.into(view)
                } else {
                    val requestBuilder = manager.load(src)
                    if (callback != null) {
                        requestBuilder.addListener(ImageLoadListener(context, callback))
                    }
                    requestBuilder.applyOptions(config)
                    requestBuilder.into(view)
                }
            } else {
                // Any other View always gets a Bitmap load, whatever asBitmap says, and the result
                // becomes its background.
                val requestBuilder = manager.asBitmap().load(src)
                requestBuilder.applyOptions(config)
                if (callback != null) {
                    requestBuilder.addListener(ImageLoadListener(context, callback))
                }
                requestBuilder.into(BackgroundViewTarget<Bitmap>(view))
            }
        }
    }
}
