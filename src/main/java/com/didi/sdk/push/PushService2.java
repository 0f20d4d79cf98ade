/*
 * Subclasses PushAuxiliaryHandler, is tagged with ClassMarker, and adds no members.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.meta.annotation.ClassMarker;

@ClassMarker
public class PushService2 extends PushAuxiliaryHandler {

}
