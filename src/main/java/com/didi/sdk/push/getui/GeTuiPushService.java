package com.didi.sdk.push.getui;

import com.igexin.sdk.PushService;

/**
 * 获取个推信息的服务
 * 注意, 集成的时候, 必须在Manifest文件中, 配置该服务
 */
public class GeTuiPushService extends PushService {


}
