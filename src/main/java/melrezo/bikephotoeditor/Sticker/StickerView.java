/*
 * Draws one bitmap about a centre point with a scale and angle of its own, and turns touches into
 * moving, scaling and rotating. A touch is first mapped into the sticker's unrotated frame by
 * toSticker. It is then tested against the delete handle, the scale/rotate handle and the body, in
 * that order. ACTION_DOWN picks a mode, each ACTION_MOVE applies it, and any other action resets
 * it. The owner hears of deletes, selection and raising through OperationListener, and it sets
 * edit mode through setInEdit.
 */
package melrezo.bikephotoeditor.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture, at a position, size and angle of its own. In edit mode it draws a
 * frame with a delete handle at the top left and a scale/rotate handle at the bottom right.
 */
public class StickerView extends View {

    /**
     * onDeleteClick passes no sticker, so a listener has to know which sticker it was set on.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Touch modes: one is chosen on ACTION_DOWN and then applied on every ACTION_MOVE.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    /**
     * Centre in view pixels, the bitmap's scale factor, and the angle in degrees, which
     * Canvas.rotate turns clockwise on screen.
     */
    private float centerX, centerY, scale = 1, angle;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * The previous touch point in view coordinates; moves are applied as differences from it.
     */
    private float lastX, lastY;
    /**
     * 14 dp in pixels, so 28 at density 2. It is used both to draw the handles and to test touches
     * against them.
     */
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(0xFFFFFFFF);
        deletePaint.setColor(0xFFE03030);
        scalePaint.setColor(0xFF3070E0);
    }

    public void setImageResource(int resId) {
        // Only the bitmap changes; centre, scale and angle stay as they were.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The first layout places the sticker in the middle; later ones keep where it was moved.
        if (oldWidth == 0 && oldHeight == 0) {
            centerX = width / 2f;
            centerY = height / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Half sizes of the scaled bitmap in the sticker's own frame; a 100x60 bitmap at scale 1.5
        // gives 75 and 45.
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        // The outer save holds the translate and rotate shared by the bitmap and the frame. This
        // inner save adds the scale for the bitmap alone, so the frame line and the handle circles
        // keep their size while still sitting on the scaled corners.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        canvas.restore();
        if (inEdit) {
            canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, framePaint);
            canvas.drawCircle(-halfWidth, -halfHeight, handleRadius, deletePaint);
            canvas.drawCircle(halfWidth, halfHeight, handleRadius, scalePaint);
        }
        canvas.restore();
    }

    /** The point in the sticker's own frame: centred on the sticker and turned back by its angle. */
    private PointF toSticker(float x, float y) {
        // Turning by minus the angle undoes the sticker's rotation. At angle 90, a touch 10 pixels
        // below the centre (dx 0, dy 10) maps to (10, 0), which lies along the sticker's own x
        // axis.
        double radians = Math.toRadians(-angle), dx = x - centerX, dy = y - centerY;
        return new PointF((float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without a bitmap there is nothing to hit, so the touch goes on to the views
                // below.
                if (bitmap == null) {
                    return false;
                }
                PointF point = toSticker(x, y);
                float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
                // The top-left corner (-halfWidth, -halfHeight) is tested first, so a tap there
                // deletes without starting a drag or selecting the sticker, even though the corner
                // also touches the body.
                if (inEdit && Math.hypot(point.x + halfWidth, point.y + halfHeight) <= handleRadius) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The bottom-right handle is tested before the body, so the handle wins where the
                // two overlap. Both handles count only in edit mode.
                if (inEdit && Math.hypot(point.x - halfWidth, point.y - halfHeight) <= handleRadius) {
                    mode = SCALE_ROTATE;
                } else if (Math.abs(point.x) <= halfWidth && Math.abs(point.y) <= halfHeight) {
                    mode = DRAG;
                } else {
                    // A touch that misses the sticker reaches what lies below.
                    return false;
                }
                lastX = x;
                lastY = y;
                // Raises this view among its siblings so it draws above, and gets touches before,
                // the other stickers. The listener is then told that this sticker is being edited
                // and is on top.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE_ROTATE) {
                    // Scale follows the ratio of the finger's distance from the centre after and
                    // before the move; going from 50 to 60 pixels multiplies the scale by 1.2.
                    // before is 0 only when the last point was exactly the centre, where the ratio
                    // is undefined, so the scale is left alone.
                    double before = Math.hypot(lastX - centerX, lastY - centerY);
                    if (before > 0) {
                        scale *= Math.hypot(x - centerX, y - centerY) / before;
                    }
                    // The angle grows by how much the finger's direction, seen from the centre,
                    // has turned. Crossing the negative x axis can make the step jump by about 360
                    // degrees, which draws the same.
                    angle += Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and a second finger all end the gesture until the next ACTION_DOWN.
            // Returning true still claims the event.
            default:
                mode = NONE;
                return true;
        }
    }
}
