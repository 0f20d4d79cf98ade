// Stand-in for the permission library's result callback (com.didi.permission, obfuscated name b_2;
// not served): a(permission, requestCode, granted) for a permission asked, a(requestCode) when all
// are granted.
package com.didi.permission;

public interface b_2 {
    void a(String permission, int requestCode, boolean granted);

    void a(int requestCode);
}
