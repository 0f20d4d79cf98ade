// Stand-in for the mini-program web engine's service-bridge method annotation
// (com.didi.dimina.webview.bridge, not in this tree): the name the app service calls the method by.
package com.didi.dimina.webview.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
    String value();
}
