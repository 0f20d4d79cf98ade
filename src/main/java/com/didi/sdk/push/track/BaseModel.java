/*
 * Empty abstract supertype extended by ErrorInfo, PushStatus and the tracked event models.
 */
package com.didi.sdk.push.track;

public abstract class BaseModel {
}
