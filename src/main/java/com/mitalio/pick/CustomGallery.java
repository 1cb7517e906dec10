/*
 * Mutable holder for one gallery image, used by GalleryAdapter. It keeps the file path, content
 * Uri and selection flag, plus rotation data and a cached bitmap filled in by the adapter's
 * background task.
 */
package com.mitalio.pick;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayInputStream;

public class CustomGallery {
	public String sdcardPath;
	public Uri uri;
	/**
	 * Toggled by GalleryAdapter.selectAll and changeSelection.
	 */
	public boolean isSeleted;
	public Bitmap imgBitmap;
	/**
	 * Set true once a rotated, scaled thumbnail has been stored in imgBitmap, so later views reuse
	 * it.
	 */
	public boolean isRotate = false;
	public ByteArrayInputStream inputStream;
	
	/**
	 * Rotation in degrees; 0 makes the adapter load the image straight from sdcardPath.
	 */
	public int degreeImage;
	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public void setImgBitmap(Bitmap imgBitmap) {
		this.imgBitmap = imgBitmap;
	}

	public String getSdcardPath() {
		return sdcardPath;
	}
	
	public void setSdcardPath(String sdcardPath) {
		this.sdcardPath = sdcardPath;
	}
	
	public Uri getUri() {
		return uri;
	}
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public ByteArrayInputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(ByteArrayInputStream inputStream) {
		this.inputStream = inputStream;
	}

	public boolean isSeleted() {
		return isSeleted;
	}
	
	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}
	
	@Override
	public String toString() {
		// Only the path, Uri and selection flag are printed.
		return "CustomGallery [sdcardPath=" + sdcardPath + ", uri=" + uri
				+ ", isSeleted=" + isSeleted + "]";
	}

	public int getDegreeImage() {
		return degreeImage;
	}

	public void setDegreeImage(int degreeImage) {
		this.degreeImage = degreeImage;
	}

	public boolean isRotate() {
		return isRotate;
	}

	public void setRotate(boolean isRotate) {
		this.isRotate = isRotate;
	}

	
}
