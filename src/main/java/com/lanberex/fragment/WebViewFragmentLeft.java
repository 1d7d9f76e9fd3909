/*
 * Shows one text view set to Constants.AD_TYPE as it stands when the view is created; nothing here
 * updates it afterwards, so a later change shows only in a new view.
 */
package com.lanberex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberex.R;
import com.lanberex.utils.Constants;

public class WebViewFragmentLeft extends Fragment{
    TextView test_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_web_view_fragment_left, container, false);


        test_tv = (TextView) view.findViewById(R.id.test_tv);

        test_tv.setText(Constants.AD_TYPE);

        return view;
    }
}
