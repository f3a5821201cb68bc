// Stand-in for the Baidu ad SDK's SplashAdListener: the splash ad's show, click, end or failure.
package com.baidu.mobads;

public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
