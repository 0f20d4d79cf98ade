// Stand-in for the mini-program JS engine on the X5 web core (com.didi.dimina.jsengine.web, not
// served): supported only where the X5 core has loaded; it runs no script.
package com.didi.dimina.jsengine.web;

import com.didi.dimina.container.jsengine.DefaultJSEngine;
import com.tencent.smtt.sdk.QbSdk;

public class WebJSEngine extends DefaultJSEngine {

    public boolean isSupported() {
        return QbSdk.isTbsCoreInited();
    }
}
