/*
 * A support-library Fragment that shows the twelve zodiac signs in a horizontal RecyclerView,
 * using rows read from the HOROSCOPE_DETAILS content provider. onCreateView inflates the layout
 * and calls initilization, which looks up the views and then calls setHoroscope. setHoroscope
 * fills three parallel lists from the provider and builds the adapter from the names,
 * descriptions, sign drawables and date ranges. The host MainActivity is captured in onAttach, and
 * onCreateView, initilization and the back button all dereference it.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanberex.R;
import com.lanberex.adapter.HoroscopeRecyclerViewAdapter;
import com.lanberex.adapter.NewsCategoryAdapter;
import com.lanberex.database.ITable;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;
import com.lanberex.model.Bottom_widget_model;
import com.lanberex.utils.Constants;

import java.util.ArrayList;

public class HoroscopeFragment extends Fragment {

    private ImageView menu_widget_back;
    private Context mContext;
    View view;


    private MainActivity mMainActivity;


    private RecyclerView news_recyclerView_vertical;
    private NewsCategoryAdapter mAdapter;

    private Bottom_widget_model[] itemsData;


    public String[] parts;
    public String[] zodiac_description;
    public String[] zodiac_sign;
    public ImageView horoscope_bg_image;
    public String[] horoscopename;
    public String[] hororscopedesc;

    public boolean isHoroscopeDownloaded = false;

    public TextView horoscope_title;
    public TextView horoscope_desc;

    //Horoscope
    private RecyclerView horoscope_reRecyclerView;
    /**
     * These three lists run in parallel: index i in each holds the _id, name and description of
     * the same provider row, in cursor order.
     */
    public ArrayList<String> id_List_horoscope = new ArrayList<>();
    public ArrayList<String> name_List_horoscope = new ArrayList<>();
    public ArrayList<String> desc_List_horoscope = new ArrayList<>();
    RecyclerView.LayoutManager recylerViewLayoutManager;
    HoroscopeRecyclerViewAdapter mHoroscopeRecyclerViewAdapter;
    /**
     * The twelve date ranges run in order from Aries to Pisces. This is the same order as the
     * drawable arrays, so position i in each array refers to the same sign.
     */
    String[] horoscope_dates = {"21st Mar to 19th Apr", "20th Apr to 20th May", "21st May to 20th Jun", "21st Jun to 22nd Jul", "23rd Jul to 22nd Aug", "23rd Aug to 22nd Sep", "23rd Sep to 22nd Oct", "23rd Oct to 21st Nov", "22nd Nov to 21st Dec", "22nd Dec to 19th Jan", "20th Jan to 18th Feb", "19th Feb to 20th Mar"};
    /**
     * This is set from a COUNT(_id) query. It keeps its previous value, 0 at first, when the count
     * cursor is null or has no rows.
     */
    private int numOfHoroscope;
    Drawable[] horoscope_drawable;

    RecyclerView recyclerView;

    RequestQueue mRequestQueue;


    /**
     * The host is stored only when it is a MainActivity. Otherwise mMainActivity stays null, and
     * the later calls through it fail.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            this.mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_horoscope, container, false);
        // initilization must run after view is assigned, because it calls findViewById on that
        // view.
        initilization();

        // The back button puts MainActivity back into its home state: it swaps the bottom layouts,
        // hides the gutter, removes this fragment and the center ad web view, and restarts the
        // home ad player. It also records "HomeActivity" as the current fragment.
        menu_widget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
                mMainActivity.above_bottom_linear_layout.setVisibility(View.VISIBLE);
                mMainActivity.frameLayoutGutter.setVisibility(View.INVISIBLE);
                mMainActivity.removeHoroscopeFragment();
                mMainActivity.startHomeAdPlayer();
                mMainActivity.removeAdWebViewFragmentCenter();
                Constants.CURRENT_FRAG = "HomeActivity";
            }
        });

        String[] zodiacNames = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
        Drawable[] horoscope_drawable = {getResources().getDrawable(R.drawable.aries), getResources().getDrawable(R.drawable.taurus), getResources().getDrawable(R.drawable.gemini), getResources().getDrawable(R.drawable.cancer), getResources().getDrawable(R.drawable.leo), getResources().getDrawable(R.drawable.virgo), getResources().getDrawable(R.drawable.libra), getResources().getDrawable(R.drawable.scorpio), getResources().getDrawable(R.drawable.sagittarius), getResources().getDrawable(R.drawable.capricorn), getResources().getDrawable(R.drawable.aquarius), getResources().getDrawable(R.drawable.pisces)};

        // This repeats the count query from setHoroscope through the activity's resolver. The
        // count is read from column 0 of the first row.
        Cursor c = mMainActivity.getContentResolver().query(ITable.HOROSCOPE_DETAILS.URI, new String[]{"COUNT(_id)"}, null, null, null);
        if (c != null && !(c.getCount() == 0)) {
            if (c.moveToFirst()) {
                numOfHoroscope = c.getInt(0);
            }

            System.out.println("Alex : HoroscopeFragment : setHoroscope : numOfHoroscope :" + numOfHoroscope);
        }

        android.support.v7.widget.LinearLayoutManager layoutManagerrect = new android.support.v7.widget.LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Start in the middle of the list so it can be scrolled in both directions
        layoutManagerrect.scrollToPosition(Integer.MAX_VALUE / 2);
        // By this point setHoroscope, called from initilization, has already attached the adapter.
        // This horizontal manager is what lays out its items.
        horoscope_reRecyclerView.setLayoutManager(layoutManagerrect);

        return view;
    }

    public void initilization() {
        // mContext must be set here, before setHoroscope runs, because every provider query there
        // goes through mContext.
        mContext = getActivity();

        menu_widget_back = (ImageView) view.findViewById(R.id.menu_widget_back);
        // The shared Volley queue comes from the MyApp application object, which is reached
        // through the activity stored in onAttach.
        mRequestQueue = ((MyApp) mMainActivity.getApplication()).getGlobalVolleyQueue();

        horoscope_reRecyclerView = (RecyclerView) view.findViewById(R.id.horoscope_recyclerView);
        recylerViewLayoutManager = new LinearLayoutManager(getActivity());

        horoscope_title = (TextView) view.findViewById(R.id.horoscope_title);
        horoscope_desc = (TextView) view.findViewById(R.id.horoscope_desc);
        horoscope_bg_image = (ImageView) view.findViewById(R.id.horoscope_bg_image);
        // This call comes last because setHoroscope attaches its adapter to
        // horoscope_reRecyclerView, which is looked up above.
        setHoroscope();

    }

    //................................................Horoscope....................................................



    public void setHoroscope() {
        try {

            // Rows are loaded only when this count cursor is non-null and has at least one row. If
            // it does not, the lists keep whatever they held before, and the adapter below is
            // still built from them.
            Cursor c = mContext.getContentResolver().query(ITable.HOROSCOPE_DETAILS.URI, new String[]{"COUNT(_id)"}, null, null, null);
            if (c != null && !(c.getCount() == 0)) {
                if (c.moveToFirst()) {
                    numOfHoroscope = c.getInt(0);
                }
                System.out.println("Alex : MainActivity : setHoroscope : numOfHoroscope :" + numOfHoroscope);


                try {

                    // Clearing first means a repeated call replaces the previous rows instead of
                    // appending duplicates.
                    id_List_horoscope.clear();
                    name_List_horoscope.clear();
                    desc_List_horoscope.clear();
                    // A null projection returns every column, and the three wanted columns are
                    // then found by name. If a column is absent, getColumnIndex returns -1 and
                    // getString throws, which the inner catch handles.
                    Cursor cursor = mContext.getContentResolver().query(ITable.HOROSCOPE_DETAILS.URI, null, null, null, null);


                    if (cursor != null) {
                        // i tracks the index of the row just added, so the log lines can read it
                        // back. For example, after the third row i is 2 at the time of logging.
                        int i = 0;
                        while (cursor.moveToNext()) {

                            id_List_horoscope.add(cursor.getString(cursor.getColumnIndex("_id")));
                            name_List_horoscope.add(cursor.getString(cursor.getColumnIndex("name")));
                            desc_List_horoscope.add(cursor.getString(cursor.getColumnIndex("description")));
                            System.out.println("INSIDE : CURSOR : " + "name_List_horoscope" + " " + name_List_horoscope.get(i));
                            System.out.println("INSIDE : CURSOR : " + "desc_List_horoscope" + " " + desc_List_horoscope.get(i));
                            i++;

                        }
                    }
                } catch (Exception e) {
                    // A failure while reading rows is logged and swallowed. The lists keep the
                    // rows added before the failure, so they may be partly filled.
                    System.out.println("Sam : MainActivity : setWidgets : Error");
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // This outer catch covers the count query. After it, execution still goes on to build
            // the adapter.
            e.printStackTrace();
        }


        // The drawables are listed from Aries to Pisces, the same order as horoscope_dates.
        Drawable[] horoscopeDrawable = {getResources().getDrawable(R.drawable.aries), getResources().getDrawable(R.drawable.taurus), getResources().getDrawable(R.drawable.gemini), getResources().getDrawable(R.drawable.cancer), getResources().getDrawable(R.drawable.leo), getResources().getDrawable(R.drawable.virgo), getResources().getDrawable(R.drawable.libra), getResources().getDrawable(R.drawable.scorpio), getResources().getDrawable(R.drawable.sagittarius), getResources().getDrawable(R.drawable.capricorn), getResources().getDrawable(R.drawable.aquarius), getResources().getDrawable(R.drawable.pisces)};
        // Each call builds a new adapter from the current name and description lists and attaches
        // it, replacing any earlier adapter. The _id list is not passed to it.
        mHoroscopeRecyclerViewAdapter = new HoroscopeRecyclerViewAdapter(getActivity(), horoscopeDrawable, horoscope_dates, name_List_horoscope, desc_List_horoscope);
        horoscope_reRecyclerView.setAdapter(mHoroscopeRecyclerViewAdapter);
    }
}
