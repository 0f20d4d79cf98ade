// Stand-in for the not-served RPC framework (com.didichuxing.foundation.rpc.annotation): the transporter a service's requests go over.
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Transport {
    Class<?> transporter();
}
