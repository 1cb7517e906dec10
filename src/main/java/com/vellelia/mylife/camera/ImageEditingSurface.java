/*
 * Renders an editable photo preview on a SurfaceView: a black fill, a horizontally centered
 * background bitmap, an optional frame overlay, a stack of stickers that can be dragged, scaled,
 * rotated and removed, and a spot-blur veil shown while a finger is down in blur mode. A
 * DrawingThread locks the holder's canvas in a loop and calls onDraw. Touch handling and the
 * setters lock the same SurfaceHolder, so state changes never land mid-frame. saveImage stops that
 * thread and rebuilds the result at full resolution from a temp file, mapping preview coordinates
 * through the full-size to preview width ratio. Setters and touches are ignored while _thread is
 * null, which is the state destroyDrawingThread leaves until createDrawingThread runs.
 */
package com.vellelia.mylife.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellelia.mylife.camera.datamodels.Frame;
import com.vellelia.mylife.camera.datamodels.Sticker;
import com.vellelia.mylife.camera.utils.BitmapCache;
import com.vellelia.mylife.camera.utils.ImageProcessor;
import com.vellelia.mylife.utils.FileUtils;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

public class ImageEditingSurface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Selects which touch handler onTouchEvent uses and whether onDraw shows the blur veil.
     */
    public static final int MODE_STICKER = 1;
    public static final int MODE_BLUR = 2;

    /**
     * Base radius in pixels of the clear circle; onDrawBlurMode multiplies it by the pinch factor,
     * so the radius runs from 100 to 500.
     */
    private static final int DEFAULT_UNBLUR_RADIUS = 100;

    private DrawingThread _thread;

    private Bitmap bgImage = null;
    /**
     * The three handle bitmaps are decoded once in initSurface; fullSizeBitmap is only filled by
     * saveImage.
     */
    Bitmap selFrameBitmap, removeBitmap, adjustBitmap, fullSizeBitmap;
    private Frame frame = null;

    /**
     * Bitmaps are looked up by image path; stickerCache is scaled to stickerDefWidth, which
     * becomes each preview sticker's width and height.
     */
    BitmapCache frameCache, stickerCache;
    Paint paint, eraserPaint;
    public ArrayList<Sticker> stickers = new ArrayList<Sticker>();

    /**
     * width and height start from dimension resources and are replaced by surfaceChanged;
     * stickerId grows by one per added sticker.
     */
    int width, height, defaultWidth, defaultHeight, stickerDefWidth, filterId = 0,
            stickerId = 0, rotateAnger = 0, bgWidth;
    boolean isFlip = false;
    Rect stickerRect, removeRect, adjustRect;
    Context context;
    /**
     * Sticker whose selection frame and handles are drawn; the touch code keeps it last in
     * stickers so it paints on top.
     */
    Sticker focusedItem = null;

    /**
     * Set on ACTION_DOWN and read by ACTION_MOVE and ACTION_UP to decide between dragging,
     * resizing or deleting.
     */
    boolean isTouched = false, isRemoveTouched = false, isAdjustTouched = false;
    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.f;

    boolean shouldDrawBlur = false;
    /**
     * Only unblurY starts at -1 (unblurX starts at 0), so saveImage's check can tell no spot was
     * touched only through unblurY.
     */
    int unblurX, unblurY = -1;
    // unblur radius
    float unblurRadius = -1;
    // edit mode
    int mode = MODE_STICKER;
    // brightness value
    float brightValue = 1.0f;
    // paint variable for spot blur
    Paint paintShader = new Paint();

    private OnEditingSurfaceListener listener;

    public ImageEditingSurface(Context context) {
        super(context);
        initSurface(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ImageEditingSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public ImageEditingSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSurface(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSurface(Context context) {

        this.context = context;

        getHolder().addCallback(this);
        // The thread is built here but only started by createDrawingThread from surfaceCreated.
        _thread = new DrawingThread(getHolder(), this);
        setFocusable(true);

        stickerDefWidth = context.getResources().getDimensionPixelSize(R.dimen.load_sticker_size);
        selFrameBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.selected_frame);
        removeBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.close_button);
        adjustBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.rotate_right_button);
        frameCache = new BitmapCache();
        stickerCache = new BitmapCache();
        stickerCache.setScaleSize(stickerDefWidth);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        eraserPaint = new Paint();
        eraserPaint.setStyle(Paint.Style.FILL);
        eraserPaint.setAlpha(0);
        // DST_IN keeps destination pixels scaled by the source alpha; with alpha 0, any shape
        // drawn with this paint clears the pixels under it, punching a transparent hole.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        unblurRadius = DEFAULT_UNBLUR_RADIUS;

        final Resources res = getResources();
        width = (int) res.getDimension(R.dimen.image_edit_width);
        defaultWidth = (int) res.getDimension(R.dimen.image_edit_width);

        height = (int) res.getDimension(R.dimen.image_edit_height);
        defaultHeight = (int) res.getDimension(R.dimen.image_edit_height);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The new size drives background centering, the blur mask size, new sticker placement and
        // frame scaling.
        width = w;
        height = h;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createDrawingThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyDrawingThread();
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture; with no thread,
     * the event is consumed but ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                switch (mode) {
                    case MODE_STICKER:
                        onTouchStickerMode(event);
                        break;
                    case MODE_BLUR:
                        onTouchSpotBlurMode(event);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Every event moves the blur centre to the finger. On release, the centre is reported in
     * background-image pixels. When the background is narrower than the surface, the offset width
     * - width/2 - bgWidth/2 equals the centering offset that onDraw uses. Example: width 1080,
     * bgWidth 800 gives an offset of 140, so a touch at x 500 reports 360.
     */
    private void onTouchSpotBlurMode(MotionEvent event) {

        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);

        unblurX = (int) event.getX();
        unblurY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shouldDrawBlur = true;
                break;

            case MotionEvent.ACTION_MOVE:
                shouldDrawBlur = true;
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (bgWidth < width) {
                        listener.onSpotBlurTouched((int)
                                        (unblurX - (width - width * 0.5f - bgWidth * 0.5f)),
                                unblurY, unblurRadius);
                    } else {
                        listener.onSpotBlurTouched(unblurX, unblurY, unblurRadius);
                    }
                }
                shouldDrawBlur = false;
                break;

            default:
                break;
        }

    }

    /**
     * On ACTION_DOWN, the focused sticker's handles take precedence over sticker hits, and a tap
     * on empty space clears focus. On ACTION_MOVE, the adjust handle scales and rotates, while a
     * plain hit drags the centre. Deletion happens on ACTION_UP whenever the press began on the
     * remove handle, wherever the finger is lifted.
     */
    private void onTouchStickerMode(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (focusedItem != null) {
                    if (chkRemoveTouched((int) x, (int) y, focusedItem)) {
                        isRemoveTouched = true;
                    } else if (chkAdjustTouched((int) x, (int) y, focusedItem)) {
                        isAdjustTouched = true;
                    }
                }
                if (!isRemoveTouched && !isAdjustTouched) {
                    // Walks from the end, which is the topmost sticker drawn, so overlapping
                    // stickers resolve to the visible one.
                    for (int i = stickers.size() - 1; i >= 0; i--) {
                        Sticker item = stickers.get(i);
                        if (chkTouchItem((int) x, (int) y, item)) {
                            clearStickerFocus();
                            focusedItem = item;
                            // Moving the hit sticker to the end makes it draw last and win later
                            // hit tests.
                            stickers.remove(focusedItem);
                            stickers.add(focusedItem);
                            item.setFocused(true);
                            isTouched = true;
                            break;
                        }
                    }
                }
                if (!isTouched && !isRemoveTouched && !isAdjustTouched) {
                    clearStickerFocus();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isAdjustTouched) {
                    calcScale(x, y, focusedItem);
                    calcRotate(x, y, focusedItem);
                } else if (!isRemoveTouched && isTouched && focusedItem != null) {
                    focusedItem.setXY(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRemoveTouched) {
                    removeItem(stickers.indexOf(focusedItem));
                    focusedItem = null;
                    isRemoveTouched = false;
                } else if (isAdjustTouched) {
                    isAdjustTouched = false;
                }
                isTouched = false;
                break;
        }
        // The rects are rebuilt after every event so hit tests and drawn handles follow the moved,
        // scaled or rotated sticker.
        if (focusedItem != null) {
            calcStickerRect(focusedItem);
            calcRemoveRect(focusedItem);
            calcAdjustRect(focusedItem);
        }
    }

    /**
     * Called by DrawingThread with the locked canvas. The draw order is black fill, background,
     * frame at the origin, stickers, then the blur veil, so later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            canvas.drawColor(Color.BLACK);

            try {
                // Centres the background horizontally, e.g. width 1080 and bgWidth 800 give x 140;
                // a wider bitmap gets a negative x and is cropped evenly. The catch lets the frame
                // and stickers still draw when this call throws a NullPointerException, as with no
                // image set yet.
                canvas.drawBitmap(bgImage, width * 0.5f - bgWidth * 0.5f, 0, paint);
            } catch (NullPointerException ne) {
                // ignore
            }

            // draw frame
            if (frame != null) {
                canvas.drawBitmap(frameCache.get(frame.getImagePath()).get(), 0, 0,
                        paint);
            }

            // draw processed stickers
            onDrawStickerMode(canvas);

            // draw spot blur mask while touching in blur mode
            if (mode == MODE_BLUR && shouldDrawBlur) {
                onDrawBlurMode(canvas);
            }
        } catch (NullPointerException ne) {
            // ignore
        }

    }

    /**
     * Stores the scaled radius in unblurRadius so the listener and saveImage use the size last
     * shown.
     */
    private void onDrawBlurMode(Canvas canvas) {

        unblurRadius = DEFAULT_UNBLUR_RADIUS * mScaleFactor;

        // The gradient is transparent out to 40% of the radius and reaches the veil colour at 99%,
        // so the clear centre fades into the veil. Example: pinch factor 2 gives radius 200, fully
        // clear to 80 px and near-solid by 198 px.
        int[] colors = new int[]{0x00FFFFFF, 0xDDFFFFFF};
        float[] positions = new float[]{0.4f, 0.99f};
        RadialGradient radialGradient = new RadialGradient(unblurX, unblurY, unblurRadius,
                colors, positions, Shader.TileMode.CLAMP);
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paintShader.setShader(radialGradient);

        // create mask bitmap (hole blur)
        Bitmap bm = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas bmCanvas = new Canvas(bm);
        // Covers the whole surface with a translucent white veil, clears a circle one pixel inside
        // the radius, then repaints that circle with the gradient.
        bmCanvas.drawColor(0xDDFFFFFF);
        bmCanvas.drawCircle(unblurX, unblurY, unblurRadius - 1f, eraserPaint);
        bmCanvas.drawCircle(unblurX, unblurY, unblurRadius, paintShader);

        // draw on canvas
        canvas.drawBitmap(bm, 0, 0, null);
    }

    /**
     * Each sticker is scaled and rotated about its own centre by translating there, transforming,
     * and translating back. The bitmap is drawn at its unscaled size and centred on (x, y), so the
     * canvas scale sets its drawn size. Rotation is negated because it is stored counterclockwise,
     * while Canvas.rotate turns clockwise.
     */
    private void onDrawStickerMode(Canvas canvas) {
        if (!stickers.isEmpty()) {
            for (Sticker item : stickers) {
                float x = item.getX();
                float y = item.getY();
                float scale = item.getScale();
                float rotation = item.getRotation();
                canvas.save();
                canvas.translate(x, y);
                canvas.scale(scale, scale);
                canvas.rotate(-rotation);
                canvas.translate(-x, -y);
                canvas.drawBitmap(
                        stickerCache.get(item.getImagePath()).get(),
                        x - item.getWidth() * 0.5f,
                        y - item.getHeight() * 0.5f, paint);
                canvas.restore();
                // stickerRect, removeRect and adjustRect describe only the focused sticker. The
                // selection frame is rotated but not scaled, since stickerRect already includes
                // the scale. The handles are drawn unrotated at their computed corner positions.
                if (item.isFocused()) {
                    canvas.save();
                    canvas.translate(x, y);
                    canvas.rotate(-rotation);
                    canvas.translate(-x, -y);
                    canvas.drawBitmap(selFrameBitmap, null, stickerRect, null);
                    canvas.restore();
                    canvas.drawBitmap(removeBitmap, null, removeRect, null);
                    canvas.drawBitmap(adjustBitmap, null, adjustRect, null);
                }
            }
        }
    }

    /**
     * Stops the drawing thread first, and createDrawingThread must run again before the surface
     * updates. ratio maps preview pixels to full-size pixels, e.g. a 3000 px file over a 750 px
     * preview gives 4, turning a 120 px sticker into 480 px. New caches are used so frames and
     * stickers are decoded at full size.
     */
    public Bitmap saveImage() {
        destroyDrawingThread();
        fullSizeBitmap = BitmapFactory.decodeFile(FileUtils.getTempFile().getPath())
                .copy(Config.ARGB_8888, true);
        int oldWidth = bgImage.getWidth();
        int width = fullSizeBitmap.getWidth();
        int height = fullSizeBitmap.getHeight();

        float ratio = (float) width / (float) oldWidth;
        int fstickerDefWidth = (int) (stickerDefWidth * ratio);
        BitmapCache scache = new BitmapCache();
        scache.setScaleSize(fstickerDefWidth);
        BitmapCache fcache = new BitmapCache();
        fcache.setScaleSize(width);

        boolean isProcessed = false;

        ImageProcessor imageProcessor = new ImageProcessor(fullSizeBitmap);

        if (filterId > 0) {
            isProcessed = true;
        }
        // filters
        switch (filterId) {
            case 1:
                imageProcessor.applyBrightness(fullSizeBitmap, 1.4f);
                break;
            case 2:
                fullSizeBitmap = imageProcessor.applyVivid(fullSizeBitmap,
                        (int) (fullSizeBitmap.getWidth() * 0.5f),
                        (int) (fullSizeBitmap.getHeight() * 0.5f),
                        fullSizeBitmap.getWidth() * 0.75f);
                break;
            case 3:
                fullSizeBitmap = imageProcessor.applyBold(fullSizeBitmap,
                        (int) (fullSizeBitmap.getWidth() * 0.5f),
                        (int) (fullSizeBitmap.getHeight() * 0.5f),
                        fullSizeBitmap.getWidth() * 0.75f);
                break;
            case 4:
                fullSizeBitmap = imageProcessor.applyCool(fullSizeBitmap,
                        (int) (fullSizeBitmap.getWidth() * 0.5f),
                        (int) (fullSizeBitmap.getHeight() * 0.5f),
                        fullSizeBitmap.getWidth() * 0.75f);
                break;
            case 5:
                fullSizeBitmap = imageProcessor.applyChannelMix();
                break;
            case 6:
                fullSizeBitmap = imageProcessor.applyPosterize();
                break;
            case 7:
                imageProcessor
                        .applyGrayscale(fullSizeBitmap);
                break;
            case 8:
                imageProcessor
                        .applySepia(fullSizeBitmap, 1, -15,
                                10, 30);
                break;
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                fullSizeBitmap = imageProcessor.applyMuzeFilter(context, fullSizeBitmap,
                        filterId);
                break;
        }

        // blur
        if (unblurX > -1 && unblurY > -1 && unblurRadius > -1) {
            int resizedUnblurX;
            int resizedUnblurY;
            if (bgWidth < this.width) {

                resizedUnblurX = (int) (ratio *
                        (unblurX - (this.width * 0.5f - bgWidth * 0.5f)));
                resizedUnblurY = (int) (ratio * unblurY);

            } else {
                resizedUnblurX = (int) (ratio * unblurX);
                resizedUnblurY = (int) (ratio * unblurY);
            }
            float resizedUnblurRadius = ratio * unblurRadius;

            fullSizeBitmap = imageProcessor.applySpotBlur(fullSizeBitmap,
                    resizedUnblurX,
                    resizedUnblurY,
                    resizedUnblurRadius);
        }

        // Copies into a fresh bitmap so fullSizeBitmap can be recycled. Brightness is applied
        // before the frame and stickers, so they keep their own colours.
        Bitmap fbmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas fcanvas = new Canvas(fbmp);
        fcanvas.drawBitmap(fullSizeBitmap, 0, 0, paint);

        fullSizeBitmap.recycle();

        // add brightness
        imageProcessor.applyBrightness(fbmp, brightValue);

        // draw frame
        if (frame != null) {
            isProcessed = true;
            // fcache is scaled to the full width, and each decoded bitmap is recycled right after
            // it is drawn.
            Bitmap fbm = fcache.get(frame.getImagePath()).get();
            fcanvas.drawBitmap(fbm, 0, 0, paint);
            fbm.recycle();
        }

        // draw processed stickers
        if (!stickers.isEmpty()) {
            isProcessed = true;
            for (Sticker item : stickers) {
                int x;
                int y;

                // Sticker centres use the same offset and ratio mapping as the blur centre. Each
                // sticker is then drawn as a fstickerDefWidth square with the preview's scale and
                // rotation.
                if (bgWidth < this.width) {
                    x = (int) (ratio * (item.getX() -
                            (this.width * 0.5f - bgWidth * 0.5f)));
                    y = (int) (ratio * item.getY());

                } else {
                    x = (int) (ratio * item.getX());
                    y = (int) (ratio * item.getY());
                }
                fcanvas.save();
                fcanvas.translate(x, y);
                fcanvas.scale(item.getScale(), item.getScale());
                fcanvas.rotate(-item.getRotation());
                fcanvas.translate(-x, -y);

                fcanvas.drawBitmap(scache.get(item.getImagePath()).get(), x
                        - fstickerDefWidth * 0.5f, y - fstickerDefWidth * 0.5f, paint);
                fcanvas.restore();
            }
            for (Sticker item : stickers) {
                scache.get(item.getImagePath()).get().recycle();
            }
        }

        return fbmp;
    }

    /**
     * An axis-aligned box of the scaled size, centred on the sticker, ignoring rotation, and
     * stored on the sticker for hit tests. Example: width 120, scale 1.5 at (540, 960) gives (450,
     * 870, 630, 1050).
     */
    private void calcStickerRect(Sticker item) {
        int left = (int) (item.getX() - item.getWidth() * item.getScale() * 0.5f);
        int top = (int) (item.getY() - item.getHeight() * item.getScale() * 0.5f);
        int right = (int) (left + item.getWidth() * item.getScale());
        int bottom = (int) (top + item.getHeight() * item.getScale());
        stickerRect = new Rect(left, top, right, bottom);
        item.setRect(stickerRect);
    }

    /**
     * Places the remove handle on the box's circumscribed circle at rotation + 45 degrees. y is
     * subtracted because screen y grows downward. With the box above and rotation 0, r is about
     * 127.3, the offsets are +90 and -90, and the handle centres on (630, 870), the upper-right
     * corner.
     */
    private void calcRemoveRect(Sticker item) {
        double r = Math.hypot(stickerRect.width(), stickerRect.height()) * 0.5;
        double rad = convertDegree2Radian(item.getRotation() + 45);
        double x = r * Math.cos(rad);
        double y = r * Math.sin(rad);
        int left = (int) (item.getX() + x - removeBitmap.getWidth() * 0.5f);
        int top = (int) (item.getY() - y - removeBitmap.getHeight() * 0.5f);
        int right = left + removeBitmap.getWidth();
        int bottom = top + removeBitmap.getHeight();
        removeRect = new Rect(left, top, right, bottom);
    }

    /**
     * Same construction at rotation + 225 degrees, the corner opposite the remove handle; for the
     * box above at rotation 0, this is (450, 1050).
     */
    private void calcAdjustRect(Sticker item) {
        double r = Math.hypot(stickerRect.width(), stickerRect.height()) * 0.5;
        double rad = convertDegree2Radian(item.getRotation() + 225);
        double x = r * Math.cos(rad);
        double y = r * Math.sin(rad);
        int left = (int) (item.getX() + x - adjustBitmap.getWidth() * 0.5f);
        int top = (int) (item.getY() - y - adjustBitmap.getHeight() * 0.5f);
        int right = left + adjustBitmap.getWidth();
        int bottom = top + adjustBitmap.getHeight();
        adjustRect = new Rect(left, top, right, bottom);
    }

    /**
     * Scale is the finger's distance from the centre divided by the unscaled half-diagonal, so the
     * handle tracks the finger. Example: a 120 px sticker has a half-diagonal of about 84.85, so a
     * finger 169.7 px away gives scale 2. No lower limit applies, so a finger on the centre gives
     * 0.
     */
    private void calcScale(float newx, float newy, Sticker item) {
        float itemx = item.getX();
        float itemy = item.getY();
        double len = Math.sqrt(Math.pow((newx - itemx), 2.0)
                + Math.pow((newy - itemy), 2.0));
        double lenDiag = Math.hypot(item.getWidth(), item.getHeight()) * 0.5;
        float scale = (float) (len / lenDiag);
        item.setScale(scale);
    }

    /**
     * The adjust handle sits at 225 degrees when rotation is 0, so rotation is angle - 225,
     * written as angle + 135 (equal modulo 360). Values therefore run from 135 to just under 495;
     * a finger straight down-left gives 360, which draws like 0.
     */
    private void calcRotate(float newx, float newy, Sticker item) {
        double rotation = calcAngle(newx, newy, item);
        item.setRotation((float) (135 + rotation));
    }

    /**
     * Returns the counterclockwise angle in degrees (0 to below 360) of the finger around the
     * sticker centre, with y flipped so up is positive. asin yields -90 to 90 and each quadrant
     * shifts it, e.g. (-1, 1) gives 180 - 45 = 135. A finger exactly on the centre divides 0 by 0
     * and yields NaN.
     */
    private double calcAngle(float newx, float newy, Sticker item) {
        float itemX = newx - item.getX();
        float itemY = item.getY() - newy;
        double angleTan = 0;
        int quadrant = getQuadrant(itemX, itemY);
        switch (quadrant) {
            case 1: {
                angleTan = Math.asin(itemY / Math.hypot(itemX, itemY)) * 180 / Math.PI;
                break;
            }
            case 2: {
                angleTan = 180 -
                        (Math.asin(itemY / Math.hypot(itemX, itemY)) * 180 / Math.PI);
                break;
            }
            case 3: {
                angleTan = 180 +
                        ((-1) * Math.asin(itemY / Math.hypot(itemX, itemY)) * 180 / Math.PI);
                break;
            }
            case 4: {
                angleTan = 360 +
                        (Math.asin(itemY / Math.hypot(itemX, itemY)) * 180 / Math.PI);
                break;
            }
        }
        return angleTan;
    }

    /**
     * Zero counts as non-negative, so points on an axis fall in quadrants 1, 2 or 4.
     */
    private int getQuadrant(float x, float y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Tests against the sticker's unrotated box, so the corners of a rotated sticker's box still
     * count as hits.
     */
    private boolean chkTouchItem(int x, int y, Sticker item) {
        if (item.getRect().contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the rect cached for the focused sticker; the item argument is not read.
     */
    private boolean chkRemoveTouched(int x, int y, Sticker item) {
        if (removeRect.contains(x, y)) {
            return true;
        }
        return false;
    }

    private boolean chkAdjustTouched(int x, int y, Sticker item) {
        if (adjustRect.contains(x, y)) {
            return true;
        }
        return false;
    }

    private double convertDegree2Radian(float degree) {
        return (degree * Math.PI / 180);
    }

    /**
     * Clears the run flag and joins, so the loop finishes its current frame first; an interrupted
     * join is retried. _thread ends up null.
     */
    public void destroyDrawingThread() {
        if (_thread != null) {
            boolean retry = true;
            _thread.setRunning(false);
            while (retry) {
                try {
                    _thread.join();
                    _thread = null;
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * A finished Thread cannot be restarted, so a new one is built whenever the old one was
     * discarded. isAlive keeps a running thread from being started twice.
     */
    public void createDrawingThread() {
        try {
            if (_thread == null) {
                _thread = new DrawingThread(getHolder(), this);
            }
            if (!_thread.isAlive()) {
                _thread.setRunning(true);
                _thread.start();
            }
        } catch (IllegalThreadStateException e) {
        }
    }

    /**
     * Redraws continuously while _run is set, holding the same lock as touch handling and the
     * setters during each onDraw. The finally block posts the canvas even if onDraw throws.
     */
    class DrawingThread extends Thread {

        private boolean _run = false;
        private final SurfaceHolder _surfaceHolder;
        private final ImageEditingSurface _canvasSurface;

        public DrawingThread(SurfaceHolder surfaceHolder,
                             ImageEditingSurface canvasSurface) {
            super();
            this._surfaceHolder = surfaceHolder;
            this._canvasSurface = canvasSurface;
        }

        public SurfaceHolder getSurfaceHolder() {
            return _surfaceHolder;
        }

        public void setRunning(boolean run) {
            this._run = run;
        }

        public boolean isRunning() {
            return _run;
        }

        @Override
        public void run() {
            Canvas c;
            while (_run) {
                c = null;
                try {
                    c = _surfaceHolder.lockCanvas(null);
                    synchronized (_surfaceHolder) {
                        _canvasSurface.onDraw(c);
                    }
                } finally {
                    if (c != null) {
                        _surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    public void clearStickerFocus() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker item = stickers.get(i);
            if (item.isFocused()) {
                item.setFocused(false);
            }
        }
        focusedItem = null;
    }

    /**
     * Expects the preview-sized bitmap; bgWidth drives the centering offset here and the
     * coordinate mapping in saveImage and the blur listener.
     */
    public void setBackgroundImage(Bitmap bgImage) {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                this.bgImage = bgImage;
                bgWidth = this.bgImage.getWidth();
                invalidate();
            }
        }
    }

    public void setFrame(Frame frame) {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                this.frame = frame;
                // Scaling frames to the current surface width makes the overlay span the preview.
                frameCache.setScaleSize(width);
                invalidate();
            }
        }
    }

    public void removeFrame() {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                this.frame = null;
                invalidate();
            }
        }
    }

    /**
     * Read only by saveImage; the preview is not filtered here.
     */
    public void setFiltered(int filterId) {
        this.filterId = filterId;
    }

    /**
     * A new sticker is a square of the cache's scale size, centred on the surface and focused. Its
     * rects are computed before it joins the list so the next touch can hit it and its handles.
     */
    public void addSticker(Sticker sticker) {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                clearStickerFocus();
                focusedItem = sticker;
                focusedItem.setId(this.stickerId++);
                focusedItem.setWidth(stickerCache.getScaleSize());
                focusedItem.setHeight(stickerCache.getScaleSize());
                focusedItem.setXY(width * 0.5f, height * 0.5f);
                focusedItem.setFocused(true);
                calcStickerRect(focusedItem);
                calcRemoveRect(focusedItem);
                calcAdjustRect(focusedItem);
                stickers.add(focusedItem);
                invalidate();
            }
        }
    }

    /**
     * position must be a valid index; ArrayList.get throws for -1 or past the end, so the null
     * check only covers a stored null.
     */
    public boolean removeItem(int position) {
        if (_thread != null) {
            synchronized (_thread.getSurfaceHolder()) {
                if (stickers.get(position) != null) {
                    stickers.remove(position);
                    invalidate();
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Recycles every bitmap the preview draws, so the drawing thread must already be stopped.
     */
    public void cleanSurface() {
        if (bgImage != null) {
            this.bgImage.recycle();
        }
        if (selFrameBitmap != null) {
            this.selFrameBitmap.recycle();
        }
        if (removeBitmap != null) {
            this.removeBitmap.recycle();
        }
        if (adjustBitmap != null) {
            this.adjustBitmap.recycle();
        }
        for (Sticker item : stickers) {
            stickerCache.get(item.getImagePath()).get().recycle();
        }
        if (frame != null) {
            frameCache.get(frame.getImagePath()).get().recycle();
        }
    }

    public interface OnEditingSurfaceListener {
        /**
         * Receives the blur centre in background-image preview pixels and the radius in surface
         * pixels.
         */
        void onSpotBlurTouched(int x, int y, float radius);
    }

    public void setListener(OnEditingSurfaceListener listener) {
        this.listener = listener;
    }

    /**
     * Multiplier applied only when saving; 1.0 leaves brightness unchanged.
     */
    public void setBrightValue(float value) {
        brightValue = value;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor accumulates across pinches and is clamped to 1 to 5, e.g. 4 times 1.5
            // gives 6, which is held at 5.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

}
