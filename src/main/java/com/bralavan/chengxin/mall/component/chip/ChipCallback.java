/*
 * A single accessor through which the chip area reaches the show and hide controls of its card.
 */
package com.bralavan.chengxin.mall.component.chip;

/**
 * What the chip area needs from the page that holds it: the controller of the card it sits in,
 * which ChipView shows when there are chips and hides when there are none.
 */
public interface ChipCallback {

    CardController getCardController();

    interface CardController {
        void show();

        void hide();
    }
}
