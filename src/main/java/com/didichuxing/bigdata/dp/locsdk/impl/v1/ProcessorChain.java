/*
 * Runs a value through an ordered list of processors, each taking the previous one's output,
 * stopping as soon as a processor returns null. The copy-on-write list lets processors be added or
 * removed while a pass is under way; a running pass keeps the list it started with.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ProcessorChain<T> {
    private List<LocationProcessor<T>> processors = new CopyOnWriteArrayList();


    /**
     * Duplicates, judged by equals, are skipped, so each processor runs at most once per pass.
     */
    void addProcessor(LocationProcessor p) {
        if (!processors.contains(p)) {
            processors.add(p);
        }
    }

    void removeProcessor(LocationProcessor p) {
        if (processors.contains(p)) {
            processors.remove(p);
        }
    }

    /**
     * A null input or any null output ends the pass and null is returned.
     */
    T process(T locationResult) {
        T value = locationResult;
        for (LocationProcessor<T> processor : processors) {
            if (value == null) {
                break;
            }
            value = processor.apply(value);
        }
        return value;
    }

}
