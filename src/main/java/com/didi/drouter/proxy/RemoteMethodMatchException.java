package com.didi.drouter.proxy;

/**
 * Thrown by a proxy asked to call a method by name that it does not serve.
 */
public class RemoteMethodMatchException extends Exception {
}
