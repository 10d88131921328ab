/*
 * Robolectric tests that put a blank 200x150 crop in ImageHolder, drive FreeCropActivity's tracing
 * view with synthetic touches, and then check that Done starts ImageEditActivity and what it
 * leaves in EditorState.sourceBitmap.
 */
package melrezo.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EditorState;
import unnamed.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {

    /** Traces the outline given as x, y pairs, clicks Done and returns the picture handed on. */
    private static Bitmap cutOut(float... outline) {
        // Set before the activity is built, because onCreate passes this bitmap to the tracing
        // view.
        ImageHolder.croppedBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        // The tracing view is the only child the activity adds to the frame.
        View tracing = ((FrameLayout) activity.findViewById(R.id.tracingFrame)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < outline.length; i += 2) {
            // The first pair starts the outline and the others extend it, as a finger would.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Sent straight to the view; the coordinates are crop pixels because the view draws
            // the crop unscaled at the top left.
            tracing.dispatchTouchEvent(MotionEvent.obtain(now, now, action, outline[i], outline[i + 1], 0));
        }
        activity.findViewById(R.id.tracingDone).performClick();
        assertEquals(ImageEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return EditorState.sourceBitmap;
    }

    @Test
    public void doneKeepsTheTracedOutlineInAPictureTheSizeOfTheCrop() {
        // A triangle inside the crop; the result must be a new bitmap of the same 200x150 size.
        Bitmap cut = cutOut(20, 20, 180, 30, 100, 140);
        assertNotSame(ImageHolder.croppedBitmap, cut);
        assertEquals(200, cut.getWidth());
        assertEquals(150, cut.getHeight());
    }

    @Test
    public void doneWithoutAnOutlineHandsOnTheWholeCrop() {
        Bitmap handedOn = cutOut();
        // No touch leaves the path empty, so the crop object itself must be handed on.
        assertSame(ImageHolder.croppedBitmap, handedOn);
    }
}
