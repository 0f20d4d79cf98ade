// Stand-in for the SDK's share panel (com.didi.sdk.component.share, not served): the kind of
// service a share panel entry is registered as.
package com.didi.sdk.component.share;

public interface ShareComponent {
}
