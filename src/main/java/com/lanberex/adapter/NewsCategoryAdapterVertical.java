/*
 * Shows a fixed set of news category images and turns a tap on one into a category switch on
 * MainActivity. The adapter binds one ImageView per array entry and sets a click listener on it. A
 * tap at position 0 to 7 first shows two progress views of MainActivity's news fragment, then
 * calls setRecyclerView with a Defines constant. The constants follow a fixed order: INDIA, WORLD,
 * TOP_STORIES, ENTERTAINMENT, BUSINESS, TECH, SPORTS, LIFE_STYLE. The image array passed in must
 * therefore be ordered the same way. Positions 8 and above still show an image, but a tap on them
 * does nothing.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanberex.R;
import com.lanberex.main.MainActivity;
import com.lanberex.model.NewsCategoryModelVer;
import com.lanberex.utils.Defines;

public class NewsCategoryAdapterVertical extends RecyclerView.Adapter<NewsCategoryAdapterVertical.MyViewHolder>
{
    /**
     * Kept by reference, so the array's length and order drive both the row count and the category
     * each row opens.
     */
    private NewsCategoryModelVer[] itemsData;
    private Context mContext;
    private MainActivity mMainActivity;

    /**
     * The third argument supplies the context. mMainActivity is set only when it is a
     * MainActivity, and every tap handler dereferences it, so callers must pass one.
     */
    public NewsCategoryAdapterVertical(NewsCategoryModelVer[] argItemsData, Context argContext, Context argActivityContext)
    {
        this.itemsData = argItemsData;
        mContext=argActivityContext;

        if((mContext instanceof MainActivity))
        {
            mMainActivity = (MainActivity) mContext;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_row_new_fragments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // Sets the entry's image as the row background rather than its image source.
        holder.news_rect_row_category.setBackground(itemsData[position].getNews_category_image());
        // The listener is replaced on each bind and captures this bind's position, so a recycled
        // row opens the category of its new position; for example, a row bound at 3 calls
        // setRecyclerView(Defines.ENTERTAINMENT).
        holder.news_rect_row_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (position) {
                    case 0:
                        // Both progress views are made visible before setRecyclerView is called,
                        // in every case.
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.INDIA);
                        break;
                    case 1:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.WORLD);
                        break;
                    case 2:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.TOP_STORIES);
                        break;
                    case 3:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.ENTERTAINMENT);
                        break;
                    case 4:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.BUSINESS);
                        break;
                    case 5:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.TECH);
                        break;
                    case 6:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.SPORTS);
                        break;
                    case 7:
                        mMainActivity.mNewsFragment.rel_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.mNewsFragment.recycler_progressbar.setVisibility(View.VISIBLE);
                        mMainActivity.setRecyclerView(Defines.LIFE_STYLE);
                        break;

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per array entry; nothing wraps here, unlike the endless category adapter.
        return itemsData.length;
    }

    /**
     * An inner class; it looks up the ImageView once per created row so binds skip findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView news_rect_row_category;


        public MyViewHolder(View view)
        {
            super(view);
            news_rect_row_category=(ImageView) view.findViewById(R.id.news_rect_row_category);
        }
    }
}
