/*
 * Static fields that pass bitmaps and the saved path between activities; they last as long as the
 * process and start as null.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * What the editing screens share: the cut-out photo, the saved picture and where it was saved.
 */
public class EditorState {
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
    public static String savedImagePath;
    /** The folder under external storage that saved pictures go to. */
    public static String saveFolderName = "BikePhotoEditor";
}
