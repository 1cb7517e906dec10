/*
 * Shows the signed-in user's bookmarks in a pull-to-refresh list. initLayout must run before
 * initValue, because initValue attaches the adapter and refresh listener to the list view found in
 * initLayout. The first batch and every later reload or append go through
 * BookmarksHelper.queryByUserId into one list that the adapter shares, so each change ends with
 * notifyDataSetChanged. setListPdfFile hands a separate file list to the same adapter.
 */
package com.vellelia.mylife.views;

import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.adapter.BookmarksAdapter;
import com.vellelia.mylife.datamodels.BookmarksData;
import com.vellelia.mylife.helper.BookmarksHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class BookmarksView extends ASCoreView implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	private PullToRefreshListView mListViewBookmarks;
	private BookmarksAdapter mBookmarksAdapter;
	private BookmarksHelper mBookmarksHelper;
	/**
	 * The adapter is built over this exact list object, so later updates change it in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<BookmarksData> mListBookmarks;
	
	public BookmarksView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.layout_bookmark);
		mListViewBookmarks = (PullToRefreshListView) act.findViewById(R.id.bookmarks_list_view);
	}

	@Override
	protected void initValue() {
		mBookmarksHelper = new BookmarksHelper(act);
		// The second argument is 0 for the first load and for pull-from-start; pull-from-end
		// passes the number of rows already held instead.
		mListBookmarks = mBookmarksHelper.queryByUserId(MainActivity.sLoginConfig.getUserId(), 0);
		mBookmarksAdapter = new BookmarksAdapter(act, mListBookmarks);
		this.mListViewBookmarks.setAdapter(mBookmarksAdapter);
		this.mListViewBookmarks.setOnRefreshListener(this);
	}

	@Override
	public void cleanUp() {
	
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
		
			ArrayList<BookmarksData> mListRefresh = mBookmarksHelper.queryByUserId(MainActivity.sLoginConfig.getUserId(), 0);
			// Clearing and refilling the same list keeps the adapter's reference valid, unlike
			// replacing the field.
			mListBookmarks.clear();
			mListBookmarks.addAll(mListRefresh);
			mBookmarksAdapter.notifyDataSetChanged();
			// The no-argument Handler binds to the calling thread's looper, and onRefreshComplete
			// runs 500 ms later, so the refresh indicator stays visible briefly even though the
			// query has already finished.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListViewBookmarks.onRefreshComplete();
				}
			}, 500);
		}else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
			// The current row count is the second argument, e.g. with 20 bookmarks loaded it
			// passes 20, and whatever comes back is appended after those rows.
			ArrayList<BookmarksData> mListLoadMore = mBookmarksHelper.queryByUserId(MainActivity.sLoginConfig.getUserId(), mListBookmarks.size());
			mListBookmarks.addAll(mListLoadMore);
			mBookmarksAdapter.notifyDataSetChanged();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListViewBookmarks.onRefreshComplete();
				}
			}, 500);
		}
	}
	
	public void setListPdfFile(List<File> listPdf){
		mBookmarksAdapter.setListPdf(listPdf);
		mBookmarksAdapter.notifyDataSetChanged();
	}
}
