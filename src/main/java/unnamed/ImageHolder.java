/*
 * One static field, written by the crop screen and read as the same object by FreeCropActivity.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Hands the cropped picture from CropActivity to FreeCropActivity.
 */
public class ImageHolder {
    public static Bitmap croppedBitmap;
}
