/*
 * Lists reward offers held in nine parallel string lists, where index i of every list describes
 * the same offer. Binding a row loads the logo with Picasso and sets the brand and name texts. It
 * also gathers the offer's fields into a map and builds a JustapOffers object, and passes them to
 * MainActivity.setOffersDetail. That call happens on every tap, and once automatically for the
 * first offer bound. Whether the list scrolls endlessly is fixed at construction from network
 * availability. getItemCount and onBindViewHolder both read that one flag. getResultCodeMojo
 * separately asks the Codemojo rewards service to grab a reward by id.
 */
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

import io.codemojo.sdk.Codemojo;
import io.codemojo.sdk.facades.ResponseAvailable;
import io.codemojo.sdk.models.BrandGrabbedOffer;
import io.codemojo.sdk.models.RewardsScreenSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class OffersRecyclerViewAdapter extends RecyclerView.Adapter<OffersRecyclerViewAdapter.ViewHolder> {

    TextView textView;

   /**
    * All nine lists are read at the same index, so they must have equal lengths; a shorter one
    * throws IndexOutOfBoundsException when its offer is bound.
    */
   ArrayList<String> codemojo_offers_name = new ArrayList<>();



    ArrayList<String> codemojo_offers_logo = new ArrayList<>();
    ArrayList<String> codemojo_offers_brand = new ArrayList<>();
    ArrayList<String> codemojo_offers_getId = new ArrayList<>();
    ArrayList<String> codemojo_offers_redemptionprocess = new ArrayList<>();
    ArrayList<String> codemojo_offers_fineprint = new ArrayList<>();
    ArrayList<String> codemojo_offers_value = new ArrayList<>();
    ArrayList<String> codemojo_offers_support = new ArrayList<>();
    ArrayList<String> codemojo_offers_validity = new ArrayList<>();

    public boolean isHoroscopeDownloaded = false;
    /**
     * Becomes true after the first shown offer is bound, so the automatic setOffersDetail call
     * happens once per adapter instance.
     */
    private boolean isDetailSet = false;
    // whether the list repeats endlessly, decided once, as the count must not change unnoticed
    private boolean isEndless;

    Context mContext;
    private MainActivity mMainActivity;
    RequestQueue mRequestQueue;

    View view;

    ViewHolder viewHolder;



    /**
     * The lists are stored by reference, not copied. The request queue is looked up only when the
     * context is a MainActivity.
     */
    public OffersRecyclerViewAdapter(Context context, ArrayList<String> arg_codemojo_offers_name, ArrayList<String> arg_codemojo_offers_brand,
                                     ArrayList<String> arg_codemojo_offers_logo, ArrayList<String> arg_codemojo_offers_getId,
                                     ArrayList<String> argCodemojo_offers_fineprint, ArrayList<String> argCodemojo_offers_value,
                                     ArrayList<String> argCodemojo_offers_redemptionprocess, ArrayList<String> argCodemojo_offers_support,
                                     ArrayList<String> argCodemojo_offers_validity)
    {

        mContext = context;
        this.codemojo_offers_brand = arg_codemojo_offers_brand;
        this.codemojo_offers_logo = arg_codemojo_offers_logo;
        this.codemojo_offers_name = arg_codemojo_offers_name;
        this.codemojo_offers_getId = arg_codemojo_offers_getId;

        this.codemojo_offers_redemptionprocess = argCodemojo_offers_redemptionprocess;
        this.codemojo_offers_support = argCodemojo_offers_support;
        this.codemojo_offers_value = argCodemojo_offers_value;
        this.codemojo_offers_fineprint = argCodemojo_offers_fineprint;
        this.codemojo_offers_validity = argCodemojo_offers_validity;

        if ((mContext instanceof MainActivity)) {
            mMainActivity = (MainActivity) mContext;
        }
        if(mMainActivity!=null)
            mRequestQueue = ((MyApp) mMainActivity.getApplication()).getGlobalVolleyQueue();
        // Read once here, so a later change in connectivity does not alter the row count behind
        // RecyclerView's back.
        isEndless = Utils.isNetworkAvailable(mMainActivity);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with mContext rather than the parent's context, without attaching to the
        // parent.
        view = LayoutInflater.from(mContext).inflate(R.layout.offers_row_layout, parent, false);

        // The view and viewHolder fields are overwritten on each call, so they refer only to the
        // most recently created row.
        viewHolder = new ViewHolder(view);

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // An endless list repeats the offers, so wrap the position
        if (isEndless)
        {

            // Wraps by the name list's size; for example, with 5 offers, position 12 becomes 12 %
            // 5 = 2. In endless mode the name list must not be empty, as a modulo by zero throws
            // ArithmeticException.
            position = position % codemojo_offers_name.size();
        }

        // A new map is made per bind and captured by this row's listener, so each listener keeps
        // the fields of the offer it was bound to.
        final HashMap<String, String> selectedRewad = new HashMap<>();
        holder.getLayoutPosition();

        System.out.println("poition : "+position);

        System.out.println("codemojo_offers_fineprint.get(position).toString() : "+codemojo_offers_fineprint.get(position).toString());

        // Offers whose fineprint is "disable", in any letter case, get no views or click listener
        // set here; their row is hidden, as a recycled one still holds its last offer.
        holder.itemView.setVisibility(codemojo_offers_fineprint.get(position).toString().equalsIgnoreCase("disable") ? View.INVISIBLE : View.VISIBLE);
        if(!codemojo_offers_fineprint.get(position).toString().equalsIgnoreCase("disable")){
            // Picasso loads the logo URL asynchronously into the row's image.
            Picasso.with(mContext).load(codemojo_offers_logo.get(position).toString()).into(holder.img_offers_rec);
            holder.brand_name.setText(codemojo_offers_brand.get(position).toString());
            holder.offer_name.setText(codemojo_offers_name.get(position).toString());


            // Built for every shown offer, with value reused as the SMS content, but only passed
            // on when support equals JUSTAP.
            final JustapOffers jOffers = new JustapOffers();
            jOffers.setOffer_brand_name(codemojo_offers_brand.get(position).toString());
            jOffers.setOffer_plan(codemojo_offers_name.get(position).toString());
            jOffers.setOffer_image_url(codemojo_offers_logo.get(position).toString());
            jOffers.setSms_content(codemojo_offers_value.get(position).toString());

            // These keys are the names under which the offer's fields reach setOffersDetail.
            selectedRewad.put("offername", codemojo_offers_name.get(position).toString());
            selectedRewad.put("brandname", codemojo_offers_brand.get(position).toString());
            selectedRewad.put("redeemprocess", codemojo_offers_redemptionprocess.get(position).toString());

            selectedRewad.put("fineprint", codemojo_offers_fineprint.get(position).toString());
            selectedRewad.put("couponid", codemojo_offers_getId.get(position).toString());

            selectedRewad.put("value", codemojo_offers_value.get(position).toString());
            selectedRewad.put("validity", codemojo_offers_validity.get(position).toString());
            selectedRewad.put("support", codemojo_offers_support.get(position).toString());


            // The first offer bound is also sent to MainActivity as the current detail; after
            // that the detail follows taps.
            if(!isDetailSet){
                isDetailSet = true;
                // The match on JUSTAP ignores case; a match passes the tag "JUSTAP" with jOffers,
                // and anything else passes an empty tag and null.
                if(codemojo_offers_support.get(position).toString().equalsIgnoreCase("JUSTAP")){

                    mMainActivity.setOffersDetail(codemojo_offers_name.get(position).toString(),
                            codemojo_offers_brand.get(position).toString(),
                            codemojo_offers_logo.get(position).toString(),
                            codemojo_offers_getId.get(position).toString(),selectedRewad, "JUSTAP", jOffers);
                }
                else{
                    mMainActivity.setOffersDetail(codemojo_offers_name.get(position).toString(),
                            codemojo_offers_brand.get(position).toString(),
                            codemojo_offers_logo.get(position).toString(),
                            codemojo_offers_getId.get(position).toString(),selectedRewad, "", null);
                }
            }

            // The parameter was reassigned by the wrap, so the anonymous listener needs this final
            // copy of the wrapped index.
            final int finalPosition = position;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(codemojo_offers_support.get(finalPosition).toString().equalsIgnoreCase("JUSTAP")){
                        mMainActivity.setOffersDetail(codemojo_offers_name.get(finalPosition).toString(),
                                codemojo_offers_brand.get(finalPosition).toString(),
                                codemojo_offers_logo.get(finalPosition).toString(),
                                codemojo_offers_getId.get(finalPosition).toString(),
                                selectedRewad, "JUSTAP", jOffers);
                    }else {
                        mMainActivity.setOffersDetail(codemojo_offers_name.get(finalPosition).toString(),
                                codemojo_offers_brand.get(finalPosition).toString(),
                                codemojo_offers_logo.get(finalPosition).toString(),
                                codemojo_offers_getId.get(finalPosition).toString(),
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
            return isEndless? Integer.MAX_VALUE : codemojo_offers_brand.size();

    }

    /**
     * Caches the logo image and the two text views of a row.
     */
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


    /**
     * Builds rewards screen settings and passes their String.valueOf form, which is the object's
     * toString, to grabReward with the id. The result arrives later in the callback and is cast to
     * BrandGrabbedOffer, so any other response type throws ClassCastException.
     */
    public void getResultCodeMojo(String id, int position){

        RewardsScreenSettings argRewardsScreenSettings = new RewardsScreenSettings();
        argRewardsScreenSettings.setCommunicationChannel("5550100199");

        System.out.println("Alex : OffersRecyclerViewAdapter : getResultCodeMojo : "+id);
        Codemojo.getRewardsService().grabReward(id, String.valueOf(argRewardsScreenSettings), new ResponseAvailable() {
            @Override
            public void available(Object argObject) {

                BrandGrabbedOffer aGrabbedOffer = (BrandGrabbedOffer) argObject;

                Utils.getDateTime(System.currentTimeMillis(), Constants.DATE_TIME_FORMAT_2);
            }


        });

    }

}
