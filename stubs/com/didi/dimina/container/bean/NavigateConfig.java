package com.didi.dimina.container.bean;

/**
 * Stand-in for the container's bean of a page navigation (not in this tree): the target URL and
 * its query as JSON text.
 */
public class NavigateConfig {
    public String url;
    public String query;
}
