/*
 * An empty class annotated @Keep so that code shrinking keeps it under its own name.
 */
package com.bralavan.chengxin.env;

import androidx.annotation.Keep;

@Keep
public final class CxMall {
}
