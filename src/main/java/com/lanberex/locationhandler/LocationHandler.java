/*
 * Tracks the device's location through the Google Play services fused provider and derives car
 * running or stopped from the fixes it gets. Building the client and request, connecting, and the
 * onConnected callback lead to onLocationChanged for each fix. That method reverse-geocodes the
 * fix, sends the address parts to the owning activity's ad fetch methods, and shifts a two-fix
 * window in locOld/locNew. It then runs speed, address-change and average-speed checks, which
 * write the shared flag Utils.isCarRunning. The other methods are read-only accessors, geocoding
 * helpers, settings checks and teardown, all using the same client, request and activity.
 */
package com.lanberex.locationhandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.ui.LoginActivity;
import com.lanberex.ui.PopUpAdsActivity;
import com.lanberex.ui.ScreenSaverActivity;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocationHandler implements ResultCallback<LocationSettingsResult>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Latest fix from onLocationChanged; null until the first one arrives.
     */
    private Location mCurrentLocation;
    public GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Activity mActivity;
    private List<Address> addresses;
    private String mLocality;
    private String mCity;
    private String mDistrict;
    private String mState;
    /**
     * Wall-clock time of the last fix, starting at construction time.
     */
    private long mLastUpdated = System.currentTimeMillis();
    private String mCountry = "";
    private Geocoder geocoder;
    private boolean mRequestingLocationUpdates = true;

    /**
     * Request code for the settings resolution dialog; the owning activity sees it again in
     * onActivityResult.
     */
    public int REQUEST_CHECK_SETTINGS = 1050;
    private AlertDialog alertDialog;
    /**
     * Sliding window of the last two fixes: locOld is set first, locNew second, and after that
     * each new fix pushes locNew down into locOld.
     */
    private Location locOld, locNew;
    private String oldLocName, newLocName;
    private boolean isCabMoving = true;
    private String cause = "None";
    private double speed;

    private String currentLocName;
    /**
     * System clock times at which locOld and locNew were received, not the fixes' own timestamps.
     */
    private long timeOld;
    private long timeNew;
    private double average_speed;
    private boolean hasSpeed = false;

    /**
     * Metres between the window ends and whole seconds between them, written by
     * startCarRunning_using_AverageSpeed.
     */
    private double total_distance;
    private long total_time;
    private List<Double> speed_arr;
    /**
     * Recent fixes as "lat,long" strings, used as a sliding buffer by
     * stopCarRunning_using_LatLong.
     */
    private List<String> latlong_arr;
    private List<String> locname_arr;

    private int count_loc_name = 0;
    private int count_of_zero_for_uptime;

    private int speed_index;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }
    };

    /**
     * Scratch collections rebuilt on each full-buffer check to count distinct coordinates.
     */
    Set<String> latlong_set;
    List<String> distinct_latlong_arr;

    /**
     * Keeps the context as the owning activity only if it is one of five known activity types; for
     * any other context mActivity stays null, and the geocoders, client builder, dialog and
     * settings resolution all depend on it.
     */
    public LocationHandler(Context argContext) {
        System.out.println("Alex : CrashTesting :LocationHandler : 1");
        if (argContext instanceof MainActivity) {
            System.out.println("Alex : CrashTesting :LocationHandler : 2");
            mActivity = (MainActivity) argContext;
            System.out.println("Alex : CrashTesting :LocationHandler : 3");
        } else if (argContext instanceof YoutubeVideoActivity) {
            mActivity = (YoutubeVideoActivity) argContext;
        } else if (argContext instanceof PopUpAdsActivity) {
            mActivity = (PopUpAdsActivity) argContext;
        } else if (argContext instanceof ScreenSaverActivity) {
            mActivity = (ScreenSaverActivity) argContext;
        } else if (argContext instanceof LoginActivity) {
            mActivity = (LoginActivity) argContext;
        }

        // Created before initLocationHandler so the buffers exist before any fix is delivered.
        speed_arr = new ArrayList<>();
        latlong_arr = new ArrayList<>();
        locname_arr = new ArrayList<>();

        initLocationHandler();
    }

    /**
     * Builds the client only once, so calling this again reuses it and just reconnects and
     * replaces the request.
     */
    public void initLocationHandler() {
        System.out.println("Alex : CrashTesting :LocationHandler : 4");
        if (mGoogleApiClient == null) {
            System.out.println("Alex : CrashTesting :LocationHandler : 5");
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // connect() is asynchronous, so mLocationRequest is assigned below before onConnected can
        // use it in startLocationUpdates.
        mGoogleApiClient.connect();
        mLocationRequest = new LocationRequest();
        System.out.println("Alex : CrashTesting :LocationHandler : 6");
        // Asks for a fix every 30 seconds and never faster, so the average-speed check normally
        // sees gaps of about 30 s.
        mLocationRequest.setInterval(30000L)
                .setFastestInterval(30000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        System.out.println("Alex : CrashTesting :LocationHandler : 7");
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Handles each fix in a fixed order: store it, geocode it, fetch ads for its area, shift the
     * two-fix window, run the running/stopped checks, then round the reported figures.
     */
    @Override
    public void onLocationChanged(Location argLocation) {
        System.out.println("Alex : LocationHandler : onLocationChanged : ");
        /*********************************************
         * Get Location
         *********************************************/
        mCurrentLocation = argLocation;
        // One of several Geocoder lookups per fix; the location-name check below geocodes both
        // window ends again.
        currentLocName = getAddressFromLocation(mCurrentLocation);
        System.out.println("Alex : LocationHandler : currentLocName :" + currentLocName);

        mLastUpdated = System.currentTimeMillis();
        // Updates the cached locality/city/state/country and triggers the activity's ad fetches
        // for the new area.
        splitAddressIntoPartsFromLatLong(argLocation);

        /******************************************************************
         * Keep the last two locations to check whether car is running or stopped
         ******************************************************************/

        if (locOld == null && locNew == null) {
            // First fix fills only locOld; the second fills locNew; from the third on, locNew
            // moves into locOld. With fixes A, B, C the window becomes (A), then (A,B), then
            // (B,C).
            locOld = argLocation;
            timeOld = System.currentTimeMillis();
        } else if (locOld != null && locNew == null) {
            locNew = argLocation;
            timeNew = System.currentTimeMillis();
        } else if (locOld != null && locNew != null) {
            // Shift before storing the new fix, so the older one is not lost.
            locOld = locNew;
            locNew = argLocation;
            timeOld = timeNew;
            timeNew = System.currentTimeMillis();
        }

        /**************************************************************
         * Checking using the given speed whether car is running or not
         **************************************************************/
        speed = argLocation.getSpeed();    //meters/ sec
        // Each check below may write the shared Utils.isCarRunning, so when several apply, the one
        // that runs later in this order sets the final value.
        hasSpeed = argLocation.hasSpeed();

        // start car running based speed
        Utils.startCarRunning_using_Speed(speed, hasSpeed);

        // stop car running based speed
        Utils.stopCarRunning_using_Speed(speed, hasSpeed);

        // start car running based on location name
        startCarRunning_using_Location_Name(argLocation);

        // start car running based on average speed
        startCarRunning_using_AverageSpeed(argLocation);

        // stop car running using lat long
        Utils.stopCarRunning_using_LatLong(argLocation);

        // Round to two decimals value
        speed = Utils.roundTwoDecimals(speed);
        // Rounding happens after the checks, so they use the unrounded speed, average speed and
        // distance.
        average_speed = Utils.roundTwoDecimals(average_speed);
        total_distance = Utils.roundTwoDecimals(total_distance);

        if (mActivity instanceof MainActivity) {
        } else if (mActivity instanceof PopUpAdsActivity) {
        } else if (mActivity instanceof YoutubeVideoActivity) {
        } else if (mActivity instanceof LoginActivity) {
        }
        System.out.println("Alex : LocationHandler : onLocationChanged : isCarRunning:" + Utils.isCarRunning);
    }

    /**
     * Marks the car running when the two window fixes reverse-geocode to different first address
     * lines. It never sets it to stopped and does nothing until two fixes exist.
     */
    public void startCarRunning_using_Location_Name(Location argLocation) {
        if (locOld != null && locNew != null) {
            oldLocName = getAddressFromLocation(locOld);
            newLocName = getAddressFromLocation(locNew);

            // A null name from either lookup (IOException or no result) skips the check, so a
            // failed lookup never counts as a change of place.
            if (oldLocName != null && newLocName != null
                    && !oldLocName.equals(newLocName)) {
                //Car running
                Utils.isCarRunning = true;
                Utils.cause = "startCarRunning_using_Location_Name";
            }
        }

    }

    /**
     * Used only for fixes that carry no speed: estimates km/h from the straight-line distance and
     * received-time gap of the two window fixes.
     */
    public void startCarRunning_using_AverageSpeed(Location argLocation) {
        if (argLocation.hasSpeed() == false) {
            if (locOld != null && locNew != null) {
                try {
                    total_distance = 0;
                    total_distance = locNew.distanceTo(locOld);
                    // Integer division truncates to whole seconds; two fixes under a second apart
                    // give 0, so the division below yields Infinity, or NaN when the distance is
                    // also 0, rather than an exception.
                    total_time = (timeNew - timeOld) / 1000;
                    // Metres divided by seconds gives m/s; multiplying by 18/5 converts to km/h.
                    // For example, 300 m over 30 s is 10 m/s, which becomes 36 km/h.
                    average_speed = (total_distance / total_time);

                    // meters/sec to km/hr
                    average_speed = (average_speed * 18) / 5;

                    // Infinity passes this comparison and NaN fails it.
                    if (average_speed >= Constants.AVERAGE_SPEED_IN_KMPH_MINIMUM) {
                        //Car running
                        Utils.isCarRunning = true;
                        Utils.cause = "startCarRunning_using_AverageSpeed";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * If enough of the recorded lat longs are duplicates then car is stopped
     */
    public void stopCarRunning_using_LatLong(Location argLocation) {
        //Add each and every given location in array
        //Once the array is full, count the distinct entries
        //if the distinct entries leave at least the declared limit of duplicates then car is stopped
        latlong_arr.add(argLocation.getLatitude() + "," + argLocation.getLongitude());

        // Appends each fix and, once the buffer reaches LAT_LONG_ARRAY_LENGTH, counts its distinct
        // strings. If the length were 10 and the duplicate limit 4, six or fewer distinct entries
        // would mark the car stopped. Coordinates must match exactly as strings, so any jitter in
        // the doubles counts as a different entry.
        if (latlong_arr.size() == Constants.LAT_LONG_ARRAY_LENGTH) {
            distinct_latlong_arr = new ArrayList<String>(latlong_arr);
            latlong_set = new HashSet<String>();
            latlong_set.clear();
            // Passing the copy through a HashSet drops repeated strings; its size is the distinct
            // count.
            latlong_set.addAll(distinct_latlong_arr);
            distinct_latlong_arr.clear();
            distinct_latlong_arr.addAll(latlong_set);

            //if duplicates reach the declared limit then Car is stopped
            if (distinct_latlong_arr.size() <= Constants.LAT_LONG_ARRAY_LENGTH - Constants.LAT_LONG_DUPLICATES_LIMIT) {
                //Car is stopped
                Utils.isCarRunning = false;
                // After a stop, the buffer keeps only the distinct entries in the set's
                // unspecified order. It is now shorter than the full length, so more fixes are
                // needed before the next check.
                Utils.cause = "stopCarRunning_using_LatLong";
                // Otherwise the oldest entry is dropped and the buffer stays at full length, so
                // every later fix triggers a new check.
                latlong_arr.clear();
                latlong_arr.addAll(latlong_set);
            } else {
                //remove top one
                latlong_arr.remove(0);
            }
        }
    }

    /**
     * Reverse-geocodes to the first address line of the best match. It returns "" when there is no
     * match or the lookup throws IOException.
     */
    public String getLocationName(Location argLocation) {
        String location_name = "";
        double lat, longi;

        longi = argLocation.getLongitude();
        lat = argLocation.getLatitude();

        // Builds a new Geocoder on every call from the application context instead of reusing the
        // shared field.
        Geocoder geocoder = new Geocoder(mActivity.getApplicationContext(), Locale.getDefault());

        try {
            List<Address> listAddresses = geocoder.getFromLocation(lat, longi, 1);

            if (null != listAddresses && listAddresses.size() > 0) {
                location_name = listAddresses.get(0).getAddressLine(0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return location_name;
    }

    /**
     * Reverse-geocodes up to two matches and derives locality, city, district, state and country
     * from them. It then hands these to the owning activity's ad fetches and caches them for the
     * getters.
     */
    public void splitAddressIntoPartsFromLatLong(Location argLocation) {
        System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: 1");
        try {
            // Lazily creates the Geocoder shared with getAddressFromLocation and
            // getLocationFromAddress.
            if (geocoder == null) {
                geocoder = new Geocoder(mActivity, Locale.getDefault());
            }
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: 2");
            // Kept in the field so getCurrentAddress can reuse the last result.
            addresses = geocoder.getFromLocation(argLocation.getLatitude(), argLocation.getLongitude(), 2);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: addresses :" + addresses);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: tempLocality :" + getLocality(addresses));
            // The static helpers call get(0), so an empty or null list throws here; the catch
            // below then skips the ad fetches and leaves the cached parts unchanged.
            String locality = getLocality(addresses);
            String city = getCity(addresses);
            String district = getDistrict(addresses);
            String state = getState(addresses);
            String country = getCountry(addresses);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: locality :" + locality);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: city :" + city);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: state :" + state);
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: country :" + country);

            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: 3");
            // MainActivity fetches all five ad kinds for the area and YoutubeVideoActivity only
            // banners; other activities get no fetch.
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).fetchCardAdsList(locality, city, district, state, country);
                ((MainActivity) mActivity).fetchBannerAdsList(locality, city, district, state, country);
                ((MainActivity) mActivity).fetchPopupAdsList(locality, city, district, state, country);
                ((MainActivity) mActivity).fetchVideoAdsList(locality, city, district, state, country);
                ((MainActivity) mActivity).fetchScreenSaverAdsList(locality, city, district, state, country);
            } else if (mActivity instanceof YoutubeVideoActivity) {
                ((YoutubeVideoActivity) mActivity).fetchBannerAdsList(locality, city, district, state, country);
            } else if (mActivity instanceof LoginActivity) {

            }

            // In every branch the cached field ends up holding the new value, including a null
            // one, since an unequal value is assigned and an equal one already matches.
            if (TextUtils.isEmpty(mLocality) || !mLocality.equals(locality)) {
                mLocality = locality;
            }
            if (TextUtils.isEmpty(mCity) || !mCity.equals(city)) {
                mCity = city;
            }
            if (TextUtils.isEmpty(mState) || !mState.equals(state)) {
                mState = state;
            }
            if (TextUtils.isEmpty(mCountry) || !mCountry.equals(country)) {
                mCountry = country;
            }
        } catch (Exception ex) {
            // Any failure during lookup or ad fetch is only logged, so onLocationChanged carries
            // on with the speed checks.
            System.out.println("Alex : LocationHandler : onLocationChanged : splitAddressIntoPartsFromLatLong: Error");
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first address line of the list cached by the last
     * splitAddressIntoPartsFromLatLong call, or null when there is none.
     */
    public String getCurrentAddress() {
        String strAdd = null;
        try {
            StringBuilder strReturnedAddress = new StringBuilder();
            if (addresses != null) {
                // Read before the size check, so an empty list throws here and the catch turns
                // that into a null result.
                Address returnedAddress = addresses.get(0);
                if (addresses.size() > 0) {
                    strAdd = addresses.get(0).getAddressLine(0).toString();
                }
            }
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
        }
        return strAdd;
    }

    /**
     * Needs at least one fix, because mCurrentLocation is null before that. Converts m/s to km/h
     * as v*18/5, so 5 m/s gives "18.0\nkm/hr".
     */
    public String getSpeed() {
        return String.valueOf(mCurrentLocation.getSpeed() * 18 / 5) + "\nkm/hr";
    }

    /**
     * Reverse-geocodes a single match and returns its first address line, or null when there is no
     * match or the lookup throws IOException. Other exceptions reach the caller.
     */
    public String getAddressFromLocation(Location argLocation) {
        String strAdd = null;
        try {
            if (geocoder == null) {
                geocoder = new Geocoder(mActivity, Locale.getDefault());
            }

            System.out.println("Alex : LocationHandler : getAddressFromLocation: 1");
            List<Address> my_addresses = geocoder.getFromLocation(argLocation.getLatitude(), argLocation.getLongitude(), 1);
            System.out.println("Alex : LocationHandler : getAddressFromLocation: my_addresses :" + my_addresses);
            StringBuilder strReturnedAddress = new StringBuilder();
            if (my_addresses != null) {
                System.out.println("Alex : LocationHandler : getAddressFromLocation: my_addresses.size :" + my_addresses.size());
                if (my_addresses.size() > 0) {
                    Address address = my_addresses.get(0);
                    System.out.println("Alex : LocationHandler : getAddressFromLocation: address :" + address.getAddressLine(0));
                    strAdd = address.getAddressLine(0).toString();
                }
            }
        } catch (IOException e) {
            System.out.println("Alex : LocationHandler : getAddressFromLocation: Error 1");
            e.printStackTrace();
        }

        return strAdd;
    }

    /**
     * Forward-geocodes a free-text address and returns the first of up to five matches. Any
     * exception or an empty result gives null.
     */
    public LatLng getLocationFromAddress(String strAddress) {

        LatLng latLng = null;
        try {
            if (geocoder == null) {
                geocoder = new Geocoder(mActivity, Locale.getDefault());
            }

            List<Address> address = geocoder.getFromLocationName(strAddress, 5);
            if (address != null && !address.isEmpty()) {
                Address location = address.get(0);
                location.getLatitude();
                location.getLongitude();
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latLng;
    }

    /**
     * Prefers the newest window fix, then the older one. It asks the fused provider only before
     * any fix has arrived.
     */
    public Location getLastKnownLocation() {
        Location location = null;

        // The window fills locOld first, so a non-null locNew always has a non-null locOld behind
        // it.
        if (locNew != null) {
            location = locNew;
        } else if (locNew == null && locOld != null) {
            location = locOld;
        } else if (locOld == null && locNew == null) {
            try {
                // Without location permission this throws SecurityException, which is swallowed,
                // so the result stays null.
                location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } catch (SecurityException e) {
            }
        }


        return location;
    }

    /**
     * Returns the metres between the two window fixes, or 0 until two fixes exist. It also manages
     * a non-cancelable "please move" dialog around a 50 m threshold.
     */
    public float getDistance() {
        float distance = 0;

        if (locOld != null && locNew != null) {
            distance = locNew.distanceTo(locOld);
            // Under 50 m the dialog is built once and kept in the field, so repeated calls reuse
            // the same instance.
            if (distance < 50) {
                // Dialog asking to move to continue using
                if (alertDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    alertDialog = builder.create();
                    alertDialog.setMessage("Please move to continue using the device");
                    alertDialog.setCancelable(false);
                }

                if (alertDialog != null && !alertDialog.isShowing()) {
                }
            } else {
                // At 50 m or more, a showing dialog is dismissed.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }

        return distance;
    }

    /**
     * Registers this object as listener with the 30-second high-accuracy request. Without
     * permission the SecurityException is swallowed and no fixes arrive.
     */
    public void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);
        } catch (SecurityException e) {
        }
    }

    /**
     * Asks the settings API whether the device's settings can satisfy mLocationRequest.
     * setAlwaysShow keeps the dialog option available, and the answer arrives in onResult.
     */
    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient, builder.build());
        result.setResultCallback(this);
    }

    /**
     * Disconnecting the client ends the updates. Resuming needs initLocationHandler, whose
     * reconnect leads through onConnected back to startLocationUpdates.
     */
    public void stopLocationUpdates() {
        mGoogleApiClient.disconnect();
    }

    /**
     * mRequestingLocationUpdates is private and never changed, so every connect starts updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Only RESOLUTION_REQUIRED leads to an action; success and unavailable settings are left as
     * they are.
     */
    @Override
    public void onResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        final LocationSettingsStates state = result.getLocationSettingsStates();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied.
                break;
            // startResolutionForResult shows the system dialog over the owning activity, and the
            // outcome returns to that activity's onActivityResult with REQUEST_CHECK_SETTINGS.
            // When mActivity is null no branch runs.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    if (mActivity instanceof MainActivity) {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                    } else if (mActivity instanceof YoutubeVideoActivity) {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                    } else if (mActivity instanceof PopUpAdsActivity) {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                    } else if (mActivity instanceof ScreenSaverActivity) {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                    } else if (mActivity instanceof LoginActivity) {
                        status.startResolutionForResult(mActivity, REQUEST_CHECK_SETTINGS);
                    }
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                break;
        }
    }

    /**
     * Cached address parts from the last successful splitAddressIntoPartsFromLatLong; null
     * (country "") before that.
     */
    public String getLocality() {
        return mLocality;
    }

    public String getCity() {
        return mCity;
    }

    public String getState() {
        return mState;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Returns the sub-locality, preferring the second match's value when it is non-empty. Example:
     * first "A" and second "" gives "A". The list must be non-empty, because get(0) is read first.
     */
    public static String getLocality(List<Address> argAddresses) {
        String tempLocality = "";
        tempLocality = argAddresses.get(0).getSubLocality();
        if (argAddresses.size() > 1) {
            String tempLocality0, tempLocality1;
            tempLocality0 = argAddresses.get(0).getSubLocality();
            tempLocality1 = argAddresses.get(1).getSubLocality();

            if (!TextUtils.isEmpty(tempLocality1)) {
                tempLocality = tempLocality1;
            } else {
                tempLocality = tempLocality0;
            }
        }

        return tempLocality;
    }

    /**
     * Same rule as getLocality(List), applied to Address.getLocality: the second match wins when
     * its value is non-empty.
     */
    public static String getCity(List<Address> argAddresses) {
        String tempCity = "";
        tempCity = argAddresses.get(0).getLocality();

        if (argAddresses.size() > 1) {
            String tempCity0, tempCity1;
            tempCity0 = argAddresses.get(0).getLocality();
            tempCity1 = argAddresses.get(1).getLocality();
            if (!TextUtils.isEmpty(tempCity1)) {
                tempCity = tempCity1;
            } else {
                tempCity = tempCity0;
            }
        }

        return tempCity;
    }

    /**
     * Same second-match preference, applied to the sub-admin area.
     */
    public static String getDistrict(List<Address> argAddresses) {
        String district = "";

        district = argAddresses.get(0).getSubAdminArea();

        if (argAddresses.size() > 1) {
            String district0, district1;
            district0 = argAddresses.get(0).getSubAdminArea();
            district1 = argAddresses.get(1).getSubAdminArea();

            if (!TextUtils.isEmpty(district1)) {
                district = district1;
            } else {
                district = district0;
            }
        }

        return district;
    }

    /**
     * Same second-match preference, applied to the admin area.
     */
    public static String getState(List<Address> argAddresses) {
        String tempState = "";

        tempState = argAddresses.get(0).getAdminArea();

        if (argAddresses.size() > 1) {
            String tempState0, tempState1;
            tempState0 = argAddresses.get(0).getAdminArea();
            tempState1 = argAddresses.get(1).getAdminArea();

            if (!TextUtils.isEmpty(tempState1)) {
                tempState = tempState1;
            } else {
                tempState = tempState0;
            }
        }

        return tempState;
    }

    /**
     * Unlike the other helpers, this uses only the first match and returns null on an empty list
     * instead of throwing.
     */
    public static String getCountry(List<Address> argAddresses) {
        String tempCountry = null;

        if (argAddresses.size() > 0) {
            tempCountry = argAddresses.get(0).getCountryName();
        }

        return tempCountry;
    }

    /**
     * Strips a trailing "East" or "West" word. The remaining words are joined with no separator,
     * so "Old Park West" becomes "OldPark".
     */
    public String getLocationWithoutEastWest(String argLocality) {
        String tempLocality = "";

        if (argLocality.endsWith("East") || argLocality.endsWith("West")) {
            // A single word such as "NorthWest" splits into one part, so the loop adds nothing and
            // the fallback below returns the input unchanged.
            String[] subPart = argLocality.split(" ");
            for (int i = 0; i < subPart.length - 1; i++) {
                tempLocality += subPart[i];
            }
        }

        // Also covers inputs without the suffix, which skip the block above.
        if (TextUtils.isEmpty(tempLocality)) {
            tempLocality = argLocality;
        }
        return tempLocality;
    }

    /**
     * Writes the address lines and named fields of every match to standard output, between
     * separator lines.
     */
    public static void printAddress(List<Address> addresses) {
        for (int i = 0; i < addresses.size(); i++) {
            int maxAddressLineIndex = addresses.get(i).getMaxAddressLineIndex();

            System.out.println("===========================================================\r\n");
            System.out.println("MAX ADDR LINE INDEX : " + maxAddressLineIndex + "\r\n");
            for (int j = 0; j < maxAddressLineIndex; j++) {
                String address = addresses.get(i).getAddressLine(j);
                System.out.println("ADDRESS : " + address + "\r\n");
            }

            String subLocality = addresses.get(i).getSubLocality();
            String locality = addresses.get(i).getLocality();
            String subAdmin = addresses.get(i).getSubAdminArea();
            String adminArea = addresses.get(i).getAdminArea();
            String countryName = addresses.get(i).getCountryName();
            String countryCode = addresses.get(i).getCountryCode();
            String postalCode = addresses.get(i).getPostalCode();
            String featureName = addresses.get(i).getFeatureName();
            String phone = addresses.get(i).getPhone();
            String premises = addresses.get(i).getPremises();
            String thoroughFare = addresses.get(i).getThoroughfare();
            String subThoroughFare = addresses.get(i).getSubThoroughfare();
            String url = addresses.get(i).getUrl();

            Bundle bundle = addresses.get(i).getExtras();

            System.out.println("FEATURE NAME : " + featureName +
                    "\r\nSUB THOROUGH FARE : " + subThoroughFare +
                    "\r\nTHOROUGH FARE : " + thoroughFare +
                    "\r\nPREMISES : " + premises +
                    "\r\nSUB LOCALITY : " + subLocality +
                    "\r\nLOCALITY : " + locality +
                    "\r\nSUB ADMIN : " + subAdmin +
                    "\r\nADMIN AREA : " + adminArea +
                    "\r\nCOUNTRY NAME : " + countryName +
                    "\r\nCOUNTRY CODE : " + countryCode +
                    "\r\nPOSTAL CODE : " + postalCode +
                    "\r\nPHONE : " + phone +
                    "\r\nURL : " + url +
                    "\r\nEXTRAS : " + bundle +
                    "\r\n===========================================================\r\n"
            );
        }
    }


}
