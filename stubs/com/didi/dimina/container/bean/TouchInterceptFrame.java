package com.didi.dimina.container.bean;

/**
 * Stand-in for the container's bean of a touch-intercept area (not in this tree): a rectangle in
 * the web view's pixels.
 */
public class TouchInterceptFrame {
    public float x;
    public float y;
    public float width;
    public float height;
}
