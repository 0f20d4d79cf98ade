/*
 * Listener with two events: the card closing, and a click carrying its View.
 */
package com.didi.map.element.card.listener;

import android.view.View;

public interface CardCallback {
    void onClose();

    void onClick(View view);
}
