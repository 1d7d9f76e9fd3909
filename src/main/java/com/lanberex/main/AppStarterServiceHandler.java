/*
 * Declares a nested callback interface exposing a Volley request queue and a boolean starter
 * setter.
 */
package com.lanberex.main;

import com.android.volley.RequestQueue;

public class AppStarterServiceHandler {
	
	public interface IAppStarterServiceHandler {
		public RequestQueue getRequestQueue();
		public void setStarter(boolean argStarter);
	}
}
