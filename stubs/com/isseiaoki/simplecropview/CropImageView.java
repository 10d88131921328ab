/*
 * A small working replacement for the crop view of the SimpleCropView library, which no registry
 * serves: only the members CropActivity calls. The crop frame is the largest centred rectangle of
 * the mode's ratio inside the picture; it cannot be dragged.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, FIT_IMAGE, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private Bitmap source;
    /** The frame's width to height; 0 by 0 is the whole picture. */
    private int ratioX = 1, ratioY = 1;
    private boolean circleFrame, circleCrop;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setCropMode(CropMode mode) {
        switch (mode) {
            case RATIO_3_4: setCustomRatio(3, 4); break;
            case RATIO_4_3: setCustomRatio(4, 3); break;
            case RATIO_9_16: setCustomRatio(9, 16); break;
            case RATIO_16_9: setCustomRatio(16, 9); break;
            // FREE shares FIT_IMAGE's whole-picture frame here, whereas in the library FREE lets
            // the user reshape the frame to any ratio.
            case FREE:
            case FIT_IMAGE: setCustomRatio(0, 0); break;
            default: setCustomRatio(1, 1);
        }
        circleFrame = mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
        circleCrop = mode == CropMode.CIRCLE;
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        circleFrame = circleCrop = false;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** The crop frame in the picture's pixels. */
    private Rect frame() {
        int width = source.getWidth(), height = source.getHeight();
        if (ratioX == 0) {
            return new Rect(0, 0, width, height);
        }
        int frameWidth = width, frameHeight = width * ratioY / ratioX;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height * ratioX / ratioY;
        }
        int left = (width - frameWidth) / 2, top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /** The area inside the frame; for CIRCLE the corners outside the circle are transparent. */
    public Bitmap getCroppedBitmap() {
        Rect frame = frame();
        Bitmap cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
        if (!circleCrop) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawOval(new RectF(0, 0, frame.width(), frame.height()), paint);
        return round;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getDrawable() == null) {
            return;
        }
        // The drawable may be scaled for the screen's density; map the picture's pixels onto the view.
        float scale = (float) getDrawable().getIntrinsicWidth() / source.getWidth();
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale(scale, scale);
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF frame = new RectF(frame());
        matrix.mapRect(frame);
        if (circleFrame) {
            canvas.drawOval(frame, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
