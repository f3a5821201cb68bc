// Stand-in for the Kuaishou ad SDK's KsNativeAd: the app only checks it for null.
package com.kwad.sdk.api;

public interface KsNativeAd {
}
