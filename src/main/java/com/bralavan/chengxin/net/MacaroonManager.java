/*
 * Holds a security token refreshed in the background for the wsgenv header. startRefresh loads the
 * interval and URL from ApolloConfigs, cancels any earlier task and schedules a new one that runs
 * at once and then periodically; each run moves the blocking fetch onto ExecutorHelper and stores
 * the result in macaroon.
 */
package com.bralavan.chengxin.net;

import android.text.TextUtils;

import com.bralavan.chengxin.utils.ApolloConfigs;
import com.bralavan.chengxin.utils.ExecutorHelper;

import java.util.Timer;
import java.util.TimerTask;

public class MacaroonManager {
    String macaroon = "";
    String url = "http://shop.example/macaroon/use";
    int intervalMinutes = 10;

    private Timer timer = new Timer();
    private TimerTask refreshTask = null;
    public boolean loading = false;

    private MacaroonManager() {

    }

    private void loadConfig() {
        intervalMinutes = ApolloConfigs.getLoopTime();
        url = ApolloConfigs.getEventTypeUrl();
    }

    public synchronized void startRefresh() {
        loadConfig();
        // 如果定时器存在则先把老的定时器干掉
        try {
            if (refreshTask != null) {
                // Only the task is cancelled and purged; the one Timer thread is reused.
                refreshTask.cancel();
                timer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 再创建一个新的
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                ExecutorHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        macaroon = com.didi.security.wireless.adapter.MacaroonFetcher.fetch(url);
                        loading = false;
                    }
                });
            }
        };
        // 定时器从新执行任务
        timer.schedule(refreshTask, 0, intervalMinutes * 60 * 1000);
    }

    public String getMacaroon() {
        if (TextUtils.isEmpty(macaroon) ) {
            return "";
        }
        return macaroon;
    }

    private static class InstanceHolder {
        public static MacaroonManager instance = new MacaroonManager();
    }

    public static MacaroonManager getInstance() {
        return InstanceHolder.instance;
    }

}
