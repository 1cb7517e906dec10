package com.vellelia.mylife.camera.datamodels;

import android.graphics.Rect;

/**
 * A sticker placed on the photo being edited: its image, centre, scale, rotation (degrees) and
 * the rect it covers.
 */
public class Sticker {

	int id;
	/**
	 * Empty for the padding entries CameraUtils adds to fill a page of 9.
	 */
	String imagePath;
	float x;
	float y;
	/**
	 * A new sticker starts at its image's own size.
	 */
	float scale = 1f;
	float rotation;
	int width;
	int height;
	boolean focused;
	/**
	 * Null until set.
	 */
	Rect rect;

	public Sticker(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * A new placed copy of a sticker of the picker, at scale 1 and not rotated.
	 */
	public Sticker(Sticker sticker) {
		// Copies only the image path; id, position, size and focus start at 0 or false, and rect
		// is null.
		this(sticker.getImagePath());
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}
}
