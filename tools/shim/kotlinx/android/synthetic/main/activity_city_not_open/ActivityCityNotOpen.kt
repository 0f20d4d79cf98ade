// Shim for the retired kotlinx.android.synthetic plugin (no Maven plugin any more): the views of
// layout activity_city_not_open that CityNotOpenActivity reads, found by id on the activity.
package kotlinx.android.synthetic.main.activity_city_not_open

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bralavan.chengxin.mall.R

/**
 * Each read calls findViewById again, with nothing cached, so these are read after the activity's
 * layout is set; a view of another type throws ClassCastException.
 */
val Activity.rly_become_leader: RelativeLayout get() = findViewById(R.id.rly_become_leader)
val Activity.rly_become_supplier: RelativeLayout get() = findViewById(R.id.rly_become_supplier)
val Activity.lly_title: LinearLayout get() = findViewById(R.id.lly_title)
