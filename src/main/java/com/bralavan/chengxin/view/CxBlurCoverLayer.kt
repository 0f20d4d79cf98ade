/*
 * Draws a blurred, downscaled copy of the part of another view that lies under this one, then
 * paints a cover colour over it. setBgView hooks a pre-draw listener onto the background view's
 * tree, and each time that tree draws, the listener calls prepareBuffers to size the bitmaps and
 * RenderScript objects. It then renders the background into a small source bitmap, shifted by the
 * screen offset between the two views, and blurs it into blurredBitmap. onDraw stretches
 * blurredBitmap to this view's bounds and fills the cover colour on top. The dirty flag tells
 * prepareBuffers to reapply the radius and rebuild the allocations, and detaching frees every
 * bitmap and RenderScript object.
 */
package com.bralavan.chengxin.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.bralavan.chengxin.base.util.DensityUtils
import com.bralavan.chengxin.foundation.toolkit.CxLogger

/**
 * 将传入的bgView中待展示的区域捕捉到这个覆盖层View中并进行模糊绘制。
 */
class CxBlurCoverLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * 传入的背景视图
     */
    private var bgView: View? = null

    /**
     * 模糊半径
     */
    private var blurRadius: Float = DensityUtils.dp2px(10f).toFloat()

    /**
     * 缩放倍数
     */
    private var downSampleFactor: Float = 4f

    /**
     * 覆盖层颜色
     */
    private var coverColor: Int = CxLogger.getParser().parseColor("#00FFFFFF")

    /**
     * One listener instance, so the exact object added to a tree observer can later be removed
     * from it.
     */
    private val preDrawListener = BlurPreDrawListener()

    /**
     * The RenderScript context, blur kernel and allocations are created lazily in prepareBuffers
     * and destroyed together in releaseBuffers.
     */
    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null

    /**
     * Both bitmaps have the view size divided by the effective scale factor; sourceBitmap is the
     * private canvas's target and blurredBitmap is what onDraw paints.
     */
    private var blurredBitmap: Bitmap? = null
    private var sourceBitmap: Bitmap? = null

    /**
     * Set when the radius, scale, background view or bitmap size changes; prepareBuffers then
     * reapplies the radius and recreates both allocations before clearing it.
     */
    private var dirty = false
    private val paint = Paint()

    /**
     * Bound to sourceBitmap in prepareBuffers; the two rects keep left/top at 0 and only
     * right/bottom are updated in onDraw.
     */
    private var canvas = Canvas()
    private val srcRect = Rect()
    private val dstRect = Rect()

    /**
     * Unhooks the previous background first so it stops blurring into this layer; nothing is
     * invalidated here, the next blur runs on the new view's next pre-draw.
     */
    fun setBgView(bgView: View) {
        this.bgView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        this.bgView = bgView
        dirty = true
        bgView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    fun setBlurRadius(@FloatRange(from = 0.0) blurRadius: Float) {
        if (this.blurRadius != blurRadius) {
            this.blurRadius = blurRadius
            dirty = true
            invalidate()
        }
    }

    /**
     * Bitmaps are recycled because their size depends on this factor; prepareBuffers recreates
     * them on the next pre-draw.
     */
    fun setDownSampleFactor(@FloatRange(from = 0.0) downSampleFactor: Float) {
        if (this.downSampleFactor != downSampleFactor) {
            this.downSampleFactor = downSampleFactor
            dirty = true
            recycleBitmaps()
            invalidate()
        }
    }

    /**
     * Only a repaint is needed, since the colour is read at draw time and does not affect the
     * allocations.
     */
    fun setCoverLayerColor(@ColorInt coverColor: Int) {
        if (this.coverColor != coverColor) {
            this.coverColor = coverColor
            invalidate()
        }
    }

    /**
     * 背景View绘制前回调，将其内容模糊到缓冲区
     */
    private inner class BlurPreDrawListener : ViewTreeObserver.OnPreDrawListener {
        /**
         * Returns true on every path so the background view's draw pass is never cancelled.
         */
        override fun onPreDraw(): Boolean {
            val bgView = bgView ?: return true

            //如果自身不可见则不必处理
            if (!isShown) {
                return true
            }

            // False means bitmap or RenderScript creation failed and everything was released; the
            // next pre-draw retries.
            if (!prepareBuffers()) {
                return true
            }

            //计算自身与背景View的偏移值
            val absOffset = IntArray(2)
            bgView.getLocationOnScreen(absOffset)
            val absX = absOffset[0]
            val absY = absOffset[1]

            getLocationOnScreen(absOffset)
            val absXInContainer = absOffset[0]
            val absYInContainer = absOffset[1]

            // Example: bgView at screen (0,100) and this layer at (20,300) gives (-20,-200), which
            // moves the region under this layer to the canvas origin.
            val translateX = absX - absXInContainer
            val translateY = absY - absYInContainer

            //背景View绘制到私有canvas中
            sourceBitmap?.eraseColor(coverColor and 0x00FFFFFF)
            val saveCount = canvas.save()

            //先进行缩放
            val scaleX: Float = (sourceBitmap!!.width.toFloat() * 1f) / width
            val scaleY: Float = (1f * sourceBitmap!!.height.toFloat()) / height
            canvas.scale(scaleX, scaleY)

            canvas.translate(translateX.toFloat(), translateY.toFloat())

            // Opaque white under the background, so transparent areas of bgView blur against
            // white.
            canvas.drawARGB(255, 255, 255, 255)
            bgView.draw(canvas)

            canvas.save()
            // Restoring to saveCount drops the scale, the translate and the extra save, so the
            // next pre-draw starts from an identity matrix.
            canvas.restoreToCount(saveCount)

            // Bitmap to input allocation, blur into the output allocation, then copy back into the
            // bitmap onDraw reads.
            inputAllocation?.copyFrom(sourceBitmap)
            blurScript?.setInput(inputAllocation)
            blurScript?.forEach(outputAllocation)
            outputAllocation?.copyTo(blurredBitmap)

            return true
        }
    }

    /**
     * Removing before adding keeps a second attach from registering the listener twice; dirty
     * forces rebuilding what detach released.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bgView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        bgView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        dirty = true
    }

    override fun onDetachedFromWindow() {
        bgView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        releaseBuffers()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Before any blur exists only the cover rect is drawn, using whatever bounds dstRect
        // already holds.
        blurredBitmap?.let {
            srcRect.right = it.width
            srcRect.bottom = it.height
            dstRect.right = width
            dstRect.bottom = height

            canvas?.drawBitmap(it, srcRect, dstRect, null)
        }

        paint.color = coverColor
        canvas?.drawRect(dstRect, paint)
    }

    private fun prepareBuffers(): Boolean {
        // Example: blurRadius 120px with factor 4 gives radius 30, above 25, so scaleFactor
        // becomes 4*30/25 = 4.8 and radius 25; the extra blur comes from downscaling further.
        var scaleFactor = downSampleFactor
        var radius = blurRadius / scaleFactor
        if (radius > MAX_BLUR_RADIUS) {
            scaleFactor = scaleFactor * radius / MAX_BLUR_RADIUS
            radius = MAX_BLUR_RADIUS
        }

        // At least 1 px, so a view that has not been laid out yet (width 0) still gets a valid
        // bitmap.
        val width = (width / scaleFactor).toInt().coerceAtLeast(1)
        val height = (height / scaleFactor).toInt().coerceAtLeast(1)

        // New bitmaps mark dirty because the existing allocations were bound to the old source
        // bitmap.
        if (blurredBitmap == null || blurredBitmap?.width != width || blurredBitmap?.height != height) {
            dirty = true
            recycleBitmaps()
            try {
                sourceBitmap = Bitmap.createBitmap(
                    width, height,
                    Bitmap.Config.ARGB_8888
                )

                blurredBitmap = Bitmap.createBitmap(
                    width, height,
                    Bitmap.Config.ARGB_8888
                )

                canvas.setBitmap(sourceBitmap)
            } catch (e: OutOfMemoryError) {
                releaseBuffers()
                return false
            }
        }

        // Created once and reused until releaseBuffers clears it.
        if (renderScript == null) {
            try {
                renderScript = RenderScript.create(context)
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            } catch (e: Exception) {
                // No renderscript support, it's gonna be nothing then
                releaseBuffers()
                return false
            }

        }

        if (dirty) {
            // Float.MIN_VALUE is the smallest positive float, so a zero radius is raised just
            // above 0.
            blurScript?.setRadius(radius.coerceAtLeast(Float.MIN_VALUE))
            inputAllocation?.destroy()

            inputAllocation =
                Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1)

            outputAllocation?.destroy()
            // The output takes the input's type so the two allocations have the same dimensions
            // and element format.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation!!.type)
        }

        // Cleared on every successful call, including ones that rebuilt nothing.
        dirty = false
        return true
    }

    private fun releaseBuffers() {
        recycleBitmaps()

        inputAllocation?.destroy()
        inputAllocation = null

        outputAllocation?.destroy()
        outputAllocation = null

        blurScript?.destroy()
        blurScript = null

        renderScript?.destroy()
        renderScript = null
    }

    private fun recycleBitmaps() {
        sourceBitmap?.recycle()
        sourceBitmap = null

        blurredBitmap?.recycle()
        blurredBitmap = null
    }

    companion object {
        /**
         * Largest radius ScriptIntrinsicBlur accepts; prepareBuffers trades anything above it for
         * stronger downscaling.
         */
        private const val MAX_BLUR_RADIUS = 25f
    }
}
