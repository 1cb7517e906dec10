/*
 * Shows a YouTube feed as a paged highlight strip above a scrolling list, with the search run off
 * the main thread. Once the host activity exists, prelude builds fresh search objects and empty
 * result lists, then starts an AsyncTask. Its background step runs the search. Its post step
 * splits the results: the first few go to the ViewPager adapter, and the rest become SongsItem
 * rows in the ListView. The list carries a non-selectable header, so a tapped row maps back to the
 * remainder list by subtracting one, and a static field exposes the live instance between onCreate
 * and onDestroy.
 */
package com.obveria.musicplayer.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.musicplayer.controller.MuzeMediaPlayerCoreController;
import com.obveria.musicplayer.lists.CustomListAdapter;
import com.obveria.musicplayer.models.SongsItem;
import com.obveria.musicplayer.youtube.MuzePlayerViewActivity;
import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.models.MuzeYouTubeSearchModel;
import com.obveria.sdk.youtube.operations.MuzeYouTubeSearch;
import com.obveria.sdk.youtube.operations.MuzeYouTubeTopChartByLocation;
import com.obveria.youtube.topchart.fragments.MuzeYouTubeTopChartFragmentAdapter;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.Iterator;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.ASLog;

public class MuzeYouTubeViewFragment extends Fragment {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * onCreate and after destruction.
     */
    static MuzeYouTubeViewFragment sFragment;
    private static final int PLAYER_TYPE = 2; // youtube=2
    private LinearLayout llMuzeYouTube;
    private RelativeLayout rlScreenBG;
    private ProgressBar progressBar;
    private MuzeYouTubeSearch ss;                                   // instance ของ MuzeYouTubeSearch()
    /**
     * Shared request state read by whichever task runs: each task writes its keyword and count
     * here in onPreExecute, on the UI thread, before its doInBackground reads them.
     */
    private MuzeYouTubeSearchModel mSearch;                         // instance ของ MuzeYouTubeSearchModel()

    Animation anim;
    ImageView imContent;
    ImageView imOverlay;
    TextView txtTitle;
    TextView txtDuration;

    private String strLocale;                                       // Locale ที่ต้องการ search เช่น US,TH,...
    /**
     * Holds only the results after the pager's share, in the same order as the list rows below the
     * header; the row click handler indexes it directly.
     */
    private ArrayList<MuzeYouTubeContent> aYouTubeContentsList;
    private ArrayList<MuzeYouTubeContent> aYouTubeContentsTop;

    /**
     * Requested result count for the feed search; if the full 50 come back, 5 go to the pager and
     * 45 to the list.
     */
    public static final int NUMBER_OF_RETURN_LIST_CONTENT = 50;
    public static final int NUMBER_OF_RETURN_TOPCHART_CONTENT = 5;

    /**
     * Static, so the value outlives any single fragment instance; the shown code moves it from
     * "NO_PROCESS" to "COMPLETE" only once list results have been handed to the ListView.
     */
    public static String ContentFeedingStatus = "NO_PROCESS";

    private ListView lvYouTubeContent;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;                                      //use for hilight view

    LayoutInflater inflater;
    FragmentManager fm;
    ASCoreFragmentActivity fragAct;
    MuzeYouTubeTopChartFragmentAdapter vwPagerAdaptor;

    public static MuzeYouTubeViewFragment getInstance() {
        return sFragment;
    }

