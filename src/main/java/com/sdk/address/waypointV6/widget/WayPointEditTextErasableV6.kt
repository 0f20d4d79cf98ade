/*
 * An edit text that shows a clear icon as its right compound drawable while it has focus and holds
 * text, and empties itself when that icon is tapped. Focus and text changes both go through
 * setClearIconVisible, which records iconVisible, notifies the EditTextListener and swaps the
 * drawable, but does nothing while canShowClearIcon is false. The drawable's own visible flag is
 * what touch, hover and clearText check to decide whether a clear is possible. If the system
 * accessibility setting is on at construction, an AccessibilityHelper gets the same drawable and a
 * clear action, and hover events over the icon are routed to it.
 */
package com.sdk.address.waypointV6.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import com.sdk.address.R
import com.sdk.address.widget.clear.AccessibilityHelper
import com.sdk.address.widget.clear.ClearAction
import com.sdk.poibase.PoiDebugLog
import kotlin.math.roundToInt

class WayPointEditTextErasableV6 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr),
    TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    // 控制删除图标是否展示。默认能展示。
    var canShowClearIcon = true
    /**
     * Holds the last value passed to setClearIconVisible or setVisible; changing it does not show
     * or hide the drawable.
     */
    var iconVisible = false
        private set(value) {
            field = value
        }

    /**
     * Assigned at the start of init(), before any other member reads it.
     */
    private lateinit var mClearDrawable: Drawable
    private var listener: EditTextListener? = null
    /**
     * Created only when accessibility is on at construction; otherwise it stays null and hover
     * events fall through to the default handling.
     */
    private var accessibilityDelegate: AccessibilityHelper? = null

    init {
        init()
    }

    /**
     * 24dp converted with the system density, e.g. 72px at density 3.0; added to the right padding
     * when the clear icon is allowed.
     */
    private val deletePaddingRight: Int
        get() {
            val scale: Float = Resources.getSystem().getDisplayMetrics().density
            return (scale * 24).roundToInt()
        }

    /**
     * 10dp in pixels, used as the left offset of the icon bounds so the icon is drawn shifted
     * right while its width stays the intrinsic width.
     */
    private val innerPaddingRight: Int
        private get() {
            val scale: Float = Resources.getSystem().getDisplayMetrics().density
            return (scale * 10).roundToInt()
        }

    /**
     * 14dp in pixels, added to the right padding instead when the clear icon is disallowed.
     */
    private val deletePaddingRight1: Int
        get() {
            val scale: Float = Resources.getSystem().getDisplayMetrics().density
            return (scale * 14).roundToInt()
        }

    fun setEditTextActionListener(listener: EditTextListener) {
        this.listener = listener
    }

    /**
     * 用来控制删除图标是否展示。
     */
    fun setCanShowClear(canShow: Boolean) {
        // Padding is added to the current right padding rather than replacing it: at density 2,
        // true adds 48px and false adds 28px to whatever is already set.
        canShowClearIcon = canShow
        if (canShowClearIcon) {
            setPadding(
                paddingLeft, this.paddingTop, this.paddingRight + this.deletePaddingRight,
                this.paddingBottom
            )
        } else {
            setPadding(
                paddingLeft, this.paddingTop, this.paddingRight + this.deletePaddingRight1,
                this.paddingBottom
            )
        }
    }

    private fun init() {
        mClearDrawable = resources.getDrawable(R.drawable.poi_one_address_new_delete_icon_v6)

        // 设置删除图标的位置和大小
        val innerPadding = this.innerPaddingRight
        // At density 2 with a 40px-wide icon, the bounds run from x=20 to x=60.
        mClearDrawable.setBounds(innerPadding, 0, innerPadding + mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight())

        // 键盘点击后收起
        this.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // Runs before any listener can be set, so no onIconVisibilityChanged callback fires for
        // this initial hidden state.
        setClearIconVisible(false)

        // The view is its own focus, text and editor-action listener; an OnFocusChangeListener or
        // OnEditorActionListener set from outside replaces these.
        this.setOnFocusChangeListener(this)
        this.addTextChangedListener(this)
        this.setOnEditorActionListener(this)
        try {
            // Settings.Secure.getInt throws SettingNotFoundException when the setting is absent,
            // and the catch then leaves accessibilityDelegate null.
            val accessibilityEnabled =
                Settings.Secure.getInt(context.contentResolver, android.provider.Settings.Secure.ACCESSIBILITY_ENABLED)
            if (accessibilityEnabled == 1) {
                PoiDebugLog.log("WayPointEditTextErasableV6", "accessibilityEnabled is able...")
                // The accessibility clear action goes through clearText, so it does nothing unless
                // the drawable is currently marked visible.
                accessibilityDelegate = AccessibilityHelper(this, this, mClearDrawable, object : ClearAction {
                    override fun onClear() {
                        clearText()
                    }
                })
                ViewCompat.setAccessibilityDelegate(this, accessibilityDelegate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PoiDebugLog.log("WayPointEditTextErasableV6", "init accessibility exception...")
        }
    }

    override fun dispatchHoverEvent(motionEvent: MotionEvent): Boolean {
        try {
            PoiDebugLog.log("WayPointEditTextErasableV6", "dispatchHoverEvent motionEvent...")
            // The setting is read again on every hover event, not cached from init.
            val accessibilityEnabled = Settings.Secure
                .getInt(context.contentResolver, android.provider.Settings.Secure.ACCESSIBILITY_ENABLED)
            if (accessibilityEnabled == 1) {
                // Hit area starts at the icon's left edge: width 600, paddingRight 48 and icon
                // width 40 give x > 512.
                if (mClearDrawable.isVisible &&
                    motionEvent.x > width - paddingRight - mClearDrawable.intrinsicWidth
                ) {
                    PoiDebugLog.log(
                        "WayPointEditTextErasableV6", "dispatchHoverEvent motionEvent...  x: "
                                + motionEvent.x + "  value: " + (width - paddingRight - mClearDrawable.intrinsicWidth)
                    )
                    // When the helper is null, the chain yields null and control reaches the
                    // default dispatch below.
                    accessibilityDelegate?.dispatchHoverEvent(motionEvent)?.let { return it }
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            PoiDebugLog.log("WayPointEditTextErasableV6", "dispatchHoverEvent accessibility exception...")
        }
        return super.dispatchHoverEvent(motionEvent)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()

        // 清除文本
        var cleared = false
        if (mClearDrawable.isVisible) {
            // Only ACTION_UP inside the same hit area used for hover counts as a clear; earlier
            // DOWN and MOVE events there are still passed to super.onTouchEvent.
            cleared = x > width - paddingRight - mClearDrawable.intrinsicWidth && event.action == MotionEvent.ACTION_UP
            if (cleared) {
                // The listener is notified before the text is emptied; setText("") then triggers
                // onTextChanged, which hides the icon if the view has focus.
                listener?.onClear()
                this@WayPointEditTextErasableV6.setText("")
            }
        }

        return if (cleared) {
            // A clear consumes the UP without calling super, so the default text handling never
            // sees it.
            true
        } else {
            try {
                return super.onTouchEvent(event)
            } catch (e: IllegalArgumentException) {
                // 出现异常时把光标移到文本末尾
                text?.let { text ->
                    Selection.setSelection(text, text.length)
                }
                // Either caught exception from the default handling still reports the event as
                // consumed.
                return true
            } catch (e: IndexOutOfBoundsException) {
                // 出现异常时把光标移到文本末尾
                text?.let { text ->
                    Selection.setSelection(text, text.length)
                }
                return true
            }
        }
    }

    /**
     * Performs the same clear as tapping the icon, for callers such as the accessibility action;
     * it is skipped while the drawable is not marked visible.
     */
    fun clearText() {
        if (mClearDrawable.isVisible) {
            listener?.onClear()
            this@WayPointEditTextErasableV6.setText("")
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {

        // 聚焦变化时处理删除图标显隐
        if (hasFocus) {
            val text: Editable? = text
            if (text != null) {
                // Gaining focus shows the icon only for non-empty text, while losing focus always
                // requests hiding it.
                setClearIconVisible(text.isNotEmpty())
            }
        } else {
            setClearIconVisible(false)
        }
    }

    /**
     * 键盘目前设置默认收起
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean { // 按键点击事件（actionId,可以查看EditorInfo这个类里面的常量）
        // Only the search action set as imeOptions in init is consumed; other actions return false
        // so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 执行点击后操作
            val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0) // 收起键盘
            return true
        }
        return false
    }

    fun setClearIconVisible(visible: Boolean) {
        // While clear icons are disallowed, iconVisible, the listener and the drawable all keep
        // their previous state.
        if (canShowClearIcon) {
            iconVisible = visible
            // Fires on every call, even when visibility does not change, e.g. on each keystroke
            // while focused.
            listener?.onIconVisibilityChanged(visible)
            val right = if (visible) mClearDrawable else null
            // This flag is what onTouchEvent, dispatchHoverEvent and clearText read; the false
            // restart argument leaves any drawable animation alone.
            mClearDrawable.setVisible(visible, false)
            // Only the right slot changes; left, top and bottom come from the current
            // compoundDrawables array.
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3])
        }
    }

    fun setVisible(visible: Boolean) {
        // Only the recorded flag changes; the drawable, its visibility and the listener are left
        // untouched.
        iconVisible = visible
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The icon follows typing only while focused, so a setText on an unfocused view leaves the
        // icon as it was.
        if (hasFocus()) {
            setClearIconVisible(s.isNotEmpty())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

    companion object
}
