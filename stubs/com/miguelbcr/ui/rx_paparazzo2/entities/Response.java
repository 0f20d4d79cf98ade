package com.miguelbcr.ui.rx_paparazzo2.entities;

/**
 * Stand-in for RxPaparazzo's result (library not served): the screen that asked and the data.
 */
public class Response<T, D> {
    private final T targetUI;
    private final D data;

    public Response(T targetUI, D data) {
        this.targetUI = targetUI;
        this.data = data;
    }

    public T targetUI() {
        return targetUI;
    }

    public D data() {
        return data;
    }
}
