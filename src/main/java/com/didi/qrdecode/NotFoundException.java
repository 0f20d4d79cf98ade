/*
 * Callers get this exception only through getNotFoundInstance, because the constructor is private,
 * so every throw shares the same object.
 */
package com.didi.qrdecode;

/**
 * 图像中没有找到条码; one shared instance, as it carries no stack trace.
 */
public final class NotFoundException extends ReaderException {
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
    }

    public static NotFoundException getNotFoundInstance() {
        return INSTANCE;
    }
}
