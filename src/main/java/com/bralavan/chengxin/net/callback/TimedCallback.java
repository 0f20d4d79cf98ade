/*
 * Wraps an RPC callback to time a request and report its result once. The constructor records an
 * uptime start mark. The first onSuccess or onFailure fixes costMillis and forwards to the
 * delegate. finish then hands the result to a SimpleRpcCallback delegate and to ResponseMonitor,
 * passing this callback along with the path the caller set.
 */
package com.bralavan.chengxin.net.callback;

import android.os.SystemClock;

import com.didichuxing.foundation.rpc.RpcService;
import com.bralavan.chengxin.net.BaseApiService;
import com.bralavan.chengxin.net.ResponseMonitor;
import com.bralavan.chengxin.net.JsonInstantiator;

import java.io.IOException;

/**
 * 带计时过程的回调器
 *
 */
public abstract class TimedCallback<T extends BaseApiService.BaseResult> implements RpcService.Callback<T> {

    public String path;

    /**
     * 是否已完成
     */
    private boolean completed;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 耗时
     */
    public long costMillis;

    /**
     * 代理的回调器
     */
    private RpcService.Callback delegate;

    public TimedCallback(RpcService.Callback delegate) {
        this.delegate = delegate;
        markStart();
    }

    /**
     * 标记开始时间
     */
    private void markStart() {
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onSuccess(T result) {
        recordElapsed();
        if (delegate != null) {
            delegate.onSuccess(result);
            finish(result);
        }
    }

    @Override
    public void onFailure(IOException e) {
        recordElapsed();
        if (delegate != null) {
            BaseApiService.BaseResult result = null;
            try {
                // If this throws, result stays null, and null is still passed to finish.
                result = (BaseApiService.BaseResult) JsonInstantiator.createEmpty(this.getClass());
                result.errno = "-202";
                result.errmsg = e != null ? e.getMessage() : "网络错误，请稍后重试";
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            delegate.onFailure(e);
            finish((T) result);
        }
    }

    /**
     * 记录耗时
     */
    private void recordElapsed() {
        // Zero means not yet measured, so only the first completion sets the cost.
        if (costMillis == 0) {
            costMillis = SystemClock.uptimeMillis() - startTime;
        }
    }

    /**
     * 结束
     */
    private void finish(T result) {
        if (completed) {
            return;
        }
        completed = true;

        if (delegate != null && delegate instanceof SimpleRpcCallback) {
            ((SimpleRpcCallback) delegate).onResultReceived(result);
        }

        // Clearing the delegate makes any later onSuccess or onFailure skip both forwarding and
        // reporting.
        this.delegate = null;
        ResponseMonitor.reportResponse(result, this);
    }
}
