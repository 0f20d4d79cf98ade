// Stand-in for the not-served HTTP RPC framework (com.didichuxing.foundation.net.rpc.http.a):
// the call is an HTTP POST whose body has the given content type.
package com.didichuxing.foundation.net.rpc.http.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PostWithContentType {
    String contentType() default "application/x-www-form-urlencoded";
}
