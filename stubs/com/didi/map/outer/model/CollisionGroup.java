// Stand-in for the vendor map SDK's collision group (com.didi.map.outer, not served): a plain handle.
package com.didi.map.outer.model;

public class CollisionGroup {
}
