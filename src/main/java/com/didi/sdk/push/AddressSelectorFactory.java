/*
 * Maps a RouteType to a newly created ItemSelector for random, multi-address or first-item choice.
 * Any other route type yields null, so callers must be ready for a missing selector.
 */
package com.didi.sdk.push;

class AddressSelectorFactory {

    static ItemSelector createSelector(RouteType routeType) {
        ItemSelector selector = null;
        switch (routeType) {
            case RANDOM_ADDRESS:
                selector = new RandomAddressSelector();
                break;
            case MULTI_ADDRESS:
                selector = new MultiAddressSelector();
                break;
            case FIRST_ADDRESS:
                selector = new FirstItemSelector();
                break;
            default:
                selector = null;
        }
        return selector;
    }

}
