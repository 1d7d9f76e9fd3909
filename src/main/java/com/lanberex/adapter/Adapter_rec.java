/*
 * Binds a bottom strip of widget icons that repeats without end: the count is Integer.MAX_VALUE
 * and each position wraps into the model array by modulo. Each icon is loaded with Picasso from
 * the model's url and tagged with the model's name. A click compares that tag with
 * Constants.CURRENT_FRAG and, when it differs, dispatches by tag to MainActivity to swap
 * fragments, open the video activity or show a dialog. setSettings clears all content fragments
 * through removeAllFragment, records the new tag and switches the ad player and layout visibility.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanberex.R;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.main.MainActivity;
import com.lanberex.model.Bottom_widget_model;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;
import com.squareup.picasso.Picasso;

public class Adapter_rec extends RecyclerView.Adapter<Adapter_rec.ViewHolder> {
    /**
     * Model array the endless list cycles through; it must be non-empty, since binding takes
     * position modulo its length and a zero length throws ArithmeticException.
     */
    private Bottom_widget_model[] itemsData;

    private FrameLayout bottom_btns_frmaelayout;
    Context context;
    /**
     * Set only when the constructor's context is a MainActivity; every click branch and
     * setSettings call through it, so click handling needs that context.
     */
    private MainActivity mMainActivity;

    public Adapter_rec(Bottom_widget_model[] itemsData, Context context)
    {
        this.itemsData = itemsData;
        this.context=context;
        bottom_btns_frmaelayout = bottom_btns_frmaelayout;
        if (context instanceof MainActivity)
        {
            mMainActivity = (MainActivity) context;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_widget_hori_row, null);

        // create ViewHolder

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Maps the virtual position back into the array, e.g. with 5 models position 12 binds item
        // 2.
        final int i = position%(itemsData.length);
        Picasso.with(context).load(this.itemsData[i].getWidgetUrl().toString()).into(viewHolder.imgViewIcon);
        // The tag carries the widget name that the click handler dispatches on and that
        // setSettings stores as the current fragment.
        viewHolder.imgViewIcon.setTag(this.itemsData[i].getWidgetName().toString());
        viewHolder.imgViewIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clicking the widget already shown does nothing; this test ignores case while the
                // branches below match tags exactly.
                if(!Constants.CURRENT_FRAG.equalsIgnoreCase(v.getTag().toString())) {
                    if (v.getTag().toString().equals("news")) {
                        // News needs a network; without one only a toast is shown and the current
                        // fragment and layout stay as they were.
                        if (Utils.isNetworkAvailable(mMainActivity)) {
                            setSettings(v, true);
                            mMainActivity.addNewsFragment(Defines.ENTERTAINMENT_TITLE, Defines.ENTERTAINMENT);
                        } else {
                            Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.info_connect_to_net), Toast.LENGTH_LONG).show();
                        }
                    } else if (v.getTag().toString().equals("food")) {
                        setSettings(v, true);
                        mMainActivity.addFoodFragment();
                    } else if (v.getTag().toString().equals("horoscope")) {
                        setSettings(v, true);
                        mMainActivity.addHoroscopeFragment();
                    } else if (v.getTag().toString().equals("contact_us")) {
                        // Passing false restores the home bar and restarts the ad player. The
                        // contact-us fragment is then added after the settings download, the
                        // passenger profile removal and the quick-info timer stop.
                        setSettings(v, false);
                        mMainActivity.downloadTabletSettings();
                        mMainActivity.removePassengerProfile();
                        mMainActivity.stopQuickInfoTimer();
                        mMainActivity.addContsctUsFragment();
                    } else if (v.getTag().toString().equals("offers")) {
                        setSettings(v, true);
                        mMainActivity.addOffersFragment();
                    } else if (v.getTag().toString().equals("videos")) {
                        // Videos skip setSettings, so CURRENT_FRAG and the visible fragments stay
                        // unchanged while a separate activity opens over them.
                        mMainActivity.stopTimerScreenSaver();
                        Utils.isActivityOpening = true;
                        System.out.println("Sam : Alex : Testing : Adapter_rec : Utils.isActivityOpening : " + Utils.isActivityOpening);
                        mMainActivity.startActivity(new Intent(mMainActivity, YoutubeVideoActivity.class));
                    } else if (v.getTag().toString().equals("boomlive")) {
                        if (Utils.isNetworkAvailable(mMainActivity)) {
                            setSettings(v, true);
                            mMainActivity.addBoomLiveFragment(Defines.BOOM_LIVE_TITLE, Defines.BOOM_LIVE_FEED);
                        } else {
                            Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.info_connect_to_net), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any tag without a branch only shows a simple message dialog.
                        mMainActivity.buildCustomSimpleMessageDialog("Coming Soon...!!!");
                    }
                }
            }
        });
    }

    /**
     * Always clears every fragment first. True means a content fragment follows: the ads stop, the
     * gutter frame is shown and the dynamic bar replaces the static one. False restores the static
     * bar and restarts the ads, while the gutter stays hidden from removeAllFragment.
     */
    public void setSettings(View v, boolean type){
        removeAllFragment();
        Constants.CURRENT_FRAG = v.getTag().toString();
        if(type) {
            mMainActivity.stopHomeAdPlayer();
            mMainActivity.frameLayoutGutter.setVisibility(View.VISIBLE);
            mMainActivity.above_bottom_linear_layout.setVisibility(View.GONE);
            mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.VISIBLE);
        }else{
            mMainActivity.startHomeAdPlayer();
            mMainActivity.above_bottom_linear_layout.setVisibility(View.VISIBLE);
            mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the gutter and removes each of the five content fragments, so the caller's next add
     * starts from an empty gutter.
     */
    private void removeAllFragment() {
        mMainActivity.frameLayoutGutter.setVisibility(View.GONE);
        mMainActivity.removeFoodFragment();
        mMainActivity.removeNewsFragment();
        mMainActivity.removeHoroscopeFragment();
        mMainActivity.removeOffersFragment();
        mMainActivity.removeBoomLiveFragment();
    }

    // holds a reference to the views of each item of the RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView imgViewIcon;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imgViewIcon = (ImageView) itemLayoutView.findViewById(R.id.bottom_widget_imgview);
        }
    }
    @Override
    public int getItemCount() {
        // Makes the strip scroll as if endless; onBindViewHolder folds each position back with
        // modulo.
        return Integer.MAX_VALUE;
    }

}
