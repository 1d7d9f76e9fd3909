/*
 * Declares a callback interface that supplies a Volley request queue and sets a starter flag.
 */
package com.lanberex.fragment;

import com.android.volley.RequestQueue;

public class Codemohohandler {
    public interface ICodeMojoHandler {
        public RequestQueue getRequestQueue();


        public void setStarter(boolean status);
    }
}
