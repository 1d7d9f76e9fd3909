/*
 * A fragment that fetches a feed from the URL in its arguments and shows the feed's items in a
 * three-column grid. onCreateView binds the views and starts a NewsFetcher. That task posts to the
 * URL off the main thread and hands the reply body to getBoomFeed, which pull-parses it into one
 * map per item. populateRecyclerView then turns those maps into parallel arrays for a
 * BoomLiveCategoryAdapter and hides the two spinners. An article can be opened as a
 * BoomLiveWebViewFragment inside boomlive_framelayout through addBoomLiveWebViewLayout. The back
 * button either closes that article or asks MainActivity to leave this fragment and return home.
 */
package com.lanberex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberex.R;
import com.lanberex.adapter.BoomLiveCategoryAdapter;
import com.lanberex.main.MainActivity;
import com.lanberex.model.NewsCategoryModel;
import com.lanberex.utils.Constants;
import com.lanberex.utils.Defines;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import pl.droidsonroids.gif.GifImageView;

public class BoomLive extends Fragment {

    /**
     * onCreateView reads KEY_NEWS_URL and Defines.WIDGET from getArguments(), so the arguments
     * bundle must be set before the view is created.
     */
    public static String KEY_NEWS_URL = "NEWS_URL";
    public static String KEY_NEWS_TITLE = "NEWS_TITLE";

    RecyclerView.Adapter recyclerViewAdapter;

    RecyclerView recyclerView;

    RecyclerView.LayoutManager recylerViewLayoutManager;

    public TextView news_desc, news_title;

    public ImageView news_imageView;

    public BoomLiveWebViewFragment mBoomLiveWebViewFragment;

    public RecyclerView news_recyclerView_vertical;

    /**
     * Both spinners are shown when the fetch starts, and they are hidden in populateRecyclerView
     * or in onPostExecute's failure branches.
     */
    public GifImageView recycler_progressbar,rel_progressbar;

    public RecyclerView news_reRecyclerView;

    public String newsUrl;

    public ImageView iv_boomlive_logo;

    private BoomLiveCategoryAdapter mAdapter;
    /**
     * Replaced by a new adapter on every populateRecyclerView call.
     */
    public BoomLiveCategoryAdapter mAdapterrec;

    /**
     * Set only when the host activity is a MainActivity, otherwise it stays null. The back handler
     * and both web view methods use it without checking.
     */
    private MainActivity mMainActivity;

    private Context mContext;

    View view;

    String feedTitle, feedDescription;

