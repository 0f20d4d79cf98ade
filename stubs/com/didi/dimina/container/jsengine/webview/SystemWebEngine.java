// Stand-in for the container's JS engine on the system WebView (com.didi.dimina.container.jsengine
// .webview, not in this tree): a JS engine is not rebuilt here, so it runs no script, like
// DefaultJSEngine.
package com.didi.dimina.container.jsengine.webview;

import com.didi.dimina.container.jsengine.DefaultJSEngine;

public class SystemWebEngine extends DefaultJSEngine {
}
