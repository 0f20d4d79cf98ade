package com.didichuxing.cardscan;

/**
 * Stand-in for the card OCR SDK's scan callback (not served).
 */
public interface CardScanCallback {
    void onScanResult(CardScanResult result);
}
