/*
 * Marks a class with a page name that can still be read through reflection at runtime; it can be
 * placed only on types.
 */
package com.bralavan.chengxin.hybird.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HybridPage {
    String pageName();
}
