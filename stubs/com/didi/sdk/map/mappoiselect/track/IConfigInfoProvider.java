// Stand-in for the map SDK's pin tracking configuration (com.didi.sdk.map.mappoiselect.track, not
// served): the pages hand in an empty provider.
package com.didi.sdk.map.mappoiselect.track;

public interface IConfigInfoProvider {
}
