// Stand-in for Amazon Mobile Ads' Ad: the ad object passed to AdListener callbacks.
package com.amazon.device.ads;

public interface Ad {
}
