// Stand-in for Google Play services' ConnectionResult: the app only names it in
// onConnectionFailed; this host's client never fails to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
