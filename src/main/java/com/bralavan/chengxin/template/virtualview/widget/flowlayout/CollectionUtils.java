/*
 * isEmpty treats a null collection the same as one with no elements.
 */
package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import java.util.Collection;

class CollectionUtils {

    static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
