package com.didichuxing.foundation.util;

/**
 * Stand-in for the foundation SDK's HTTP plugin type (not served), under which the app's ServiceRegistry lists its HTTP plugins.
 */
public interface HttpPlugin {
}
