/*
 * A deprecated pass-through that forwards its arguments unchanged to AccountCollector.collectCid.
 */
package com.didi.sdk.push.collect;

import android.content.Context;

/**
 * 负责调用.收集用户信息并上传。 <br>
 *
 */
@Deprecated
public class CollectorFacade {

    /**
     * 上传账号。
     */
    public static void collect(Context context, CollectParam... params) {
        AccountCollector.collectCid(context, params);
    }

}
