package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's command result (not served).
 */
public class GTCmdMessage {
}
