/*
 * Shows a news screen with a fixed list of eight category images and a horizontal reel of
 * headlines fetched from a feed URL passed in the fragment arguments. onCreateView binds the views
 * and starts a NewsFetcher, which downloads the feed body off the main thread. Its onPostExecute
 * hands that text to getDomElement, which parses the RSS items into maps and passes them to
 * populateRecyclerView to build the reel adapter. The progress indicators shown at start are
 * hidden either when the reel is built or when the fetch or parse fails. getImgUrl and getName
 * split each item description into an image address and the text after its link, and callNewsFetch
 * reruns the same path for another URL.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberex.R;
import com.lanberex.adapter.NewsCategoryAdapter;
import com.lanberex.adapter.RecyclerViewAdapter;
import com.lanberex.main.MainActivity;
import com.lanberex.model.NewsCategoryModel;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.droidsonroids.gif.GifImageView;

public class NewsFragment extends Fragment {

    public TextView news_title, news_desc;
    public ImageView news_imageView;
    /**
     * Set only when the host is a MainActivity; the back button uses it to restore the home
     * layout.
     */
    private MainActivity mMainActivity;
    private ImageView menu_widget_back;
    public RecyclerView news_reRecyclerView, news_recyclerView_vertical;
    /**
     * Argument keys; KEY_NEWS_URL supplies the feed address read in onCreateView.
     */
    public static String KEY_NEWS_URL = "NEWS_URL";
    public static String KEY_NEWS_TITLE = "NEWS_TITLE";
    private NewsCategoryAdapter mAdapter;
    /**
     * Rebuilt on every successful parse, so a later fetch replaces the reel contents rather than
     * adding to them.
     */
    public NewsCategoryAdapter mAdapterrec;
    private Context mContext;
    public GifImageView rel_progressbar, recycler_progressbar;
    /**
     * Read from the arguments under Defines.WIDGET and passed unchanged to each reel adapter.
     */
    String widget;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }


    RecyclerView recyclerView;
    RecyclerView.LayoutManager recylerViewLayoutManager;
    RecyclerView.Adapter recyclerViewAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_news_fragment, container, false);
        // Kept for the reel adapter and the failure toast, which both run after onCreateView has
        // returned.
        mContext = getActivity();

        // getArguments must be non-null, so the fragment has to be created with a Bundle holding
        // the feed URL.
        newsUrl = getArguments().getString(KEY_NEWS_URL);
         widget = getArguments().getString(Defines.WIDGET);

        //header view binding
        menu_widget_back = (ImageView) view.findViewById(R.id.menu_widget_back);
        news_imageView = (ImageView) view.findViewById(R.id.news_imageView);
        news_desc = (TextView) view.findViewById(R.id.news_desc);
        news_title = (TextView) view.findViewById(R.id.news_title);

        rel_progressbar = (GifImageView) view.findViewById(R.id.rel_progressbar);
        recycler_progressbar = (GifImageView) view.findViewById(R.id.recycler_progressbar);


        //header view setup
        menu_widget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the news layout back for the home layout, restarts the home ad player and
                // removes the centre ad fragment, then records the home screen as current in
                // Constants.CURRENT_FRAG.
                mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
                mMainActivity.above_bottom_linear_layout.setVisibility(View.VISIBLE);
                mMainActivity.frameLayoutGutter.setVisibility(View.INVISIBLE);
                mMainActivity.startHomeAdPlayer();
                mMainActivity.removeAdWebViewFragmentCenter();
                Constants.CURRENT_FRAG = "HomeActivity";
            }
        });


        //set up vertical news recycler;
        Drawable[] subjects = {getResources().getDrawable(R.drawable.national_news), getResources().getDrawable(R.drawable.world_news),
                getResources().getDrawable(R.drawable.trending_news), getResources().getDrawable(R.drawable.entertainment_news),
                getResources().getDrawable(R.drawable.finance_news), getResources().getDrawable(R.drawable.tech_news),
                getResources().getDrawable(R.drawable.sports_news), getResources().getDrawable(R.drawable.lifestyle_news)};

        // The vertical list shows the eight category drawables above, in that order; its adapter
        // gets them directly and needs no network data.
        recyclerView = (RecyclerView) view.findViewById(R.id.news_recyclerView_vertical);
        recylerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recylerViewLayoutManager);
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), subjects);
        recyclerView.setAdapter(recyclerViewAdapter);

        //set up recycler news reel
        news_reRecyclerView = (RecyclerView) view.findViewById(R.id.news_recyclerView);
        LinearLayoutManager layoutManagerrect = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // start near the middle of the reel
        layoutManagerrect.scrollToPosition(Integer.MAX_VALUE / 2);
        // The position is only stored as pending here and applied at the first layout after
        // populateRecyclerView sets the adapter.
        news_reRecyclerView.setLayoutManager(layoutManagerrect);

        //start fetching the news feed
        NewsFetcher newsFetcher = new NewsFetcher();
        // The task's result is delivered on the main thread, which is busy until onCreateView
        // returns, so the indicators below are always visible before onPostExecute can run.
        newsFetcher.execute(newsUrl);

        rel_progressbar.setVisibility(View.VISIBLE);
        recycler_progressbar.setVisibility(View.VISIBLE);

        news_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Alex  : NewsFragment : onTextChanged" + " CharSequence : " + s + " ,  start :" + start + " count : " + count);
                // count is the number of characters just inserted; when the whole title is set at
                // once it equals the title length, so a 75-character headline drops the size to 25
                // sp and a 40-character one keeps 28 sp.
                if (count > 60) {
                    news_title.setTextSize(25);
                    System.out.println("Alex  : NewsFragment : onTextChanged if");

                } else {
                    news_title.setTextSize(28);
                    System.out.println("Alex  : NewsFragment : onTextChanged else");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }


    public String newsUrl;

    /**
     * Inner rather than static, so onPostExecute can reach the fragment's views and parsing
     * methods; an AsyncTask instance can be executed only once, which is why every fetch creates a
     * new one.
     */
    public class NewsFetcher extends AsyncTask<String, Void, Object> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            String xml = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // Sends the feed URL as a POST with no body and reads the whole response entity
                // into one string, whatever the status code.
                HttpPost httpPost = new HttpPost(strings[0]);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                xml = EntityUtils.toString(httpEntity);

            } catch (UnsupportedEncodingException e) {
                // Each transport failure is only printed, leaving xml null so onPostExecute takes
                // its failure branch.
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("Alex :  NewsFragment : XML : " + xml);
            return xml;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A failed request leaves result null, and a reply that is no feed parses to null.
            // Either way the progress indicators are hidden and the passenger is told.
            // The result is the String from doInBackground. Parsing and list building then run
            // on the main thread.
            if (result == null || getDomElement(result.toString()) == null) {
                rel_progressbar.setVisibility(View.GONE);
                recycler_progressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.info_try_again, Toast.LENGTH_LONG).show();
            }
        }
    }


    //News parsing Logic

    // RSS tag names
    private final String KEY_ITEM = "item"; // parent node
    /**
     * Child tag names looked up inside each item; they double as the keys of the per-item maps.
     */
    private final String KEY_TITLE = "title";
    private final String KEY_DESC = "description";
    private final String KEY_LINK = "link";
    private final String KEY_GUID = "guid";
    private final String KEY_PUB_DATE = "pugDate";

    /**
     * Returns the parsed document, or null on a parse failure. On failure the recycler is never
     * filled, and onPostExecute hides the indicators.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // One map per item, in document order; the list reaches populateRecyclerView even when the
        // feed has no item elements, giving an empty reel.
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // never load external entities referenced by the feed
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

            // getElementsByTagName matches item elements at any depth below the root, not only
            // direct children of one channel.
            NodeList nl = doc.getElementsByTagName(KEY_ITEM);

            // looping through all item nodes <item>
            for (int i = 0; i < nl.getLength(); i++) {
                // creating new HashMap
                HashMap<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);
                // adding each child node to HashMap key => value
                map.put(KEY_TITLE, getValue(e, KEY_TITLE));
                map.put(KEY_DESC, getValue(e, KEY_DESC));
                map.put(KEY_LINK, getValue(e, KEY_LINK));
                map.put(KEY_GUID, getValue(e, KEY_GUID));
                map.put(KEY_PUB_DATE, getValue(e, KEY_PUB_DATE));

                // adding HashList to ArrayList
                menuItems.add(map);
            }
            // Runs only after a successful parse, since any exception from db.parse skips it and
            // returns null instead.
            populateRecyclerView(menuItems);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return null;
        }
        return doc;
    }


    public void populateRecyclerView(ArrayList<HashMap<String, String>> argMenuItems) {

        // Hidden first, so the indicators disappear even when the item list is empty.
        rel_progressbar.setVisibility(View.GONE);
        recycler_progressbar.setVisibility(View.GONE);

        HashMap<String, String> resultp = new HashMap<String, String>();
        // Three parallel arrays with one slot per item, so index i in each refers to the same feed
        // item.
        String[] titlearray = new String[argMenuItems.size()];
        String[] imageurlarray = new String[argMenuItems.size()];

        String[] desc_array=new String [argMenuItems.size()];


        for (int i = 0; i < argMenuItems.size(); i++) {
            resultp = argMenuItems.get(i);
            String title = resultp.get(KEY_TITLE);
            // Example: a description whose anchor wraps an image with src="pic.jpg" and is
            // followed by Rain expected gives the image address pic.jpg and, through getName, the
            // text Rain expected.
            String imgUrl = getImgUrl(resultp.get(KEY_DESC));
            titlearray[i] = title;
            imageurlarray[i] = imgUrl;
            desc_array[i]=getName(resultp.get(KEY_DESC));
            System.out.println("getName(map.get(KEY_DESC)); : "+getName(resultp.get(KEY_DESC)));
            System.out.println("DESCCCCCCCCCC array : "+desc_array[i].toString());

            System.out.println("Alex : populateRecyclerView :  titlearray[i] :  imageurlarray[i] :" + titlearray[i] + " , " + imageurlarray[i]);
            NewsCategoryModel[] model = {new NewsCategoryModel(imgUrl, title)};
        }

        // The reel adapter receives the three arrays together with the context and the widget
        // argument from the fragment arguments.
        mAdapterrec = new NewsCategoryAdapter(titlearray, imageurlarray,desc_array, mContext, mContext, widget);
        mAdapterrec.notifyDataSetChanged();
        news_reRecyclerView.setAdapter(mAdapterrec);
        news_reRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Starts a fresh fetch for another feed address; its result goes through the same
     * onPostExecute and replaces the reel adapter on success, but the indicators are not shown
     * again here.
     */
    public void callNewsFetch(String news_URL){
        NewsFetcher newsFetcher = new NewsFetcher();
        newsFetcher.execute(news_URL);
    }

    /**
     * Returns everything after the first closing anchor tag, or the whole string when there is
     * none; the cut starts four characters past the tag's index, so text beginning with a space
     * after the tag keeps that leading space.
     */
    public String getName(String name) {

        if (name.contains("</a>")) {
            int start = name.indexOf("</a>") + 4;
            name = name.substring(start);
        }
        return name;
    }

    /**
     * Takes the value of the first src attribute written with a double quote: start skips the five
     * characters of src=" and end is the next double quote after it; without such an attribute the
     * result is the empty string.
     */
    public String getImgUrl(String argHTML) {
        String imgURL = "";
        if (argHTML.contains("src=\"")) {
            int start = argHTML.indexOf("src=\"") + 5;
            int end = argHTML.indexOf("\"", start);
            imgURL = argHTML.substring(start, end);
        }
        return imgURL;
    }


    /**
     * Getting the text of the first child element with the given tag
     *
     * @param item parent element
     * @param str  tag name
     */
    public String getValue(Element item, String str) {
        // getElementsByTagName searches all descendants, so the first matching element in document
        // order is used, even if nested deeper than a direct child.
        NodeList n = item.getElementsByTagName(str);
        return getElementValue(n.item(0));
    }

    public final String getElementValue(Node elem) {
        Node child;
        // A missing element, or one without a plain text child, yields the empty string, so map
        // values are never null and getName and getImgUrl can call contains on them.
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child
                        .getNextSibling()) {
                    // Returns only the first text child; text split around other child nodes is
                    // not joined.
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }


}
