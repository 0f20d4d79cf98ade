// Stand-in for the mini-program web engine's bridge-method annotation (com.didi.dimina.webview, not
// in this tree): the names under which page JavaScript calls a module method.
package com.didi.dimina.webview.callback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsInterface {
    String[] value();
}
