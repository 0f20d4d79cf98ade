/*
 * Declares one filtering or observing step for values passing through a chain.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

/**
 * One step of a ProcessorChain: returns the value to pass on, or null to drop it.
 */
interface LocationProcessor<T> {
    T apply(T value);
}