    public MuzeYouTubeViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.muze_youtube_view, container, false);

        // get all views
        llMuzeYouTube = (LinearLayout)  view.findViewById(R.id.ll_MuzeYouTubeView);
        rlScreenBG =  (RelativeLayout)  view.findViewById(R.id.muze_topchart_bg);
        progressBar = (ProgressBar)     view.findViewById(R.id.muze_progressBar);
        lvYouTubeContent = (ListView)   view.findViewById(R.id.muze_list_contentYouTube);

        //End - Get all views

           /* ------------------------------------------- ListView Header-----------------------------------------------*/
        // inflate the list header

        View mHeader = inflater.inflate(R.layout.muze_youtube_topchart_layout_list2, container, false);
        // A ListView header needs AbsListView.LayoutParams; the match-parent width and
        // wrap-content height let the header size to its content.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeader.setLayoutParams(params);
        // The header takes adapter position 0, and isSelectable false keeps it from firing item
        // clicks, which is why the click handler subtracts one.
        lvYouTubeContent.addHeaderView(mHeader, null, false);

        // Stops an outer scrolling parent from stealing the list's gestures: interception is
        // disallowed on finger down and allowed again on finger up, while other actions leave the
        // flag as it is.
        lvYouTubeContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                // The event is forwarded to the list's own onTouchEvent first, so scrolling and
                // row clicks still work even though true marks the event as consumed here.
                return true;
            }
        });
            /* ----------------------------------------- เรียกใช้ ViewPager --------------------------------------------*/
        mPager = (ViewPager)            view.findViewById(R.id.muze_topchart_pager);

        // Of the three callbacks, only onPageSelected changes the UI; the other two just log.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("Muze: mPager", "onPageScrollStateChanged: " + state );
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("Muze: mPager", "onPageScrolled: " + position + "/" + positionOffset + "/" + positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                // Looks up the visible page by a tag equal to its item index, so the pager adapter
                // must tag each page view with its position for this lookup to find it.
                View vw = mPager.findViewWithTag(mPager.getCurrentItem());
                imContent = (ImageView) vw.findViewById(R.id.muze_im_hilightThumbnail);
                imOverlay = (ImageView) vw.findViewById(R.id.muze_im_overlay);
                txtTitle = (TextView) vw.findViewById(R.id.muze_txt_hilightTitle);
                txtDuration = (TextView) vw.findViewById(R.id.muze_txt_hilightDuration);

                // One fade-in instance drives both the overlay and the thumbnail, so they animate
                // together before anim is reassigned.
                anim = AnimationUtils.loadAnimation(MuzeYouTubeViewFragment.this.getActivity(), R.anim.muze_fade_in);
                imOverlay.setAnimation(anim);
                imOverlay.startAnimation(anim);
                imContent.setAnimation(anim);
                imContent.startAnimation(anim);

                imContent.setVisibility(View.VISIBLE);
                imOverlay.setVisibility(View.VISIBLE);

                anim = AnimationUtils.loadAnimation(MuzeYouTubeViewFragment.this.getActivity(), R.anim.muze_right_in);
                // The title starts 400 ms after the images and the duration 600 ms after them, so
                // the page reveals image, then title, then duration.
                anim.setStartOffset(400);
                txtTitle.setAnimation(anim);
                txtTitle.startAnimation(anim);
                txtTitle.setVisibility(View.VISIBLE);

                anim = AnimationUtils.loadAnimation(MuzeYouTubeViewFragment.this.getActivity(), R.anim.muze_left_in);
                anim.setStartOffset(600);
                txtDuration.setAnimation(anim);
                txtDuration.startAnimation(anim);
                txtDuration.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * Fetches the feed; the result is kept in the searchResultList field, and onPostExecute reads
     * that field, which holds the same list doInBackground returned.
     */
    private class getYouTubeFeedContent extends AsyncTask<String, Void, ArrayList<MuzeYouTubeContent> > {

        ArrayList<MuzeYouTubeContent> searchResultList = new ArrayList<MuzeYouTubeContent>();

        @Override
        protected void onPreExecute() {
            // Set on the UI thread so mSearch is complete before the worker thread reads it.
            mSearch.setSearchKeyword("Official+Music+Video|mv+ไทย");
            mSearch.setNumberOfContentReturned(NUMBER_OF_RETURN_LIST_CONTENT);
        }

        @Override
        protected ArrayList<MuzeYouTubeContent>  doInBackground(String... strInputSets) {
            // Runs on the worker thread; the two numeric arguments are passed to the search as
            // they stand.
            searchResultList = ss.search(-16711680, -33423360, mSearch);
            return searchResultList;
        }

        @Override
        protected void onPostExecute(ArrayList<MuzeYouTubeContent> result) {

            // If the user left before the search finished, the view or activity is gone, so the
            // method returns without touching any widget.
            if (getView() == null || getActivity() == null) {
                return;
            }

            progressBar.setProgress(100);

            if (searchResultList!=null) {
                // first results go to the pager, the rest to the list
                int topCount = Math.min(NUMBER_OF_RETURN_TOPCHART_CONTENT, searchResultList.size());
                aYouTubeContentsTop.addAll(searchResultList.subList(0, topCount));
                if(aYouTubeContentsTop!=null) {
                    displayYouTubeListToViewPage(aYouTubeContentsTop);
                } else{ mPager.setVisibility(View.GONE); }

                // The sublist runs from topCount to the end, so when 5 or fewer results arrive,
                // the list call only logs that there is nothing to show.
                aYouTubeContentsList.addAll(searchResultList.subList(topCount, searchResultList.size()));
                if(aYouTubeContentsList!=null) {
                    displayYouTubeListToListView(aYouTubeContentsList);
                    ContentFeedingStatus = "COMPLETE";
                } else { llMuzeYouTube.setVisibility(View.GONE); }
            } else {
                // A null search result hides both the pager and the list container.
                mPager.setVisibility(View.GONE);
                llMuzeYouTube.setVisibility(View.GONE);
            }
            // Reached on every path after the early return, so the loading overlay is cleared
            // whether or not results came back.
            setShowLoading(false);
        }
    }

    /**
     * Top-chart variant: turns the loading overlay on, asks for 5 items with region "th", appends
     * the results to aYouTubeContentsTop and hands them to the pager.
     */
    private class getYouTubeFeedTopChartContent extends AsyncTask<String, Void, ArrayList<MuzeYouTubeContent> > {

        ArrayList<MuzeYouTubeContent> searchResultList = new ArrayList<MuzeYouTubeContent>();

        @Override
        protected void onPreExecute() {
            setShowLoading(true);
            mSearch.setSearchKeyword("Official MV this week");
            mSearch.setSearchRegion_ISO3166_1("th");
            mSearch.setNumberOfContentReturned(NUMBER_OF_RETURN_TOPCHART_CONTENT);
        }

        @Override
        protected ArrayList<MuzeYouTubeContent>  doInBackground(String... strInputSets) {
            searchResultList = MuzeYouTubeTopChartByLocation.getYouTubeTopChartByLocation(mSearch, NUMBER_OF_RETURN_TOPCHART_CONTENT, getActivity());
            return searchResultList;
        }

        @Override
        protected void onPostExecute(ArrayList<MuzeYouTubeContent> result) {

            if(searchResultList!=null) {
                aYouTubeContentsTop.addAll(searchResultList);   //add all of top chart veriable to global top chart list
                displayYouTubeListToViewPage(searchResultList);
            } else{ mPager.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be an ASCoreFragmentActivity, or this cast throws
        // ClassCastException.
        fragAct = (ASCoreFragmentActivity)getActivity();

        // Runs after onCreateView, so the views that the task's callbacks use already exist when
        // the load starts.
        prelude();
    }

    @Override
    public void onStart() {
        super.onStart();
        ASLog.d("MUZE", "MuzeYoutTubeView: onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sFragment = null;
    }

    public void onBackPressed() {

        // Finishes the whole host activity rather than popping this fragment.
        getActivity().finish();

        ASLog.d("MUZE", "MuzeYoutTubeView: onBackPressed");
    }

    @Override
    public void onResume() {
        super.onResume();
        ASLog.d("MUZE", "MuzeYoutTubeView: onResume");
    }



    /**
     * Must run before any task starts, because each task's onPreExecute and doInBackground
     * dereference mSearch and ss, and onPostExecute appends to the two lists; calling it again
     * replaces them with empty ones.
     */
    private void prelude() {
        strLocale = "";
        ss = new MuzeYouTubeSearch();                               // instance ของ MuzeYouTubeSearch()
        mSearch = new MuzeYouTubeSearchModel();                     // instance ของ MuzeYouTubeSearchModel()

        aYouTubeContentsTop = new ArrayList<MuzeYouTubeContent>();
        aYouTubeContentsList = new ArrayList<MuzeYouTubeContent>();

        strLocale = "th"; // Country Codes

        autoLoadYouTubeList();

        // The returned controller is discarded.
        MuzeMediaPlayerCoreController.getInstance();
    }

    public void autoLoadYouTubeTopChartByLocation() {
        // load top chart list เรียกใช้ AsyncTask ของ getYouTubeTopChartByLocation()
        new getYouTubeFeedTopChartContent().execute();
    }

    /**
     * A new task object is needed for each load because an AsyncTask instance can execute only
     * once.
     */
    public void autoLoadYouTubeList() {
        // load the feed list in the background
        new getYouTubeFeedContent().execute();
    }


    /**
     * A null list does nothing and an empty one only logs; otherwise the items become SongsItem
     * rows in a new CustomListAdapter, and row clicks open the player.
     */
    public void displayYouTubeListToListView(ArrayList<MuzeYouTubeContent> searchResultList) {

        if (searchResultList!=null) {
            Iterator<MuzeYouTubeContent> iteratorSearchResults = searchResultList.iterator();

            if (!iteratorSearchResults.hasNext()) {
                Log.d("Muze", "MuzeFeedToListView - There aren't any results for your query.");
            } else {
                ArrayList<SongsItem> image_details = getListDataFromQuery(iteratorSearchResults);

                // Finds the list again through getView, which gives the same ListView stored in
                // lvYouTubeContent.
                ListView lv1 = (ListView) getView().findViewById(R.id.muze_list_contentYouTube);
                lv1.setAdapter(new CustomListAdapter(getActivity(), image_details));

                lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        Intent intent = new Intent(MuzeYouTubeViewFragment.this.getActivity(), MuzePlayerViewActivity.class);
                        // Positions count the header, so tapping the first row gives position 1,
                        // which maps to index 0 of aYouTubeContentsList, the sixth search result
                        // overall.
                        intent.putExtra("videoId", aYouTubeContentsList.get(position-1).getVideoID());
                        // Adds FLAG_ACTIVITY_NEW_TASK to the intent before the player activity
                        // starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                });
            }
        }
    }

    /**
     * Copies title, uploader, duration, default thumbnail, video id and view count from each
     * content into a new SongsItem, keeping order; a null or exhausted iterator yields an empty
     * list.
     */
    private ArrayList<SongsItem> getListDataFromQuery(Iterator<MuzeYouTubeContent> iteratorSearchResults) {
        ArrayList<SongsItem> results = new ArrayList<SongsItem>();
        if (iteratorSearchResults != null) {

            MuzeYouTubeContent singleVideo;
            SongsItem ytData = new SongsItem();

            if (!iteratorSearchResults.hasNext()) {
                System.out.println(" There aren't any results for your query.");
            }

            while (iteratorSearchResults.hasNext()) {
                singleVideo = iteratorSearchResults.next();
                // A fresh SongsItem for each video keeps rows from sharing one object.
                ytData = new SongsItem();
                ytData.setTitle(singleVideo.getTitle());
                ytData.setChannelTitle(singleVideo.getUploader());
                ytData.setDuration(singleVideo.getDuration());
                ytData.setThumbnailUrl(singleVideo.getThumbnailUrl_default());
                ytData.setVideoId(singleVideo.getVideoID());
                ytData.setCountView(singleVideo.getViewCount());
                results.add(ytData);
            }
        }
        return results;
    }

    public void displayYouTubeListToViewPage(ArrayList<MuzeYouTubeContent> searchResultList) {

        if (searchResultList!=null) {
            // Each call builds a new adapter that replaces the previous one, so the pager shows
            // only the list passed in, not earlier pages.
            mPagerAdapter = new MuzeYouTubeTopChartFragmentAdapter(getActivity(), searchResultList);
            mPager.setAdapter(mPagerAdapter);
        }
    }

    /**
     * true shows the background and progress bar; false attaches a zoom-in animation to the
     * background, then hides both views.
     */
    public void setShowLoading(boolean bool) {

        if (bool) {
            rlScreenBG.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            rlScreenBG.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.muze_zoom_in));
            rlScreenBG.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
