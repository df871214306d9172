// Stand-in for Google Mobile Ads' CustomEvent: lifecycle of a mediation custom event.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEvent {
    void onDestroy();

    void onPause();

    void onResume();
}
