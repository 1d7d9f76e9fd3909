package com.lanberex.adapter;

import android.content.Context;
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
import com.lanberex.model.JustapOffers;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Utils;
import com.squareup.picasso.Picasso;

import io.lorlarel.sdk.Lorlarel;
import io.lorlarel.sdk.facades.ResponseAvailable;
import io.lorlarel.sdk.models.BrandGrabbedOffer;
import io.lorlarel.sdk.models.RewardsScreenSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Offers are held in parallel lists, one per field, and index i in every list describes the same
 * offer. All lists must be the same length, because a position bounded by one list is used to read
 * all the others.
 */
public class OffersRecyclerViewAdapter extends RecyclerView.Adapter<OffersRecyclerViewAdapter.ViewHolder> {

    TextView textView;

   ArrayList<String> lorlarel_offers_name = new ArrayList<>();



    ArrayList<String> lorlarel_offers_logo = new ArrayList<>();
    ArrayList<String> lorlarel_offers_brand = new ArrayList<>();
    ArrayList<String> lorlarel_offers_getId = new ArrayList<>();
    ArrayList<String> lorlarel_offers_redemptionprocess = new ArrayList<>();
    ArrayList<String> lorlarel_offers_fineprint = new ArrayList<>();
    ArrayList<String> lorlarel_offers_value = new ArrayList<>();
    ArrayList<String> lorlarel_offers_support = new ArrayList<>();
    ArrayList<String> lorlarel_offers_validity = new ArrayList<>();

    public boolean isHoroscopeDownloaded = false;
    private boolean isDetailSet = false;
    // whether the list repeats endlessly, decided once, as the count must not change unnoticed
    private boolean isEndless;

    Context mContext;
    private MainActivity mMainActivity;
    RequestQueue mRequestQueue;

    View view;

    ViewHolder viewHolder;