    private ImageView menu_widget_back;
    public FrameLayout boomlive_framelayout;
    /**
     * Taken from the Defines.WIDGET argument and passed unchanged to the adapter.
     */
    String widget;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_boom_live, container, false);
        mContext = getActivity();

        newsUrl = getArguments().getString(KEY_NEWS_URL);
        widget = getArguments().getString(Defines.WIDGET);
        boomlive_framelayout = (FrameLayout)view.findViewById(R.id.boomlive_framelayout);
        iv_boomlive_logo =(ImageView) view.findViewById(R.id.iv_boomlive_logo);
        menu_widget_back = (ImageView) view.findViewById(R.id.menu_widget_back);
        news_imageView = (ImageView) view.findViewById(R.id.news_imageView);
        news_desc = (TextView) view.findViewById(R.id.news_desc);
        news_title = (TextView) view.findViewById(R.id.news_title);
        rel_progressbar = (GifImageView) view.findViewById(R.id.rel_progressbar);
        recycler_progressbar = (GifImageView) view.findViewById(R.id.recycler_progressbar);
        // The eight category drawables are loaded in a fixed order (national, world, trending,
        // entertainment, finance, tech, sports, lifestyle) and collected into the drawables array
        // below.
        Drawable d0 = getResources().getDrawable(R.drawable.national_news);
        Drawable d1 =getResources().getDrawable(R.drawable.world_news);
        Drawable d2 =getResources().getDrawable(R.drawable.trending_news);
        Drawable d3 =getResources().getDrawable(R.drawable.entertainment_news);
        Drawable d4 =getResources().getDrawable(R.drawable.finance_news);
        Drawable d5 =getResources().getDrawable(R.drawable.tech_news);
        Drawable d6 =getResources().getDrawable(R.drawable.sports_news);
        Drawable d7 =getResources().getDrawable(R.drawable.lifestyle_news);

        menu_widget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A GONE grid is treated as meaning an article is open in the frame. In that case
                // the grid and logo come back, the frame is hidden and the child web view fragment
                // is removed.
                if (news_reRecyclerView.getVisibility() == View.GONE) {
                    news_reRecyclerView.setVisibility(View.VISIBLE);
                    iv_boomlive_logo.setVisibility(View.VISIBLE);
                    boomlive_framelayout.setVisibility(View.GONE);
                    removeBoomLiveWebViewLayout();
                } else {
                    // Otherwise the click leaves this screen. It restores MainActivity's bottom
                    // bars, hides the gutter, removes this fragment, restarts the home ad player,
                    // drops the centre ad and resets CURRENT_FRAG to "HomeActivity".
                    mMainActivity.dynamic_above_bottom_linear_layout.setVisibility(View.GONE);
                    mMainActivity.above_bottom_linear_layout.setVisibility(View.VISIBLE);
                    mMainActivity.frameLayoutGutter.setVisibility(View.INVISIBLE);
                    mMainActivity.removeBoomLiveFragment();
                    mMainActivity.startHomeAdPlayer();
                    mMainActivity.removeAdWebViewFragmentCenter();
                    removeBoomLiveWebViewLayout();
                    Constants.CURRENT_FRAG = "HomeActivity";
                }
            }
        });


        // This is assigned after the click listener is registered. That works because the listener
        // only reads it on a click, which comes after onCreateView returns.
        news_reRecyclerView = (RecyclerView) view.findViewById(R.id.news_recyclerView);

        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mGridLayoutManager.scrollToPosition(Integer.MAX_VALUE / 2);
        news_reRecyclerView.setLayoutManager(mGridLayoutManager);



        // The task is started before the spinners are shown. That is safe because onPostExecute
        // runs on the main thread only after this method has returned.
        NewsFetcher newsFetcher = new NewsFetcher();
        newsFetcher.execute(newsUrl);

        rel_progressbar.setVisibility(View.VISIBLE);
        recycler_progressbar.setVisibility(View.VISIBLE);
        final Drawable[] drawables = {d0, d1, d2, d3, d4, d5, d6, d7};
        // count is the number of characters just inserted. A setText of 80 characters gives count
        // 80, so the title uses 25sp. Any insert of 60 or fewer characters, such as typing, gives
        // 28sp.
        news_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("Sam  : NewsFragment : onTextChanged CharSequence : " + s + " ,  start :" + start + " count : " + count);
                if (count > 60) {
                    news_title.setTextSize(25);
                    System.out.println("Sam  : NewsFragment : onTextChanged if");
                } else {
                    news_title.setTextSize(28);
                    System.out.println("Sam  : NewsFragment : onTextChanged else");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;

    }

    /**
     * The bundle keys "TITLE" and "URL" are the ones BoomLiveWebViewFragment reads. The fragment
     * is added through the activity's fragment manager and not placed on the back stack. If commit
     * throws IllegalStateException (for example, after the state has been saved), the exception is
     * swallowed and nothing is shown. Each call adds another fragment and keeps only the newest
     * one in mBoomLiveWebViewFragment.
     */
    public void addBoomLiveWebViewLayout(String argTitle, String argURL) {
        try {
            Bundle mapArgs = new Bundle();
            mapArgs.putString("TITLE", argTitle);
            mapArgs.putString("URL", argURL);

            FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mBoomLiveWebViewFragment = new BoomLiveWebViewFragment();
            mBoomLiveWebViewFragment.setArguments(mapArgs);
            fragmentTransaction.add(R.id.boomlive_framelayout, mBoomLiveWebViewFragment);
            fragmentTransaction.commit();
        }
        catch(IllegalStateException ex)
        {

        }
    }

    /**
     * This does nothing until an article has been added. It removes the fragment last stored in
     * mBoomLiveWebViewFragment and then pops the top entry of the activity's back stack, if there
     * is one. The field is not cleared, so a later call removes the same instance again.
     * IllegalStateException is swallowed.
     */
    public void removeBoomLiveWebViewLayout()
    {
        try {
            if (mBoomLiveWebViewFragment != null) {
                FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(mBoomLiveWebViewFragment);
                fragmentTransaction.commit();
                fragmentManager.popBackStack();
            }
        }
        catch(IllegalStateException ex)
        {

        }
    }

    /**
     * The result is typed Object, but doInBackground narrows it to String. A null result means the
     * request failed.
     */
    public class NewsFetcher extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... objects) {

            String strResponse = null;
            try {
                // The POST carries no body. EntityUtils.toString decodes with the charset from the
                // response's Content-Type, or ISO-8859-1 when none is given.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(objects[0]);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                strResponse = (EntityUtils.toString(httpEntity));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println("Sam :  NewsFragment : XML : " + strResponse);

            return strResponse;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Nothing to parse when the request failed: the spinners go and the passenger is told
            if (result == null) {
                rel_progressbar.setVisibility(View.GONE);
                recycler_progressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.info_try_again, Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // On an IOException only the stack trace is logged, so the spinners stay visible
                // and no toast appears.
                getBoomFeed(result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                // a reply that is no feed, such as a server's error page
                e.printStackTrace();
                rel_progressbar.setVisibility(View.GONE);
                recycler_progressbar.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.info_try_again, Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * These constants are used both as the XML tag names to match and as the map keys that
     * populateRecyclerView reads back. KEY_IMG ("src") keys the image URL, and KEY_PUB_DATE is
     * used only as a map key, because the parser matches "pubDate" literally.
     */
    private final String KEY_ITEM = "item"; // parent node
    private final String KEY_TITLE = "title";
    private final String KEY_DESC = "description";
    private final String KEY_LINK = "link";
    private final String KEY_GUID = "guid";
    private final String KEY_IMG = "src";
    private final String KEY_PUB_DATE = "pugDate";

    public void getBoomFeed(String argBoomFeed) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces off, the tag name is the literal "content:encoded", which the chain
        // below matches.
        factory.setNamespaceAware(false);
        XmlPullParser xpp = factory.newPullParser();
        // getBytes uses the platform charset. The null encoding in setInput lets the parser take
        // the encoding from the XML declaration.
        InputStream is = new ByteArrayInputStream(argBoomFeed.getBytes());

        xpp.setInput(is, null);

        String title = null;
        String link = null;
        String description = null;
        String pubDate = null;
        String content_encoded = null;
        String imgsrc = null;
        boolean isItem = false;
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        xpp.nextTag();

        while (xpp.next() != XmlPullParser.END_DOCUMENT) {

            HashMap<String, String> map = new HashMap<String, String>();

            int eventType = xpp.getEventType();
            String name = xpp.getName();
            // Text and other nameless events are skipped. Every end tag just continues, after
            // clearing isItem when the tag closes an item.
            if (name == null) {
                continue;
            } else if (eventType == XmlPullParser.END_TAG) {
                if (name.equalsIgnoreCase(KEY_ITEM)) {
                    isItem = false;
                }
                continue;
            } else if (eventType == XmlPullParser.START_TAG) {
                if (name.equalsIgnoreCase(KEY_ITEM)) {
                    isItem = true;
                    continue;
                }
            }

            Log.d("MainActivity", "Parsing name ==> " + name);
            String result = "";
            // next() reports CDATA as TEXT, so CDATA-wrapped content is read here. An empty or
            // nested element leaves result as "". nextTag() throws XmlPullParserException if the
            // text is followed by anything other than a tag, and that ends the whole parse.
            if (xpp.next() == XmlPullParser.TEXT) {
                result = xpp.getText();
                xpp.nextTag();
            }

            if (name.equalsIgnoreCase(KEY_TITLE)) {
                title = result;
            } else if (name.equalsIgnoreCase(KEY_LINK)) {
                link = result;
            } else if (name.equalsIgnoreCase(KEY_DESC)) {
                description = result;
            } else if (name.equalsIgnoreCase("content:encoded")) {
                System.out.println("Sam : boomfeednew : content:encoded : result " + result);
                content_encoded = result;
                // getImgUrl returns "" and never null, so an item without an image still completes
                // with an empty URL.
                imgsrc = getImgUrl(result);
            } else if (name.equalsIgnoreCase("pubDate")) {
                pubDate = result;
            }

            if (title != null && link != null && description != null && imgsrc != null && pubDate != null) {
                if (isItem) {
                    System.out.println("Sam : boomfeednew : title : " + title);
                    System.out.println("Sam : boomfeednew : link : " + link);
                    System.out.println("Sam : boomfeednew : description : " + description);
                    System.out.println("Sam : boomfeednew : imgsrc : " + imgsrc);
                    System.out.println("Sam : boomfeednew : pubDate : " + pubDate);

                    map.put(KEY_TITLE, title);
                    map.put(KEY_DESC, description);
                    map.put(KEY_LINK, link);
                    map.put(KEY_GUID, "");
                    map.put(KEY_IMG, imgsrc);
                    map.put("CONTENT_ENCODED",content_encoded);
                    map.put(KEY_PUB_DATE, pubDate);
                    menuItems.add(map);

                } else {
                    System.out.println("Sam : boomfeednew : else :  title : " + title);
                    System.out.println("Sam : boomfeednew : else : link : " + link);
                    System.out.println("Sam : boomfeednew : else : description : " + description);
                }
                title = null;
                link = null;
                description = null;
                pubDate = null;
                imgsrc = null;
                isItem = false;
                content_encoded = null;
            }
        }


        populateRecyclerView(menuItems);
    }

    /**
     * This is a DOM alternative to getBoomFeed. For each item element, every field is the text of
     * the first descendant with the given tag, or "" when there is none. The image is stored under
     * "IMG", read from an "img" tag. The grid is populated, and the parsed document is returned,
     * or null if parsing failed.
     */
    public Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Entity references stay as separate nodes. Because getElementValue returns only the first
        // text child, any text after a reference is not included.
        dbf.setExpandEntityReferences(false);
        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

            //parse xml
            NodeList nl = doc.getElementsByTagName(KEY_ITEM);//item node
            for (int i = 0; i < nl.getLength(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                Element e = (Element) nl.item(i);

                System.out.println("Sam : BoomLive : XML pARSING : getValue(e, KEY_TITLE) :" + getValue(e, KEY_TITLE));
                System.out.println("Sam : BoomLive : XML pARSING : category(e, category) :" + getValue(e, "category"));
                System.out.println("Sam : BoomLive : XML pARSING : getValue(e, description) :" + getValue(e, KEY_DESC));
                System.out.println("Sam : BoomLive : XML pARSING : getValue(e, pubDate) :" + getValue(e, "pubDate"));
                System.out.println("Sam : BoomLive : XML pARSING : getValue(e, dc:creator) :" + getValue(e, "dc:creator"));
                System.out.println("Sam : BoomLive : XML pARSING : getValue(e, dc:creator) :" + e.getAttribute("dc:creator"));
                // adding each child node to HashMap key => value
                map.put(KEY_TITLE, getValue(e, KEY_TITLE));
                map.put(KEY_DESC, getValue(e, KEY_DESC));
                map.put(KEY_LINK, getValue(e, KEY_LINK));
                map.put(KEY_GUID, getValue(e, KEY_GUID));
                map.put("IMG", getValue(e, "img"));
                map.put(KEY_PUB_DATE, getValue(e, KEY_PUB_DATE));


                // adding HashList to ArrayList
                menuItems.add(map);
            }
            populateRecyclerView(menuItems);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
        }
        return doc;
    }

    /**
     * This runs on the main thread, from onPostExecute or getDomElement. Index i of each array
     * describes the same item. An empty list gives zero-length arrays, an empty grid and hidden
     * spinners.
     */
    public void populateRecyclerView(ArrayList<HashMap<String, String>> argMenuItems) {
        rel_progressbar.setVisibility(View.GONE);
        recycler_progressbar.setVisibility(View.GONE);
        String[] titlearray = new String[argMenuItems.size()];
        String[] imageurlarray = new String[argMenuItems.size()];
        String[] desc_array = new String[argMenuItems.size()];
        String[] content_encoded = new String[argMenuItems.size()];
        String[] link = new String[argMenuItems.size()];

        HashMap<String, String> mapBoom = new HashMap<String, String>();
        for (int i = 0; i < argMenuItems.size(); i++) {
            HashMap<String, String> childMapObject = argMenuItems.get(i);
            String title = childMapObject.get(KEY_TITLE);
            String imgUrl = childMapObject.get(KEY_IMG);

            titlearray[i] = title;
            imageurlarray[i] = imgUrl;
            content_encoded[i] = childMapObject.get("CONTENT_ENCODED");
            desc_array[i] = childMapObject.get(KEY_DESC);
            NewsCategoryModel mModel = new NewsCategoryModel(imgUrl, title);
        }

        mAdapterrec = new BoomLiveCategoryAdapter(titlearray, imageurlarray, desc_array, content_encoded,mContext,mContext,widget);
        mAdapterrec.notifyDataSetChanged();
        news_reRecyclerView.setAdapter(mAdapterrec);
        news_reRecyclerView.setItemAnimator(new DefaultItemAnimator());


    }

    /**
     * Returns the text after the first "</a>" (+4 skips that tag), or the input unchanged. For
     * example, "<a>x</a>tail" becomes "tail".
     */
    public String getName(String name) {
        if (name.contains("</a>")) {
            int start = name.indexOf("</a>") + 4;
            name = name.substring(start);
        }
        return name;
    }

    /**
     * Returns the contents of the first <p>…</p>, for example "x<p>hi</p>" gives "hi". It returns
     * null when there is no <p>, and throws StringIndexOutOfBoundsException when no "</p>"
     * follows.
     */
    public String getParagraph(String argPara) {
        String returnPara = null;
        if (argPara.contains("<p>")) {
            int start = argPara.indexOf("<p>") + 3;
            int end = argPara.indexOf("</p>", start);
            returnPara = argPara.substring(start, end);
        }
        return returnPara;
    }

    /**
     * When "<a" is present, this drops everything up to two characters past the first "/>", so
     * "<a/>xyabc" gives "abc". If there is no "/>", indexOf returns -1 and the first three
     * characters are dropped.
     */
    public String getAnchorContain(String argAnchor) {
        if (argAnchor.contains("<a")) {
            int start = argAnchor.indexOf("/>") + 4;
            argAnchor = argAnchor.substring(start);
        }
        return argAnchor;
    }

    /**
     * Returns the value of the first src="…" attribute. For '<img src="a.jpg">', start lands just
     * past the opening quote and end at the next quote, giving "a.jpg". It returns "" when there
     * is no src.
     */
    public String getImgUrl(String argHTML) {
        String imgURL = "";
        if (argHTML.contains("src=\"")) {
            int start = argHTML.indexOf("src=\"") + 5;
            int end = argHTML.indexOf("\"", start);
            imgURL = argHTML.substring(start, end);
        }
        System.out.println("Sam : boomfeednew : getImgUrl : imgURL : " + imgURL);
        return imgURL;
    }

    /**
     * Returns the text from just after the first <p> up to the next double quote, so '<p>say "hi"'
     * gives "say ". It returns "" without a <p>, and throws if no quote follows.
     */
    public String getBoomLiveDescPara(String argHTML) {
        System.out.println("Sam :  BoomLive : XML : getBoomLiveDescPara : argHTML : " + argHTML);
        String descPara = "";
        if (argHTML.contains("<p>")) {
            int start = argHTML.indexOf("<p>") + 3;
            int end = argHTML.indexOf("\"", start);
            descPara = argHTML.substring(start, end);
        }

        return descPara;
    }

    /**
     * Matches descendants at any depth in document order and uses only the first match.
     */
    public String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getElementValue(n.item(0));
    }

    /**
     * Returns the value of the first direct TEXT_NODE child. A null node, a node without children,
     * or one whose text is held only in a CDATA section gives "".
     */
    public final String getElementValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child
                        .getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * A new task is needed on each call because an AsyncTask runs only once. This path does not
     * show the spinners again.
     */
    public void callNewsFetch(String news_URL) {
        NewsFetcher newsFetcher = new NewsFetcher();
        newsFetcher.execute(news_URL);
    }


}
