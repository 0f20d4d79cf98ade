/*
 * Picks the first entry of the list; an empty list makes get(0) throw IndexOutOfBoundsException.
 */
package com.didi.sdk.push;

import java.util.List;

class FirstItemSelector implements ItemSelector {

    @Override
    public String select(List<String> availableAreas) {
        return availableAreas.get(0);
    }
}
