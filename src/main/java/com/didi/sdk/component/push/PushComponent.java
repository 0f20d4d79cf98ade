package com.didi.sdk.component.push;

import android.content.Context;

import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.manager.PushConfig;

/**
 *
 * 推送服务模块
 *
 */
public interface PushComponent {
    /**
     * 初始化
     * @param context 应用上下文
     */
    void init(Context context);

    /**
     * 注册推送
     * @param config 保存app端push相关信息
     * @return 返回 注册状态
     */
    boolean register(PushConfig config);

    /**
     * Takes the same config used to register.
     */
    void unregister(PushConfig config);

    /**
     * 获取推送相关信息
     * @param context 应用上下文
     */
    CollectParam getPushInfo(Context context);

    /**
     * Unlike getPushInfo, this needs no context.
     */
    CollectParam getPushClient();
}
