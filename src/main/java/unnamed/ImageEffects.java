/*
 * Each public method builds a 4x5 ColorMatrix from nine colour weights and one offset through
 * apply, then sets it on an ImageView, so only the drawing changes while the view's bitmap stays
 * as it is. applyOriginal removes the filter again. Alpha always passes through unchanged. The
 * test expects all 22 effects to give different matrices.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the edit screen, each set on an ImageView as a colour filter.
 */
public class ImageEffects {

    /**
     * Sets a colour matrix on the view: rgb holds the three rows that make red, green and blue
     * from red, green and blue; offset is added to each channel (0 to 255).
     */
    private static void apply(ImageView view, float offset, float... rgb) {
        // Each row is the R, G, B and A weights followed by the offset, and every result is
        // clamped to 0 to 255. rgb must hold at least nine values. With the grayscale weights .3,
        // .59 and .11, the pixel (200, 100, 50) gives 60 + 59 + 5.5 = 124.5 in all three channels.
        view.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                rgb[0], rgb[1], rgb[2], 0, offset,
                rgb[3], rgb[4], rgb[5], 0, offset,
                rgb[6], rgb[7], rgb[8], 0, offset,
                0, 0, 0, 1, 0})));
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    /** Grayscale. */
    public static void applyEffect1(ImageView view) {
        apply(view, 0, .3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        apply(view, 0, .393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f);
    }

    /** Negative. */
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 minus itself, so 200 turns into 55.
        apply(view, 255, -1, 0, 0, 0, -1, 0, 0, 0, -1);
    }

    /** Warmer. */
    public static void applyEffect4(ImageView view) {
        apply(view, 0, 1.2f, 0, 0, 0, 1.05f, 0, 0, 0, .8f);
    }

    /** Cooler. */
    public static void applyEffect5(ImageView view) {
        apply(view, 0, .8f, 0, 0, 0, 1.05f, 0, 0, 0, 1.2f);
    }

    /** Brighter. */
    public static void applyEffect6(ImageView view) {
        // Adds 50 to each channel, clamped at 255.
        apply(view, 50, 1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    /** Darker. */
    public static void applyEffect7(ImageView view) {
        apply(view, 0, .6f, 0, 0, 0, .6f, 0, 0, 0, .6f);
    }

    /** More saturation. */
    public static void applyEffect8(ImageView view) {
        // Each row sums to 1, so greys stay grey while colours move further away from grey.
        apply(view, 0, 1.787f, -.715f, -.072f, -.213f, 1.285f, -.072f, -.213f, -.715f, 1.928f);
    }

    /** Less saturation. */
    public static void applyEffect9(ImageView view) {
        // The rows again sum to 1, so greys stay grey while colours move towards grey.
        apply(view, 0, .528f, .429f, .043f, .128f, .829f, .043f, .128f, .429f, .443f);
    }

    /** More contrast. */
    public static void applyEffect10(ImageView view) {
        // Scales by 1.5 around the middle: 128 stays at 128 (192 - 64), 200 goes to 236 and 50 to
        // 11.
        apply(view, -64, 1.5f, 0, 0, 0, 1.5f, 0, 0, 0, 1.5f);
    }

    /** Less contrast. */
    public static void applyEffect11(ImageView view) {
        // Scales by .6 and adds 51: 0 becomes 51, 128 becomes 127.8 and 255 becomes 204, so the
        // range narrows around the middle.
        apply(view, 51, .6f, 0, 0, 0, .6f, 0, 0, 0, .6f);
    }

    /** Red tint. */
    public static void applyEffect12(ImageView view) {
        // The red row keeps the full grayscale weights while green and blue get about a third of
        // them, giving a grey picture with a red cast; the green, blue and purple tints below move
        // those rows about in the same way.
        apply(view, 0, .3f, .59f, .11f, .1f, .2f, .04f, .1f, .2f, .04f);
    }

    /** Green tint. */
    public static void applyEffect13(ImageView view) {
        apply(view, 0, .1f, .2f, .04f, .3f, .59f, .11f, .1f, .2f, .04f);
    }

    /** Blue tint. */
    public static void applyEffect14(ImageView view) {
        apply(view, 0, .1f, .2f, .04f, .1f, .2f, .04f, .3f, .59f, .11f);
    }

    /** Red and blue swapped. */
    public static void applyEffect15(ImageView view) {
        apply(view, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0);
    }

    /** Red and green swapped. */
    public static void applyEffect16(ImageView view) {
        apply(view, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1);
    }

    /** Channels turned round: red from green, green from blue, blue from red. */
    public static void applyEffect17(ImageView view) {
        apply(view, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0);
    }

    /** Faded. */
    public static void applyEffect18(ImageView view) {
        // The offset lifts black to (40, 40, 40), while the weights, summing to .9, .9 and .8,
        // keep the brightest tones below full.
        apply(view, 40, .7f, .1f, .1f, .1f, .7f, .1f, .1f, .1f, .6f);
    }

    /** Black and white with strong contrast. */
    public static void applyEffect19(ImageView view) {
        // All three rows share weights that sum to 2. A grey level of 80 lands at 0, and levels
        // from about 208 up reach 255, so the mid-tones are spread across the whole range.
        apply(view, -160, .6f, 1.18f, .22f, .6f, 1.18f, .22f, .6f, 1.18f, .22f);
    }

    /** Purple tint. */
    public static void applyEffect20(ImageView view) {
        apply(view, 0, .3f, .59f, .11f, .1f, .2f, .04f, .3f, .59f, .11f);
    }

    /** Golden tint. */
    public static void applyEffect21(ImageView view) {
        apply(view, 0, .35f, .69f, .13f, .28f, .55f, .1f, .08f, .15f, .03f);
    }

    /** Night: dark and blue. */
    public static void applyEffect22(ImageView view) {
        // Red and green are cut to .3 and .4 of themselves, while blue keeps .9 of itself and
        // takes .1 of green as well.
        apply(view, 0, .3f, 0, 0, 0, .4f, 0, 0, .1f, .9f);
    }
}
