/*
 * Loads a photo from a URI passed in the launching intent, decodes it at a sample size chosen
 * against the display, and shows it in a SimpleCropView CropImageView that starts in square mode.
 * One click listener serves every button: two rotations, back, Done, and a set of crop-mode
 * choices that each reset the label and icon colours before switching the frame. Done raises the
 * static doneClicked flag, then runs cropAndProceed, which takes the crop, shrinks it to fit the
 * display keeping its proportions, stores it in the static ImageHolder.croppedBitmap and opens
 * FreeCropActivity. initViews must run before any colour reset or click, since those use the
 * fields it fills.
 */
package melrezo.bikephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ImageHolder;

public class CropActivity extends AppCompatActivity {

    private Uri imageUri;
    /**
     * The sampled photo handed to the crop view; it stays null when decoding fails, which ends the
     * activity.
     */
    private Bitmap bitmap;
    /**
     * Public and static so that it outlives this screen; set true when Done is tapped and never
     * cleared in this class.
     */
    public static boolean doneClicked;
    private CropImageView cropImageView;
    private TextView freeText, square11Text, fitImageText, ratio34Text, ratio43Text, ratio916Text, ratio169Text, customText, circleText, circleSquareText;
    private ImageView freeIcon, square11Icon, fitImageIcon, ratio34Icon, ratio916Icon, ratio169Icon, ratio43Icon, customIcon, circleIcon, circleSquareIcon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initViews();
        // Square is the starting crop frame; the mode buttons replace it later.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        // The photo's address arrives as a string extra under the key image_Uri and is parsed back
        // into a Uri here.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream imageStream = null;
        // The size is read first, so that a large photo can be decoded at a fraction of it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
            // The stream is reopened because the bounds pass has already read the first one; the
            // real decode further down reads this second stream.
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The photo is halved while both sides stay at least the display's longer side; the crop
        // is shrunk to the display later, in cropAndProceed.
        final Display display = getWindowManager().getDefaultDisplay();
        // The longer display side is the target for both photo sides, so the sample size does not
        // depend on how the phone is held.
        int displaySide = Math.max(display.getWidth(), display.getHeight());
        options.inSampleSize = 1;
        // Example with a 1080x1920 display, so displaySide is 1920: an 8000x6000 photo passes at
        // size 1 because 4000 and 3000 both reach 1920, so the size becomes 2; at 2 the test gives
        // 2000 and 1500, and 1500 falls short, so decoding uses 2 and yields about 4000x3000. A
        // 4000x3000 photo stops at 1 straight away.
        while (options.outWidth / (options.inSampleSize * 2) >= displaySide && options.outHeight / (options.inSampleSize * 2) >= displaySide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // With inJustDecodeBounds cleared, this pass allocates the pixels, reading the reopened
        // stream.
        bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        // A photo that can't be opened or decoded leaves nothing to crop.
        if (bitmap == null) {
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /**
     * Wires every button to the shared clickListener and keeps the label and icon views that
     * resetIconColors and the mode cases recolour; it must run before those are used, or they meet
     * null fields.
     */
    private void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonDone).setOnClickListener(clickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(clickListener);
        findViewById(R.id.button1_1).setOnClickListener(clickListener);
        findViewById(R.id.button3_4).setOnClickListener(clickListener);
        findViewById(R.id.button4_3).setOnClickListener(clickListener);
        findViewById(R.id.button9_16).setOnClickListener(clickListener);
        findViewById(R.id.button16_9).setOnClickListener(clickListener);
        findViewById(R.id.buttonFree).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(clickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(clickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(clickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(clickListener);

        freeText = (TextView) findViewById(R.id.tv_free);
        freeIcon = (ImageView) findViewById(R.id.iv_free);
        square11Text = (TextView) findViewById(R.id.tv_one11);
        square11Icon = (ImageView) findViewById(R.id.iv_one11);
        fitImageText = (TextView) findViewById(R.id.tv_fitImage);
        fitImageIcon = (ImageView) findViewById(R.id.iv_fitImage);
        ratio34Text = (TextView) findViewById(R.id.tv_34);
        ratio34Icon = (ImageView) findViewById(R.id.iv_34);
        ratio43Text = (TextView) findViewById(R.id.tv_43);
        ratio43Icon = (ImageView) findViewById(R.id.iv_43);
        ratio916Text = (TextView) findViewById(R.id.tv_916);
        ratio916Icon = (ImageView) findViewById(R.id.iv_916);
        ratio169Text = (TextView) findViewById(R.id.tv_169);
        ratio169Icon = (ImageView) findViewById(R.id.iv_169);
        customText = (TextView) findViewById(R.id.tv_custom);
        customIcon = (ImageView) findViewById(R.id.iv_custom);
        circleText = (TextView) findViewById(R.id.tv_circle);
        circleIcon = (ImageView) findViewById(R.id.iv_circle);
        circleSquareText = (TextView) findViewById(R.id.tv_squrecircle);
        circleSquareIcon = (ImageView) findViewById(R.id.iv_squrecircle);

    }

    /**
     * Sets all ten icons and all ten labels to the colorWhite resource; every click case calls it
     * first.
     */
    private void resetIconColors() {
        freeIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        square11Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio34Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio43Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio916Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        ratio169Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
        customIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        circleIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
        circleSquareIcon.setColorFilter(getResources().getColor(R.color.colorWhite));

        freeText.setTextColor(getResources().getColor(R.color.colorWhite));
        square11Text.setTextColor(getResources().getColor(R.color.colorWhite));
        fitImageText.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio43Text.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio34Text.setTextColor(getResources().getColor(R.color.colorWhite));
        customText.setTextColor(getResources().getColor(R.color.colorWhite));
        circleText.setTextColor(getResources().getColor(R.color.colorWhite));
        circleSquareText.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio916Text.setTextColor(getResources().getColor(R.color.colorWhite));
        ratio169Text.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Dispatches on the clicked view's id. The rotate buttons turn the image by minus or plus 90
     * degrees, and each mode button resets the colours, recolours its own icon and label, then
     * sets the frame on cropImageView.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.buttonRotateLeft:
                    resetIconColors();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    resetIconColors();
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonDone:
                    // The flag is raised before cropping, so it is already true when
                    // FreeCropActivity starts.
                    doneClicked = true;
                    resetIconColors();
                    cropAndProceed();
                    resetIconColors();
                    finish();
                    break;
                case R.id.Iv_back_crop:
                    resetIconColors();
                    finish();
                    break;
                case R.id.button1_1:
                    resetIconColors();
                    square11Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    square11Text.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    resetIconColors();
                    ratio34Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ratio34Text.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    resetIconColors();
                    ratio43Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ratio43Text.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    resetIconColors();
                    ratio916Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ratio916Text.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    resetIconColors();
                    ratio169Icon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    ratio169Text.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    resetIconColors();
                    freeIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    freeText.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonFitImage:
                    resetIconColors();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    fitImageText.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.buttonCustom:
                    resetIconColors();
                    customIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    customText.setTextColor(getResources().getColor(R.color.colorWhite));
                    // setCustomRatio takes width then height, giving a 7:5 frame without passing a
                    // CropMode constant.
                    cropImageView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonCircle:
                    resetIconColors();
                    circleIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    circleText.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    resetIconColors();
                    circleSquareIcon.setColorFilter(getResources().getColor(R.color.colorWhite));
                    circleSquareText.setTextColor(getResources().getColor(R.color.colorWhite));
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
            }
        }
    };

    /**
     * Needs an image already set, since the crop comes from cropImageView. The result is written
     * to ImageHolder.croppedBitmap, and each resize below builds a new bitmap from the current one
     * and stores it back there.
     */
    public void cropAndProceed() {
        ImageHolder.croppedBitmap = cropImageView.getCroppedBitmap();
        int displayWidth, displayHeight;
        final Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        // Scale the cropped bitmap down to fit the screen, keeping its aspect ratio
        if (ImageHolder.croppedBitmap.getHeight() > ImageHolder.croppedBitmap.getWidth()) {
            if (ImageHolder.croppedBitmap.getHeight() > displayHeight)
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, (displayHeight * ImageHolder.croppedBitmap.getWidth()) / ImageHolder.croppedBitmap.getHeight(), displayHeight, false);
            if (ImageHolder.croppedBitmap.getWidth() > displayWidth)
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, displayWidth, (displayWidth * ImageHolder.croppedBitmap.getHeight()) / ImageHolder.croppedBitmap.getWidth(), false);
        } else {

            // A 3000x1500 crop on the same display becomes 1080 wide and 1080*1500/3000 = 540
            // high, after which the height check changes nothing. Integer division truncates each
            // derived side, and the false filter flag asks for unfiltered scaling.
            if (ImageHolder.croppedBitmap.getWidth() > displayWidth)
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, displayWidth, (displayWidth * ImageHolder.croppedBitmap.getHeight()) / ImageHolder.croppedBitmap.getWidth(), false);
            if (ImageHolder.croppedBitmap.getHeight() > displayHeight)
                ImageHolder.croppedBitmap = Bitmap.createScaledBitmap(ImageHolder.croppedBitmap, (displayHeight * ImageHolder.croppedBitmap.getWidth()) / ImageHolder.croppedBitmap.getHeight(), displayHeight, false);
        }

        // FreeCropActivity is started only after ImageHolder.croppedBitmap holds the final,
        // resized crop; this activity then closes.
        startActivity(new Intent(this, FreeCropActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen; MainActivity is then started as a new
        // screen.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
