/*
 * Shows a one-time guide hint with the same layout as the drag tip but different text. show()
 * makes it visible only the first time, judged by a flag in its own SharedPreferences file, and
 * records the flag right away. Unlike the drag tip, it hides with GONE, so it gives up its space,
 * and it has no listener. Tapping close only hides it.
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

class DestinationGuideTipLayout @JvmOverloads constructor(
    mContext: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(mContext, attrs, defStyle) {

    private val contentText: TextView
    private val closeButton: ImageView

    init {
        LayoutInflater.from(context).inflate(
            R.layout.destination_guide_drag_tip_layout, this
        )
        contentText = findViewById(R.id.destination_tip_content)
        contentText.setText(R.string.destination_guide_tip_content)
        closeButton = findViewById(R.id.destination_tip_close)
        // Hidden with GONE until show() is called, so the tip takes no space in the parent.
        visibility = GONE
        closeButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Closing does not save any flag itself; the flag was already saved when show()
                // displayed the tip.
                visibility = GONE
            }
        })
    }

    fun show() {
        // The first call on a device shows the tip and every later call hides it, because the flag
        // is saved as soon as the tip is displayed.
        if (!wasShown()) {
            visibility = View.VISIBLE
            saveShownFlag()
        } else {
            visibility = View.GONE
        }
    }

    private fun saveShownFlag() {
        try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            sp.edit().putBoolean(KEY_SHOW_DROP_TIP_SHOWED, true).apply()
        } catch (e: Exception) {
            Log.i(TAG, "setGuideTipShowToSharedPreferences exception: " + e.message)
        }
    }

    /**
     * A read failure returns false, so the tip is shown again.
     */
    private fun wasShown(): Boolean {
        var showedBefore = false
        try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            showedBefore = sp.getBoolean(KEY_SHOW_DROP_TIP_SHOWED, false)
        } catch (e: Exception) {
            Log.i(TAG, "hasGuideTipShowBySharedPreferences exception: " + e.message)
        }
        return showedBefore
    }

    companion object {
        /**
         * Its own file and key, so this flag is independent of the drag tip's flag.
         */
        private const val SP_NAME = "map_destination_guide_tip_sp_name"
        private const val KEY_SHOW_DROP_TIP_SHOWED = "map_destination_guide_tip_show"
        private const val TAG = "DestinationGuideDrop"
    }
}
