/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.didi.common.navigation.callback.map;

public interface NaviVoiceCallback {
}
