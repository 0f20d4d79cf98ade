// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc.annotation).
// Body parameter; a named field of the request body, or with an empty name the argument itself as the body.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface a_2 {
    String a();
}
