package com.didi.universal.pay.onecar.manager;

import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;

/**
 * 统一支付乘客端对外主 Manager
 */
@Keep
public interface IUniversalPayPsngerManager
{
    /**
     * 设置拦截器
     */
    void setInterceptor(PayInterceptor interceptor);

    /**
     * 设置回调监听
     */
    void addCallBack(PayResultCallback callback);

    /**
     * Fragment 或者 Activity 的 onActivityResult 方法中进行回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * 获取 Biz 业务层的 Manager
     */
    IUniversalPayBizManager getBusinessManager();

    /**
     * 当前 View 销毁时回调
     */
    void release();


    /**
     * Hooks that let the host replace view updates, page jumps and error handling; shouldIntercept
     * tells whether they apply.
     */
    interface PayInterceptor
    {
        /**
         * view 的 update 回调进行拦截
         */
        void onViewModelUpdate(UniversalViewModel viewModel);

        /**
         * 拦截跳转到 Native 页
         */
        void onIntentIntercepted(Intent intent);

        /**
         * 拦截跳转到 Native 页
         */
        void onIntentWithRequestCode(Intent intent, int requestCode);

        /**
         * 拦截下单或支付失败时的 error
         */
        boolean onBizError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error);

        /**
         * 是否应该对各种回调进行拦截
         */
        boolean shouldIntercept();
    }

    /**
     * 支付结果回调
     */
    interface PayResultCallback
    {
        /**
         * 支付成功回调
         */
        void onSuccess();

        /**
         * 支付失败回调
         */
        void onFailure();
    }
}
