/*
 * Shows a music library in one of two modes: a shelf, where albums sit three to a row inside a
 * scroll view, or a list view with one song per row. setLayout stores the list in the shared
 * listMusic field and shows whichever mode mTypeShelf selects, hiding the widgets of the other.
 * setTypeShelf only flips the mode, so a caller flips it and then calls setLayout again to redraw.
 * In both modes a tap on a cover or a row starts MusicPreviewActivity for a result, passing the
 * chosen MusicLibraryData as the serializable extra "musiclib".
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelia.mylife.activities.MusicPreviewActivity;
import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.Serializable;
import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MusicLibraryView extends ASCoreView {
	private Button btShelf;
	private ASButton btCancel;
	private ListView lvMusic;
	private MusicAdapter adapter;
	/**
	 * Shared by setShelf, the adapter and each WrapperMusic; both modes read items from it by
	 * index, so it must match what is on screen.
	 */
	private ArrayList<MusicLibraryData> listMusic;
	/**
	 * True selects the shelf layout and false selects the list; it starts true in initValue.
	 */
	private boolean mTypeShelf;
	private LinearLayout llRoot;
	private ScrollView scroll;
	private RelativeLayout loadingDialog;
	
	public MusicLibraryView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		// The layout has to be set before any findViewById call, because the lookups search the
		// content view that was just inflated.
		act.setContentView(R.layout.musiclibrary);
		btShelf = (Button)act.findViewById(R.id.bt_shelf);
		btCancel = (ASButton)act.findViewById(R.id.bt_cancel);
		lvMusic = (ListView)act.findViewById(R.id.lv_musiclibrary);
		llRoot = (LinearLayout)act.findViewById(R.id.ll_root);
		scroll = (ScrollView)act.findViewById(R.id.scroll);
		loadingDialog = (RelativeLayout)act.findViewById(R.id.loading_dialog);
	}

	@Override
	protected void initValue() {
		mTypeShelf = true;
		// The shelf toggle and cancel clicks are handled by the controller, not by this view.
		btShelf.setOnClickListener(controller);
		btCancel.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {
		
	}
	
	public RelativeLayout getLodingDialog() {
		return loadingDialog;
	}
	
	/**
	 * Flips the mode only; nothing is redrawn until setLayout runs again.
	 */
	public void setTypeShelf() {
		mTypeShelf = !mTypeShelf;
	}
	
	/**
	 * A null list leaves the current widgets as they are, though listMusic becomes null. The
	 * toggle button shows the icon of the other mode, so in shelf mode it offers the list.
	 */
	public void setLayout(ArrayList<MusicLibraryData> listData){
		listMusic = listData;
		if(listMusic != null){
			if(mTypeShelf){
				btShelf.setBackgroundResource(R.drawable.toggle_music_layout_list);
				lvMusic.setVisibility(View.GONE);
				llRoot.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.VISIBLE);
				setShelf();
			}else{
				btShelf.setBackgroundResource(R.drawable.toggle_music_shelf);
				lvMusic.setVisibility(View.VISIBLE);
				llRoot.setVisibility(View.GONE);
				scroll.setVisibility(View.GONE);
				// A new adapter is built on each call, so the list always reads the listMusic just
				// stored.
				adapter = new MusicAdapter(act);
				lvMusic.setAdapter(adapter);
			}
		}
	}

	/**
	 * Rebuilds the shelf from scratch: the old rows are removed first so repeated calls don't
	 * stack duplicate rows. With 7 items, rows start at 0, 3 and 6, and the last row gets a single
	 * album.
	 */
	private void setShelf() {
		int size = listMusic.size();
		llRoot.removeAllViews();
		
		// Each shelf row shows up to three albums
		for(int position = 0; position < size; position+=3){
			View row = act.getLayoutInflater().inflate(R.layout.musiclibrary_shelf,null);
			WrapperMusic wrappermusic = new WrapperMusic(row);
			wrappermusic.init(position);
			llRoot.addView(row);
		}
		
	}
	
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class MusicViewHolder{
		ImageView ivCover;
		TextView tvName;
		TextView tvArtist;
		TextView tvDuration;
		RelativeLayout rlRoot;
	}
	
	/**
	 * Binds listMusic to list rows; getItemId returns the position itself as the id.
	 */
	class MusicAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private MusicViewHolder holder = null;
		
		public MusicAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return listMusic.size();
		}

		@Override
		public Object getItem(int position) {
			return listMusic.get(position);
		}

		@Override
		public long getItemId(int itemId) {
			return itemId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when the list view has none to recycle; otherwise the
			// holder comes from the tag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.musiclibrary_row, null);
				holder = new MusicViewHolder();
				
				holder.ivCover = (ImageView)convertView.findViewById(R.id.iv_cover_music);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_songname);
				holder.tvArtist = (TextView)convertView.findViewById(R.id.tv_artist);
				holder.tvDuration = (TextView)convertView.findViewById(R.id.tv_duration);
				holder.rlRoot = (RelativeLayout)convertView.findViewById(R.id.rl_root_musicrow);
				
				convertView.setTag(holder);
			}else{
				holder = (MusicViewHolder)convertView.getTag();
			}
			
			// Rows alternate backgrounds: even positions use player_bg and odd positions use
			// black.
			if(position %2 == 0){
				holder.rlRoot.setBackgroundResource(R.drawable.player_bg);
			}else{
				holder.rlRoot.setBackgroundResource(R.color.black);
			}
			
			// The listener is set on every bind, so a recycled row opens the item at its current
			// position and not the one it first showed.
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentMusicPreview = new Intent(act,MusicPreviewActivity.class);
					intentMusicPreview.putExtra("musiclib",(Serializable)listMusic.get(position));
					act.startActivityForResult(intentMusicPreview, 3012);
				}
			});
			
			holder.tvName.setText(listMusic.get(position).getSongName());
			holder.tvArtist.setText(listMusic.get(position).getArtistName());
			// Drops the first three characters of the duration; for a value such as "00:03:25" the
			// text becomes "03:25".
			holder.tvDuration.setText(listMusic.get(position).getDuration().substring(3,listMusic.get(position).getDuration().length()));
			ImageHelper.loadImage(act, listMusic.get(position).getThmCover(), R.drawable.default_album, holder.ivCover);
			
			return convertView;
		}
		
	}

	/**
	 * One shelf row holding up to three albums; the views are looked up lazily from the row and
	 * cached in the fields.
	 */
	class WrapperMusic{
		private View row = null;
		
		private ImageView cover1 = null;
		private TextView songName1 = null;
		private TextView artistName1 = null;
		
		private ImageView cover2 = null;
		private TextView songName2 = null;
		private TextView artistName2 = null;
		
		private ImageView cover3 = null;
		private TextView songName3 = null;
		private TextView artistName3 = null;
		
		public WrapperMusic(View row) {
			super();
			this.row = row;
		}

		/**
		 * position is the index of the row's first album. The branch is chosen by how many items
		 * remain from there: three or more fill all three slots, two fill slots one and two, and
		 * one fills slot one.
		 */
		public void init(final int position){
			int size = listMusic.size();
			
			if((size - position) > 2){
				getCover1().setVisibility(View.VISIBLE);
				getCover2().setVisibility(View.VISIBLE);
				getCover3().setVisibility(View.VISIBLE);
				
				ImageHelper.loadImage(act,listMusic.get(position).getThmCover(), R.drawable.default_album, getCover1());
				ImageHelper.loadImage(act,listMusic.get(position + 1).getThmCover(), R.drawable.default_album, getCover2());
				ImageHelper.loadImage(act,listMusic.get(position + 2).getThmCover(), R.drawable.default_album, getCover3());
				
				// Song and artist names longer than 20 characters are cut to their first 20 and
				// given "..", so a 25-character name shows as 22 characters.
				if(listMusic.get(position).getSongName().length() > 20){
					getSongName1().setText(listMusic.get(position).getSongName().substring(0, 20) +"..");
				}else{
					getSongName1().setText(listMusic.get(position).getSongName());
				}
				if(listMusic.get(position + 1).getSongName().length() > 20){
					getSongName2().setText(listMusic.get(position + 1).getSongName().substring(0, 20) +"..");
				}else{
					getSongName2().setText(listMusic.get(position + 1).getSongName());
				}
				if(listMusic.get(position + 2).getSongName().length() > 20){
					getSongName3().setText(listMusic.get(position + 2).getSongName().substring(0, 20) +"..");
				}else{
					getSongName3().setText(listMusic.get(position + 2).getSongName());
				}
				
				if(listMusic.get(position).getArtistName().length() > 20){
					getArtsitName1().setText(listMusic.get(position).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName1().setText(listMusic.get(position).getArtistName());
				}
				if(listMusic.get(position + 1).getArtistName().length() > 20){
					getArtsitName2().setText(listMusic.get(position + 1).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName2().setText(listMusic.get(position + 1).getArtistName());	
				}
				if(listMusic.get(position + 2).getArtistName().length() > 20){
					getArtsitName3().setText(listMusic.get(position + 2).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName3().setText(listMusic.get(position + 2).getArtistName());
				}
				
			}else if((size - position)> 1){
				getCover1().setVisibility(View.VISIBLE);
				getCover2().setVisibility(View.VISIBLE);
				
				ImageHelper.loadImage(act,listMusic.get(position).getThmCover(), R.drawable.default_album, getCover1());
				ImageHelper.loadImage(act,listMusic.get(position + 1).getThmCover(), R.drawable.default_album, getCover2());
				
				if(listMusic.get(position).getSongName().length() > 20){
					getSongName1().setText(listMusic.get(position).getSongName().substring(0, 20) +"..");
				}else{
					getSongName1().setText(listMusic.get(position).getSongName());
				}
				if(listMusic.get(position + 1).getSongName().length() > 20){
					getSongName2().setText(listMusic.get(position + 1).getSongName().substring(0, 20) +"..");
				}else{
					getSongName2().setText(listMusic.get(position + 1).getSongName());
				}
				if(listMusic.get(position).getArtistName().length() > 20){
					getArtsitName1().setText(listMusic.get(position).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName1().setText(listMusic.get(position).getArtistName());
				}
				if(listMusic.get(position + 1).getArtistName().length() > 20){
					getArtsitName2().setText(listMusic.get(position + 1).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName2().setText(listMusic.get(position + 1).getArtistName());	
				}
			}else{
				getCover1().setVisibility(View.VISIBLE);
				
				ImageHelper.loadImage(act, listMusic.get(position).getThmCover(), R.drawable.default_album, getCover1());
				
				if(listMusic.get(position).getSongName().length() > 20){
					getSongName1().setText(listMusic.get(position).getSongName().substring(0, 20) +"..");
				}else{
					getSongName1().setText(listMusic.get(position).getSongName());
				}
				if(listMusic.get(position).getArtistName().length() > 20){
					getArtsitName1().setText(listMusic.get(position).getArtistName().substring(0, 20) +"..");
				}else{
					getArtsitName1().setText(listMusic.get(position).getArtistName());
				}
			}
			// Each cover opens the item at its offset from position: slot one at position, slot
			// two at position + 1 and slot three at position + 2.
			getCover1().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentMusicPreview = new Intent(act ,MusicPreviewActivity.class);
					intentMusicPreview.putExtra("musiclib",(Serializable)listMusic.get(position));
					act.startActivityForResult(intentMusicPreview, 3012);
				}
			});
			
			getCover2().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentMusicPreview = new Intent(act ,MusicPreviewActivity.class);
					intentMusicPreview.putExtra("musiclib",(Serializable)listMusic.get(position+1));
					act.startActivityForResult(intentMusicPreview, 3012);
				}
			});
			
			getCover3().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentMusicPreview = new Intent(act ,MusicPreviewActivity.class);
					intentMusicPreview.putExtra("musiclib",(Serializable)listMusic.get(position+2));
					act.startActivityForResult(intentMusicPreview, 3012);
				}
			});
		}
		
		/**
		 * Looks the view up once per row and reuses it on later calls; the getters below follow
		 * the same pattern.
		 */
		private ImageView getCover1(){
			if(this.cover1 == null){
				this.cover1 = (ImageView)row.findViewById(R.id.iv_cover1);
			}
			return this.cover1;
		}
		
		private ImageView getCover2(){
			if(this.cover2 == null){
				this.cover2 = (ImageView)row.findViewById(R.id.iv_cover2);
			}
			return this.cover2;
		}
		
		private ImageView getCover3(){
			if(this.cover3 == null){
				this.cover3 = (ImageView)row.findViewById(R.id.iv_cover3);
			}
			return this.cover3;
		}
		
		private TextView getSongName1(){
			if(this.songName1 == null){
				this.songName1 = (TextView)row.findViewById(R.id.tv_songname1);
			}
			return this.songName1;
		}
		
		private TextView getSongName2(){
			if(this.songName2 == null){
				this.songName2 = (TextView)row.findViewById(R.id.tv_songname2);
			}
			return this.songName2;
		}
		
		private TextView getSongName3(){
			if(this.songName3 == null){
				this.songName3 = (TextView)row.findViewById(R.id.tv_songname3);
			}
			return this.songName3;
		}
		
		private TextView getArtsitName1(){
			if(this.artistName1 == null){
				this.artistName1 = (TextView)row.findViewById(R.id.tv_artist1);
			}
			return this.artistName1;
		}
		
		private TextView getArtsitName2(){
			if(this.artistName2 == null){
				this.artistName2 = (TextView)row.findViewById(R.id.tv_artist2);
			}
			return this.artistName2;
		}
		
		private TextView getArtsitName3(){
			if(this.artistName3 == null){
				this.artistName3 = (TextView)row.findViewById(R.id.tv_artist3);
			}
			return this.artistName3;
		}
	}
	
}
