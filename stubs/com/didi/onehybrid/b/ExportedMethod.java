package com.didi.onehybrid.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the web engine's bridge method annotation (com.didi.onehybrid, not served): the
 * names a page calls the method by.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExportedMethod {
    String[] names();
}
