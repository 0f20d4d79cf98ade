// Stand-in for the Hummer JS engine's annotation (com.didi.hummer.annotation, not served): marks a field a Hummer page's script may set.
package com.didi.hummer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsProperty {
    String value() default "";
}
