/*
 * Plain holder for a cached latitude, longitude and its save timestamp.
 */
package com.bralavan.chengxin.location;

/**
 * 缓存的司机位置
 */
public class CachedPosition {
    public double latitude;
    public double longitude;
    public long saveTime;
}
