// Stand-in for Google Play services' analytics Tracker: the app only declares a field of this type.
package com.google.android.gms.analytics;

public final class Tracker {
}
