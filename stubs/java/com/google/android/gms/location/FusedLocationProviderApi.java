// Stand-in for Google Play services' FusedLocationProviderApi: hands on the platform
// LocationManager's GPS fixes, delivered on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener old = client.locationUpdates.remove(listener);
        if (old != null) {
            lm.removeUpdates(old);
        }
        android.location.LocationListener platform = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        client.locationUpdates.put(listener, platform);
        // The fastest interval is the most often a fix may come, as the platform's minimum time.
        long minTime = request.fastestInterval > 0 ? request.fastestInterval : request.interval;
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0f, platform, Looper.getMainLooper());
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
