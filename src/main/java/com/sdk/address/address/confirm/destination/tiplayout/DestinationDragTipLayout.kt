/*
 * Shows a one-time hint about dragging. show() displays it only if a flag in its own
 * SharedPreferences file is not yet set, then sets that flag and calls onShown, so later calls
 * keep it hidden. The close button hides it and calls onClose. setVisibility is overridden so the
 * view is only ever VISIBLE or INVISIBLE and never GONE, which keeps its space in the parent. The
 * close button is clickable only while the tip is visible.
 */
package com.sdk.address.address.confirm.destination.tiplayout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sdk.address.R

class DestinationDragTipLayout @JvmOverloads constructor(
    mContext: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(mContext, attrs, defStyle) {

    /**
     * Notified when the tip is first displayed and when the user closes it; may stay null.
     */
    var mDestinationDragTipLayoutListener: OnDragTipListener? = null

    private var closeButton: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.destination_guide_drag_tip_layout, this
        )
        findViewById<TextView>(R.id.destination_tip_content).setText(R.string.destination_drag_tip_content)
        closeButton = findViewById(R.id.destination_tip_close)

        closeButton?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // INVISIBLE, so the tip still takes its space in the parent after closing.
                setVisibility(View.INVISIBLE)
                mDestinationDragTipLayoutListener?.onClose()
            }
        })
        // Starts hidden until show() is called.
        visibility = View.INVISIBLE
    }

    /**
     * Any value other than VISIBLE, including GONE, becomes INVISIBLE, and the close button stops
     * taking clicks while hidden.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            super.setVisibility(View.VISIBLE)
            closeButton?.isClickable = true
        } else {
            super.setVisibility(View.INVISIBLE)
            closeButton?.isClickable = false
        }
    }

    fun show() {
        if (!wasShown()) {
            visibility = View.VISIBLE
            // Saving right after the first display means every later show() call, even in a new
            // session, takes the else branch.
            saveShownFlag()
            mDestinationDragTipLayoutListener?.onShown()
        }else{
            visibility = View.INVISIBLE
        }
    }

    fun hide() {
        visibility = View.INVISIBLE
    }

    private fun saveShownFlag() {
        try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            // apply() writes asynchronously, so a crash right after it may lose the flag and the
            // tip may appear once more.
            sp.edit().putBoolean(KEY_SHOW_DROP_TIP_SHOWED, true).apply()
        } catch (e: Exception) {
            Log.i(TAG, "setDropTipShowToSharedPreferences exception: " + e.message)
        }
    }

    /**
     * If reading the preferences throws, this returns false and the tip is treated as never shown.
     */
    private fun wasShown(): Boolean {
        var showedBefore = false
        try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            showedBefore = sp.getBoolean(KEY_SHOW_DROP_TIP_SHOWED, false)
        } catch (e: Exception) {
            Log.i(TAG, "hasDropTipShowBySharedPreferences exception: " + e.message)
        }
        return showedBefore
    }

    interface OnDragTipListener {
        fun onClose()

        fun onShown()
    }

    companion object {
        private const val SP_NAME = "map_destination_drag_tip_sp_name"
        private const val KEY_SHOW_DROP_TIP_SHOWED = "map_destination_drag_tip_show"
        private const val TAG = "DestinationGuideDrop"
    }
}
