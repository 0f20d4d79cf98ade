/*
 * Shows an "up for more" hint once, and only when enough folded marks exist. updateVisibility()
 * must be called with the current count. It shows the hint and saves a SharedPreferences flag at
 * most once; every call after that hides it.
 */
package com.sdk.address.address.confirm.destination.tiplayout

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sdk.address.R

class DestinationUpMoreTipLayout @JvmOverloads constructor(
    mContext: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(mContext, attrs, defStyle) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.destination_guide_up_more_tip_layout, this)
        setBackgroundResource(R.drawable.destination_up_more_tip_layout_bg)
    }

    /**
     * Example: a count of 4 gives GONE. A count of 5 with no saved flag gives VISIBLE and saves
     * the flag, so a later call with 8 gives GONE.
     */
    fun updateVisibility(foldMarksSize: Int) {
        if (foldMarksSize < COUNT_MIN_SHOWED|| wasShown()) {
            visibility = GONE
        }else {
            visibility = VISIBLE
            // Saved at the moment of display, so the hint counts as shown even if the user never
            // looks at it.
            saveShownFlag()
        }
    }

    private fun saveShownFlag() {
        try {
            val sp: SharedPreferences =
                context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            sp.edit().putBoolean(KEY_UP_MORE_LAYOUT_SHOWED, true).apply()
        } catch (e: Exception) {
            Log.i(TAG, "setUpMoreLayoutShowToSharedPreferences exception: " + e.message)
        }
    }

    /**
     * If reading the preferences throws, this returns false, so the hint can appear again.
     */
    private fun wasShown(): Boolean {
        var showedBefore = false
        try {
            val sp: SharedPreferences =
                context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            showedBefore = sp.getBoolean(KEY_UP_MORE_LAYOUT_SHOWED, false)
        } catch (e: Exception) {
            Log.i(TAG, "hasUpMoreLayoutShowBySharedPreferences exception: " + e.message)
        }
        return showedBefore
    }

    companion object {
        /**
         * Fewest folded marks needed before the hint may appear.
         */
        private const val COUNT_MIN_SHOWED = 5
        private const val SP_NAME: String = "map_destination_up_more_sp_name"
        private const val KEY_UP_MORE_LAYOUT_SHOWED: String = "map_destination_up_more_sp_showed"
        private const val TAG = "DestinationUpMoreTip"
    }
}
