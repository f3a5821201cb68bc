// Stand-in for the Kuaishou ad SDK's KsNativeAd: the members the app reads of a native ad (KsLoadManager makes them).
package com.kwad.sdk.api;

import java.util.List;

public interface KsNativeAd {

    String getProductName();

    String getAdDescription();

    List<KsImage> getImageList();
}
