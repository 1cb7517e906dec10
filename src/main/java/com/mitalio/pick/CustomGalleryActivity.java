package com.mitalio.pick;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

/**
 * Grid of the phone's photos, newest first, where up to 10 can be picked. OK returns the picked
 * files' paths as the String[] extra "all_path". Photos are read 100 at a time as the grid
 * scrolls (GalleryAdapter asks for the next page).
 */
public class CustomGalleryActivity extends Activity {

	/**
	 * GalleryAdapter asks for the next page with the index after the last row it holds.
	 */
	private static final int PAGE_SIZE = 100;

	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);

		adapter = new GalleryAdapter(this, this);
		adapter.setMultiplePick(true);

		GridView gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.changeSelection(view, position);
			}
		});

		Button btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelected();
			}
		});

		setFirstIndexForQuery(0);
	}

	/**
	 * Adds the photos from position firstIndex on, one page of them.
	 */
	public void setFirstIndexForQuery(int firstIndex) {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		// The column order matters, because the rows are read below by index 0, 1 and 2.
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
				MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media._ID + " DESC");
		if (cursor != null) {
			// moveToPosition fails when firstIndex is at or past the last row, and then an empty
			// list is added.
			if (cursor.moveToPosition(firstIndex)) {
				// The loop stops after PAGE_SIZE rows or at the end of the cursor. For example,
				// firstIndex 100 reads rows 100 to 199.
				do {
					CustomGallery item = new CustomGallery();
					item.sdcardPath = cursor.getString(0);
					item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(1));
					item.degreeImage = cursor.getInt(2);
					galleryList.add(item);
				} while (galleryList.size() < PAGE_SIZE && cursor.moveToNext());
			}
			cursor.close();
		}
		adapter.addAll(galleryList);
	}

	/**
	 * Nothing picked leaves the gallery as a cancel.
	 */
	private void returnSelected() {
		// A cancel carries no Intent, so the caller gets no "all_path" extra.
		if (!adapter.isAnySelected()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<CustomGallery> selected = adapter.getSelected();
		// The paths are in the order getSelected returns them.
		String[] allPath = new String[selected.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = selected.get(i).sdcardPath;
		}
		setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
		finish();
	}
}
