/*
 * Backs a grid of image thumbnails built from CustomGallery items added with addAll, and tracks
 * their selection, allowing at most 10 selected through changeSelection. getView picks one of
 * three routes: load the file directly when an item has no rotation, reuse a bitmap cached on the
 * item, or start ReverseImage to decode, scale, rotate and cache it off the UI thread. Items whose
 * source cannot be opened are removed when that task ends. getView also moves firstIndex ahead by
 * 100 and reports it to the activity once a position reaches firstIndex + 95.
 */
package com.mitalio.pick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.ImageScaler;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private CustomGalleryActivity mAct;
	private LayoutInflater infalter;
	/**
	 * Positions passed to getView, changeSelection and ReverseImage index into this list.
	 */
	private ArrayList<CustomGallery> galleryDatas = new ArrayList<CustomGallery>();
	private boolean isActionMultiplePick;
	/**
	 * Starts at 0 and only grows, in steps of 100.
	 */
	private int firstIndex = 0;
	
	public GalleryAdapter(Context c, CustomGalleryActivity customGalleryActivity) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAct = customGalleryActivity;
	}
	
	@Override public int getCount() {
		return galleryDatas.size();
	}
	
	@Override public CustomGallery getItem(int position) {
		return galleryDatas.get(position);
	}
	
	@Override public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Overlay visibility is only set when a row view is inflated, so this must be called before
	 * views are created.
	 */
	public void setMultiplePick(boolean isMultiplePick){
		this.isActionMultiplePick = isMultiplePick;
	}

	public void selectAll(boolean selection) {
		for (int i = 0; i < galleryDatas.size(); i++) {
			galleryDatas.get(i).isSeleted = selection;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * An empty list counts as all selected.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;
		
		for (int i = 0; i < galleryDatas.size(); i++) {
			if(!galleryDatas.get(i).isSeleted) {
				isAllSelected = false;
				break;
			}
		}
		
		return isAllSelected;
	}
	
	/**
	 * An empty list counts as none selected.
	 */
	public boolean isAnySelected() {
		boolean isAnySelected = false;
		
		for (int i = 0; i < galleryDatas.size(); i++) {
			if(galleryDatas.get(i).isSeleted) {
				isAnySelected = true;
				break;
			}
		}
		
		return isAnySelected;
	}
	
	/**
	 * Returns a new list holding the same item objects, in display order.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		
		for (int i = 0; i < galleryDatas.size(); i++) {
			if(galleryDatas.get(i).isSeleted){
				dataT.add(galleryDatas.get(i));
			}
		}

		return dataT;
	}
	
	/**
	 * notifyDataSetChanged runs even when addAll throws and the exception is caught, for example
	 * on null input.
	 */
	public void addAll(ArrayList<CustomGallery> files) {
		try {
			this.galleryDatas.addAll(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * v must be a view returned by getView, because its tag is read as a ViewHolder.
	 */
	public void changeSelection(View v, int position){
			
		if(galleryDatas.get(position).isSeleted) {
			galleryDatas.get(position).isSeleted = false;
		}
		else {
			// Counts current selections: below 10, one more is allowed, and at 10 a dialog is
			// shown and the item stays unselected.
			int selectedNum = 0;
			for(int i= 0; i<galleryDatas.size(); i++) {
				if(galleryDatas.get(i).isSeleted) {
					selectedNum++;
				}
			}
			if(selectedNum < 10) {
				galleryDatas.get(position).isSeleted = true;	
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
				builder.setTitle("Only 10 photos please!");
				builder
				.setMessage("You can only send 10 photos at a time.")
				.setCancelable(true)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(galleryDatas.get(position).isSeleted);
	
	}
	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.gallery_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
				if(isActionMultiplePick)
			holder.imgQueueMultiSelected.setVisibility(View.VISIBLE); else 
					holder.imgQueueMultiSelected.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		else {
			holder= (ViewHolder) convertView.getTag();
		}
		// With firstIndex 0, positions 0 to 94 are bound normally; position 95 raises firstIndex
		// to 100 instead and returns the view without binding it.
		if(position < firstIndex + 95){
		// The tag records which position the view now shows, so ReverseImage can detect recycling;
		// ReverseImage reads it, so this must come before the task is built.
		holder.imgQueue.setTag(position);
		// A placeholder shows until the real image arrives.
		holder.imgQueue.setImageResource(R.drawable.default_gallery);
		try {
			if(galleryDatas.get(position).getDegreeImage() == 0){
				File imageFile = new File(galleryDatas.get(position).sdcardPath);
				ImageHelper.loadImage(mAct, imageFile, holder.imgQueue);	
			} else if (galleryDatas.get(position).isRotate()){
				holder.imgQueue.setImageBitmap(galleryDatas.get(position).getImgBitmap());
			} else {
				ReverseImage reverse = new ReverseImage(holder.imgQueue);
				// The Integer argument is not read; the task takes its position from the view's
				// tag.
				reverse.execute(position);
			}
			
			if(isActionMultiplePick)
				holder.imgQueueMultiSelected.setSelected(galleryDatas.get(position).isSeleted);
		} catch (Exception e) {e.printStackTrace();}
		} else {
			firstIndex = firstIndex + 100;
			mAct.setFirstIndexForQuery(firstIndex);
			
		}
		return convertView;
	}
	
	public void clear() {
		galleryDatas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a rotated, scaled thumbnail for one position and caches it on that item.
	 */
	private class ReverseImage extends AsyncTask<Integer, Void, Bitmap>{
		ImageView imageView;
		int position;
		CustomGallery missingItem;
		
		public ReverseImage(ImageView imageView){
			this.imageView = imageView;
			this.position  =  (Integer)imageView.getTag();
		}
		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap mImageBitmap = null;
			if(!galleryDatas.get(position).isRotate()){
				// Uris containing "android.gallery3d" are decoded from a content stream, then
				// scaled and rotated; other Uris are scaled from a file descriptor, then rotated.
				if(galleryDatas.get(position).getUri() != null && galleryDatas.get(position).getUri().toString().contains("android.gallery3d")) {
					try {
						mImageBitmap = BitmapFactory.decodeStream(mAct.getContentResolver().openInputStream(galleryDatas.get(position).getUri()));
						mImageBitmap = uploadImage(scaleImage(mImageBitmap), galleryDatas.get(position).getDegreeImage());
					} catch(FileNotFoundException e) {
						// The missing item is only recorded here, then removed on the UI thread in
						// onPostExecute.
						missingItem = galleryDatas.get(position);
						e.printStackTrace();
						return null;
					}
				} else {
					try{
						mImageBitmap = scaleImage(galleryDatas.get(position).getUri(),galleryDatas.get(position).getDegreeImage());
					} catch (FileNotFoundException e){
						missingItem = galleryDatas.get(position);
						return null;
					}
				}	
				// Caching makes later getView calls for this item use the isRotate branch
				// directly.
				galleryDatas.get(position).setRotate(true);
				galleryDatas.get(position).setImgBitmap(mImageBitmap);	
			} else {
				try {
					// An already cached bitmap is rescaled but not stored again.
					mImageBitmap = galleryDatas.get(position).getImgBitmap();
					mImageBitmap = scaleImage(mImageBitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return mImageBitmap;
		}
		
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (missingItem != null) {
				// Removing the item shifts later positions down, so the view is left untouched.
				galleryDatas.remove(missingItem);
				notifyDataSetChanged();
				return;
			}
			// The result is applied only if the view has not been recycled for another position.
			if(((Integer)imageView.getTag()).equals(position)){
				if(result != null ){
			  	imageView.setImageBitmap(result);
				}else{
					imageView.setImageResource(R.drawable.default_gallery);
				}
			}
		}
	
	}
	
	/**
	 * Returns a new bitmap rotated by rotateDegree with filtering, or null when bm is null; a
	 * degree of 0 copies without rotation.
	 */
	public Bitmap uploadImage(Bitmap bm ,int rotateDegree) {
	 	Bitmap bitmap = null;
		if (bm != null) {
			 Matrix matrix = new Matrix();
		    	if(rotateDegree != 0){
		    		matrix.preRotate((float) rotateDegree);
				}	
		    bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		   ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.JPEG,80, bos);
	        
		}
		return bitmap;
	}
	

	public Bitmap scaleImage(Bitmap bm) throws FileNotFoundException {
		
		return ImageScaler.scaleFromBitmap(bm, 150, 150);
		
	}
	
	/**
	 * A FileNotFoundException from opening the read-only descriptor propagates to ReverseImage,
	 * which then marks the item missing.
	 */
	public  Bitmap scaleImage(Uri selectedFileUri ,int rotateDegree) throws FileNotFoundException {
		AssetFileDescriptor afd = mAct.getContentResolver().openAssetFileDescriptor(selectedFileUri, "r");
		FileDescriptor fd = afd.getFileDescriptor();
		return uploadImage(ImageScaler.scaleFromFile(fd, 150, 150), rotateDegree);
		
	}
	
	/**
	 * Stored as each row's tag so getView and changeSelection reach both image views without
	 * looking them up again.
	 */
	public class ViewHolder{
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}
}
