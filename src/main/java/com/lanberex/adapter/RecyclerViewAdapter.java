/*
 * Shows category images in a list that repeats without end, with one image per row. Each bind
 * reduces the position modulo the drawable array length and sets that drawable as the row
 * background. A tap on wrapped index 0 to 7 calls MainActivity.setRecyclerView with a category
 * constant, in the same order as the vertical category adapter. Wrapped indexes 8 and above do
 * nothing. No progress views are shown before the switch.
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

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.utils.Defines;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    TextView textView;

    /**
     * Must be non-empty, since every bind takes a modulo by its length.
     */
    Drawable[] SubjectValues;

    Context mContext;


    private MainActivity mMainActivity;


    View view;

    ViewHolder viewHolder;

    /**
     * The array is kept by reference. mMainActivity is set only when the context is a
     * MainActivity, and every tap handler relies on it.
     */
    public RecyclerViewAdapter(Context context, Drawable[] subjectValues)
    {

        SubjectValues = subjectValues;

        mContext = context;

        if ((mContext instanceof MainActivity)) {
            mMainActivity = (MainActivity) mContext;
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This layout's image is found by the same view id that the vertical adapter's layout
        // uses.
        view = LayoutInflater.from(mContext).inflate(R.layout.category_row_vertical_news_fragments, parent, false);

        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The list repeats endlessly, so wrap the position
        final int finalPosition = position%SubjectValues.length;

        // For example, with 8 drawables, position 19 gives 19 % 8 = 3, so the fourth drawable is
        // shown and a tap opens ENTERTAINMENT.
        holder.news_category_image.setBackground(SubjectValues[finalPosition]);


        holder.news_category_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches on the wrapped index, so every repetition of the list maps to the same
                // categories.
                switch (finalPosition) {
                    case 0:
                        mMainActivity.setRecyclerView(Defines.INDIA);
                        break;
                    case 1:
                        mMainActivity.setRecyclerView(Defines.WORLD);
                        break;
                    case 2:
                        mMainActivity.setRecyclerView(Defines.TOP_STORIES);
                        break;
                    case 3:
                        mMainActivity.setRecyclerView(Defines.ENTERTAINMENT);
                        break;
                    case 4:
                        mMainActivity.setRecyclerView(Defines.BUSINESS);
                            break;
                    case 5:
                        mMainActivity.setRecyclerView(Defines.TECH);
                        break;
                    case 6:
                        mMainActivity.setRecyclerView(Defines.SPORTS);
                        break;
                    case 7:
                        mMainActivity.setRecyclerView(Defines.LIFE_STYLE);
                        break;

                }


            }
        });

    }

    // Create ViewHolder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView news_category_image;

        public ViewHolder(View v) {

            super(v);
            news_category_image = (ImageView) v.findViewById(R.id.news_rect_row_category);
        }
    }

    @Override
    public int getItemCount() {

        // A count of Integer.MAX_VALUE lets the list scroll practically without end while binds
        // wrap positions.
        return Integer.MAX_VALUE;
    }

}
