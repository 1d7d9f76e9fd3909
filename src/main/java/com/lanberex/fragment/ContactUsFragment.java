/*
 * Shows a contact form and four tappable social-media images, and sends the form to a server.
 * Touching any view outside a text field closes the keyboard. Each image flips in two halves that
 * share one pair of animations; the key stored in qrcode_code routes each animation end to the
 * matching setToQR* method. Submitting checks the form, queues a Volley GET, and reports back
 * through a Handler with codes 1 (success), 2 (failure) or 3 (no network). On success the fragment
 * asks MainActivity to remove it after three seconds.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.SharedPrefHandler;
import com.lanberex.utils.Utils;

import java.util.Timer;

public class ContactUsFragment extends Fragment implements Animation.AnimationListener,View.OnClickListener{
	/**
	 * Set only in onAttach, and only when the host is a MainActivity; otherwise it stays null.
	 */
	MainActivity		mMainActivity;
	ImageView			fb_imageview,youtube_qrcode,twitter_qrcode,in_qrcode;
	private boolean		isBackOfCardShowing 				= true;
	private boolean		isBackOfCardShowing_setToQRFB 		= true;
	private boolean		isBackOfCardShowing_setToQRLinkden 	= true;
	private boolean		isBackOfCardShowing_setToQRTwitter	= true;
	private boolean		isBackOfCardShowing_setToQRYoutube	= true;
	/**
	 * One pair of animations serves all four images, and this fragment listens to both, so
	 * onAnimationEnd runs once at the middle of a flip and once at its end.
	 */
	Animation			toMiddleAnimation,fromMiddleAnimation;
	EditText			contactus_name,contactus_email,contactus_mobile,contactus_comment;
	Button				contact_btn_submit;
	boolean				isFront = true;
	SharedPreferences	mSharedPreferences;
	SharedPrefHandler	mSharedPrefHandler;
	RequestQueue		mRequestQueue;
	Handler				handler;
	ProgressDialog		mProgressDialog;
	Timer				timer;
	TextView			message_contact_us;
	View				view;
	ProgressBar			progressBar_contact_us;
	// Key of the QR code image whose flip animation is currently running
	String qrcode_code;
	
	/**
	 * Closes the keyboard for whichever view in the activity currently holds focus, if one does.
	 */
	public void hideSoftKeyboard(Activity activity) 
	{
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    // With no focused view there is no window token to pass, so the call is skipped.
	    if(activity.getCurrentFocus() != null)
	    	inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	 
	// Hides the soft keyboard when any non-EditText view in the hierarchy is touched
	public void setupUI(View view) 
	{
	    // Text fields get no listener, so tapping into one does not close the keyboard it opens.
	    if(!(view instanceof EditText))
	    {
	    	view.setOnTouchListener(new View.OnTouchListener() 
	        {
                public boolean onTouch(View v, MotionEvent event) 
                {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so buttons and images still get
                    // their clicks after the keyboard closes.
                    return false;
                }
            });
	    }
	    // Recurses into every child, so each descendant of the root that is not a text field gets
	    // the same listener.
	    if (view instanceof ViewGroup) 
	    {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	        {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
	@Override
    public void onAttach(Activity activity) 
    {
		super.onAttach(activity);
		
		if(activity instanceof MainActivity)
			mMainActivity = (MainActivity) activity;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_contact_us_fragment, container, false);
		
		setupUI(view.findViewById(R.id.root_lay));
		
		mSharedPreferences =  PreferenceManager.getDefaultSharedPreferences(getContext());
		mSharedPrefHandler = SharedPrefHandler.getInstance(mMainActivity);
		
		fb_imageview = (ImageView) view.findViewById(R.id.fb_qrcode);
		youtube_qrcode = (ImageView) view.findViewById(R.id.youtube_qrcode);
		twitter_qrcode = (ImageView) view.findViewById(R.id.twitter_qrcode);
		in_qrcode = (ImageView) view.findViewById(R.id.in_qrcode);
		contactus_name = (EditText) view.findViewById(R.id.contactus_name);
		contactus_email = (EditText) view.findViewById(R.id.contactus_email);
		contactus_mobile = (EditText) view.findViewById(R.id.contactus_mobile);
		contact_btn_submit = (Button) view.findViewById(R.id.contact_btn_submit);
		contactus_comment = (EditText) view.findViewById(R.id.contactus_comment);
		menu_widget_back = (Button) view.findViewById(R.id.menu_widget_back);
		
		progressBar_contact_us = (ProgressBar) view.findViewById(R.id.progressBar_contact_us);
		message_contact_us = (TextView) view.findViewById(R.id.message_contact_us);
		
		
		if(mSharedPrefHandler!=null){
			// A logged-in passenger has name, email and number filled in from the default
			// preferences, with "" when a key is missing; otherwise only hints are shown.
			if(mSharedPrefHandler.getIsLogin().equalsIgnoreCase("yes")){
				contactus_name.setText(mSharedPreferences.getString("passenger_name", "").toString());
				contactus_email.setText(mSharedPreferences.getString("passenger_email", "").toString());
				contactus_mobile.setText(mSharedPreferences.getString("passenger_number", "").toString());
				
				
			}else{
				contactus_name.setHint("Enter Name ");
				contactus_email.setHint("Enter Email Id");
				contactus_mobile.setHint("Enter Mobile Number ");
				
			}
		}else{
			contactus_name.setHint("Enter Name ");
			contactus_email.setHint("Enter Email Id");
			contactus_mobile.setHint("Enter Mobile Number ");
				
		}
		
		
		fb_imageview.setOnClickListener(this);
		youtube_qrcode.setOnClickListener(this);
		twitter_qrcode.setOnClickListener(this);
		in_qrcode.setOnClickListener(this);
		contact_btn_submit.setOnClickListener(this);
		
		menu_widget_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Restarts the host's quick-info timer before the host removes this fragment.
				mMainActivity.startQuickInfoTimer();
				mMainActivity.removeContsctUsFragment();
			}
		});
		
		// Both listeners point at this fragment, which is how the four setToQR* methods receive
		// the finished animation.
		toMiddleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
	    toMiddleAnimation.setAnimationListener(this);
	    fromMiddleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.from_middle);
	    fromMiddleAnimation.setAnimationListener(this);
		
		// Uses the application-wide Volley queue instead of creating one per fragment.
		mRequestQueue = ((MyApp) getActivity().getApplication()).getGlobalVolleyQueue();
		
	    // Created in onCreateView on the UI thread, so handleMessage runs there and may touch
	    // views.
	    handler = new Handler(){ 
			@Override 
			public void handleMessage(Message msg) 
			{ 
			    if(msg.what == 1)
			    { 
			    	progressBar_contact_us.setVisibility(View.GONE);
			    	message_contact_us.setVisibility(View.VISIBLE);
			    	
			    	// After a success the confirmation stays visible for 3000 ms; then it is
			    	// hidden and MainActivity removes this fragment.
			    	Handler handler = new Handler();
	                handler.postDelayed(new Runnable() {
	                	public void run() {
		                	message_contact_us.setVisibility(View.GONE);
		                	mMainActivity.removeContsctUsFragment();
	                 
	                	}
	                }, 3000);
			    } 
			    else if(msg.what == 2) 
			    { 
			    	// The server refused the form or could not be reached: the form stays for another try.
			    	progressBar_contact_us.setVisibility(View.GONE);
			    	Toast.makeText(mMainActivity, R.string.info_try_again, Toast.LENGTH_LONG).show();
			    } 
			    else if(msg.what == 3) 
			    { 
			    	// No network: nothing was sent.
			    	progressBar_contact_us.setVisibility(View.GONE);
			    	Toast.makeText(mMainActivity, R.string.info_connect_to_net, Toast.LENGTH_LONG).show();
			    } 
			} 
		}; 

		return view;
	}

	private Button menu_widget_back;

	
	@Override
	public void onAnimationEnd(Animation anim)
	{
		System.out.println("Dev : onAnimationEnd  ");
		
		// qrcode_code holds the key of the last tapped image, so this end event is sent to that
		// image's flip method.
		if(qrcode_code.equalsIgnoreCase("fb_imageview")){
			setToQRFB(anim);
			System.out.println("Dev : onAnimationEnd : fb_imageview ");
		}else if(qrcode_code.equalsIgnoreCase("youtube_qrcode")){
			setToQRYoutube(anim);
			System.out.println("Dev : onAnimationEnd : youtube_qrcode ");
		}else if(qrcode_code.equalsIgnoreCase("twitter_qrcode")){
			setToQRTwitter(anim);
			System.out.println("Dev : onAnimationEnd : twitter_qrcode ");
		}else if(qrcode_code.equalsIgnoreCase("in_qrcode")){
			setToQRLinkden(anim);
			System.out.println("Dev : onAnimationEnd : in_qrcode ");
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
	}

	/**
	 * Called twice per flip. At the end of toMiddleAnimation it swaps the drawable and starts
	 * fromMiddleAnimation; at the end of that it toggles the flag. With the flag true at start,
	 * the first tap shows fb_qrcode and sets the flag false, so the next tap shows fb again.
	 */
	public void setToQRFB(Animation animation)
    {
		System.out.println("Dev  : setToQRFB ");
        if(animation == toMiddleAnimation)
        {
            if(isBackOfCardShowing_setToQRFB)
            {
                fb_imageview.setImageResource(R.drawable.fb_qrcode);
            } else
            {
            	fb_imageview.setImageResource(R.drawable.fb);
            }
          // Clears the first half before starting the second half on the same view.
          fb_imageview.clearAnimation();
          fb_imageview.setAnimation(fromMiddleAnimation);
          fb_imageview.startAnimation(fromMiddleAnimation);
        }
        else
        {
        	// The flag changes only after the second half ends, so the drawable chosen on the next
        	// tap is the other one.
        	isBackOfCardShowing_setToQRFB = !isBackOfCardShowing_setToQRFB;
        	System.out.println("Dev  : setToQRFB : ELSE ");
        }
    }
	
	/**
	 * Same two-step flip as setToQRFB, for the in_qrcode image, alternating in_qrcode and
	 * linkedin.
	 */
	public void setToQRLinkden(Animation animation)
    {
		System.out.println("Dev  : setToQRLinkden ");
        if(animation == toMiddleAnimation)
        {
            if(isBackOfCardShowing_setToQRLinkden)
            {
                in_qrcode.setImageResource(R.drawable.in_qrcode);
            } else
            {
            	in_qrcode.setImageResource(R.drawable.linkedin);
            }
          in_qrcode.clearAnimation();
          in_qrcode.setAnimation(fromMiddleAnimation);
          in_qrcode.startAnimation(fromMiddleAnimation);
        }
        else
        {
            isBackOfCardShowing_setToQRLinkden = !isBackOfCardShowing_setToQRLinkden;
        }
    }
	
	/**
	 * Same two-step flip, for the twitter_qrcode image, alternating twitter_qrcode and twit.
	 */
	public void setToQRTwitter(Animation animation)
    {
		System.out.println("Dev  : setToQRTwitter ");
        if(animation == toMiddleAnimation)
        {
            if(isBackOfCardShowing_setToQRTwitter)
            {
                twitter_qrcode.setImageResource(R.drawable.twitter_qrcode);
            } else
            {
            	twitter_qrcode.setImageResource(R.drawable.twit);
            }
          twitter_qrcode.clearAnimation();
          twitter_qrcode.setAnimation(fromMiddleAnimation);
          twitter_qrcode.startAnimation(fromMiddleAnimation);
        }
        else
        {
            isBackOfCardShowing_setToQRTwitter = !isBackOfCardShowing_setToQRTwitter;
        }
    }
	
	/**
	 * Same two-step flip, for the youtube_qrcode image, alternating youtube_qrcode and youtube.
	 */
	public void setToQRYoutube(Animation animation)
    {
		System.out.println("Dev  : setToQRYoutube ");
        if(animation == toMiddleAnimation)
        {
            if(isBackOfCardShowing_setToQRYoutube)
            {
                youtube_qrcode.setImageResource(R.drawable.youtube_qrcode);
            } else
            {
            	youtube_qrcode.setImageResource(R.drawable.youtube);
            }
          youtube_qrcode.clearAnimation();
          youtube_qrcode.setAnimation(fromMiddleAnimation);
          youtube_qrcode.startAnimation(fromMiddleAnimation);
        }
        else
        {
            isBackOfCardShowing_setToQRYoutube = !isBackOfCardShowing_setToQRYoutube;
        }
    }
	
	@Override
	public void onClick(View v) 
	{
		// The four image cases start the first half of a flip; the submit case checks the form and
		// sends it.
		switch(v.getId()){
			case R.id.fb_qrcode:
				
				   fb_imageview.clearAnimation();
				   fb_imageview.setAnimation(toMiddleAnimation);
				   fb_imageview.startAnimation(toMiddleAnimation);
				   System.out.println("Dev : onClick :fb_qrcode ");
				   // The key is set after startAnimation, but the end callback comes on a later
				   // frame, so onAnimationEnd still sees it.
				   qrcode_code = "fb_imageview";
			
			break;
			
			case R.id.in_qrcode:
			
			   in_qrcode.clearAnimation();
			   in_qrcode.setAnimation(toMiddleAnimation);
			   in_qrcode.startAnimation(toMiddleAnimation);
			   qrcode_code = "in_qrcode";
			   
			break;
			
			case R.id.twitter_qrcode:
	
			twitter_qrcode.clearAnimation();
			twitter_qrcode.setAnimation(toMiddleAnimation);
			twitter_qrcode.startAnimation(toMiddleAnimation);
			qrcode_code = "twitter_qrcode";
				
			break;
			
			case R.id.youtube_qrcode:
	
				youtube_qrcode.clearAnimation();
				youtube_qrcode.setAnimation(toMiddleAnimation);
				youtube_qrcode.startAnimation(toMiddleAnimation);
				qrcode_code = "youtube_qrcode";
			
			break;
			
			case R.id.contact_btn_submit:
				
				// Name and mobile must be non-empty, and name is checked first; email and comment
				// may be empty. Text made only of spaces passes.
				if(contactus_name.getText().toString().equalsIgnoreCase("")){
					contactus_name.setError("Enter Name");
					return;
					
				}else if(contactus_mobile.getText().toString().equalsIgnoreCase("")){
					contactus_mobile.setError("Enter Number");
					return;
				}
				
				// The request is queued and answered later, so the spinner shown next stays until
				// the handler receives a message.
				submitPassengerDetails(contactus_name.getText().toString(),contactus_email.getText().toString(),contactus_mobile.getText().toString(),contactus_comment.getText().toString());
				// Each message of the handler hides this spinner again.
				progressBar_contact_us.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sends the form as GET query parameters. id is the current date-time in DATE_TIME_FORMAT_2
	 * and is appended directly, so CONTACT_US_PASSENGER_DETAILS_UPLOAD has to end with the
	 * parameter it fills. Nothing is sent when no network is available; message 3 says so.
	 */
	public void submitPassengerDetails(String name,String email,String number,String comments){
		// id is the only value placed right after the base URL; every other value follows its own
		// named parameter.
		String id=Utils.getCurrentDateTime(Constants.DATE_TIME_FORMAT_2);
		String taxinumber=mSharedPrefHandler.getTaxiNumber();
		if (Utils.isNetworkAvailable(getActivity())) 
		{
			// Uri.encode already turns spaces into %20 in the four form fields; replaceAll changes
			// spaces left in the parts that are not encoded, such as id and taxinumber.
			String url = (Defines.CONTACT_US_PASSENGER_DETAILS_UPLOAD+id+"&taxiNumber="+taxinumber+"&name="+Uri.encode(name)+"&cno="+Uri.encode(number)+"&email_id="+Uri.encode(email)+"&comments="+Uri.encode(comments)).replaceAll(" ","%20");
			StringRequest obreq = new StringRequest(	
					Request.Method.GET, 
					url, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String strResult) {
							System.out.println("Dev : ContactUsFragment : onResponse : "+strResult.toString());
							
							// Only the exact body "success", in any letter case, counts as
							// accepted; any other body, including an empty one, sends message 2.
							if(strResult.toString().equalsIgnoreCase("success")){
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(2);
							}
						}
					},  
					new Response.ErrorListener() { 
						@Override 
						public void onErrorResponse(VolleyError error) { 
							// Network and HTTP errors are logged and reported as message 2.
							Log.e("Volley", "Error"); 
							handler.sendEmptyMessage(2);
						}
					}
			);
			mRequestQueue.add(obreq);
		}
		else
		{
			handler.sendEmptyMessage(3);
		}
	}
	
	
	/**
	 * Shows a cancelable dialog with the given message and a custom indeterminate drawable, and
	 * dismisses it 3000 ms later through a Handler on the calling thread's looper.
	 */
	private void requestSubmitedSuccessfully(String messages)
	{
		System.out.println("Dev : ContactUsFragment : requestSubmitedSuccessfully : ");
		// The one-element array is final, so the delayed Runnable can reach the dialog.
		final ProgressDialog myDialog[] = { new ProgressDialog(mMainActivity)};
		myDialog[0].setCancelable(true);
		myDialog[0].setMessage(messages);
		myDialog[0].setIndeterminateDrawable(getResources().getDrawable(R.drawable.sharingdialog));
		myDialog[0].show();
		
		Handler handler = new Handler();
        // Dismiss the dialog after three seconds
        handler.postDelayed(new Runnable() {
        	public void run() {
        	 myDialog[0].dismiss();
        	}
        }, 3000);
        
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Drops the fragment's references to both animations and asks the JVM for a garbage
		// collection, which it may ignore.
		toMiddleAnimation = null;
		fromMiddleAnimation = null;
		System.gc();
	}
}
