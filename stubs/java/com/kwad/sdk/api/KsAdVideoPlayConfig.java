// Stand-in for the Kuaishou ad SDK's KsAdVideoPlayConfig: the app only passes it on.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
}
