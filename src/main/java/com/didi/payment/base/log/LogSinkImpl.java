/*
 * Writes named events as info events to a logger named PayLog, obtained from CxLogOptimize and set
 * once to short headers in the constructor.
 */
package com.didi.payment.base.log;

import android.text.TextUtils;

import com.didi.sdk.logging.HeaderType;
import com.didi.sdk.logging.Logger;
import com.bralavan.chengxin.optimize.CxLogOptimize;

import java.util.Map;

class LogSinkImpl implements LogSink {
    private Logger logger;

    public LogSinkImpl() {
        this.logger = CxLogOptimize.getLogger("PayLog");
        this.logger.setHeaderType(HeaderType.SHORT);
    }

    @Override
    public void log(String name, Map<String, Object> value) {
        // An empty or null name, or a null map, is dropped without logging.
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }

        this.logger.infoEvent(name, value);
    }
}
