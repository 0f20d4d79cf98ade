/*
 * Package-private LogService that declares only a shared static logger tagged LogService and
 * overrides nothing.
 */
package com.didi.sdk.app.swarm;

import com.didi.sdk.logging.Logger;
import com.didichuxing.swarm.toolkit.LogService;
import com.bralavan.chengxin.optimize.CxLogOptimize;

class SwarmLogService implements LogService {

    static final Logger log = CxLogOptimize.getLogger("LogService");
}
