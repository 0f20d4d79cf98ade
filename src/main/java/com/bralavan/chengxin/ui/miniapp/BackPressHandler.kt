/*
 * Handles a back key press once a mini program exists: with more than one page open, the top page
 * holder may consume the key; otherwise a second press within 2000 ms of the last hint ends the
 * process, and the function returns true whenever it returns.
 */
package com.bralavan.chengxin.ui.miniapp

import android.view.KeyEvent
import android.widget.Toast
import com.didi.dimina.container.page.PageHolder
import com.bralavan.chengxin.ui.MainActivity

fun handleBackPress(mainActivity: MainActivity, requestCode: Int, event: KeyEvent?): Boolean {
    val dmMina = MainActivity.dmMina
    if (dmMina != null) {
        var isPageKeyUp = false
        val dmNavigatorManager = dmMina.curNavigator
        val pages = dmNavigatorManager.pageHolders
        if (!pages.isEmpty() && pages.size > 1) {
            val pageHolder = pages.get(pages.size - 1) as PageHolder?
            if (pageHolder is KeyEvent.Callback) {
                isPageKeyUp = pageHolder.onKeyUp(requestCode, event)
            }
        }
        if (isPageKeyUp) return true
        val secondTime = System.currentTimeMillis()
        // A press at 6500 after a hint stored at 5000 is 1500 ms later, so the process exits.
        if (secondTime - mainActivity.startTime > 2000) {
            Toast.makeText(mainActivity, "再按一次退出示例商城！", Toast.LENGTH_LONG).show()
            mainActivity.startTime = System.currentTimeMillis()
        } else {
            System.exit(0)
        }
    }
    return true
}
