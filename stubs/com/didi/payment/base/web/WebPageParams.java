package com.didi.payment.base.web;

import androidx.fragment.app.Fragment;

/** Stand-in for the pay base library's web page request: the page, its query and where its result goes. */
public class WebPageParams {
    public Fragment fragment;
    public String url;
    public String urlParams;
    public String title;
    public int requestCode;
}
