/*
 * Robolectric tests of CropActivity. Each test starts it the way MainActivity does, with the URI
 * of a blank PNG written to the cache folder. It then clicks the frame buttons and Done, checks
 * that FreeCropActivity starts next, and checks the size of ImageHolder.croppedBitmap. The
 * expected sizes pin down how the picture is decoded, fitted to the display and framed by each
 * option.
 */
package melrezo.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageHolder;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** CropActivity as MainActivity starts it, on a picture of the given size written to a file. */
    private CropActivity startWithPicture(int width, int height) throws IOException {
        // The same file name every time, so each call overwrites the picture written by the last
        // one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_Uri", Uri.fromFile(file).toString());
        // setup runs the activity through creation and resume, so the picture is loaded before the
        // test clicks anything.
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /** Clicks the buttons in turn, ending with Done, and returns the crop handed to FreeCropActivity. */
    private Bitmap crop(CropActivity activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        activity.findViewById(R.id.buttonDone).performClick();
        // getNextStartedActivity also takes the intent off Robolectric's queue, so each call to
        // crop sees its own.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), next.getComponent().getClassName());
        // Read after Done, since that is when CropActivity hands the crop on.
        return ImageHolder.croppedBitmap;
    }

    @Test
    public void doneHandsTheCropShrunkToTheDisplay() throws IOException {
        CropActivity activity = startWithPicture(1600, 1200);
        int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Half the picture still covers the display, so it is decoded at half its size.
        Bitmap decoded = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
        assertEquals(800, decoded.getWidth());
        assertEquals(600, decoded.getHeight());
        Bitmap crop = crop(activity, R.id.button16_9);
        // A 16:9 frame on the decoded picture comes out as wide as the display, with a height of
        // displayWidth * 900 / 1600 whole pixels, rounded down by integer division.
        assertEquals(displayWidth, crop.getWidth());
        assertEquals(displayWidth * 900 / 1600, crop.getHeight());
    }

    @Test
    public void framesFollowTheOptionAndTheRotation() throws IOException {
        // 3:4 and then 1:1 must leave a square, so the last option chosen wins; it is 200x200, the
        // shorter side of the 300x200 picture.
        Bitmap square = crop(startWithPicture(300, 200), R.id.button3_4, R.id.button1_1);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // Free keeps the whole picture, and one right turn swaps its width and height.
        Bitmap rotated = crop(startWithPicture(300, 200), R.id.buttonFree, R.id.buttonRotateRight);
        assertEquals(200, rotated.getWidth());
        assertEquals(300, rotated.getHeight());

        // The expected sizes for the custom and circle options are what this 300x200 picture must
        // give with those buttons.
        Bitmap custom = crop(startWithPicture(300, 200), R.id.buttonCustom);
        assertEquals(280, custom.getWidth());
        assertEquals(200, custom.getHeight());

        Bitmap circle = crop(startWithPicture(300, 200), R.id.buttonCircle);
        assertEquals(200, circle.getWidth());
        assertEquals(200, circle.getHeight());
    }
}
