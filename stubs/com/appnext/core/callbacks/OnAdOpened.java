// Stand-in for an Appnext SDK callback (an ad service, not rebuilt).
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
