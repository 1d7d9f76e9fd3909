/*
 * Adapter over a list of bottom widget models that inflates bottom_widget_hori_row rows, each
 * holding one image view. getItemCount returns 0, so a RecyclerView using it shows no rows.
 * Binding, if called, only looks up the model at that position and sets nothing on the view.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanberex.R;
import com.lanberex.model.Bottom_widget_model;

import java.util.List;

public class Bottom_Widget_hori_Adapter extends RecyclerView.Adapter<Bottom_Widget_hori_Adapter.MyViewHolder> {
    private List<Bottom_widget_model> mBottomWidgetModel;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView bottom_widget_imgview ;

        public MyViewHolder(View view)
        {
            super(view);

            bottom_widget_imgview  = (ImageView) view.findViewById(R.id.bottom_widget_imgview);

        }
    }


    /**
     * The list is kept by reference, so later changes made through that list are seen by this
     * adapter.
     */
    public Bottom_Widget_hori_Adapter(List<Bottom_widget_model> argWidgetList,Context context)
    {
        mBottomWidgetModel = argWidgetList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_widget_hori_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // The model is fetched but the image view is left as inflated.
        Bottom_widget_model widget = mBottomWidgetModel.get(position);
    }

    @Override
    public int getItemCount()
    {
        return 0;
    }
}
