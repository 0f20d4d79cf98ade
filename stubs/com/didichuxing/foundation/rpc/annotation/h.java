// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc.annotation).
// Form or query parameter; in the query of a GET, in the body of a POST that has no body parameter.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface h {
    String a();
}
