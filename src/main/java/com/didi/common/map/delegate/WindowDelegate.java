/*
 * Declares no members beyond those inherited from BaseDelegate.
 */
package com.didi.common.map.delegate;

public interface WindowDelegate extends BaseDelegate {

}
