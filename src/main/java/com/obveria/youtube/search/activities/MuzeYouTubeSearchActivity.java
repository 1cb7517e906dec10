/*
 * Provides a YouTube search screen. Typed text fills a suggestion drop-down, and a submitted
 * keyword runs a search whose results fill a list; tapping a row opens that video in a player
 * activity. Each text change, throttled by lastPress, starts a getJsonSuggestQueries task. That
 * task fetches suggestions over HTTP, parses them into suggestQ and sets them as the drop-down
 * adapter on the UI thread. Enter, the search action or a clicked suggestion calls searchYoutube,
 * which stores the keyword and starts getYouTubeSearchContent; that task shows a progress dialog,
 * searches off the UI thread, publishes the results to MuzeSongsManager and rebuilds the list
 * adapter. onCreate must run init, viewFinding and setEventListener in that order, because the
 * listeners use the views that viewFinding looks up.
 */
package com.obveria.youtube.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveria.custom.widget.MuzeAutoCompleteTextView;
import com.obveria.google.query.SuggestQueries;
import com.obveria.musicplayer.activities.MuzeMediaPlayerActivity;
import com.obveria.musicplayer.activities.MuzeSongsManager;
import com.obveria.musicplayer.models.SongsItem;
import com.obveria.musicplayer.youtube.MuzePlayerViewActivity;
import com.obveria.sdk.youtube.models.MuzeYouTubeContent;
import com.obveria.sdk.youtube.models.MuzeYouTubeSearchModel;
import com.obveria.sdk.youtube.operations.MuzeYouTubeSearch;
import com.obveria.youtube.search.lists.CustomListAdapter;
import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalralia.library.utils.ASLog;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class MuzeYouTubeSearchActivity extends Activity {

	/**
	 * Passed as the locale argument by every search trigger in setEventListener.
	 */
	private static final String DEFAULT_LAGUAGE_FOR_SEARCH = "th";
	/**
	 * Fixed at 2, so the result-list click handler always takes the branch that opens
	 * MuzePlayerViewActivity; branches 1 and 3 do nothing.
	 */
	private static final int PLAYER_TYPE = 2;
	/**
	 * Number of videos requested per search; onPreExecute sets it on the search model.
	 */
	private static final int NUMBER_OF_RETURN_RESULT = 25;
	/**
	 * Rebuilt in each getYouTubeSearchContent.onPreExecute and read by doInBackground of the same
	 * task.
	 */
	private MuzeYouTubeSearchModel mSearch;	
	private MuzeYouTubeSearch oSearch;
	String strLocale;
	/**
	 * Keyword of the pending search; searchYoutube sets it just before starting the task, and
	 * onPreExecute reads it.
	 */
	String searchKeyword;
	private ImageView imPlaying;
	private static final String TAG = "MuzeYouTubeSearch";

	/**
	 * Progress dialog of the current search; created in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	ProgressDialog pd = null; 

	// Widgets definition
	private MuzeAutoCompleteTextView vwSearch;
	private ListView lvSearchResult;
	private TextView txtCancelSearch;
	private String strSearchKey;
	private getJsonSuggestQueries mTask;
	/**
	 * Latest parsed suggestions; each successful fetch replaces it, and a fetch that throws leaves
	 * the previous list in place.
	 */
	public List<String> suggestQ;
	public ArrayAdapter<String> aQueryAdapter;
	private String qData;
	private RelativeLayout rlScreenBG;
	private ProgressBar progressBar;
	/**
	 * Time in milliseconds when a text change last started a suggestion fetch; the initial 0 lets
	 * the first change through.
	 */
	private long lastPress = 0;

	// Data source for MuzeYouTubeSearch
	private ArrayList<MuzeYouTubeContent> aMuzeYouTubeContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        // The layout must be set before viewFinding looks up its views.
        setContentView(R.layout.muze_youtube_search);

        // Call all needed functions
        init();
        viewFinding();        
        setEventListener();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		ASLog.d("MUZE", "MuzeYoutTubeView: onResume");
		
		// The player shortcut is shown when the shared player instance exists or a search has set
		// the play list it plays; the listener is set again on every resume.
		if(MuzeMediaPlayerActivity.mp != null || MuzeSongsManager.songsList != null){
		
				imPlaying.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getApplicationContext(), MuzeMediaPlayerActivity.class);
						i.putExtra("player_state", 200);
						startActivity(i);						
					}
				});
				
				imPlaying.setVisibility(View.VISIBLE);
			
		} else { 
			// INVISIBLE keeps the shortcut's space in the layout, unlike GONE.
			imPlaying.setVisibility(View.INVISIBLE);
			ASLog.d("MUZE", "MuzeYoutTubeSearch: onResume - Not founded media player");
		}
		
		ASLog.d("MUZE", "MuzeYoutTubeSearch: onActivityCreated - After Call AutoLoadYouTubeLists");
			

	}
	
	
	protected void init() {
		// Both lists start empty, so the suggestion UI step and the row click handler find
		// non-null lists before any fetch completes.
		suggestQ = new ArrayList<String>();
		aMuzeYouTubeContent = new ArrayList<MuzeYouTubeContent>();
	}
	
	protected void viewFinding() {
		
		vwSearch = (MuzeAutoCompleteTextView)findViewById(R.id.muze_youtube_search_autoCompleteText);
		lvSearchResult = (ListView)findViewById(R.id.muze_youtube_search_lv_details);
		txtCancelSearch = (TextView)findViewById(R.id.muze_youtube_search_textCancel);
		imPlaying = (ImageView) findViewById(R.id.muze_youtube_playing);
		rlScreenBG = (RelativeLayout)findViewById(R.id.muze_ytsearch_bg);
		progressBar = (ProgressBar) findViewById(R.id.muze_ytsearch_progressBar);
		
		//-------------------------------------Set Theme to display (On Create)--------------------------------------------
		RelativeLayout rlMuzeYoutubeSearchTopNav = (RelativeLayout) findViewById(R.id.muze_youtube_search_topNav);

		// A THEME_APPLIED value of 2 selects the alternate nav background; 0 and every other value
		// use bg_nav.
		if (SharedInfo.THEME_APPLIED==0) {
				rlMuzeYoutubeSearchTopNav.setBackgroundResource(R.drawable.bg_nav);
		}else if (SharedInfo.THEME_APPLIED==2) {
			
				rlMuzeYoutubeSearchTopNav.setBackgroundResource(R.drawable.bg_nav_tu2);
		} else {
			
				rlMuzeYoutubeSearchTopNav.setBackgroundResource(R.drawable.bg_nav);
		}

	}
	
	protected void setEventListener() {
		
		
		// ----------------------------------vwSearch Event-----------------------------------------
		vwSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so the matching key-up starts no second search.
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							
							hideSoftKeyboard(MuzeYouTubeSearchActivity.this);
							strSearchKey = vwSearch.getText().toString();
							// Writing the text back also fires the TextWatcher, which can start
							// another suggestion fetch; in this path the loading icon stays on the
							// field.
							vwSearch
									.setText(strSearchKey);
							vwSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_loading, 0, 0, 0);
							vwSearch.dismissDropDown();
							// An empty field still consumes the key but starts no search;
							// whitespace-only text is not empty and is searched.
							if (!strSearchKey.equalsIgnoreCase(""))
							{
								searchYoutube(strSearchKey,
										DEFAULT_LAGUAGE_FOR_SEARCH,
										NUMBER_OF_RETURN_RESULT);
							}
							
							return true;
					}
				}
				return false;
			}
		});
		
		
		vwSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				// Only the keyboard's search action is handled; other actions return false and
				// keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					vwSearch.clearFocus();
					hideSoftKeyboard(MuzeYouTubeSearchActivity.this);
					strSearchKey = vwSearch.getText().toString();
						vwSearch
								.setText(strSearchKey);
						vwSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_loading, 0, 0, 0);
						vwSearch.dismissDropDown();
						if (!strSearchKey.equalsIgnoreCase(""))
						{
							searchYoutube(strSearchKey,
									DEFAULT_LAGUAGE_FOR_SEARCH,
									NUMBER_OF_RETURN_RESULT);
						}

					// searchYoutube only starts an AsyncTask and returns at once, so the search
					// icon replaces the loading icon before the search finishes.
					vwSearch.setCompoundDrawablesWithIntrinsicBounds(
							android.R.drawable.ic_menu_search, 0, 0, 0);
					handled = true;
				}
				return handled;
			}
		});
		
		
		vwSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(
					CharSequence s, int start, int before, int count) {

				if (s != null) {
			        long now = System.currentTimeMillis();
			        // Throttle: a change starts a fetch only if more than 100 ms have passed since
			        // the last fetch started. For example, changes at 1000, 1050 and 1180 ms start
			        // fetches at 1000 and 1180; the 1050 change is dropped, not queued.
			        if (now - lastPress > 100) {
						String newText = s.toString();
			        	lastPress = now;
						// Each accepted change gets a new task; earlier tasks are not cancelled.
						mTask = new getJsonSuggestQueries();
						mTask.execute(newText);
			        } 
				}
			}
		});
		
		
		vwSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						
					// Tapping the field reveals the cancel label, which hides itself again when
					// clicked.
					if(txtCancelSearch.getVisibility() != View.VISIBLE) {
							txtCancelSearch.setVisibility(View.VISIBLE);
					}
					
				}
		});

		vwSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> adapter, View v,
					int position, long id) {
				// Selection only records the keyword; a search starts on click or Enter.
				strSearchKey = adapter.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		
		vwSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				hideSoftKeyboard(MuzeYouTubeSearchActivity.this);
				strSearchKey = adapter.getItemAtPosition(position).toString();
				vwSearch
						.setText(strSearchKey);
				vwSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_loading, 0, 0, 0);
				vwSearch.dismissDropDown();
				// A clicked suggestion is searched without the empty-text check used by the key
				// and editor paths.
				searchYoutube(strSearchKey,
						DEFAULT_LAGUAGE_FOR_SEARCH,
						NUMBER_OF_RETURN_RESULT);
				vwSearch.setCompoundDrawablesWithIntrinsicBounds(
						android.R.drawable.ic_menu_search, 0, 0, 0);
				
			}
		});
		
		
		//--------------------------------------txtCancelSearch Event--------------------------------------
		txtCancelSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				txtCancelSearch.setVisibility(View.GONE);				
			    // Clearing the text fires the TextWatcher, which can fetch suggestions for the
			    // empty string.
			    vwSearch.setText("");  
			}
			
		});
		
		//-------------------------------lvSearchResult event------------------------------------------
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				switch (PLAYER_TYPE) {
					case 1:
						break;
					case 2:
						// Launched YouTube Playlist Activity 
						Intent ytPlayListPlayer = new Intent(getApplication(), MuzePlayerViewActivity.class);
						// position indexes aMuzeYouTubeContent, which lines up with the rows
						// because the adapter is built from the same result list in the same
						// order.
						ytPlayListPlayer.putExtra("videoId", aMuzeYouTubeContent.get(position).getVideoID());
						// NEW_TASK is added because the intent is started from the application
						// context, not the activity.
						ytPlayListPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(ytPlayListPlayer);
						break;
					case 3:
						break;
				}

				
			}
		});
		
		lvSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Any scroll state change, including the start of a drag, hides the keyboard so it
				// does not cover the results.
				hideSoftKeyboard(MuzeYouTubeSearchActivity.this);
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	
	// -----------------MuzeYouTubeSearch-----------------------------------------
	public void searchYoutube(String strSearchKey, String strLocale, int numResult) {
		
		// Only the keyword is stored; the task builds its request from searchKeyword, the
		// strLocale field and NUMBER_OF_RETURN_RESULT, not from the other two arguments.
		searchKeyword = strSearchKey;
		
		// Each call starts a new task with its own modal progress dialog, which stays up until
		// onPostExecute dismisses it.
		new getYouTubeSearchContent().execute();

	}
	
	private class getYouTubeSearchContent extends AsyncTask<String, Void, ArrayList<MuzeYouTubeContent>> {

		@Override
		protected void onPreExecute() {

			pd = ProgressDialog.show(MuzeYouTubeSearchActivity.this, "", "Loading, Please wait...", true);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
			// Init Class before Call it .
			mSearch = new MuzeYouTubeSearchModel();
			mSearch.setSearchKeyword(searchKeyword);
			mSearch.setSearchRegion_ISO3166_1(strLocale);
			mSearch.setNumberOfContentReturned(NUMBER_OF_RETURN_RESULT);
			// Init Class MuzeYoutubeSearcch
			oSearch = new MuzeYouTubeSearch();
			// The shared list is replaced with an empty one before the search, so the previous
			// search's videos are not published while this one runs.
			MuzeSongsManager.songsListFromYouTubeSearch = new ArrayList<MuzeYouTubeContent>();
			
		}

		@Override
		protected ArrayList<MuzeYouTubeContent> doInBackground(String... strInputSets) {
			// The result list is handed to onPostExecute, which replaces aMuzeYouTubeContent on the
			// UI thread together with the adapter, so rows and videos stay aligned.
			ArrayList<MuzeYouTubeContent> searchResult = oSearch.search(-0xff0000, -0x1fe0000, mSearch);
			MuzeSongsManager.songsListFromYouTubeSearch = searchResult;
			return searchResult;
		}

		@Override
		protected void onPostExecute(ArrayList<MuzeYouTubeContent> result) {
			
			// The playlist is set even when the search returned no items; the list view then shows
			// no rows either.
			MuzeSongsManager.setPlayList(result);
			// A null result keeps the previous videos for row lookup; displayResultToListView
			// keeps the previous adapter in that case.
			if (result != null)
				aMuzeYouTubeContent = result;
			// Display Search result to ListView
			displayResultToListView(result);
			if(pd.isShowing()) 
				pd.dismiss();
		}

	}

	/**
	 * A null result leaves the current list adapter as it was; an empty one empties the list, so
	 * the rows shown are always those of aMuzeYouTubeContent.
	 */
	private void displayResultToListView(final ArrayList<MuzeYouTubeContent> aMuzeYouTubeContent) {

		ArrayList<SongsItem> contentDetails;				
		
		if (aMuzeYouTubeContent != null)
		{
		    // loop through returned list of youtube content
		    Iterator<MuzeYouTubeContent> iteratorSearchResults = aMuzeYouTubeContent.iterator();
		
		    if (!iteratorSearchResults.hasNext()) {
		        Log.d("Muze","MuzeFeedToListView - There aren't any results for your query.");
		         
		    }
		    	
		    // An empty iterator is passed on as well, giving an empty adapter that clears the
		    // rows.
		    contentDetails = getListDataFromQuery(iteratorSearchResults);
		    lvSearchResult.setAdapter(new CustomListAdapter(getApplicationContext(),
				contentDetails));   
		    
		}
		
	}

	private ArrayList<SongsItem> getListDataFromQuery(Iterator<MuzeYouTubeContent> iteratorSearchResults) {

		// One SongsItem per video in iteration order, so row i shows video i.
		ArrayList<SongsItem> results = new ArrayList<SongsItem>();
		SongsItem ytData = new SongsItem();
	    MuzeYouTubeContent singleVideo;
	    // A null iterator yields an empty list.
	    if (iteratorSearchResults != null)
	    {
	    	if (!iteratorSearchResults.hasNext()) {
		        System.out.println(" There aren't any results for your query.");
		    }
	    	
		    while (iteratorSearchResults.hasNext()) {
		        singleVideo = iteratorSearchResults.next();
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
	

	// Calling when click back button
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	// Hide Show Keyboard
	public void hideSoftKeyboard(Activity activity) {
		
	    // Closing the keyboard needs the focused view's window token; with no focused view,
	    // nothing is done.
	    InputMethodManager inputMethodManager = 
	    		(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View focused = activity.getCurrentFocus();
	    if (focused != null) {
	        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	    }
	}
	
	

	// Fetch search suggestions and show them in the drop-down
	private class getJsonSuggestQueries extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... key) {
			
			// Only the first argument is used; the TextWatcher always passes the current text.
			String newText = key[0];
			HttpClient hClient;
			HttpGet hGet; // remote get request using URL
			ResponseHandler<String> rHandler;
			
			String trimString = newText.trim();
			// The text is percent-encoded before it is appended to the query string, so Thai
			// letters, '&' and '#' reach the suggestion service as typed.
			String urlReplace = Uri.encode(trimString);
			
			try {
				String urlSuggestQueryYouTube = "http://suggestqueries.google.com/complete/search?ds=yt&client=youtube&hjson=t&q="
						+ urlReplace;
				hClient = new DefaultHttpClient();
				hGet = new HttpGet(urlSuggestQueryYouTube);
				rHandler = new BasicResponseHandler();
				// qData is a field shared by all suggestion tasks; the response is HTML-unescaped
				// before JSON parsing.
				qData = hClient.execute(hGet, rHandler);
				
				qData = Html.fromHtml(qData).toString();
			    suggestQ = SuggestQueries.parseGoogleQuerySuggestionJSON(qData);

			} catch (Exception e) {
				// On any failure suggestQ keeps its previous value, so the UI step below still
				// runs on the old list.
				Log.w("Error", e.getMessage());
			}
			// The adapter must be changed on the UI thread, so the change is posted from the
			// background thread here rather than done in onPostExecute.
			runOnUiThread(new Runnable() {
				public void run() {
					
					// An empty suggestion list leaves the previous drop-down adapter in place.
					if (suggestQ.size() > 0) {
						aQueryAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.muze_youtube_search_item, suggestQ);
						vwSearch.setAdapter(aQueryAdapter);
						aQueryAdapter.notifyDataSetChanged();
					}
				}

			});
			// Nothing is returned; all output goes through suggestQ and the posted UI update.
			return null;

		}

	}
	
	public void setShowLoading(boolean showLoading) {
		// Showing makes the background overlay and progress bar visible; hiding attaches the
		// zoom-in animation before setting both to GONE.
		if (showLoading) {
			rlScreenBG.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);

		} else {

			rlScreenBG.setAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.muze_zoom_in));
			rlScreenBG.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

}
