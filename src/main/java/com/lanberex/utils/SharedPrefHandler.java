package com.lanberex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

/**
 * shared preferences handler
 */
public class SharedPrefHandler {
    private static SharedPrefHandler sharedPrefHandler;
    private SharedPreferences mSharedPref;
    private Context mContext;

    /**
     * private constructor
     *
     * @param argContext context
     */
    private SharedPrefHandler(Context argContext) {
        mContext = argContext;
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Get this class instance
     *
     * @param argContext context
     * @return this class instance
     */
    public static synchronized SharedPrefHandler getInstance(Context argContext) {
        if (sharedPrefHandler == null) {
            sharedPrefHandler = new SharedPrefHandler(argContext);
        }
        return sharedPrefHandler;
    }

    public Map getAllKeys() {
        Map<String, ?> keys = mSharedPref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
        }
        return keys;
    }

    public SharedPreferences.Editor getEditor() {
        return mSharedPref.edit();
    }

    /**
     * get taxi number of registered taxi
     *
     * @return taxi number
     */
    public String getTaxiNumber() {
        return mSharedPref.getString("TAXI_NUMBER", "");
    }

    /**
     * get taxi group of registered taxi
     *
     * @return taxi group
     */
    public String getTaxiGroup() {
        return mSharedPref.getString("TAXI_GROUP", "");
    }

    /**
     * get taxi type of registered taxi
     *
     * @return taxi type
     */
    public String getTaxiType() {
        return mSharedPref.getString("TAXI_TYPE", "");
    }

    /**
     * get taxi manufacture information of registered taxi
     *
     * @return manufacture information of taxi
     */
    public String getTaxiManufactureInfo() {
        return mSharedPref.getString("MANUFACTURE_INFO", "");
    }

    /**
     * get taxi registration time of registered taxi
     *
     * @return taxi registration time
     */
    public String getTaxiRegisterTime() {
        return mSharedPref.getString("TAXI_REGISTER_TIME", "");
    }

    /**
     * get IMEI number of android tablet
     *
     * @return imei number of tablet
     */
    public String getIMEINumber() {
        return mSharedPref.getString("IMEI_NUMBER", "");
    }

    /**
     * get android tablet app version
     *
     * @return current app version
     */
    public String getAppVersion() {
        return mSharedPref.getString("APP_VERSION", "");
    }

    /**
     * get taxi owner's name
     *
     * @return owner's name
     */
    public String getOwnerName() {
        return mSharedPref.getString("OWNER_NAME", "");
    }

    /**
     * get taxi owner's mobile number
     *
     * @return owner's mobile number
     */
    public String getOwnerNumber() {
        return mSharedPref.getString("OWNER_NUMBER", "");
    }

    /**
     * get taxi driver's name
     *
     * @return driver's name
     */
    public String getDriverName() {
        return mSharedPref.getString("DRIVER_NAME", "");
    }

    /**
     * get taxi driver's mobile number
     *
     * @return driver's mobile number
     */
    public String getDriverNumber() {
        return mSharedPref.getString("DRIVER_NUMBER", "");
    }

    /**
     * get taxi email id
     *
     * @return email id
     */
    public String getJustapEmailId() {
        return mSharedPref.getString("JUSTAP_EMAIL_ID", "");
    }

    /**
     * get login book id for when the user has logged in as a passenger
     *
     * @return login id
     */
    public String getLoginId() {
        return mSharedPref.getString("LOGIN_ID", "");
    }

    /**
     * get last online date time
     *
     * @return last online date time
     */
    public String getLastOnlineDateTime() {
        return mSharedPref.getString("LAST_ONLINE_DATE_TIME", "");
    }

    /**
     * get taxi tablet set in tablet or mobile
     *
     * @return tablet mode
     */
    public String getTabletMode() {
        return mSharedPref.getString("TABLET_MODE", "");
    }

    /**
     * to know if app is running
     *
     * @return {@code true} if app is running, {@code false} otherwise
     */
    public boolean getAppRunningStatus() {
        return mSharedPref.getBoolean("APP_RUNNING", false);
    }

    /**
     * To know if apps is running using app starter activity
     *
     * @return {@code true} is running, {@code false} otherwise
     */
    public boolean getAppRunningStatusForAppStarter() {
        return mSharedPref.getBoolean("APP_RUNNING_FOR_APP_STARTER", false);
    }

    public String getIsLogin() {
        return mSharedPref.getString(Constants.ISLOGIN, "");
    }

    public String getLastActivity() {
        return mSharedPref.getString("LAST_ACTIVITY", "");
    }

    /**
     * delete previously saved code mojo object
     *
     * @param argKey id of the code mojo object
     */
    public void deleteCodeMojoObject(String argKey) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        if (mSharedPref.contains(argKey)) {
            editor.remove(argKey);
            editor.commit();
        }
    }

    /**
     * to get code mojo object
     *
     * @param argKey id of the object
     * @return coupon object
     */
    public String getCodeMojoObject(String argKey) {
        return mSharedPref.getString(argKey, "");
    }
}
