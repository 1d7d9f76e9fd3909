/*
 * Shows zodiac signs as cards with an image, a name, dates and a description, taken from four
 * caller-supplied parallel sources. It forwards a sign to MainActivity's horoscope detail view:
 * the first bind sends its own sign, and each tap sends the tapped one. The name and description
 * lists are stored by reference, not copied, so entries the caller adds later are counted once the
 * adapter is notified.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.main.MyApp;

import java.util.ArrayList;

/**
 * The four sources are indexed in parallel. A card is shown for each name stored, up to
 * horoscope_dates.length; the descriptions need as many entries as the names.
 */
public class HoroscopeRecyclerViewAdapter extends RecyclerView.Adapter<HoroscopeRecyclerViewAdapter.ViewHolder> {
    public ArrayList<String> zodiac_name = new ArrayList<>();
    public boolean isHoroscopeDownloaded = false;
    /**
     * Set per adapter instance, so the detail view gets the first bound sign once and only taps
     * update it after that.
     */
    private boolean isDetailSet = false;
    Drawable[] horoscope;
    String[] horoscope_dates;
    ArrayList<String> zodiac_desc = new ArrayList<>();
    Context mContext;
    TextView textView;
    RequestQueue mRequestQueue;
    private MainActivity mMainActivity;
    ViewHolder viewHolder;
    View view;

    /**
     * The context must be a MainActivity. mMainActivity is dereferenced right away to get the
     * app-wide Volley queue, and every bind uses it.
     */
    public HoroscopeRecyclerViewAdapter(Context context, Drawable[] horoscope, String[] horoscope_dates, ArrayList<String> zodiac_name, ArrayList<String> zodiac_desc) {
        this.horoscope_dates = horoscope_dates;
        this.zodiac_name = zodiac_name;
        this.horoscope = horoscope;
        this.mContext = context;
        this.zodiac_desc = zodiac_desc;

        if (mContext instanceof MainActivity) {
            mMainActivity = (MainActivity) mContext;
        }
        mRequestQueue = ((MyApp) mMainActivity.getApplication()).getGlobalVolleyQueue();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view and viewHolder fields keep only the most recently created row; each row still
        // gets its own holder.
        view = LayoutInflater.from(mContext).inflate(R.layout.horoscope_row_layout, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int initialposition) {

        // wrap the position to support infinite scrolling
        final int position = initialposition % horoscope_dates.length;
        System.out.println("poition : " + position);

        // All four sources are read at the same index, so they must stay aligned; position 3 takes
        // the fourth drawable, date, name and description.
        holder.horoscope_image.setImageDrawable(horoscope[position]);
        holder.horoscope_dates.setText(horoscope_dates[position]);
        holder.horoscope_name.setText(zodiac_name.get(position));
        holder.horoscope_desc.setText(zodiac_desc.get(position));
        holder.horoscope_image.setTag(zodiac_name.get(position));

        // The first bind pushes its card to the detail view; after that it shows the tapped card.
        if (!isDetailSet) {
            isDetailSet = true;
            mMainActivity.setHoroscopeDetailsAdd(zodiac_name.get(position).toString(), zodiac_desc.get(position).toString(), horoscope[position]);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and description are read back from this holder's text views, which the
                // current bind just set, and the drawable is read by the position captured in this
                // bind. Rebinding replaces the listener, so a recycled row never sends an old
                // sign.
                mMainActivity.setHoroscopeDetailsAdd(holder.horoscope_name.getText().toString(), holder.horoscope_desc.getText().toString(), horoscope[position]);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the real count, none before the signs are stored, so positions never exceed the
        // arrays and the modulo in onBindViewHolder leaves them unchanged.
        return Math.min(horoscope_dates.length, zodiac_name.size());
    }

    /**
     * Static, so holders keep no reference to the adapter; the image view is found by the id
     * news_rect_row_category.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView horoscope_image;
        TextView horoscope_name;
        TextView horoscope_desc;
        TextView horoscope_dates;

        public ViewHolder(View v) {
            super(v);
            horoscope_image = (ImageView) v.findViewById(R.id.news_rect_row_category);
            horoscope_name = (TextView) v.findViewById(R.id.horoscope_name);
            horoscope_desc = (TextView) v.findViewById(R.id.horoscope_desc);
            horoscope_dates = (TextView) v.findViewById(R.id.horoscope_dates);
        }
    }
}
