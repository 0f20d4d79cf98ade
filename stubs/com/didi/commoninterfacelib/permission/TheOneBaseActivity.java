package com.didi.commoninterfacelib.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the common interface library's base activity of screens that ask for permissions
 * (com.didi.commoninterfacelib, not served): a plain fragment activity.
 */
public class TheOneBaseActivity extends FragmentActivity {
}