    /**
     * Callers must pass the lists in this order: name, brand, logo, id, fineprint, value,
     * redemption process, support, validity. They are stored as given, not copied.
     */
    public OffersRecyclerViewAdapter(Context context, ArrayList<String> arg_odemojo_offers_name, ArrayList<String> arg_lorlarel_offers_brand,
                                     ArrayList<String> arg_lorlarel_offers_logo, ArrayList<String> arg_lorlarel_offers_getId,
                                     ArrayList<String> argLorlarel_offers_fineprint, ArrayList<String> argLorlarel_offers_value,
                                     ArrayList<String> argLorlarel_offers_redemptionprocess, ArrayList<String> argLorlarel_offers_support,
                                     ArrayList<String> argLorlarel_offers_validity)
    {

        mContext = context;
        this.lorlarel_offers_brand = arg_lorlarel_offers_brand;
        this.lorlarel_offers_logo = arg_lorlarel_offers_logo;
        this.lorlarel_offers_name = arg_odemojo_offers_name;
        this.lorlarel_offers_getId = arg_lorlarel_offers_getId;

        this.lorlarel_offers_redemptionprocess = argLorlarel_offers_redemptionprocess;
        this.lorlarel_offers_support = argLorlarel_offers_support;
        this.lorlarel_offers_value = argLorlarel_offers_value;
        this.lorlarel_offers_fineprint = argLorlarel_offers_fineprint;
        this.lorlarel_offers_validity = argLorlarel_offers_validity;

        if ((mContext instanceof MainActivity)) {
            mMainActivity = (MainActivity) mContext;
        }
        // The request queue is fetched only when the context is a MainActivity; otherwise it stays
        // null.
        if(mMainActivity!=null)
            mRequestQueue = ((MyApp) mMainActivity.getApplication()).getGlobalVolleyQueue();
        isEndless = Utils.isNetworkAvailable(mMainActivity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(mContext).inflate(R.layout.offers_row_layout, parent, false);

        viewHolder = new ViewHolder(view);

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // An endless list repeats the offers, so wrap the position
        if (isEndless)
        {

            // With 5 offers, position 12 maps to offer 2. An empty name list makes this modulo
            // throw ArithmeticException.
            position = position % lorlarel_offers_name.size();
        }

        final HashMap<String, String> selectedRewad = new HashMap<>();
        holder.getLayoutPosition();

        System.out.println("poition : "+position);

        System.out.println("lorlarel_offers_fineprint.get(position).toString() : "+lorlarel_offers_fineprint.get(position).toString());

        // Offers whose fineprint is "disable", in any letter case, get no views or click listener
        // set here; their row is hidden, as a recycled one still holds its last offer.
        holder.itemView.setVisibility(lorlarel_offers_fineprint.get(position).toString().equalsIgnoreCase("disable") ? View.INVISIBLE : View.VISIBLE);
        if(!lorlarel_offers_fineprint.get(position).toString().equalsIgnoreCase("disable")){
            Picasso.with(mContext).load(lorlarel_offers_logo.get(position).toString()).into(holder.img_offers_rec);
            holder.brand_name.setText(lorlarel_offers_brand.get(position).toString());
            holder.offer_name.setText(lorlarel_offers_name.get(position).toString());


            // jOffers reaches MainActivity only for offers whose support is "JUSTAP"; other offers
            // pass null and an empty tag.
            final JustapOffers jOffers = new JustapOffers();
            jOffers.setOffer_brand_name(lorlarel_offers_brand.get(position).toString());
            jOffers.setOffer_plan(lorlarel_offers_name.get(position).toString());
            jOffers.setOffer_image_url(lorlarel_offers_logo.get(position).toString());
            jOffers.setSms_content(lorlarel_offers_value.get(position).toString());

            selectedRewad.put("offername", lorlarel_offers_name.get(position).toString());
            selectedRewad.put("brandname", lorlarel_offers_brand.get(position).toString());
            selectedRewad.put("redeemprocess", lorlarel_offers_redemptionprocess.get(position).toString());

            selectedRewad.put("fineprint", lorlarel_offers_fineprint.get(position).toString());
            selectedRewad.put("couponid", lorlarel_offers_getId.get(position).toString());

            selectedRewad.put("value", lorlarel_offers_value.get(position).toString());
            selectedRewad.put("validity", lorlarel_offers_validity.get(position).toString());
            selectedRewad.put("support", lorlarel_offers_support.get(position).toString());


            // The first offer bound is also sent to MainActivity as the current detail; after
            // that the detail follows taps.
            if(!isDetailSet){
                isDetailSet = true;
                if(lorlarel_offers_support.get(position).toString().equalsIgnoreCase("JUSTAP")){

                    mMainActivity.setOffersDetail(lorlarel_offers_name.get(position).toString(),
                            lorlarel_offers_brand.get(position).toString(),
                            lorlarel_offers_logo.get(position).toString(),
                            lorlarel_offers_getId.get(position).toString(),selectedRewad, "JUSTAP", jOffers);
                }
                else{
                    mMainActivity.setOffersDetail(lorlarel_offers_name.get(position).toString(),
                            lorlarel_offers_brand.get(position).toString(),
                            lorlarel_offers_logo.get(position).toString(),
                            lorlarel_offers_getId.get(position).toString(),selectedRewad, "", null);
                }
            }

            // position is reassigned above, so an effectively final copy is needed for the
            // listener.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap repeats the bind-time call with the same map and jOffers built for
                    // this row.
                    if(lorlarel_offers_support.get(finalPosition).toString().equalsIgnoreCase("JUSTAP")){
                        mMainActivity.setOffersDetail(lorlarel_offers_name.get(finalPosition).toString(),
                                lorlarel_offers_brand.get(finalPosition).toString(),
                                lorlarel_offers_logo.get(finalPosition).toString(),
                                lorlarel_offers_getId.get(finalPosition).toString(),
                                selectedRewad, "JUSTAP", jOffers);
                    }else {
                        mMainActivity.setOffersDetail(lorlarel_offers_name.get(finalPosition).toString(),
                                lorlarel_offers_brand.get(finalPosition).toString(),
                                lorlarel_offers_logo.get(finalPosition).toString(),
                                lorlarel_offers_getId.get(finalPosition).toString(),
                                selectedRewad, "", null);
                    }
                }
            });
        }


    }


    @Override
    public int getItemCount() {
            // With a network when the adapter was made, the count is Integer.MAX_VALUE so the list
            // scrolls endlessly, and onBindViewHolder wraps positions. Without one, the count is
            // the brand list size and positions are used unwrapped.
            return isEndless? Integer.MAX_VALUE : lorlarel_offers_brand.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_offers_rec;
        public TextView brand_name , offer_name;


        public ViewHolder(View v) {

            super(v);

            img_offers_rec = (ImageView) v.findViewById(R.id.img_offers_rec);

            offer_name =(TextView) v.findViewById(R.id.offer_name);
            brand_name =(TextView) v.findViewById(R.id.brand_name);




        }
    }


    public void getResultLorlaRel(String id, int position){

        RewardsScreenSettings argRewardsScreenSettings = new RewardsScreenSettings();
        argRewardsScreenSettings.setCommunicationChannel("5550100199");

        System.out.println("Alex : OffersRecyclerViewAdapter : getResultLorlaRel : "+id);
        // The settings are passed as String.valueOf(settings), which is the object's toString(),
        // not the object itself.
        Lorlarel.getRewardsService().grabReward(id, String.valueOf(argRewardsScreenSettings), new ResponseAvailable() {
            @Override
            public void available(Object argObject) {

                // The response is assumed to be a BrandGrabbedOffer; any other type throws
                // ClassCastException.
                BrandGrabbedOffer aGrabbedOffer = (BrandGrabbedOffer) argObject;

                Utils.getDateTime(System.currentTimeMillis(), Constants.DATE_TIME_FORMAT_2);
            }


        });

    }

}
