// Stand-in for Google Play services' (AdMob) AdRequest: the app builds a plain one.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
