// Stand-in for the Hummer JS engine's annotation (com.didi.hummer.annotation, not served): marks a style attribute setter.
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsAttribute {
    String value() default "";
}
