/*
 * Lets an optional hook intercept a call: the hook gets the message and a Next that it may invoke
 * to run the real call.
 */
package com.didi.dimina.container.debug;

/**
 * Runs a bridge call through an optional hook that may watch or replace it.
 */
public class CallDispatcher {

    public interface Next {
        Object proceed();
    }

    public interface Hook {
        Object onCall(Object message, Next next);
    }

    public static class Hooks {
        public Hook appServiceHook;
        public Hook webViewHook;
    }

    public static Object dispatch(Hook hook, Object message, Next next) {
        // Without a hook the call runs directly.
        return hook == null ? next.proceed() : hook.onCall(message, next);
    }
}
