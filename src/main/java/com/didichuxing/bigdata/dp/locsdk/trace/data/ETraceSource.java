/*
 * Four fix providers; the constants are lowercase, so name() serves directly as the reported
 * label.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Where a fix came from; the name is what DIDILocation reports as its source.
 */
public enum ETraceSource {
    gps,
    nlp,
    googleflp,
    tencent
}
