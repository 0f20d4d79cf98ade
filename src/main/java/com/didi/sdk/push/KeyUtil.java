/*
 * Packs two ints into one long key: the type goes in the high half and the sequence in the low
 * half.
 */
package com.didi.sdk.push;

/**
 * Listener keys: the message type in the high 32 bits, the sequence (push-message type) in the low.
 */
class KeyUtil {
    static long makeKey(int msgType, int sequence) {
        // The mask stops a negative sequence from sign-extending over the type bits. For example,
        // makeKey(1, -1) gives 0x1FFFFFFFF rather than -1.
        return ((long) msgType << 32) | (sequence & 0xFFFFFFFFL);
    }
}
