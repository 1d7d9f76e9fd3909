/*
 * Shows an endlessly repeating row of news items built from three parallel arrays of titles, image
 * URLs and descriptions. Images are loaded with Picasso, with a placeholder background as the
 * fallback. The first bind pushes its item to MainActivity's news detail panel, and a tap on a row
 * pushes that row's item. The arrays are indexed together, so each must be at least as long as
 * titlearray.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.squareup.picasso.Picasso;

public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.MyViewHolder> {

    String[] titlearray, imageurlarray, desc_array;
    String widget;
    private Context mContext;
    private MainActivity mMainActivity;
    private boolean isDetailSet = false;


    /**
     * argActivityContext, not context, becomes mContext; it must be a MainActivity, which supplies
     * the placeholder resource and the detail panel.
     */
    public NewsCategoryAdapter(String[] argTitlearray, String[] argImageurlarray, String[] argDesc_array, Context context, Context argActivityContext, String argWidget) {
        this.mContext = argActivityContext;

        titlearray = argTitlearray;
        imageurlarray = argImageurlarray;
        desc_array = argDesc_array;
        widget = argWidget;

        if (mContext instanceof MainActivity)
        {
            mMainActivity = (MainActivity) mContext;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row_new_fragments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int initialposition) {

        // Only IllegalArgumentException is caught; any other exception from binding, such as a
        // NullPointerException from a null title or description, still propagates.
        try {

            // Example: with 5 titles, initialposition 12 binds item 12 % 5 = 2. An empty
            // titlearray makes the modulo throw ArithmeticException, which the catch does not
            // handle.
            System.out.println("Sam : NewsCategoryAdapter : onBindViewHolder : initialposition " + initialposition);

            // wrap the position to support infinite scrolling
            final int position = initialposition % titlearray.length;

            System.out.println("Sam : NewsCategoryAdapter : onBindViewHolder : position " + position);

            // A null title leaves the recycled row's previous text in place.
            if (titlearray[position] != null) {
                holder.news_rect_row_category_tag_text.setText(titlearray[position].toString());
            }
            // Picasso only gets a non-null, non-empty URL, and into() replaces any request still
            // pending for this ImageView.
            if (imageurlarray[position] != null && !imageurlarray[position].toString().isEmpty()) {
                Picasso.with(mContext).load(imageurlarray[position].toString()).into(holder.news_rect_row_category);
            } else {
                System.out.println("Alex : NewsCategoryAdapter : onBindViewHolder : Setting Default Image");
                // a recycled row must not keep, or still receive, the image of its last item
                Picasso.with(mContext).cancelRequest(holder.news_rect_row_category);
                // Clearing the drawable lets the placeholder set as background show through.
                holder.news_rect_row_category.setImageDrawable(null);
                holder.news_rect_row_category.setBackground(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder));
            }
            // Both branches make the same call. Only the first bind fills the news detail panel;
            // after that it shows the tapped item.
            if (!isDetailSet) {
                isDetailSet = true;
                if (desc_array[position] != null && !desc_array[position].toString().isEmpty()) {
                    mMainActivity.setNewsFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString());
                } else {
                    mMainActivity.setNewsFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString());
                }
            }

            // A tap repeats the bind steps for the position captured here, bringing this item into
            // the detail panel.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titlearray[position] != null) {
                        holder.news_rect_row_category_tag_text.setText(titlearray[position].toString());
                    }
                    if (imageurlarray[position] != null && !imageurlarray[position].toString().isEmpty()) {
                        Picasso.with(mContext).load(imageurlarray[position].toString()).into(holder.news_rect_row_category);
                    } else {
                        System.out.println("Alex : NewsCategoryAdapter : onBindViewHolder : Setting Default Image");
                        holder.news_rect_row_category.setBackground(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder));
                    }

                    if (desc_array[position] != null && !desc_array[position].toString().isEmpty()) {
                        mMainActivity.setNewsFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString());
                    } else {
                        mMainActivity.setNewsFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString());
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            System.out.println("Sam : NewsCategoryAdapter : onBindViewHolder : Error");
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // Paired with the modulo in onBindViewHolder so the row repeats without end.
        return Integer.MAX_VALUE;
    }


    /**
     * Drops everything through the first "</a>", so "<a>Top</a> Story" gives " Story" with its
     * leading space kept. A name without the tag is returned unchanged, and a null name throws
     * NullPointerException.
     */
    public String getName(String name) {

        if (name.contains("</a>")) {
            int start = name.indexOf("</a>") + 4;
            name = name.substring(start);
        }
        return name;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView news_rect_row_category_tag_text;
        public ImageView news_rect_row_category;

        public MyViewHolder(View view) {
            super(view);
            news_rect_row_category = (ImageView) view.findViewById(R.id.news_rect_row_category);
            news_rect_row_category_tag_text = (TextView) view.findViewById(R.id.news_rect_row_category_tag_text);
        }
    }

}
