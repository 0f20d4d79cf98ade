// Stand-in for the web container's callback of a call into the page (com.didi.onehybrid.callback,
// not served): it hears what the page's function answers.
package com.didi.onehybrid.callback;

public interface JsCallback {
    void onCallBack(Object... argument);
}
