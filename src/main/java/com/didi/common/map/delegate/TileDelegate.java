/*
 * Declares no members beyond those inherited from BaseDelegate.
 */
package com.didi.common.map.delegate;

public interface TileDelegate extends BaseDelegate {

}
