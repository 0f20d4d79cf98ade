/*
 * Plain public-field holder for a title, address, summary and timestamp.
 */
package com.didi.map.route;

public class NavSegment {
    public String address;
    public String summary;
    public long timestamp;
    public String title;
}
