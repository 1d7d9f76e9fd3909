/*
 * Reports whether the device's location setting is on, reading the secure settings through the
 * caller's context.
 */
package com.lanberex.static_methods;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Static helper methods.
 */
public class StaticMethods {

    // Check whether location is enabled or not
    public static boolean isLocationEnabled(Context context) {
        // Starts at 0 so a missing setting falls through as if location were off.
        int locationMode = 0;
        String locationProviders;
        boolean isLocationEnabled = true;

        // From KitKat the single location mode setting is read; older releases only expose the
        // allowed providers list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                // If the setting is absent the exception is printed and locationMode stays 0.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                isLocationEnabled = false;
            } else {
                isLocationEnabled = true;
            }


        } else {

            // An empty or null provider list means no provider is allowed, so location counts as
            // off.
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                isLocationEnabled = false;
            } else {
                isLocationEnabled = true;
            }

        }

        return isLocationEnabled;

    }

}
