/*
 * Lists VideoItem entries with their thumbnail, title, description and duration. A tap plays the
 * chosen video in the YoutubeVideoActivity passed as context. The tap stores the video id in the
 * activity's play_video_url and asks the activity's player to load it, if a player exists. If
 * loading throws IllegalStateException, a new YouTubePlayerFragment is created and initialized
 * with the activity as listener. The tap then hides the soft keyboard and resets the seek bar to
 * 0. Any exception in the tap handler is caught and printed, so a failed tap does not crash the
 * list.
 */
package com.lanberex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.lanberex.R;
import com.lanberex.fragment.YoutubeVideoActivity;
import com.lanberex.model.VideoItem;
import com.lanberex.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YoutubeAdapter extends RecyclerView.Adapter<YoutubeAdapter.ViewHolder> {

    View view;

    Context mContext;

    ViewHolder viewHolder;

    List<VideoItem> videoItemList;

    private YoutubeVideoActivity mYoutubeVideoActivity;

    /**
     * The list is kept by reference. mYoutubeVideoActivity is set only when the context is a
     * YoutubeVideoActivity; otherwise a tap fails with a NullPointerException, which the handler's
     * outer catch prints.
     */
    public YoutubeAdapter(List<VideoItem> argVideo_list,Context argContext)
    {
        this.videoItemList=argVideo_list;
        this.mContext = argContext;

        System.out.println("Alex : YoutubeAdapter : ");

        if ((mContext instanceof YoutubeVideoActivity)) {
            mYoutubeVideoActivity = (YoutubeVideoActivity) mContext;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        view = LayoutInflater.from(mContext).inflate(R.layout.youtube_video_item, parent, false);

        viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        System.out.println("Alex : YoutubeAdapter : poition : "+position);


        // Picasso fetches the thumbnail URL asynchronously into the row's image.
        Picasso.with(mContext).load(videoItemList.get(position).getThumbnailURL()).into(holder.video_thumbnail);

        holder.video_title.setText(videoItemList.get(position).getTitle());
        holder.video_description.setText(videoItemList.get(position).getDescription());
        holder.video_duration.setText(videoItemList.get(position).getDuration());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // The item's id is what loadVideo receives, and it is also kept on the
                    // activity.
                    String play_video_url = videoItemList.get(position).getId();

                    mYoutubeVideoActivity.play_video_url = play_video_url;

                    System.out.println("Alex: YoutubeAdapter : play_video_url:"+play_video_url);

                    // With no player yet, nothing is loaded here; only play_video_url changes.
                    if (mYoutubeVideoActivity.mPlayer != null) {

                        try {
                            mYoutubeVideoActivity.mPlayer.loadVideo(play_video_url);
                        }
                        catch (IllegalStateException e)
                        {
                            // The player was released, so set up a new player fragment
                            mYoutubeVideoActivity.youTubePlayerFragment = YouTubePlayerFragment.newInstance();

                            // Initializes the new fragment with the API key constant and the
                            // activity as the initialization listener.
                            mYoutubeVideoActivity.youTubePlayerFragment.initialize(Constants.YOUTUBE_API_KEY, mYoutubeVideoActivity );
                        }
                    }

                    mYoutubeVideoActivity.hideSoftKeyboard(mYoutubeVideoActivity);

                    // Puts the seek bar back at 0 for the newly chosen video.
                    mYoutubeVideoActivity.mSeekBar.setProgress(0);



                }catch (Exception e){
                    System.out.println("Sam ClassNotFoundException");
                    e.printStackTrace();
                }


            }
        });

    }

    // Create ViewHolder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView video_thumbnail;
        TextView video_title,video_description,video_duration;

        public ViewHolder(View v) {

            super(v);

            video_thumbnail = (ImageView) v.findViewById(R.id.video_thumbnail);
            video_description = (TextView) v.findViewById(R.id.video_description);
            video_title = (TextView) v.findViewById(R.id.video_title);
            video_duration = (TextView) v.findViewById(R.id.video_duration);


        }
    }

    @Override
    public int getItemCount()
    {
        // One row per video item, with no wrapping, so the list must be non-null.
        return videoItemList.size();
    }

}
