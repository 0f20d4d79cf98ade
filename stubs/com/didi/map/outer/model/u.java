// Stand-in for the vendor map SDK's overlay handle (com.didi.map.outer, not served).
package com.didi.map.outer.model;

public class u {
}
