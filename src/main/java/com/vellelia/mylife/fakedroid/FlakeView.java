package com.vellelia.mylife.fakedroid;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Full-size view in which the given images fall and spin from the top to the bottom, each
 * starting again at the top once it has left the view, until clearMultipleDroid stops them.
 */
public class FlakeView extends View {

	/** How many falling copies each image gets. */
	private static final int FLAKES_PER_IMAGE = 6;

	private final Bitmap[] mDroids;
	private final ArrayList<Flake> mFlakes = new ArrayList<Flake>();
	private final Random mRandom = new Random();
	private final Matrix mMatrix = new Matrix();
	// Runs forever; each frame moves the flakes by the time passed since the last frame.
	private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
	/**
	 * Starts at 0, so it must be set before the first frame, or the first step would span the
	 * whole uptime.
	 */
	private long mPrevTime;

	public FlakeView(Context context, int[] drawableIds) {
		super(context);
		mDroids = new Bitmap[drawableIds.length];
		// With an empty id array no flakes are made, because the loop in onSizeChanged runs zero
		// times. The modulo by zero is then never reached.
		for (int i = 0; i < drawableIds.length; i++) {
			mDroids[i] = BitmapFactory.decodeResource(getResources(), drawableIds[i]);
		}

		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// The 0..1 value is never read, so this only sets the repeat cycle. The motion comes from
		// elapsed time.
		mAnimator.setDuration(3000);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				// Real time since the last frame. A slow frame moves each flake further instead of
				// slowing the fall.
				float secs = (now - mPrevTime) / 1000f;
				mPrevTime = now;
				for (Flake flake : mFlakes) {
					flake.y += flake.speed * secs;
					if (flake.y > getHeight()) {
						// Left the bottom: starts again just above the top.
						flake.y = -flake.size;
					}
					flake.rotation += flake.rotationSpeed * secs;
				}
				invalidate();
			}
		});
	}

	/**
	 * The flakes are laid out for the view's size, spread over its width and height, so the view
	 * is full at once.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFlakes.clear();
		float density = getResources().getDisplayMetrics().density;
		// For example, 2 images give 12 flakes, taking the images in turn.
		for (int i = 0; i < mDroids.length * FLAKES_PER_IMAGE; i++) {
			Flake flake = new Flake();
			flake.bitmap = mDroids[i % mDroids.length];
			// 40 to 80 dp wide, falling 50 to 200 dp a second and turning up to 45 degrees a
			// second either way.
			flake.size = (40 + mRandom.nextFloat() * 40) * density;
			// Keeps the whole flake inside the width. When w is smaller than the size, x can be
			// negative.
			flake.x = mRandom.nextFloat() * (w - flake.size);
			// Starts between one size above the top and h minus size, so some flakes are on screen
			// at once.
			flake.y = mRandom.nextFloat() * h - flake.size;
			flake.speed = (50 + mRandom.nextFloat() * 150) * density;
			// The starting turn is -90 to 90 degrees.
			flake.rotation = mRandom.nextFloat() * 180 - 90;
			flake.rotationSpeed = mRandom.nextFloat() * 90 - 45;
			mFlakes.add(flake);
		}
		// Measured from now, so the first frame after a layout does not jump.
		mPrevTime = SystemClock.uptimeMillis();
		// onSizeChanged can run more than once, but the animator is only started when it is not
		// running. After clearMultipleDroid, a new size starts the fall again.
		if (!mAnimator.isStarted()) {
			mAnimator.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : mFlakes) {
			// Scales by width only. A non-square image keeps its aspect, so its drawn height
			// differs from size.
			float scale = flake.size / flake.bitmap.getWidth();
			// Turns the image about its centre, then moves it to the flake's place.
			mMatrix.setTranslate(-flake.bitmap.getWidth() / 2f, -flake.bitmap.getHeight() / 2f);
			mMatrix.postScale(scale, scale);
			mMatrix.postRotate(flake.rotation);
			mMatrix.postTranslate(flake.x + flake.size / 2, flake.y + flake.size / 2);
			canvas.drawBitmap(flake.bitmap, mMatrix, null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The animator repeats forever, so without this it would keep invalidating a detached
		// view.
		mAnimator.cancel();
	}

	/**
	 * Stops the fall and removes every flake.
	 */
	public void clearMultipleDroid() {
		mAnimator.cancel();
		mFlakes.clear();
		invalidate();
	}

	/** One falling image: its place and size in pixels, its turn in degrees, speeds per second. */
	private static class Flake {
		Bitmap bitmap;
		float x;
		float y;
		float size;
		float speed;
		float rotation;
		float rotationSpeed;
	}
}
