/*
 * Runs a full-screen camera preview with the legacy android.hardware.Camera API: onResume opens
 * and configures the camera and rebuilds the preview surface inside the controller's frame, and
 * onPause releases it. Touch input drives pinch zoom, tap-to-click, tap-to-focus animation and a
 * long press that beeps during a countdown before firing the view's long click, while a seek bar
 * both sets and mirrors zoom. An orientation listener snaps the device angle to 0/90/180/270 in a
 * shared static so the controller's view can rotate its buttons. Results from gallery pick, crop
 * and photo-taking activities are sent on to the editor or back to this activity's caller.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.vellelia.mylife.utils.SharedInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.SharedPrefs;
import net.londatiga.android.R;

public class CameraPreviewActivity extends ASCoreFragmentActivity
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request codes matched in onActivityResult; REQUEST_INTERNET_DIALOG is matched in
     * onConfirmDialogResult instead.
     */
    public static final int REQUEST_CODE_GALLERY_CROP_IMAGE = 1;
    public static final int REQUEST_CODE_PICK_IMAGE = 2;
    public static final int REQUEST_ACTION_TAKE_PHOTO = 3;
    public static final int REQUEST_INTERNET_DIALOG = 4;

    private CameraPreviewController mController;
    private Camera mCamera;

    private BasicCameraPreview mPreview;
    /**
     * cameraFacing is passed to Camera.open as a camera id and cycled by switchCamera, so it works
     * as an index in 0..numOfCameras-1 as well as a facing constant.
     */
    private int numOfCameras, cameraFacing;
    private boolean hasFlash, hasAutoFocus;
    /**
     * Order matters: the stored "flash" preference is an index into this array (0 auto, 1 on, 2
     * off), read by initCameraPreview and written by setFlashMode.
     */
    private final String[] flashModes = {
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_OFF,};

    private ScaleGestureDetector mScaleDetector;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Pinch zoom level in camera zoom steps, kept between 1 and getMaxZoom by ScaleListener.
     */
    private float mScaleFactor = 1.0f;

    private SeekBar sb_zoom;
    ImageView focusArea;
    /**
     * Public static, overwritten on every ACTION_UP with the last tap position in view pixels.
     */
    public static float focusPositionX;
    public static float focusPositionY;
    TimerTask timeTaskCount;
    SoundTimer longpressTimer;
    boolean isPaused;
    boolean longpressActivated;
    /**
     * Long-press countdown in milliseconds; with the 700 ms tick, beeping starts once fewer than
     * 2000 ms remain.
     */
    int longpressTimeDownBegin = 2200;
    /**
     * Touch-down point; moving 10 px or more from it cancels the long press.
     */
    float xDown, yDown;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        try {
            // Created once here and enabled or disabled in onResume and onPause; if construction
            // throws, the empty catch leaves it null, which both lifecycle methods check.
            mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                // Starts at -1 so the first valid reading always differs and triggers a button
                // update.
                private int oldOrientation = -1;

                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) return;
                    // Angles within 10 degrees of 0 map to 0, and 80–100, 170–190 and 260–280 map
                    // to 90, 180 and 270; readings between the bands leave the previous value
                    // unchanged, e.g. 95 sets 90 but 135 keeps whatever was set before.
                    if (orientation < 350 && orientation > 10) {
                        if (orientation >= 80 && orientation <= 100) {
                            SharedInfo.SCREEN_ORIENTATION = 90;
                        } else if (orientation >= 170 && orientation <= 190) {
                            SharedInfo.SCREEN_ORIENTATION = 180;
                        } else if (orientation >= 260 && orientation <= 280) {
                            SharedInfo.SCREEN_ORIENTATION = 270;
                        }
                    } else {
                        SharedInfo.SCREEN_ORIENTATION = 0;
                    }
                    // Notifies the view only on an actual change, passing both the previous and
                    // the new angle.
                    if (SharedInfo.SCREEN_ORIENTATION != oldOrientation) {
                        mController.getView().updateRotateButtons(oldOrientation, SharedInfo.SCREEN_ORIENTATION);
                        oldOrientation = SharedInfo.SCREEN_ORIENTATION;
                    }
                }
            };
        } catch (Exception e) {
        }
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void initController() {
        // The seek bar is kept so ScaleListener can move it to match pinch zoom.
        mController = new CameraPreviewController(this);
        sb_zoom = (SeekBar) mController.getView().getSeekBarZoom();
    }

    @Override
    protected void initValue() {
        CameraInfo info = new CameraInfo();
        numOfCameras = Camera.getNumberOfCameras();
        // Scans every camera id; cameraFacing becomes CAMERA_FACING_BACK if any camera faces back,
        // otherwise it keeps its current value.
        for (int i = 0; i < numOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                cameraFacing = CameraInfo.CAMERA_FACING_BACK;
            }
        }
        mController.getView().initSwitchCameraButton(numOfCameras);
        // Device-level features are only a first guess; initCameraPreview replaces hasFlash with
        // what the opened back camera reports.
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        hasAutoFocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        // One player is prepared here with the bundled beep asset and restarted by SoundTimer on
        // each late tick; any failure is only logged, leaving the player unprepared.
        player = new MediaPlayer();

        try {
            AssetFileDescriptor afd = getAssets().openFd("beep-beep.mp3");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void cleanUp() {
        mController.cleanUp();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera must be released on pause so other apps can open it; onResume reopens it
        // through initCameraPreview.
        releaseCamera();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onResume();
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        // Reopens the camera and builds a new preview on every resume, pairing with releaseCamera
        // in onPause.
        initCameraPreview();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored id takes effect at the next initCameraPreview, which onResume calls after
        // this restore step.
        cameraFacing = savedInstanceState.getInt("camera", CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("camera", cameraFacing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath = null;
        // Gallery pick: resolves the content Uri to a file path through the media DATA column and
        // opens PhotoEditActivity with that path.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && data != null) {
            Uri _uri = data.getData();
            if (_uri != null) {
                Cursor cursor = getContentResolver().query(_uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
                cursor.moveToFirst();

                imagePath = cursor.getString(0);
                cursor.close();

                Intent intent = new Intent(this, PhotoEditActivity.class);
                intent.putExtra("image_path", imagePath);
                startActivity(intent);
            }
        } else if (requestCode == REQUEST_CODE_GALLERY_CROP_IMAGE && data != null) {
            //get the returned data
            if (data.getExtras() != null) {
                //get the cropped bitmap
                mController.goToEditViewFromGallery();
            } else {
                // No extras means the image has not been cropped yet, so its Uri goes to the crop
                // intent under the same request code and the cropped result comes back through
                // this method.
                startActivityForResult(mController.createCropIntent(data.getData()), REQUEST_CODE_GALLERY_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_ACTION_TAKE_PHOTO) {
            // Passes the photo-taking result straight through to this activity's caller, then
            // closes.
            if (resultCode == RESULT_OK) setResult(RESULT_OK, data);
            else setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mController.onBackPressed()) super.onBackPressed();
    }

    /****************************************************************************************************************
     * Camera Service
     ****************************************************************************************************************/
    public void initCameraPreview() {
        // If opening fails, mCamera stays null, so the zoom handlers return early and nothing here
        // is configured.
        if (!safeCameraOpen(cameraFacing)) {
            return;
        }
        // Global parameters initialization
        Parameters params = mCamera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        // Flash is offered only for the back camera; any other id always gets a disabled flash
        // button.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            hasFlash = params.getSupportedFlashModes() != null;
            if (hasFlash) {

                // Stored mode defaults to index 0 (auto).
                int mode = SharedPrefs.getPreferenceInt(getApplicationContext(), "flash", 0);
                params.setFlashMode(flashModes[mode]);
                mController.getView().initFlashButton(true, mode);
                // Passing the same angle as old and new reapplies the current rotation to the
                // freshly initialised flash button.
                mController.getView().updateRotateButtons(SharedInfo.SCREEN_ORIENTATION, SharedInfo.SCREEN_ORIENTATION);
            } else {
                mController.getView().initFlashButton(false, 0);
            }
            if (hasAutoFocus) {
            }
        } else {
            mController.getView().initFlashButton(false, 0);
        }
        // Parameters are applied before the preview view is attached.
        mCamera.setParameters(params);
        attachCamera();
    }

    private void attachCamera() {
        // Create our Preview view and set it as the content of our activity.
        mPreview = new BasicCameraPreview(CameraPreviewActivity.this, mCamera, cameraFacing);
        FrameLayout preview = mController.getView().getFrameCameraPreview();
        preview.removeAllViews();
        preview.addView(mPreview);
        preview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        preview.invalidate();
    }

    /**
     * Releases any held camera first, because Camera.open fails while this process still holds
     * one; returns true only when open returned a camera, and logs any exception and returns
     * false.
     */
    private boolean safeCameraOpen(int id) {
        boolean qOpened = false;
        try {
            releaseCamera();
            mCamera = Camera.open(id);
            qOpened = (mCamera != null);
        } catch (Exception e) {
            Log.e(getString(R.string.app_name), "failed to open Camera");
            e.printStackTrace();
        }
        return qOpened;
    }

    /**
     * Does nothing when no camera is held; otherwise also detaches the camera from the preview
     * view.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mPreview.setCamera(null);
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getNumOfCameras() {
        return numOfCameras;
    }

    public int getCurrentCamera() {
        return cameraFacing;
    }

    /**
     * Changes the id without reopening; it takes effect at the next initCameraPreview.
     */
    public void setCurrentCamera(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void switchCamera() {
        if (numOfCameras > 1) {
            // Cycles the camera id: with two cameras 0→1→0, with three 0→1→2→0.
            cameraFacing = (cameraFacing + 1) % numOfCameras;
            initCameraPreview();
        }
    }

    /**
     * Maps a touch in screen pixels to the camera's -1000..1000 area space by quadrant, e.g. on a
     * 1080-wide screen x=270 gives 500*270/270-1000 = -500 and x=810 gives (810-540)*1000/540 =
     * 500. A touch exactly on a centre line matches no branch and focuses at 0.
     */
    public void focusAreas(final float focus_PositionX, final float focus_PositionY) {
        final Camera camera = getCamera();
        try {
            int x = 0;
            int y = 0;
            if ((focus_PositionX < screenWidth / 2) && (focus_PositionY < screenHeight / 2)) {
                x = Math.round(500 * focus_PositionX / (screenWidth / 4)) - 1000;
                y = Math.round(500 * focus_PositionY / (screenHeight / 4)) - 1000;
            } else if ((focus_PositionX > screenWidth / 2) && (focus_PositionY < screenHeight / 2)) {
                x = Math.round((focus_PositionX - screenWidth / 2) * 1000 / (screenWidth / 2));
                y = Math.round(500 * focus_PositionY / (screenHeight / 4)) - 1000;
            } else if ((focus_PositionX < screenWidth / 2) && (focus_PositionY > screenHeight / 2)) {
                x = Math.round(500 * focus_PositionX / (screenWidth / 4)) - 1000;
                y = Math.round((focus_PositionY - screenHeight / 2) * 1000 / (screenHeight / 2));
            } else if ((focus_PositionX > screenWidth / 2) && (focus_PositionY > screenHeight / 2)) {
                x = Math.round((focus_PositionX - screenWidth / 2) * 1000 / (screenWidth / 2));
                y = Math.round((focus_PositionY - screenHeight / 2) * 1000 / (screenHeight / 2));
            }
            // The area reaches 40 units each way from the mapped point, an 80×80 square in the
            // 2000×2000 space, given weight 600.
            final int touchareasz = 40;
            final int left = x - touchareasz;
            final int right = x + touchareasz;
            final int top = y - touchareasz;
            final int bottom = y + touchareasz;
            try {
                Camera.Parameters params = camera.getParameters();
                if (params.getMaxNumFocusAreas() > 0) {
                    if (params.getSupportedFocusModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        params.setFocusMode(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                    Rect areaRect = new Rect(left, top, right, bottom);
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    focusAreas.add(new Camera.Area(areaRect, 600));
                    params.setFocusAreas(focusAreas);
                    camera.setParameters(params);
                }
            } catch (Exception e) {
            }

            // Auto focus is started even if setting the area failed; the callback reconnects the
            // camera and clears the controller's auto-focus flag. Every failure here is swallowed.
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        try {
                            camera.reconnect();
                            mController.setShouldAutoFocus(false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }

        } catch (NoSuchMethodError e) {
        }
    }

    /****************************************************************************************************************
     * Flash Service
     ****************************************************************************************************************/
    public void setFlashMode(int mode) {
        // The mode is saved before it is applied, so the next initCameraPreview restores it;
        // without flash support only the preference changes.
        SharedPrefs.setPreference(getApplicationContext(), "flash", mode);
        Parameters params = mCamera.getParameters();
        if (hasFlash) params.setFlashMode(flashModes[mode]);
        mCamera.setParameters(params);
    }

    /******************************************************************************
     ****************
     * onNewIntent(Intent intent)
     **********************************************************************************************/

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Coming back from photo sharing: passes its "result" string to this activity's caller and
        // closes.
        if (intent.getBooleanExtra("from_photo_sharing", false)) {
            Intent returnToCameraFragment = new Intent();
            returnToCameraFragment.putExtra("result", intent.getStringExtra("result"));
            setResult(RESULT_OK, returnToCameraFragment);
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action;

        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);

        action = ev.getAction();
        // Masking folds pointer actions into their base type; any action other than down, up or
        // move cancels the long press.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getX();
                yDown = ev.getY();
                longpressActivated = false;
                // Each down starts a fresh 2200 ms countdown ticking every 700 ms; roughly,
                // millisUntilFinished runs 2200, 1500, 800, 100, so the first tick is silent and
                // the next ones beep.
                longpressTimer = new SoundTimer(longpressTimeDownBegin, 700, v);
                longpressTimer.start();
                // The focus ring animates only when the device reports both auto focus and flash.
                if (hasAutoFocus && hasFlash) {
                    animate(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                focusPositionX = ev.getX();
                focusPositionY = ev.getY();
                // longpressActivated is set once beeping starts, so release after that point does
                // not click even if the timer never finished.
                if (!longpressActivated) {
                    v.performClick();
                }
                longpressTimer.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(xDown - ev.getX()) >= 10) || (Math.abs(yDown - ev.getY()) >= 10)) {
                    longpressTimer.cancel();
                }
                break;
            default:
                longpressTimer.cancel();
        }
        return true;
    }

    /**
     * Places the focus ring by its top-left margin, 22 dp up and left of the touch, then shrinks
     * it to 60% over 500 ms and hides it when the animation ends.
     */
    private void animate(float x, float y) {
        focusArea = mController.getView().getImageFocusArea();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (x - (22 * screenDensity)), (int) (y - (22 * screenDensity)), 0, 0);
        focusArea.setLayoutParams(lp);
        focusArea.setVisibility(View.VISIBLE);
        // The pivot uses the view's current size, which is 0 before its first layout.
        ScaleAnimation scaleTofocus = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, focusArea.getWidth() * 0.5f, focusArea.getHeight() * 0.5f);
        scaleTofocus.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                focusArea.setVisibility(View.GONE);
                focusArea.clearAnimation();
            }
        });
        scaleTofocus.setDuration(500);
        focusArea.startAnimation(scaleTofocus);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (mCamera == null) return;
        Parameters parameters = mCamera.getParameters();
        // Progress 0–100 maps linearly to zoom steps with integer division, e.g. maxZoom 30 and
        // progress 50 gives 15, progress 33 gives 9; the else branch is reached only when progress
        // exceeds 100.
        if (((parameters.getMaxZoom() * progress) / 100) <= (parameters.getMaxZoom())) {
            parameters.setZoom((parameters.getMaxZoom() * progress) / 100);
        } else {
            parameters.setZoom(parameters.getMaxZoom());
        }

        mCamera.setParameters(parameters);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mCamera == null) return;
        Parameters parameters = mCamera.getParameters();

        if (parameters.getMaxZoom() > 0) {
            mScaleFactor = ((seekBar.getProgress() * 100) / parameters.getMaxZoom());
        }
        // Leaves mScaleFactor at the camera's current zoom step, so the next pinch continues from
        // the zoom the seek bar set.
        mScaleFactor = parameters.getZoom();
    }

    /**
     * Multiplies the zoom level by each pinch ratio, keeps it within 1..maxZoom, truncates it to
     * an int step and mirrors it on the seek bar as a percentage. Example: maxZoom 30, level 4
     * pinched by 1.5 gives 6, zoom step 6 and bar 20; setting the bar triggers onProgressChanged,
     * which applies 20% of 30 = 6 again.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (mCamera == null) return true;
            mScaleFactor *= detector.getScaleFactor();

            Parameters parameters = mCamera.getParameters();

            if (mScaleFactor < 1) mScaleFactor = 1;
            if (mScaleFactor < parameters.getMaxZoom()) {
                parameters.setZoom((int) mScaleFactor);
            } else {
                parameters.setZoom(parameters.getMaxZoom());
                mScaleFactor = (float) parameters.getMaxZoom();
            }


            mCamera.setParameters(parameters);
            // Skips the seek bar update on cameras whose maxZoom is 0, avoiding division by zero.
            if (parameters.getMaxZoom() > 0) {
                sb_zoom.setProgress((parameters.getZoom() * 100) / parameters.getMaxZoom());
            }
            return true;
        }
    }

    /**
     * Long-press countdown tied to the touched view: beeps while the press is held, then fires the
     * view's long click at the end.
     */
    class SoundTimer extends CountDownTimer {
        View v;

        public SoundTimer(long millisInFuture, long countDownInterval, View v) {
            super(millisInFuture, countDownInterval);
            this.v = v;
        }

        @Override
        public void onFinish() {
            v.performLongClick();
            // Stays set after firing, so the ACTION_UP that ends this press does not also click.
            longpressActivated = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Below 2000 ms remaining, each tick beeps and marks the press as long, so a release
            // from then on does not click.
            if (millisUntilFinished < 2000) {
                longpressActivated = true;
                player.start();
            }
        }


    }

    @Override
    protected void onConfirmDialogResult(int requestCode, int resultCode) {
        super.onConfirmDialogResult(requestCode, resultCode);
        switch (requestCode) {
            case REQUEST_INTERNET_DIALOG:
                // Only result code 101 opens the wireless settings screen; any other result for
                // this dialog does nothing.
                if (resultCode == 101) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                break;
        }
    }
}
