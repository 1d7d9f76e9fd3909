/*
 * Activity that only sets activity_youtube_screen as its content view and adds no behavior of its
 * own.
 */
package com.lanberex.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanberex.R;

public class YoutubeScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_screen);
    }
}
