/*
 * Picks a uniformly random entry; the list must be non-empty, because nextInt(0) throws.
 */
package com.didi.sdk.push;

import java.util.List;
import java.util.Random;

class RandomAddressSelector implements ItemSelector {

    private Random random = new Random();

    @Override
    public String select(List<String> items) {
        return items.get(random.nextInt(items.size()));
    }
}
