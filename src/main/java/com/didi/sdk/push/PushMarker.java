package com.didi.sdk.push;

/**
 * 标识性接口,使用开发者无需使用
 */
public interface PushMarker {
}
