/*
 * Dims the whole view with a translucent grey and then clears a full-width square centred
 * vertically, so only that square shows the preview undimmed.
 */
package com.vellelia.mylife.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraPreviewOverlay extends ImageView {

    public CameraPreviewOverlay(Context context) {
        super(context);
    }

    public CameraPreviewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreviewOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Half of the width, giving a centered square crop area
        double ratio11Float = 0.5;
        // Top of the square is half the height minus half the width, e.g. 1080×1920 gives 960 −
        // 540 = 420 down to 960 + 540 = 1500, a 1080×1080 square.
        double offsetTop = (height * 0.5) - (width * ratio11Float);

        Rect crop =
                new Rect(
                        0,
                        (int) offsetTop,
                        width,
                        (int) ((height * 0.5) + (width * ratio11Float)));

        Paint croppedOutPaint = new Paint();
        croppedOutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawColor(0x88333333);


        // CLEAR makes the square's pixels fully transparent, cutting it out of the tint drawn just
        // before.
        canvas.drawRect(crop, croppedOutPaint);
    }
}
