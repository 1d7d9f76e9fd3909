/*
 * Shows and edits the passenger's profile inside MainActivity, keeping one copy in the default
 * SharedPreferences and one on the server, reached through Volley. On creation the fields are
 * filled from preferences, the activity's quick info timer is paused, and getPassengerProfile asks
 * the server for the record of the stored number, which setValues writes into the fields. Saving
 * sends the fields in a GET request from updatePassengerProfile. The outcome becomes a message
 * code for the Handler built in setHandler, and only code 1 makes updateValues copy the fields
 * into preferences. The back button restarts the timer and asks the activity to remove the
 * fragment.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.model.UserProfileModel;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class Passenger_Profile extends Fragment {

	private Context mContext;
	Activity mActivity;
	Handler handler;

	MainActivity mMainActivity;

	private EditText passenger_name_edt;
	private EditText passenger_number_edt;
	private EditText passenger_email_edt;

	private Button saveprofile;
	private Button menu_widget_back;
	TextView message_passenger_profile;

	RadioGroup genderRadioGroup;
	RadioButton maleRadioButton;
	RadioButton femaleRadioButton;

	RadioButton radioButtonSelected;

	private SharedPrefHandler mSharedPrefHandler;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	ProgressBar progressBar_passenger_profile;

	private RequestQueue mRequestQueue;

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		if (activity instanceof MainActivity)
			this.mMainActivity =(MainActivity)activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mContext = getContext();
		mActivity = getActivity();
		final View view = inflater
				.inflate(R.layout.activity_passenger__profile, container, false);

		// The four keys read here, passenger_name, passenger_number, passenger_email and gender,
		// are the same ones updateValues writes after a successful save.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = mSharedPreferences.edit();

		menu_widget_back = (Button) view.findViewById(R.id.menu_widget_back);
		message_passenger_profile = (TextView)view.findViewById(R.id.message_passenger_profile);
		genderRadioGroup = (RadioGroup) view.findViewById(R.id.gender_rg_pf);
		maleRadioButton = (RadioButton) view.findViewById(R.id.male_rb_pf);
		femaleRadioButton = (RadioButton) view.findViewById(R.id.female_rb_pf);

		// The queue comes from the application object, so requests go on one app-wide queue rather
		// than a new one per fragment.
		mRequestQueue = ((MyApp) getActivity().getApplication()).getGlobalVolleyQueue();

		progressBar_passenger_profile = (ProgressBar) view.findViewById(R.id.progressBar_passenger_profile);

		// setHandler has to run before the save button can be clicked, because every outcome of
		// updatePassengerProfile is reported through this handler.
		setHandler();
		// The timer stays stopped while the profile is open and is started again by the back
		// button.
		mMainActivity.stopQuickInfoTimer();

		passenger_name_edt = (EditText) view.findViewById(R.id.customer_name_popup);
		passenger_number_edt = (EditText) view.findViewById(R.id.mobile_number_popup);
		passenger_email_edt = (EditText) view.findViewById(R.id.email_id_popup);

		passenger_name_edt.setText(mSharedPreferences.getString("passenger_name", ""));
		passenger_number_edt.setText(mSharedPreferences.getString("passenger_number",""));
		passenger_email_edt.setText(mSharedPreferences.getString("passenger_email",""));

		// A missing key gives "", which matches neither branch, so no gender button is checked and
		// the passenger must choose one before saving.
		if(mSharedPreferences.getString("gender","").equalsIgnoreCase("male")){
			maleRadioButton.setChecked(true);
		}else if(mSharedPreferences.getString("gender","").equalsIgnoreCase("female")){
			femaleRadioButton.setChecked(true);
		}

		saveprofile = (Button) view.findViewById(R.id.save_pass_profile);
		saveprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This is reset on every click so a gender from an earlier click is never reused.
				// If neither button is checked, no request is sent and the passenger is asked for one.
				radioButtonSelected = null;
				if(genderRadioGroup.getCheckedRadioButtonId() == R.id.male_rb_pf){
					radioButtonSelected = (RadioButton) view.findViewById(R.id.male_rb_pf);
					System.out.println("Alex : saveprofile :"+radioButtonSelected.getText().toString());
				}
				if(genderRadioGroup.getCheckedRadioButtonId() == R.id.female_rb_pf){
					radioButtonSelected = (RadioButton) view.findViewById(R.id.female_rb_pf);
					System.out.println("Alex : saveprofile :"+radioButtonSelected.getText().toString());
				}

				progressBar_passenger_profile.setVisibility(View.VISIBLE);
				// The gender sent is the button's label, so the labels must read male or female,
				// ignoring case, for the checks at load and in setValues to restore the choice.
				if(radioButtonSelected != null && radioButtonSelected.getText() != null) {
					updatePassengerProfile(passenger_name_edt.getText().toString(), passenger_number_edt.getText().toString(), passenger_email_edt.getText().toString(), radioButtonSelected.getText().toString());
				} else {
					progressBar_passenger_profile.setVisibility(View.GONE);
					Toast.makeText(mContext, "Please select your gender", Toast.LENGTH_LONG).show();
				}
			}
		});

		menu_widget_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting the timer before removing the fragment undoes the stop done in
				// onCreateView.
				mMainActivity.startQuickInfoTimer();
				mMainActivity.removePassengerProfile();
			}
		});

		getPassengerProfile();
		return view;
	}

	public void setButtonBackground(int view_id){
	}

	/**
	 * customer_number and the date are appended to the URL without encoding, and the only reaction
	 * to the reply is a printed line, so nothing on screen or in preferences changes.
	 */
	public void Update_Passenger_Details(String customer_number) {
		if (Utils.isNetworkAvailable(getActivity())) {
			try {

				String datentime = Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
				String query = Defines.UPDATE_PROFILE + customer_number + "&date=" + datentime;

				// Only spaces are escaped here, for example "a b" becomes "a%20b". Other reserved
				// characters in customer_number stay as they are.
				String url = query.replaceAll(" ", "%20");
				System.out.println("Alex IN MAIN ACTIVITY LoginCall() query : " + url);
				StringRequest obreq = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								try {
									System.out
											.println("Alex IN MAIN ACTIVITY LoginCall() onResponse()  : "
													+ response.trim().toString());

									// A reply is treated as success when, after trimming, it
									// equals "success" in any case, such as "SUCCESS\n".
									if (!response.trim().equalsIgnoreCase("success")) {
										System.out.println("Something fishy : " + response);

									}

								} catch (Exception e) {
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("Volley", "Error");
								error.printStackTrace();
							}
						});

				mRequestQueue.add(obreq);


			} catch (Exception e) {
			}
		}
	}


	public void submitListener() {
		String name = passenger_name_edt.getText().toString().trim();
		String number = passenger_number_edt.getText().toString().trim();
		String emailid = passenger_email_edt.getText().toString().trim();
		String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z]+\\.+[a-zA-Z.]+";
		if ((name.length() > 1) && (number.length() >= 10) && emailid.length() > 0 && emailid.length() >= 5 && emailid.matches(emailPattern)) {
		} else {
		}
	}

	public void setValues(JSONArray argJsonArray) {

		try{
			System.out.println("ALEX : setValues :");

			Gson gson = new Gson();
			gson.serializeNulls();
			JSONObject jsonObject;
			// Only the first object of the array is used. An empty array leaves the fields holding
			// the values loaded from preferences.
			if(argJsonArray.length() >0) {
				jsonObject = argJsonArray.getJSONObject(0);
				UserProfileModel userProfileModel = gson.fromJson(jsonObject.toString(), UserProfileModel.class);
				System.out.println("ALEX : setValues : CUSTOMER PROFILE : " + userProfileModel.getName() +","+userProfileModel.getMobile_number()+ ","+ userProfileModel.getEmail_id() );

				passenger_name_edt.setText(userProfileModel.getName().toString());
				passenger_email_edt.setText(userProfileModel.getEmail_id().toString());
				passenger_number_edt.setText(userProfileModel.getMobile_number().toString());

				// A gender other than male or female leaves the radio buttons as onCreateView set
				// them. Values from the server fill the fields but reach preferences only after a
				// later successful save.
				if(userProfileModel.getGender().toString().equalsIgnoreCase("male")){
					maleRadioButton.setChecked(true);
				}else if(userProfileModel.getGender().toString().equalsIgnoreCase("female")){
					femaleRadioButton.setChecked(true);
				}

				mSharedPrefHandler.getEditor().commit();
			}

		}catch (Exception e){
		}

	}

	/**
	 * The lookup key is the number stored in preferences, not the one currently typed in the
	 * field, so an empty store sends an empty number.
	 */
	public void getPassengerProfile(){
		if (Utils.isNetworkAvailable(mContext)) {
			try {

				Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
				// the stored number is encoded so it cannot add query parameters
				String query = Defines.GET_PASSENGER_PROFILE + URLEncoder.encode(mSharedPreferences.getString("passenger_number","").toString(), "UTF-8");

				String url = query.replaceAll(" ", "%20");
				System.out.println("Alex IN MAIN ACTIVITY LoginCall() query : " + url);


				JsonArrayRequest req = new JsonArrayRequest(url,
						new Response.Listener<JSONArray>() {
							@Override
							public void onResponse(JSONArray response) {
								System.out.println("IN RESPONSE");
								System.out.println("LoginCall res" + response.toString().trim());

								try {
									// A parse failure is only printed, and the fields keep their
									// earlier values.
									JSONArray jsonArray = new JSONArray(response.toString().trim());
									setValues(jsonArray);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("", "Error: " + error.getMessage());
					}
				});

				mRequestQueue.add(req);

			} catch (Exception e1) {
			}
		}
	}

	/**
	 * This runs only from handler code 1, after the server has accepted the save, so preferences
	 * never hold a profile the server refused.
	 */
	public void updateValues(){
		try{
			mSharedPrefHandler = SharedPrefHandler.getInstance(mContext);
			mEditor.putString("passenger_name", passenger_name_edt.getText().toString()); // Storing string
			mEditor.putString("passenger_number", passenger_number_edt.getText().toString());
			mEditor.putString("passenger_email", passenger_email_edt.getText().toString());
			// radioButtonSelected still holds the choice made by the click that started the save,
			// because the click handler reassigns it only on the next click.
			mEditor.putString("gender", radioButtonSelected.getText().toString());
			mEditor.apply();
			progressBar_passenger_profile.setVisibility(View.GONE);
			message_passenger_profile.setVisibility(View.VISIBLE);
			// The message stays visible for 3000 ms and is then hidden by the posted task.
			Handler newHandler = new Handler();
			newHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					message_passenger_profile.setVisibility(View.GONE);
				}
			}, 3000);
		}catch (Exception e){
		}
	}

	public void setHandler() {
		// The no-argument Handler binds to the looper of the thread running onCreateView, the UI
		// thread, so handleMessage may change views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 1 is a saved profile, 2 a failed save and 3 no network. Any other value is ignored.
				switch (msg.what) {
					case 1:
						System.out.println("Alex : Passenger_Profile : setHandler : handleMessage :");
						updateValues();
						break;
					case 2:
						progressBar_passenger_profile.setVisibility(View.GONE);
						Toast.makeText(mContext, R.string.info_try_again, Toast.LENGTH_LONG).show();
						break;
					case 3:
						progressBar_passenger_profile.setVisibility(View.GONE);
						Toast.makeText(mContext, R.string.info_connect_to_net, Toast.LENGTH_LONG).show();
						break;
				}
			}
		};
	}

	/**
	 * Each outcome ends in exactly one message: 1 or 2 from the reply, 2 from a Volley error, or 3
	 * without a network, in which case no request is sent. An exception while building the URL
	 * sends none, so the progress bar stays visible.
	 */
	public void updatePassengerProfile(String name,String number,String emailid,String gender){
		if (Utils.isNetworkAvailable(mContext)) {
			try {

				Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
				// user input is encoded so it cannot add or change query parameters
				String query = Defines.UPDATE_PROFILE + URLEncoder.encode(name, "UTF-8")
						+"&mobile="+ URLEncoder.encode(number, "UTF-8")
						+"&email_id="+ URLEncoder.encode(emailid, "UTF-8")
						+"&gender="+ URLEncoder.encode(gender, "UTF-8");

				// URLEncoder already turns spaces in the values into "+", for example "Ann Lee"
				// into "Ann+Lee", so this replacement only touches spaces in the unencoded prefix.
				String url = query.replaceAll(" ", "%20");
				System.out.println("Alex IN MAIN ACTIVITY updatePassengerProfile() query : " + url);


				StringRequest req = new StringRequest(url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The trimmed reply is compared to "success" ignoring case, so
								// "Success\n" gives message 1 and any other text gives 2.
								if(response.toString().trim().equalsIgnoreCase("success")){
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}

								System.out.println("IN RESPONSE");
								System.out.println("LoginCall res" + response.toString().trim());

							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("", "Error: " + error.getMessage());
						// A network or HTTP failure is shown to the passenger the same way as a
						// refused save.
						handler.sendEmptyMessage(2);
					}
				});

				mRequestQueue.add(req);

			} catch (Exception e1) {
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

}
