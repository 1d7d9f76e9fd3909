/*
 * Searches YouTube for videos matching given keywords and fills a YoutubeVideoActivity with the
 * short ones. The constructor builds a search.list request once; each search sets new keywords,
 * runs it, and queues one Volley request per result to fetch that video's duration. Each duration
 * reply is parsed; videos without an hour part and within Constants.YOUTUBE_VIDEO_LENGTH minutes
 * that pass the activity's title check are added to items and handed to the activity. The static
 * counters count and finalcount track how many replies have arrived, so the spinner is hidden and
 * the list shown once every reply has come back.
 */
package com.lanberex.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.lanberex.R;
import com.lanberex.main.MyApp;
import com.lanberex.model.VideoItem;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;
import com.lanberex.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class DeveloperKey2
{
    /**
     * The same key is used for the search call and appended to each duration request.
     */
    public static final String DEVELOPER_KEY = Constants.YOUTUBE_API_KEY;
    private YouTube youtube;
    private YouTube.Search.List query;
    /**
     * These fields are static, so every instance shares them; search resets the counts.
     */
    public static boolean validIVideoItem = false;
    public static int count=0,finalcount;
    public static String info;
    String duration,duration_disp;
    int hr,min,sec;
    /**
     * Collects accepted videos; the full list is passed to the activity after each addition.
     */
    List<VideoItem> items = new ArrayList<VideoItem>();
    /**
     * These arrays are replaced by the results of split, so their initial size of 2 does not limit
     * parsing.
     */
    String[] hour = new String[2];
    String[] minutes = new String[2];
    String[] seconds = new String[2]; 
    public boolean isTitleSafe=false;
    
    YoutubeVideoActivity mYoutubeVideoActivity;
    RequestQueue mRequestQueue;
    public DeveloperKey2(){}
    /**
     * The context must be a YoutubeVideoActivity, since it is cast without a check and used for
     * its handler, views and search results.
     */
    public DeveloperKey2(Context mContext)
    {
    	mYoutubeVideoActivity = (YoutubeVideoActivity) mContext;
    	mRequestQueue = ((MyApp) mYoutubeVideoActivity.getApplication()).getGlobalVolleyQueue();
    	Properties properties = new Properties();
        // The initializer does nothing, so requests go out without extra headers or timeouts.
        youtube = new YouTube.Builder(new NetHttpTransport(),new JacksonFactory(), new HttpRequestInitializer()
        {
            @Override
            public void initialize(HttpRequest hr){}
        }).setApplicationName("com.lanberex").build();
        try
        {
        	System.out.println("Dev : YoutubeVideoActivity : DeveloperKey2 : Constants.YOUTUBE_SEARCH_MAX_RESULTS : "+Constants.YOUTUBE_SEARCH_MAX_RESULTS);
            query = youtube.search().list("id,snippet");
            query.setKey(DEVELOPER_KEY);
            query.setType("video");
	        query.setMaxResults(Constants.YOUTUBE_SEARCH_MAX_RESULTS);
	        query.getVideoDuration();
	        // The fields mask limits each result to its video id, title, description and default
	        // thumbnail URL, the only values read later.
	        query.setFields("items(id/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url)");
	    }
        catch(IOException e)
        {
            Log.d("YC", "Could not initialize: "+e);
        }
    }
    
    /**
     * The lv parameter is not read; results reach the screen through mYoutubeVideoActivity.
     */
    public void search(String keywords,ListView lv)                      
    {
        try
        {
        	System.out.println("Dev : YoutubeVideoActivity : search : keywords :"+keywords+",");
        	// each search counts its own duration replies
        	count = 0;
        	finalcount = 0;
        	query.setQ(keywords);
        	
	        // execute is a blocking network call, so this method holds its thread until the search
	        // reply arrives or fails.
	        SearchListResponse response = query.execute();
	        final List<SearchResult> results = response.getItems();
	
	        for (final SearchResult result : results)
	        {
	        	// Results are skipped while no network is available; only queued results produce a
	        	// reply.
	        	if (Utils.isNetworkAvailable(mYoutubeVideoActivity)) 
	    		{
	            // The video id is placed directly after the VIDEO_DURATION prefix, followed by the
	            // key parameter.
	            String url = Defines.VIDEO_DURATION+result.getId().getVideoId()+"&apikey="+DEVELOPER_KEY;
	            
	            // Set to the total number of results, so the completion check waits for one reply
	            // per result.
	            finalcount=results.size();
	            StringRequest obreq = new StringRequest(	
						Request.Method.GET, 
						url, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String strResult)
							{
								// Counted before parsing, so a reply that throws below still
								// counts toward finalcount.
								count++;
				            	try
				            	{
				            		// Drops the first two characters; for example "PT4M13S"
				            		// becomes "4M13S".
				            		duration = strResult.substring(2,strResult.length());
									System.out.println("***** duration:"+duration);
									/*
									duration type	
										PT#S		Only Seconds 
										PT#M#S		Minutes and Seconds
										PT#H#M#S	Hours, Minutes and Seconds	*/
									
									if(duration.contains("H"))
									{
										// Any duration with an hour part is rejected without
										// further parsing.
										validIVideoItem = false;
									}
									else if(duration.contains("M"))
									{
										// "4M13S" splits into "4" and "13S"; min is 4, and the
										// video is kept when 4 is at most YOUTUBE_VIDEO_LENGTH.
										minutes =  duration.split("M");
										System.out.println("***** minutes:"+minutes[0]);
										min=Integer.parseInt(minutes[0]);
										if(min<=Constants.YOUTUBE_VIDEO_LENGTH)
										{
											validIVideoItem = true;
										}
										else
										{
											validIVideoItem = false;
										}
										// "PT10M" has no seconds part, so it shows as 10:00.
										seconds =  (minutes.length > 1 ? minutes[1] : "0").split("S");
										// A single-digit seconds value gets a leading zero: "4M5S"
										// shows as "4:05", while "4M13S" shows as "4:13".
										if(seconds[0].trim().length()==1)
										{
											duration_disp=min+":"+"0"+seconds[0];
										}
										else
										{
											duration_disp=min+":"+seconds[0];
										}
									}
									else
									{
										min=0;
										// Seconds only: "45S" gives seconds "45", shown as "0:45",
										// and such a video is accepted.
										seconds =  duration.split("S");
										sec=Integer.parseInt(seconds[0]);
										if(seconds[0].trim().length()==1)
										{
											duration_disp=min+":"+"0"+seconds[0];
										}
										else
										{
											duration_disp=min+":"+seconds[0];
										}
											validIVideoItem = true;
									}
									
									// validIVideoItem, duration_disp and min are fields shared by
									// all replies, so each reply sets them before reading them
									// here.
									if(validIVideoItem)
									{
					            	 VideoItem item = new VideoItem();
					            	 String str_title=result.getSnippet().getTitle();
								        
										// checkSafeSearch is expected to set the activity's
										// isSearchSafe flag, which decides whether this title is
										// kept.
										mYoutubeVideoActivity.checkSafeSearch(str_title); 
										if(mYoutubeVideoActivity.isSearchSafe)
										{
									        item.setTitle(str_title);
									        item.setDescription(result.getSnippet().getDescription());
									        item.setThumbnailURL(result.getSnippet().getThumbnails().getDefault().getUrl());
									        item.setId(result.getId().getVideoId());
									        item.setDuration(duration_disp);
									        items.add(item);
									        
									        mYoutubeVideoActivity.setSearchResults(items);
									}
									}
									else
									{
										System.out.println("***** Not a valid video (exceeding limit of 35 minutes");
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								// Once every result's duration has been fetched, show the result list
								if(finalcount==count)
								{
									// Posted to the activity's handler so the view changes run on
									// that handler's thread.
									mYoutubeVideoActivity.handler.post(new Runnable()
		                            {

										@Override
										public void run()
										{
											mYoutubeVideoActivity.spin_layout.setVisibility(View.INVISIBLE);
											mYoutubeVideoActivity.search_results_layout.setVisibility(View.VISIBLE);
											mYoutubeVideoActivity.updateVideosFound();
										}
				                     });
								}
					        	
	                    }
					}, 
					new Response.ErrorListener() { 
						@Override 
						public void onErrorResponse(VolleyError error) { 
							Log.e("Volley", "Error"); 
							// A failed reply counts too, so the list still shows once every reply is in.
							count++;
							// Uses the same count check as the success path, but changes the views
							// directly in this listener.
							if(finalcount==count)
							{
								mYoutubeVideoActivity.spin_layout.setVisibility(View.INVISIBLE);
								mYoutubeVideoActivity.search_results_layout.setVisibility(View.VISIBLE);
								mYoutubeVideoActivity.updateVideosFound();
							}
						}
					}
				);
				mRequestQueue.add(obreq);
	    		}
	        }
	    }
	    catch (GoogleJsonResponseException ge)
	    {
	    	// GoogleJsonResponseException is an IOException subclass, so it has to be caught
	    	// before IOException.
	    	// An error reply without a JSON body has no details.
	    	System.out.println("yyyyy Tester could not search: Google Json Error:"+ge.getStatusCode()+" : "+ge.getMessage());
	    	// The activity's handler shows a retry toast; no duration requests are queued for this
	    	// search.
	    	mYoutubeVideoActivity.handler.post(searchFailed);
	    }
	    catch(IOException e)
	    {
	    	System.out.println("yyyyy Tester could not search: IO Error:"+e);
	        Log.d("YC", "Could not search: "+e);
	        mYoutubeVideoActivity.handler.post(searchFailed);
	    }
	}

	/**
	 * Tells the passenger that the search failed; the caller then shows the empty list.
	 */
	private final Runnable searchFailed = new Runnable()
	{
		@Override
		public void run()
		{
			// Reuses the same try-again text as the contact form.
			Toast.makeText(mYoutubeVideoActivity, R.string.info_try_again, Toast.LENGTH_LONG).show();
		}
	};
}
