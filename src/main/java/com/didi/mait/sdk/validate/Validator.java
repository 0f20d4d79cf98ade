/*
 * Decides whether a path of a given integer type is allowed.
 */
package com.didi.mait.sdk.validate;

public interface Validator {

    boolean isAllowed(final String path, final int type);

}
