// Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback (library not served).
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
