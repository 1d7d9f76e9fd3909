// Stand-in for Google Play services' LocationRequest: the update intervals asked for.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    // The fixes always come from the platform's GPS provider.
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
