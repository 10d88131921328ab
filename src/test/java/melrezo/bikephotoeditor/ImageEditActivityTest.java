/*
 * Robolectric tests of the edit screen, each starting ImageEditActivity on a blank 200x100
 * EditorState.sourceBitmap. They cover the preview and its opacity bar, backgrounds from the
 * presets and from the gallery, and dragging through ZoomPanTouchListener. They also cover
 * placing, selecting and deleting StickerViews, the ImageEffects filters, the round trip through
 * EraseActivity, and saving. Saving must write a JPEG, broadcast its URI, run the full-screen ad
 * callbacks and open ShareActivity. Private fields are read by reflection, so renaming inEdit,
 * adManager or listener breaks these tests.
 */
package melrezo.bikephotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import melrezo.bikephotoeditor.Sticker.StickerView;
import unnamed.EditorState;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdListener;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    private ImageEditActivity activity;
    private ImageView preview;
    private ImageView background;

    @Before
    public void startWithPhoto() {
        // Set before the activity is built so that its creation can use the photo.
        EditorState.sourceBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        // Runs whatever was posted to the main looper during creation before any test reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        preview = activity.findViewById(R.id.imagef12_1);
        background = activity.findViewById(R.id.background);
    }

    /**
     * A single-pointer event at view coordinates, sent through dispatchTouchEvent so that an
     * OnTouchListener on the view is called first, as with real input.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Expects a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void previewIsBuiltFromThePhotoAndFollowsTheOpacityBar() {
        // The 200x100 photo appears as a 180x90 preview, keeping its 2:1 shape.
        assertEquals(180, shown(preview).getWidth());
        assertEquals(90, shown(preview).getHeight());
        // The bar's progress becomes the preview's image alpha, 0 to 255: fully opaque at the
        // start, 100 after the change.
        assertEquals(255, preview.getImageAlpha());
        ((SeekBar) activity.findViewById(R.id.opacity)).setProgress(100);
        assertEquals(100, preview.getImageAlpha());
    }

    @Test
    public void backgroundsComeFromThePresetsAndLandscapeGalleryPictures() throws IOException {
        click(R.id.backgrond_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgrounds).getVisibility());
        click(R.id.backgrond3);
        // Robolectric records which resource a drawable was made from, which is how the preset is
        // checked.
        assertEquals(R.drawable.background3, shadowOf(background.getDrawable()).getCreatedFromResId());

        // Called directly with null rather than through a button.
        activity.openGallery(null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A portrait picture must be refused with a toast and leave the preset background in
        // place.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(300, 400)));
        assertEquals("Incompatable Image !!! Width should be greater that height.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.background3, shadowOf(background.getDrawable()).getCreatedFromResId());

        // A 3000x2000 picture is accepted, fitted to no wider than the screen, and keeps its 1.5
        // shape to within 0.02.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(3000, 2000)));
        assertTrue(shown(background).getWidth() <= screenWidth);
        assertEquals(1.5, shown(background).getWidth() / (double) shown(background).getHeight(), 0.02);
    }

    /**
     * Writes a blank PNG of the given size to the cache and returns its file URI; the size goes
     * into the file name so the two pictures do not overwrite each other.
     */
    private static Uri picture(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void oneFingerDragsThePhoto() {
        View zoomPan = activity.findViewById(R.id.ZoomPan_Layout);
        // A drag from (10,10) to (40,30) must move the layout by 30 across and 20 down.
        touch(zoomPan, MotionEvent.ACTION_DOWN, 10, 10);
        touch(zoomPan, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30, zoomPan.getTranslationX(), 0.01);
        assertEquals(20, zoomPan.getTranslationY(), 0.01);
    }

    private static boolean inEdit(View sticker) {
        return ReflectionHelpers.getField(sticker, "inEdit");
    }

    @Test
    public void stickersArePlacedEditedAndDeleted() {
        click(R.id.sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Frames_Scroll).getVisibility());
        HorizontalListView list = activity.findViewById(R.id.list_stickers);
        // The sticker strip must offer 18 stickers.
        assertEquals(18, list.getAdapter().getCount());

        FrameLayout frame = activity.findViewById(R.id.frm_sticker);
        // Taps on the first two stickers, given as positions and ids with no view. Each adds a
        // StickerView to the frame, and the newest one is the one in edit mode.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        StickerView first = (StickerView) frame.getChildAt(0), second = (StickerView) frame.getChildAt(1);
        assertEquals(2, frame.getChildCount());
        assertFalse(inEdit(first));
        assertTrue(inEdit(second));

        // A touch on the first sticker selects it; its delete handle, at its top left corner, removes it.
        float centerX = first.getWidth() / 2f, centerY = first.getHeight() / 2f;
        float half = activity.getResources().getDrawable(R.drawable.sticker_1).getIntrinsicWidth() / 2f;
        // Down and up on the body select the first sticker and take the second out of edit mode,
        // so only one sticker is edited at a time.
        touch(first, MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(first, MotionEvent.ACTION_UP, centerX, centerY);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        // A down on the delete handle removes the sticker at once, and the remaining one moves to
        // index 0.
        touch(first, MotionEvent.ACTION_DOWN, centerX - half, centerY - half);
        assertEquals(1, frame.getChildCount());
        assertSame(second, frame.getChildAt(0));

        // A tap beside the sticker passes through it to the frame, which ends editing.
        list.performItemClick(null, 2, 2);
        StickerView third = (StickerView) frame.getChildAt(1);
        assertTrue(inEdit(third));
        // (1,1) is outside the newly centred third sticker, so the sticker declines the touch and
        // the frame gets the tap.
        touch(frame, MotionEvent.ACTION_DOWN, 1, 1);
        touch(frame, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inEdit(third));
    }

    /**
     * Copies the matrix out of the view's colour filter; this fails when no ColorMatrixColorFilter
     * is set.
     */
    private static float[] matrix(ImageView view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) view.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void effectsShowOnTheirThumbnailsAndApplyToPreviewAndBackground() {
        click(R.id.effect);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effects_thump).getVisibility());
        assertNull(((ImageView) activity.findViewById(R.id.ef_original)).getColorFilter());
        Set<String> effects = new HashSet<>();
        // Thumbnails ef1 to ef22 are looked up by name; 22 different matrices mean each thumbnail
        // shows an effect of its own.
        for (int i = 1; i <= 22; i++) {
            ImageView thumb = activity.findViewById(activity.getResources().getIdentifier("ef" + i, "id", activity.getPackageName()));
            effects.add(Arrays.toString(matrix(thumb)));
        }
        assertEquals(22, effects.size());

        // Choosing an effect puts the same matrix on its thumbnail, the preview and the
        // background.
        click(R.id.ef2);
        assertArrayEquals(matrix(activity.findViewById(R.id.ef2)), matrix(preview), 0);
        assertArrayEquals(matrix(preview), matrix(background), 0);
        // A later choice replaces the earlier matrix.
        click(R.id.ef5);
        assertNotEquals(Arrays.toString(matrix(activity.findViewById(R.id.ef2))), Arrays.toString(matrix(preview)));
        // Original removes the filter from both views.
        click(R.id.ef_original);
        assertNull(preview.getColorFilter());
        assertNull(background.getColorFilter());

        click(R.id.btn_cancel1);
        assertEquals(View.GONE, activity.findViewById(R.id.effects_thump).getVisibility());
    }

    @Test
    public void eraseHandsBackAPhotoThatRebuildsThePreview() {
        // Kept so the back key and Done can be checked against it.
        Bitmap before = ImageEditActivity.photo, previewBefore = shown(preview);
        click(R.id.eraser);
        Intent eraseIntent = shadowOf(activity).getNextStartedActivity();
        // The eraser starts EraseActivity for a result, with request code 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        EraseActivity back = Robolectric.buildActivity(EraseActivity.class, eraseIntent).setup().get();
        // Back must leave the shared photo as the very same object.
        back.onBackPressed();
        assertSame(before, ImageEditActivity.photo);

        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, eraseIntent).setup().get();
        View tracing = ((FrameLayout) erase.findViewById(R.id.tracingFrame)).getChildAt(0);
        // A stroke from (10,10) to (60,40) clears pixels in the copy.
        touch(tracing, MotionEvent.ACTION_DOWN, 10, 10);
        touch(tracing, MotionEvent.ACTION_MOVE, 60, 40);
        erase.findViewById(R.id.tracingDone).performClick();
        assertTrue(erase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        // Done must put in a new photo object that keeps the 200x100 size.
        assertNotSame(before, ImageEditActivity.photo);
        assertEquals(200, ImageEditActivity.photo.getWidth());
        assertEquals(100, ImageEditActivity.photo.getHeight());

        // Returning RESULT_OK to the edit screen must build a new 180x90 preview from the new
        // photo.
        shadowOf(activity).receiveResult(eraseIntent, Activity.RESULT_OK, null);
        assertNotSame(previewBefore, shown(preview));
        assertEquals(180, shown(preview).getWidth());
    }

    @Test
    public void saveWritesTheJpegOpensShareAndShowsTheAd() throws IOException {
        // The ad object and its current listener are taken by reflection. The listener is then
        // wrapped so that each callback is logged before the original one runs, which records the
        // order without changing how the screen reacts.
        FullScreenAd ad = ReflectionHelpers.getField(activity, "adManager");
        final FullScreenAdListener listener = ReflectionHelpers.getField(ad, "listener");
        final StringBuilder calls = new StringBuilder();
        ad.setAdListener(new FullScreenAdListener() {
            public void onAdLoaded() {
                calls.append("loaded ");
                listener.onAdLoaded();
            }

            public void onAdOpened() {
                calls.append("opened ");
                listener.onAdOpened();
            }

            public void onAdClosed() {
                calls.append("closed ");
                listener.onAdClosed();
            }
        });

        click(R.id.save);
        File saved = new File(EditorState.savedImagePath);
        // The file must land in a folder named by EditorState.saveFolderName.
        assertEquals(EditorState.saveFolderName, saved.getParentFile().getName());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so this checks the content, not the file
        // name.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The first broadcast the app sends must carry the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved), scan.getData());
        // The callbacks must come as opened, closed and then loaded.
        assertEquals("opened closed loaded ", calls.toString());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertNotNull(EditorState.resultBitmap);
        share.findViewById(R.id.buttonShare).performClick();
        // createChooser wraps the send intent in EXTRA_INTENT, so it is taken out of there to be
        // checked.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
