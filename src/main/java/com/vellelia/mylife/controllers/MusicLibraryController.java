/*
 * Loads a music shelf from MediaHttpService as soon as the controller initialises, parses the
 * nested JSON into MusicLibraryData items and hands the list to MusicLibraryView. The loading
 * indicator is shown before the request and hidden on failure or after parsing. A track picked on
 * a later screen comes back through onActivityResult with request code 3012 and is passed on as
 * this activity's result.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.httpservices.MediaHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.MusicLibraryView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicLibraryController extends ASCoreController {
	
	MusicLibraryView mView;
	private MediaHttpService musicService;
	/**
	 * Filled by parserContent and passed to the view; it is never cleared, so a second parse would
	 * add the same tracks again.
	 */
	private ArrayList<MusicLibraryData> listMusic;

	public MusicLibraryController(ASCoreActivity act) {
		super(act);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_shelf:
			// Re-lays out the same list in shelf form; before loading finishes the list is empty
			// or partial.
			mView.setTypeShelf();
			mView.setLayout(listMusic);
			break;

		case R.id.bt_cancel:
			act.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		mView = new MusicLibraryView(this);

	}

	@Override
	protected void initValue() {
		musicService = new MediaHttpService();
		listMusic = new ArrayList<MusicLibraryData>();	
		// The request starts during value initialisation, so mView must already have been created
		// by initView.
		getMusicLibrary();
	}

	@Override
	public void cleanUp() {
		
	}
	
	private void getMusicLibrary() {
		mView.getLodingDialog().setVisibility(View.VISIBLE);
		
		musicService.setServiceResponseHandler(new OnHttpResponse() {			
			@Override
			public void onFail(Throwable error, String content) {
				SendLog.sendError("getMusicLibrary","throwable : "+error+" , content : "+content);
				
				mView.getLodingDialog().setVisibility(View.GONE);
			}
			
			@Override
			public void onComplete(String result) {
				// parserContent hides the loading view in its finally block, so the success path
				// needs no separate hide.
				parserContent(result);
				mView.setLayout(listMusic);
			}
		});
		musicService.getShelfMusic();
	}
	
	private void parserContent(String result) {
		try {
			JSONObject jObj = new JSONObject(result);
			// The path walked is contents, then entry[0], then its contents[0], then the item
			// array, with each level read by getString and parsed again.
			JSONObject jObjCon = new JSONObject(jObj.getString("contents"));
			JSONArray jArEntry = new JSONArray(jObjCon.getString("entry"));
			
			JSONArray jArCon = new JSONArray(jArEntry.getJSONObject(0).getString("contents"));
			JSONArray jArItem = new JSONArray(jArCon.getJSONObject(0).getString("item"));
			
			// A JSONException on any item ends the loop; tracks added before it stay in the list.
			for (int i = 0; i < jArItem.length(); i++) {
				MusicLibraryData music = new MusicLibraryData();
				
				music.setMusicId(jArItem.getJSONObject(i).getString("id"));
				music.setSongName(jArItem.getJSONObject(i).getString("title"));
				music.setThmCover(jArItem.getJSONObject(i).getString("thumbnail"));			
				
				JSONArray jArArtist = new JSONArray(jArItem.getJSONObject(i).getString("artist"));
				// Only the first artist's title is used.
				JSONArray jArItemArtist = new JSONArray(jArArtist.getJSONObject(0).getString("item"));
				JSONObject jObjItemArtist = jArItemArtist.getJSONObject(0);
				music.setArtistName(jObjItemArtist.getString("title"));
				
				JSONObject jObjMedia = new JSONObject(jArItem.getJSONObject(i).getString("media"));
				JSONArray jArItemMedia = new JSONArray(jObjMedia.getString("item"));
				JSONObject jObjItemMedia = jArItemMedia.getJSONObject(0);			
				JSONObject jObjFiles = new JSONObject(jObjItemMedia.getString("files"));
				JSONArray jArFileItem = new JSONArray(jObjFiles.getString("item"));
				// The last file entry supplies url and duration; with three files index 2 is used,
				// and an empty array throws into the catch.
				JSONObject jObjFileItem = jArFileItem.getJSONObject(jArFileItem.length()-1);
				music.setUrl(jObjFileItem.getString("file"));
				music.setDuration(jObjFileItem.getString("duration"));
				listMusic.add(music);
			}
			
	
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			mView.getLodingDialog().setVisibility(View.GONE);
		}		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The "musiclib" extra from the preview is put back as "musicdata" on the same intent and
		// returned, closing the library.
		if (requestCode == 3012 && resultCode == Activity.RESULT_OK) {
			MusicLibraryData musicLib = new MusicLibraryData();
			musicLib = (MusicLibraryData) data.getSerializableExtra("musiclib");
			data.putExtra("musicdata", musicLib);
			act.setResult(Activity.RESULT_OK, data);
			act.finish();
		}
	}
}
