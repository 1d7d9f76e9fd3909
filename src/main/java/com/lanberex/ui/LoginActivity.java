/*
 * Logs a passenger in either by looking up the typed mobile number on the server or as a guest,
 * then records the session and opens MainActivity. login sends a Volley request on the app-wide
 * queue, and its success callback turns the first profile into a call to startSession, which the
 * guest button also calls directly. While resumed, the activity raises the starter flag and checks
 * location settings. It clears the flag on pause and stops location updates on destroy.
 */
package com.lanberex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.lanberex.R;
import com.lanberex.locationhandler.LocationHandler;
import com.lanberex.main.AppStarterServiceHandler;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.model.UserProfileModel;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * The passenger logs in with a mobile number that the server knows, or as a guest; either way
 * the session starts and the main screen opens.
 */
public class LoginActivity extends Activity implements AppStarterServiceHandler.IAppStarterServiceHandler {

    private EditText login_mobile_number;
    private View login_progressbar;
    private LocationHandler mLocationHandler;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This is the application's shared Volley queue, and getRequestQueue hands back this same
        // instance.
        mRequestQueue = ((MyApp) getApplication()).getGlobalVolleyQueue();
        mLocationHandler = new LocationHandler(this);

        login_mobile_number = (EditText) findViewById(R.id.login_mobile_number);
        login_progressbar = findViewById(R.id.login_progressbar);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(login_mobile_number.getText().toString().trim());
            }
        });
        Button guest_login_btn = (Button) findViewById(R.id.guest_login_btn);
        // Only the value 1 shows the guest button; any other value hides it and removes it from
        // the layout.
        guest_login_btn.setVisibility(Constants.GUEST_LOGIN_VISIBILITY == 1 ? View.VISIBLE : View.GONE);
        guest_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest session stores empty number, name, email and gender, and sets the login
                // flag to "no".
                startSession("guestlogin", "", "", "", "", "no");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The starter flag stays true only between onResume and onPause.
        setStarter(true);
        mLocationHandler.checkLocationSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // on leaving, the watchdog takes the login screen's interval from the loaded settings
        Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_NEW = Constants.AUTOLAUNCH_APP_AFTER_MINIMIZE_TIMER_LOGIN;
        setStarter(false);
    }

    @Override
    protected void onDestroy() {
        mLocationHandler.stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the location settings prompt brings it straight back, so the screen keeps
        // asking until the user accepts.
        if (requestCode == mLocationHandler.REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
            mLocationHandler.checkLocationSettings();
        }
    }

    /**
     * The server answers the passenger's profile, or an empty list for a number it doesn't know.
     */
    public void login(final String argMobileNumber) {
        if (TextUtils.isEmpty(argMobileNumber)) {
            Toast.makeText(this, "Please enter your mobile number", Toast.LENGTH_LONG).show();
            return;
        }
        login_progressbar.setVisibility(View.VISIBLE);
        // The trimmed number is URL-encoded and appended to the login URL as a GET request, and
        // the reply must be a JSON array.
        mRequestQueue.add(new JsonArrayRequest(Defines.GET_LOGIN_URL + URLEncoder.encode(argMobileNumber), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                login_progressbar.setVisibility(View.INVISIBLE);
                if (response.length() == 0) {
                    Toast.makeText(LoginActivity.this, "This mobile number is not registered", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the first array element is read, and any further entries are ignored; Gson
                // fills the fields whose names match the keys.
                UserProfileModel profile = new Gson().fromJson(response.optJSONObject(0).toString(), UserProfileModel.class);
                // The number stored is the one the passenger typed, not a number from the profile.
                startSession("passenger", argMobileNumber, profile.getName(), profile.getEmail_id(), profile.getGender(), "yes");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                login_progressbar.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginActivity.this, "Login failed, please try again", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Each call overwrites all seven session keys, so fields left over from an earlier passenger
     * or guest session are replaced.
     */
    private void startSession(String argUserType, String argNumber, String argName, String argEmail, String argGender, String argIsLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("usertype", argUserType);
        editor.putString("passenger_number", argNumber);
        editor.putString("passenger_name", argName);
        editor.putString("passenger_email", argEmail);
        editor.putString("gender", argGender);
        editor.putString(Constants.ISLOGIN, argIsLogin);
        editor.putLong("sessionStart", System.currentTimeMillis());
        // commit writes synchronously, so MainActivity can read the session as soon as it starts.
        editor.commit();

        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task means Back from MainActivity does not return to this login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    @Override
    public void setStarter(boolean argStatus) {
        // A synchronous commit means the flag is already saved when onResume or onPause returns.
        SharedPrefHandler.getInstance(this).getEditor().putBoolean("APP_RUNNING_FOR_APP_STARTER", argStatus).commit();
    }
}
