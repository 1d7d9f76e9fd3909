// Stand-in for Google Play services' LocationSettingsStates: the app reads none of its states.
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
