/*
 * Runs the launch splash: it shows the first cached advert whose time window contains now, or a
 * default view, with a countdown that doubles as a skip button, then opens NativeMainActivity.
 * onCreate calls initViews before startCountDown because initViews may replace countDownSeconds
 * with the advert's showSec. The Runnable r drives the countdown through
 * countDownView.postDelayed, and skipping, an advert click and onDestroy all remove it. A
 * home-data request also starts so its result can be held in HomeFragmentTangram.cachedDataModel.
 */
package com.bralavan.chengxin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.foundation.rpc.RpcCalls;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.bralavan.chengxin.base.mode.TangramDataModel;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.TimeTracer;
import com.bralavan.chengxin.hybird.router.WebRouter;
import com.bralavan.chengxin.mall.activity.NativeMainActivity;
import com.bralavan.chengxin.mall.template.view.HomeFragmentTangram;
import com.bralavan.chengxin.net.ApiClient;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.JsonUtils;
import com.bralavan.chengxin.utils.AccountUtils;
import com.bralavan.chengxin.utils.DateUtils;
import com.bralavan.chengxin.utils.EventTracker;
import com.bralavan.chengxin.utils.AdvertStore;
import com.bralavan.chengxin.utils.StringUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends FragmentActivity {

    private static final String TAG = "GuideActivity";
    private RelativeLayout halfViewLayout;
    private RelativeLayout defaultViewLayout;
    private RelativeLayout allGuideLayout;
    private ImageView halfTopImage;
    private ImageView allViewImage;
    private TextView countDownView;
    /**
     * Seconds left; it is shown in the label, drops by one per tick, and skipping is accepted only
     * while it is above 0.
     */
    private int countDownSeconds = 3;

    /**
     * Advert chosen by initViews, or null when none is active; tracking then sends activity_id 0
     * and an empty link.
     */
    private ResourceResp.AdvertModel advert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
        // Created after initViews but read only by finishGuide, which runs later from a click or
        // the countdown.
        guideHelper = new GuideHelper();
        countDownView = (TextView) findViewById(R.id.count_down_tv);
        countDownView.setOnClickListener(this::onSkipClicked);
        // With the default 3 the label reads 3, 2, 1 at one-second steps, and the third tick
        // finishes the guide.
        startCountDown();
        requestTangramData();
    }

    private void onSkipClicked(View view) {
        if (countDownSeconds > 0) {
            Map<String, Object> params = new HashMap<>();
            if (advert != null) {
                params.put("activity_id", advert.requestId);
                params.put("activity_link", advert.path);
            } else {
                params.put("activity_id", 0);
                params.put("activity_link", "");

            }
            EventTracker.track("chengxinyouxuan_store_openscreen_skip_ck", params);
            // Removing r first keeps a pending tick from calling finishGuide a second time.
            countDownView.removeCallbacks(r);
            finishGuide();
        }
    }

    private void initViews() {
        halfViewLayout = (RelativeLayout) findViewById(R.id.rl_half_view);
        defaultViewLayout = (RelativeLayout) findViewById(R.id.rl_def_view);
        halfTopImage = (ImageView) findViewById(R.id.iv_half_top);
        allViewImage = (ImageView) findViewById(R.id.iv_all_view);
        allGuideLayout = (RelativeLayout) findViewById(R.id.all_guide);

        // ADVERT_LIST holds a JSON array of AdvertModel, parsed only when the stored string is
        // non-empty.
        if (!StringUtils.isEmpty(AdvertStore.getInstance().getString("ADVERT_LIST"))) {
            //读取缓存的广告列表
            ResourceResp.AdvertModel[] models = JsonUtils.fromJson(AdvertStore.getInstance().getString("ADVERT_LIST"), ResourceResp.AdvertModel[].class);
            Date date = new Date();
            for (ResourceResp.AdvertModel model : models) {
                // A null model or a missing time returns from initViews at once: later models are
                // skipped, the exposure event below is not tracked and defaultViewLayout keeps its
                // layout-file visibility.
                if(model==null||model.startTime==null||model.endTime==null){
                    return;
                }
                if(DateUtils.parse(model.endTime,"yyyy-MM-dd HH:mm:ss")==null||DateUtils.parse(model.startTime,"yyyy-MM-dd HH:mm:ss")==null){
                    return;
                }
                //当前时间是否应该显示广告
                boolean showAdvert = date.before(DateUtils.parse(model.endTime,"yyyy-MM-dd HH:mm:ss")) && date.after(DateUtils.parse(model.startTime,"yyyy-MM-dd HH:mm:ss"));
                // Both bounds are exclusive, so an advert is not shown at exactly its start or end
                // time.
                if (showAdvert) {
                    advert = model;
                    // showSec replaces the default 3; with 0 the label reads 0, skip clicks are
                    // ignored and the first tick (count -1) finishes the guide.
                    countDownSeconds = model.showSec;
                    defaultViewLayout.setVisibility(View.GONE);
                    // Type 1 fills the screen and type 2 uses the half layout; any other type
                    // loads no image but still sets advert, the countdown and the click handler.
                    if ("1".equals(model.type)) {
                        //全屏广告
                        allViewImage.setVisibility(View.VISIBLE);
                        halfViewLayout.setVisibility(View.GONE);
                        CxLogger.getGlideTool().load(model.picUrl, allViewImage);
                    } else if ("2".equals(model.type)) {
                        halfViewLayout.setVisibility(View.VISIBLE);
                        allViewImage.setVisibility(View.GONE);
                        CxLogger.getGlideTool().load(model.picUrl, halfTopImage);
                    }
                    allGuideLayout.setOnClickListener(v -> onAdvertClicked(model, v));
                    // Only the first active advert in list order is used.
                    break;
                }
            }
        } else {
            defaultViewLayout.setVisibility(View.VISIBLE);
        }

        Map<String, Object> params = new HashMap<>();
        if (advert != null) {
            params.put("activity_id", advert.requestId);
            params.put("activity_link", advert.path);
        } else {
            params.put("activity_id", 0);
            params.put("activity_link", "");

        }
        EventTracker.track("chengxinyouxuan_store_openscreen_advertising_sw", params);

    }

    private void onAdvertClicked(ResourceResp.AdvertModel model, View v) {
        if (countDownView != null) {
            countDownView.removeCallbacks(r);
        }

        // Only links starting with http open the web page and are tracked; any other path,
        // including an empty one, goes straight to the main activity.
        if (!StringUtils.isEmpty(model.path) && model.path.startsWith("http")) {
            WebRouter.open(GuideActivity.this, model.path, true);
            Map<String, Object> params = new HashMap<>();
            params.put("activity_id", model.requestId);
            params.put("activity_link", model.path);
            EventTracker.track("chengxinyouxuan_store_openscreen_advertising_ck", params);
            // Finishes without starting NativeMainActivity and without calling finishGuide.
            finish();
        } else {
            startMainActivity();
        }
    }

    private void startCountDown() {
        // Stops rescheduling once the activity is finishing.
        if (!isFinishing()) {
            countDownView.setText(countDownSeconds + " 跳过");
            countDownView.postDelayed(r, 1000);
        }
    }

    private void onCountDownTick() {
        countDownSeconds -= 1;
        if (countDownSeconds > 0) {
            startCountDown();
        } else {
            countDownView.setVisibility(View.GONE);
            finishGuide();
        }
    }


    /**
     * One shared instance, so removeCallbacks(r) cancels exactly the tick that startCountDown
     * posted.
     */
    private Runnable r = () -> {
        onCountDownTick();
    };

    /**
     * 首页数据请求
     */
    private void requestTangramData() {
        // Fire-and-forget prefetch; failures are only printed.
        ApiClient.getInstance().request(AccountUtils.getUserId(), AccountUtils.getToken(), new RpcCalls.RpcCallback<BaseApiService.BaseResult<TangramDataModel>>() {
            @Override
            public void onSuccess(BaseApiService.BaseResult<TangramDataModel> result) {
                if (result != null) {
                    // Held through a SoftReference, so the garbage collector may clear it and
                    // readers must handle null; result.data is stored even when null.
                    HomeFragmentTangram.cachedDataModel = new SoftReference<>(result.data);
                }
            }

            @Override
            public void onFailure(IOException error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick so it cannot run after the activity is destroyed.
        countDownView.removeCallbacks(r);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The mark is recorded before the activity actually finishes, on both the advert exit and
        // the main-activity exit.
        TimeTracer.getInstance().mark("cx_app_init", "guide_ui_finish");
        super.finish();
    }

    GuideHelper guideHelper;

    public void finishGuide() {
        guideHelper.setGuideFinished(false);
        startMainActivity();
    }

    private void startMainActivity() {
        // Extras from the launching intent are passed on to NativeMainActivity unchanged.
        Bundle bundle = getIntent().getExtras();
        Intent intent = new Intent(this, NativeMainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }


}
