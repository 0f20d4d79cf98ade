// Stand-in for the not-served HTTP RPC framework (com.didichuxing.foundation.net.rpc.http.a):
// the call is an HTTP GET (the default).
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Get {
}
