// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc.annotation).
// Path of the call, appended to the service's base URL.  On a service: the prefix of all its paths.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface f {
    String a();
}
