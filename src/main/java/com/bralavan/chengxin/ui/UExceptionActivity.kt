/*
 * Shows an error page, reporting the "em" message and the "fromType" extra (-1 when absent) and
 * telling CrashReporter that the page is shown. One button sends a WeChat open SDK request to
 * launch a mini program. The other opens MainActivity again and closes this page.
 */
package com.bralavan.chengxin.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bralavan.chengxin.R
import com.didi.sdk.reiff.CrashReporter
import com.bralavan.chengxin.utils.EventReporter

public class UExceptionActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cx_activity_uexception)

        val fromType = intent.getIntExtra("fromType", -1)
        EventReporter.reportErrorPage(intent.getStringExtra("em"), fromType)

        bindClickListeners()

        CrashReporter.onErrorPageShown()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.ll_go_wx).setOnClickListener(this)
        findViewById<View>(R.id.ll_refresh).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_go_wx -> {
                val wxApi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                val req = WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
                req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
                wxApi.sendReq(req);
            }

            R.id.ll_refresh -> {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                // Finishing removes the error page from the back stack, so back from the new
                // MainActivity does not return to it.
                finish()
            }
            else -> {}
        }
    }

}
