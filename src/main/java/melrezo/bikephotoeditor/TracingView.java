/*
 * Keeps one Path built from touches: ACTION_DOWN starts a new contour and every other action adds
 * a straight line to it. With a picture canvas, each new segment is painted into the bitmap at
 * once and the path is cut back to its last point. Without one, the whole path is kept and redrawn
 * over the picture on each frame, and FreeCropActivity reads it from the path field.
 */
package melrezo.bikephotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture unscaled at the top left, so a touch maps to its pixels, and records the path a
 * finger traces over it. The path is drawn over the picture, or into it when drawIntoPicture is set.
 */
public class TracingView extends View {
    /**
     * Package-visible so FreeCropActivity can clip with it; when drawing into the picture it only
     * ever holds the last point.
     */
    final Path path = new Path();
    private final Bitmap picture;
    private final Paint paint;
    private final Canvas pictureCanvas;

    public TracingView(Context context, Bitmap picture, Paint paint, boolean drawIntoPicture) {
        super(context);
        this.picture = picture;
        this.paint = paint;
        // A Canvas on the picture itself, so the bitmap given must be mutable, as EraseActivity's
        // copy is; null means the path is only drawn over the picture.
        this.pictureCanvas = drawIntoPicture ? new Canvas(picture) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn unscaled at 0,0, so touch coordinates are also bitmap pixels.
        canvas.drawBitmap(picture, 0, 0, null);
        if (pictureCanvas == null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
        } else {
            // Up and cancel also add a line to the point where the finger left.
            path.lineTo(event.getX(), event.getY());
        }
        if (pictureCanvas != null) {
            pictureCanvas.drawPath(path, paint);
            // What is drawn into the picture stays there: the path goes on from the last point only.
            path.reset();
            path.moveTo(event.getX(), event.getY());
        }
        invalidate();
        return true;
    }
}
