// Stands in for the device's geocoder service behind android.location.Geocoder (Robolectric's
// answers only per Geocoder object, and the app makes new ones). The device knows the places that
// Device.location gave; a lookup answers the known places within 2 km of the point, nearest first.
// Registered in robolectric.properties.
package stubs.device;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Implements(Geocoder.class)
public class GeocoderService {

    static final List<Address> PLACES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        synchronized (PLACES) {
            for (Address a : PLACES) {
                if (distance(a, latitude, longitude) <= 2000) {
                    found.add(a);
                }
            }
        }
        found.sort(Comparator.comparingDouble(a -> distance(a, latitude, longitude)));
        return new ArrayList<>(found.subList(0, Math.min(maxResults, found.size())));
    }

    private static float distance(Address a, double latitude, double longitude) {
        float[] metres = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), latitude, longitude, metres);
        return metres[0];
    }
}
