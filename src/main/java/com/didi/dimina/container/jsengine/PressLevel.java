/*
 * Three memory pressure levels, passed to JSEngine.onMemoryPressNotify.
 */
package com.didi.dimina.container.jsengine;

/**
 * How hard the system presses for memory, as passed to the engine.
 */
public enum PressLevel {
    LOW, MODERATE, CRITICAL
}
