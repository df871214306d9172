// Stand-in for Google Mobile Ads' MediationAdRequest: the request handed to a custom event (no
// member is read here).
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
