package com.didichuxing.cardscan;

/**
 * Stand-in for the card OCR SDK's scan result (not served): the scanned number, the request code
 * the scan was started with, the scanner's result code (0 done, 2 not supported) and its time.
 */
public class CardScanResult {
    public String cardNumber;
    public int requestCode;
    public int resultCode;
    public long duration;
}
