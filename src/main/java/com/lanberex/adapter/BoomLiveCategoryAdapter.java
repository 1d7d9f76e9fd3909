/*
 * Binds parallel arrays of titles, image urls, descriptions and encoded content into rows of
 * titled images, one index per row. Each row shows its title and one of three images: a jpg url
 * loaded directly, a YouTube thumbnail built from the url's last 11 characters, or a placeholder.
 * The first bind past position 0 also pushes that item to MainActivity's BoomLive detail view.
 * Clicking a row sends its title and its description plus encoded content to MainActivity's
 * BoomLive web view.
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
import com.lanberex.model.BoomLiveModel;
import com.squareup.picasso.Picasso;

public class BoomLiveCategoryAdapter extends RecyclerView.Adapter<BoomLiveCategoryAdapter.MyViewHolder> {

    /**
     * Parallel arrays indexed by adapter position; titlearray's length sets the item count, so the
     * other three must be at least that long.
     */
    String[] titlearray;
    String[] imageurlarray;
    String[] desc_array;
    String[] content_encoded;
    String widget;
    /**
     * Set only when the activity context argument is a MainActivity; placeholders, the detail push
     * and the web view all go through it.
     */
    private MainActivity mMainActivity;
    private Context mContext;
    /**
     * Latches on the first detail push, so rebinds after scrolling do not overwrite the detail
     * view.
     */
    private boolean isDetailSet = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView news_rect_row_category;
        public TextView news_rect_row_category_tag_text;

        public MyViewHolder(View view) {
            super(view);
            news_rect_row_category = (ImageView) view.findViewById(R.id.news_rect_row_category);
            news_rect_row_category_tag_text = (TextView) view.findViewById(R.id.news_rect_row_category_tag_text);
        }
    }

    /**
     * The second context parameter is not stored; argActivityContext serves both Picasso and the
     * MainActivity cast.
     */
    public BoomLiveCategoryAdapter(String[] argTitlearray, String[] argImageurlarray, String[] argDesc_array, String[] argContent_Encoded, Context context, Context argActivityContext, String argWidget) {
        mContext = argActivityContext;
        titlearray = argTitlearray;
        imageurlarray = argImageurlarray;
        desc_array = argDesc_array;
        content_encoded = argContent_Encoded;
        widget = argWidget;
        if(mContext instanceof MainActivity) {
            mMainActivity = (MainActivity) mContext;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int vieType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.boomlive_row_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int initialposition) {
        try {
            int position;
            position = initialposition;
            // A new, empty model is passed along with the detail push; nothing in this adapter
            // fills it.
            BoomLiveModel mBoomLiveModel = new BoomLiveModel();

            System.out.println("Alex : BoomLiveCategoryAdapter : onBindViewHolder : initialposition " + initialposition);
            System.out.println("Alex : BoomLiveCategoryAdapter : onBindViewHolder : position " + position);

            if (titlearray[position] != null) {
                System.out.println("Alex : BoomLiveCategoryAdapter : title :titlearray[position].toString() : " + titlearray[position].toString());
                holder.news_rect_row_category_tag_text.setText(titlearray[position].toString());
            }

            // A null or empty url falls back to the placeholder.
            if (imageurlarray[position] == null || imageurlarray[position].toString().isEmpty()) {
                System.out.println("Alex : BoomLiveCategoryAdapter : onBindViewHolder : Setting Default Image");
                // a recycled row must not keep, or still receive, the image of its last item
                Picasso.with(mContext).cancelRequest(holder.news_rect_row_category);
                holder.news_rect_row_category.setImageDrawable(null);
                // The placeholder goes on the background, whereas loaded images set the image
                // drawable cleared just above.
                holder.news_rect_row_category.setBackground(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder));
            } else {
                System.out.println("Alex : BoomLiveCategoryAdapter : image :imageurlarray[position].toString() : " + imageurlarray[position].toString());
                // the last 11 characters are taken as a YouTube video id when the url is not a jpg
                String checkYoutube = imageurlarray[position].substring(imageurlarray[position].length() - 11);
                // A url ending in jpg, in any case, loads directly with the placeholder on error.
                // Any other url must have at least 11 characters, because substring on a shorter
                // one throws StringIndexOutOfBoundsException, which the catch below does not
                // handle.
                if(imageurlarray[position].substring(imageurlarray[position].length() - 3).equalsIgnoreCase("jpg")){

                    Picasso.with(mContext).load(imageurlarray[position].toString())
                            .error(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder))
                            .into(holder.news_rect_row_category);
                }else {
                    System.out.println("Alex : BoomLiveCategoryAdapter  : onBindViewHolder : url image 1 :" + checkYoutube);
                    checkYoutube = "http://img.youtube.com/vi/" + checkYoutube + "/default.jpg";
                    System.out.println("Alex : BoomLiveCategoryAdapter : onBindViewHolder : url image 2 :" + checkYoutube);
                    Picasso.with(mContext).load(checkYoutube)
                            .error(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder))
                            .into(holder.news_rect_row_category);
                }
            }
            // The first bind past position 0 sends that row's title, description and image to the
            // detail view; later binds leave it. Row 0 never does.
            if(position!=0 && !isDetailSet) {
                isDetailSet = true;
                if (titlearray[position].toString() != null && imageurlarray[position].toString() != null && desc_array[position].toString() != null) {
                    System.out.println("Alex : BoomLiveCategoryAdapter : if desc_array");
                    System.out.println("Alex : BoomLiveCategoryAdapter : titlearray : " + titlearray[position].toString());
                    System.out.println("Alex : BoomLiveCategoryAdapter : imageurlarray : " + imageurlarray[position].toString());
                    System.out.println("Alex : BoomLiveCategoryAdapter : desc_array : " + desc_array[position].toString());
                    System.out.println("Alex : BoomLiveCategoryAdapter : content_encoded : " + content_encoded[position].toString());
                    mMainActivity.setBoomLiveFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString(), mBoomLiveModel);
                } else {
                    System.out.println("Alex : BoomLiveCategoryAdapter : else desc_array");
                    mMainActivity.setBoomLiveFragmentDetail(titlearray[position].toString(), desc_array[position].toString(), imageurlarray[position].toString(), mBoomLiveModel);
                }
            }

            // The listener needs a final copy, and it is replaced on every bind, so a recycled row
            // always clicks through to its current item.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click reapplies this row's title and image. Here the url goes straight
                    // to Picasso, without the jpg check, the YouTube thumbnail or the error
                    // placeholder.
                    if (titlearray[finalPosition] != null) {
                        holder.news_rect_row_category_tag_text.setText(titlearray[finalPosition].toString());
                    }

                    if (imageurlarray[finalPosition] == null || imageurlarray[finalPosition].toString().isEmpty()) {
                        System.out.println("Sam : NewsCategoryAdapter : onBindViewHolder : Setting Default Image");
                        holder.news_rect_row_category.setBackground(mMainActivity.getResources().getDrawable(R.drawable.news_placeholder));
                    } else {
                        Picasso.with(mContext).load(imageurlarray[finalPosition].toString())
                                .into(holder.news_rect_row_category);
                    }

                    // The web view receives the title and the description followed directly by the
                    // encoded content, with no separator between them.
                    if (desc_array[finalPosition] != null && !desc_array[finalPosition].toString().isEmpty())
                        mMainActivity.setBoomLiveWebview(titlearray[finalPosition].toString(), desc_array[finalPosition].toString() + content_encoded[finalPosition].toString());
                    else {
                        mMainActivity.setBoomLiveWebview(titlearray[finalPosition].toString(), desc_array[finalPosition].toString() + content_encoded[finalPosition].toString());
                    }
                }
            });
        }catch (IllegalArgumentException e){
            // Only IllegalArgumentException is caught; it is logged, and the row keeps whatever
            // was set before the throw.
            System.out.println("Alex : NewsCategoryAdapter : onBindViewHolder : Error");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes from titlearray alone.
        return titlearray.length;
    }

    /**
     * Drops everything up to and including the first closing anchor tag, since indexOf plus 4
     * skips the tag itself. E.g. "<a href=x>Link</a> Story" gives " Story"; a name without the tag
     * is returned unchanged.
     */
    public String getName(String name) {
        if (name.contains("</a>")) {
            int start = name.indexOf("</a>") + 4;
            name = name.substring(start);
        }
        return name;
    }


}
