// Stand-in for Amazon Mobile Ads' AdProperties: details of a loaded ad (none are read here).
package com.amazon.device.ads;

public class AdProperties {
    AdProperties() {
    }
}
