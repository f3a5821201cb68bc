// Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback: told when an update check ends.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    void onCheckComplete();
}
