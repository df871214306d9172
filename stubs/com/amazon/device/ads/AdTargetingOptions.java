// Stand-in for Amazon Mobile Ads' AdTargetingOptions: targeting for a load (defaults only).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
