/*
 * A horizontal scroll view that inflates a content container plus a trailing "more" panel, and
 * adds caller views to that container through addContent. When loadMore is on and the scroll is
 * clamped at a nonzero offset, finger movement in dispatchTouchEvent resizes the panel through
 * moreChange, clamped between minWidth and maxWidth. Hitting maxWidth latches reachedMax, which
 * switches the text and icon; lifting the finger then calls onMoreClicked and snaps the panel
 * back. Each horizontal scroll also reports exposure for visible children of the last added view,
 * at most once per track code.
 */
package com.bralavan.chengxin.template.virtualview.widget.scroller

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView

import com.tmall.wireless.vaf.virtualview.c.b_2
import com.bralavan.chengxin.template.R
import com.bralavan.chengxin.template.virtualview.widget.flowlayout.DpUtil

import kotlin.math.max
import kotlin.math.min

open class TPLScrollerMoreView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : HorizontalScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Setting this also triggers the lazy inflation through moreLayout; while false, moreChange
     * returns without doing anything.
     */
    var loadMore: Boolean = false
        set(value) {
            field = value
            moreLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * With a non-null root, inflate attaches the layout to this view and returns this view, so the
     * finders below search the inflated tree.
     */
    private val childLayout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.tpl_scroller_more_layout, this)
    }

    private val contentLayout by lazy {
        childLayout.findViewById<ViewGroup>(R.id.tp_scroller_more_content)
    }

    /**
     * The click listener is attached on first access, which happens the first time loadMore is set
     * or a move event arrives.
     */
    private val moreLayout: View by lazy {
        val more = childLayout.findViewById<View>(R.id.tp_scroller_more_group)
        more.setOnClickListener {
            onMoreClicked()
        }
        more
    }
    private val moreText: TextView by lazy {
        childLayout.findViewById<TextView>(R.id.tp_scroller_more_txt)
    }

    private val moreIcon: View by lazy {
        childLayout.findViewById<View>(R.id.tp_scroller_more_icon)
    }

    private val minWidth: Int by lazy {
        DpUtil.dp2px(this.context, 40)
    }

    private val maxWidth: Int by lazy {
        DpUtil.dp2px(this.context, 60)
    }

    /**
     * overScrolled gates width changes during drags; reachedMax stays true from the moment the
     * panel hits maxWidth until the finger lifts.
     */
    private var overScrolled = false
    private var reachedMax = false

    private var lastTouchX = 0f

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private var lastAddedView : View? = null

    protected open fun onMoreClicked() {

    }
    fun addContent(view: View, params: ViewGroup.LayoutParams?) {
        if (params == null) {
            contentLayout.addView(view)
        } else {
            contentLayout.addView(view, params)
        }
        // Only the latest added view is kept, and reportExposure scans only that view's children.
        lastAddedView = view
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> lastTouchX = ev.x
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                // Moving the finger left gives a positive offset. For example, moving from x=300
                // to 260 gives 40, damped to 10, so the panel grows by 10px. Moving right shrinks
                // it undamped.
                val offset = (lastTouchX - x).toInt()
                // Damp the growth when pulling towards the "more" area
                val scrollOffset = if (offset > 0) offset / 4 else offset
                moreChange(moreLayout.width + scrollOffset)
                lastTouchX = x;
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // onMoreClicked fires first, then the latch is cleared so the immediate reset
                // below can restore the load text.
                if (reachedMax) {
                    onMoreClicked()
                }
                reachedMax = false
                moreChange(minWidth, true)
            }
        }
        // The event still reaches HorizontalScrollView, so normal scrolling goes on alongside the
        // resizing.
        return super.dispatchTouchEvent(ev);
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // A scroll clamped at offset 0 does not count, so resizing only happens at the far edge.
        overScrolled = scrollX != 0 && clampedX;
    }

    private fun moreChange(width: Int, immediately: Boolean = false) {
        if (!loadMore) {
            return
        }
        if (!immediately && !overScrolled) {
            return
        }
        // At density 2, minWidth is 80px and maxWidth is 120px, so a requested 130 becomes 120 and
        // 50 becomes 80.
        val newWidth = min(max(width, minWidth), maxWidth)
        // Layout params are reassigned only when the width actually changes, which avoids a
        // relayout on every move.
        moreLayout.layoutParams?.takeIf { newWidth != it.width }?.let {
            it.width = newWidth
            moreLayout.layoutParams = it
        }
        // Because of the latch, shrinking below maxWidth within the same drag keeps the go text
        // and the selected icon.
        if (reachedMax || newWidth == maxWidth) {
            reachedMax = true
            moreText.text = resources.getText(R.string.tpl_scroller_more_go_text)
            moreIcon.isSelected = true
        } else {
            moreText.text = resources.getText(R.string.tpl_scroller_more_load_text)
            moreIcon.isSelected = false
        }
    }

    /**
     * 监听曝光回调
     */
    private val exposedTags = mutableMapOf<String, String>()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Scroll callbacks with no horizontal change do not report.
        if (l == oldl) {
            return
        }
        reportExposure()
    }

    fun reportExposure() {
        // If the last added view is not a ViewGroup, nothing is reported.
        val lastContent = lastAddedView as? ViewGroup
        lastContent?.let { viewContainer ->
            val visibleChildren = Array(viewContainer.childCount) { viewContainer.getChildAt(it) }.toList().filter {
                // getLocalVisibleRect returns false for a child that is entirely off-screen, so
                // this filter keeps children that are at least partly visible.
                visibleRect.setEmpty()
                it.getLocalVisibleRect(visibleRect)
            }

            visibleChildren.forEach {
                if (it !is com.tmall.wireless.vaf.virtualview.b.d) {
                    return@forEach
                }
                val virtualView = it.getVirtualView()
                if (virtualView == null) {

                } else {
                    val trackCode = virtualView.J();

                    // Null or empty codes are skipped, and because exposedTags is never cleared
                    // here, each code is reported once for the life of this view.
                    if (!trackCode.isNullOrEmpty()) {

                        if (exposedTags.get(trackCode) != null) {

                        } else {
                            val vafContext = virtualView.h()
                            vafContext.b().a(
                                7, b_2.a(virtualView.h(), virtualView)
                            )
                            exposedTags.put(virtualView.J(), virtualView.J())
                        }
                    }
                }
            }
        }
    }

    /**
     * One Rect is reused for every child check.
     */
    private val visibleRect = Rect()

    companion object
}
