/*
 * A checked exception, so callers must catch or declare it; it carries only a message.
 */
package com.sdk.address.address;

/**
 * Thrown when an address page is asked for with parameters it can't work with.
 */
public class AddressException extends Exception {
    public AddressException(String message) {
        super(message);
    }
}
