/*
 * Shows a shared source photo as a 90% preview layered over a background image, and lets the user
 * change the background, add stickers, apply effects, erase in another screen, then save and
 * share. onCreate takes the photo from EditorState, binds the views, builds the working bitmap and
 * its mirror, and wires the opacity bar and both cancel buttons. onClick dispatches toolbar, frame
 * and effect-thumbnail taps by view id, while SetBackground and openGallery take their own View
 * taps. Saving draws the root layout into a bitmap, stores it in EditorState and on external
 * storage, then opens the share screen and shows an interstitial ad if one has loaded. The erase
 * screen and the gallery pick report back through onActivityResult with request codes 1 and 2.
 */
package melrezo.bikephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import melrezo.bikephotoeditor.Sticker.StickerView;

import unnamed.AdLoadRequest;
import unnamed.DeselectListener;
import unnamed.EditorState;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdListener;
import unnamed.ImageEffects;
import unnamed.StickerListAdapter;
import unnamed.ZoomPanTouchListener;

/**
 * Implements View.OnClickListener so that one onClick serves the frame, the toolbar buttons, the
 * first cancel button and every effect thumbnail registered in initViews, onCreate and
 * bindEffectViews.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference to EditorState.sourceBitmap, set in onCreate; createPreviewBitmap draws
     * from it each time it rebuilds the preview, including after the erase screen returns.
     */
    public static Bitmap photo;
    /**
     * Effect thumbnails bound in bindEffectViews; each shows its own effect, and a tap applies
     * that effect in onClick.
     */
    ImageView effectThumb7;
    ImageView effectThumb8;
    ImageView effectThumb9;
    ImageView effectThumb10;
    ImageView effectThumb11;
    ImageView effectThumb12;
    ImageView effectThumb13;
    ImageView effectThumb14;
    ImageView effectThumb15;
    ImageView effectThumb16;
    ImageView effectThumb17;
    ImageView effectThumb18;
    ImageView effectThumb19;
    ImageView effectThumb20;
    ImageView effectThumb21;
    ImageView effectThumb22;
    /**
     * Looked up in initViews and again in onCreate, where it gets this activity as its listener;
     * it closes the effect panel.
     */
    ImageView cancelButton1;
    /**
     * saveAndShare draws this view tree into the result bitmap, so it must already be laid out
     * with a non-zero size when save is tapped.
     */
    private RelativeLayout rootLayout;
    //Img Variables
    private int photoWidth;
    private int photoHeight;
    /**
     * Display size in pixels, used as the bound that a gallery picture is shrunk to fit in
     * onActivityResult.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * The 90% preview shown in previewImage; rebuilt from photo when the erase screen returns.
     */
    private Bitmap workingBitmap;
    /**
     * Found by R.id.Frames_Scroll, the same id as framesScroll, so both fields refer to one panel
     * and hiding either hides the sticker list.
     */
    private LinearLayout framesPanel;
    /**
     * Starts INVISIBLE; the background button toggles it and hideMenus hides it.
     */
    private LinearLayout backgroundsPanel;
    private FrameLayout stickerFrame;
    //Interstitial ad
    private FullScreenAd adManager;
    private LinearLayout eraserButton;
    private LinearLayout effectButton;
    private RelativeLayout bottomBar;
    /**
     * The sticker in edit mode, or null before any sticker is added; deselecting only clears its
     * edit flag and keeps the reference.
     */
    private StickerView activeSticker;
    private RelativeLayout twelveFrameLayout;
    /**
     * Shows workingBitmap; its alpha follows the opacity bar, and each effect is applied to it and
     * to backgroundView together.
     */
    private ImageView previewImage;
    /**
     * Horizontal mirror of workingBitmap, rebuilt each time workingBitmap is.
     */
    private Bitmap mirroredBitmap;
    private RelativeLayout zoomPanLayout;
    private LinearLayout backgroundButton;
    private LinearLayout saveButton;
    /**
     * Background layer under the preview; set from a drawable in SetBackground or from a gallery
     * picture in onActivityResult, whichever came last.
     */
    private ImageView backgroundView;
    private ImageView cancelButton2;
    private SeekBar opacitySeekBar;
    private LinearLayout stickerButton;
    private ImageView backgroundIcon;
    private ImageView stickerIcon;
    private ImageView effectIcon;
    private ImageView eraseIcon;
    private ImageView saveIcon;
    private TextView backgroundLabel;
    private TextView mirrorLabel;
    private TextView effectLabel;
    private TextView eraseLabel;
    private TextView saveLabel;
    /**
     * Sticker drawable ids in list order; the list's click position indexes this list directly, so
     * the adapter and the click handler must use the same instance.
     */
    ArrayList<Integer> stickerResIds;
    private StickerListAdapter stickerAdapter;
    private Integer selectedStickerRes;
    /**
     * The most recently created sticker; each list tap replaces it, so the delete listener holds
     * its own final copy rather than reading this field.
     */
    private StickerView currentSticker;
    LinearLayout framesScroll;
    /**
     * Stickers in stacking order with the last one on top, kept in step with stickerFrame's
     * children on add and delete; onTop reorders only this list.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    HorizontalListView stickerList;
    /**
     * Takes the active sticker out of edit mode, if there is one; called by both cancel buttons,
     * by taps on the sticker frame and before saving.
     */
    DeselectListener deselectListener = new DeselectListener() {
        @Override
        public void onDeselect() {
            if (null != ImageEditActivity.this.activeSticker) {
                ImageEditActivity.this.activeSticker.setInEdit(false);
            }
        }
    };
    /**
     * Stream for the last gallery pick, opened in onActivityResult and passed to BitmapFactory.
     */
    private InputStream pickedImageStream;
    HorizontalScrollView effectScroll;
    LinearLayout effectList;
    RelativeLayout effectThumbnailPanel;
    ImageView originalEffectThumb;
    ImageView effectThumb1;
    ImageView effectThumb2;
    ImageView effectThumb3;
    ImageView effectThumb4;
    ImageView effectThumb5;
    ImageView effectThumb6;
    /**
     * Reads the bar's progress rather than the i argument; setImageAlpha takes 0 to 255, so a
     * progress of 128 draws the preview about half transparent.
     */
    SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            int progress = ImageEditActivity.this.opacitySeekBar.getProgress();
            ImageEditActivity.this.previewImage.setImageAlpha(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Order matters: photo must be read from EditorState before its size is taken, and initViews
     * must bind previewImage before showWorkingImage and the opacity bar use it.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_edit);
        // adManager must be assigned before loadAdRequest, which calls loadAd on it; loading
        // starts as soon as the screen opens.
        this.adManager = setupAd();
        loadAdRequest();
        // FLAG_FULLSCREEN is passed as both flag and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // EditorState.sourceBitmap must be set before this screen starts, since photo.getWidth
        // below dereferences it.
        photo = EditorState.sourceBitmap;
        initViews();
        this.bindEffectViews();
        this.photoWidth = photo.getWidth();
        this.photoHeight = photo.getHeight();
        // The pixel size of the display becomes the bound for gallery pictures in
        // onActivityResult.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // The mirror is built from the new preview, so the two always share one size.
        this.workingBitmap = createPreviewBitmap();
        this.mirroredBitmap = this.mirrorBitmap(this.workingBitmap);
        this.showWorkingImage();
        this.cancelButton1 = (ImageView) this.findViewById(R.id.btn_cancel1);
        this.cancelButton1.setOnClickListener(this);
        this.cancelButton2 = (ImageView) this.findViewById(R.id.btn_cancel2);
        this.opacitySeekBar = (SeekBar) this.findViewById(R.id.opacity);
        // Applies the bar's starting progress so the preview matches the bar before the first
        // drag.
        this.previewImage.setImageAlpha(this.opacitySeekBar.getProgress());
        this.opacitySeekBar.setOnSeekBarChangeListener(this.opacityListener);
        // Ends sticker editing and hides the sticker list panel.
        this.cancelButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageEditActivity.this.deselectListener.onDeselect();
                ImageEditActivity.this.framesScroll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * preScale(-1, 1) flips horizontally, and createBitmap with a matrix shifts the result back
     * into place, so the output keeps the source size. Filtering is off because a flip maps pixels
     * one to one. The density is the mdpi baseline.
     */
    private Bitmap mirrorBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0F, 1.0F);
        Bitmap mirrored = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        mirrored.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return mirrored;
    }

    private void showWorkingImage() {
        this.previewImage.setImageBitmap(this.workingBitmap);
    }

    /**
     * Called from onCreate and after the erase screen returns; it reads photo together with the
     * cached photoWidth and photoHeight, so those must describe the same bitmap.
     */
    private Bitmap createPreviewBitmap() {
        double widthScale = 0.90d;
        double heightScale = 0.90d;

        // The canvas is 90% of the photo's width and height, and the photo is drawn into a rect of
        // the same 90% by 90%, so the whole photo fits it. A 1000x800 photo gives a 900x720 canvas.
        Bitmap preview = Bitmap.createBitmap((int)(photoWidth * widthScale), (int)(photoHeight * heightScale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);


        double drawScale = 0.90d;


        double finalWidth = photoWidth * drawScale;
        double finalHeight = photoHeight * drawScale;

        Rect destRect = new Rect(0, 0, (int) finalWidth, (int) finalHeight);
        Paint paint = new Paint();
        // A null source rect draws the whole photo, scaled into destRect.
        canvas.drawBitmap(photo, null, destRect, paint);
        return preview;
    }

    /**
     * Binds the layout's views and registers this activity as click listener on the frame and the
     * tool buttons; both side panels start INVISIBLE and twelveFrameLayout is forced VISIBLE.
     */
    private void initViews() {
        this.stickerFrame = (FrameLayout) this.findViewById(R.id.frm_sticker);
        this.stickerFrame.setOnClickListener(this);
        this.backgroundView = (ImageView) this.findViewById(R.id.background);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootRelative);
        this.zoomPanLayout = (RelativeLayout) this.findViewById(R.id.ZoomPan_Layout);
        // Touches on this layout go to ZoomPanTouchListener rather than to onClick.
        this.zoomPanLayout.setOnTouchListener(new ZoomPanTouchListener());
        this.backgroundsPanel = (LinearLayout) this.findViewById(R.id.backgrounds);
        this.backgroundsPanel.setVisibility(View.INVISIBLE);
        this.framesPanel = (LinearLayout) this.findViewById(R.id.Frames_Scroll);
        this.framesPanel.setVisibility(View.INVISIBLE);
        this.eraserButton = (LinearLayout) this.findViewById(R.id.eraser);
        this.eraserButton.setOnClickListener(this);
        this.effectButton = (LinearLayout) this.findViewById(R.id.effect);
        this.effectButton.setOnClickListener(this);
        this.bottomBar = (RelativeLayout) this.findViewById(R.id.bottomitem);
        this.backgroundButton = (LinearLayout) this.findViewById(R.id.backgrond_button);
        this.backgroundButton.setOnClickListener(this);
        this.stickerButton = (LinearLayout) this.findViewById(R.id.sticker);
        this.stickerButton.setOnClickListener(this);
        this.saveButton = (LinearLayout) this.findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.effectThumbnailPanel = (RelativeLayout) this.findViewById(R.id.effects_thump);
        this.effectList = (LinearLayout) this.findViewById(R.id.ll_effect_list);
        this.effectScroll = (HorizontalScrollView) this.findViewById(R.id.HL_Effact);
        this.cancelButton1 = (ImageView) this.findViewById(R.id.btn_cancel1);
        this.framesScroll = (LinearLayout) this.findViewById(R.id.Frames_Scroll);
        this.stickerList = (HorizontalListView) this.findViewById(R.id.list_stickers);
        // The toolbar icons and labels must be bound here, before any tap reaches tintIconsWhite.
        this.initTextViews();
        this.twelveFrameLayout = (RelativeLayout) this.findViewById(R.id.Twelve_Frame);
        this.twelveFrameLayout.setVisibility(View.VISIBLE);
        this.previewImage = (ImageView) this.findViewById(R.id.imagef12_1);
    }

    /**
     * Binds the icon and label pairs that tintIconsWhite and the onClick cases recolour.
     */
    private void initTextViews() {
        this.backgroundIcon = (ImageView) this.findViewById(R.id.iv_bg);

        this.backgroundLabel = (TextView) this.findViewById(R.id.ttbg);
        this.stickerIcon = (ImageView) this.findViewById(R.id.iv_sticker);

        this.mirrorLabel = (TextView) this.findViewById(R.id.tvmirror);
        this.effectIcon = (ImageView) this.findViewById(R.id.iv_effect);

        this.effectLabel = (TextView) this.findViewById(R.id.tteffect);
        this.eraseIcon = (ImageView) this.findViewById(R.id.iv_erase);

        this.eraseLabel = (TextView) this.findViewById(R.id.tterase);
        this.saveIcon = (ImageView) this.findViewById(R.id.iv_save);

        this.saveLabel = (TextView) this.findViewById(R.id.ttsave);
    }

    /**
     * Sets every toolbar icon filter and label colour to colorWhite; most tool cases in onClick
     * call it before handling their tap.
     */
    private void tintIconsWhite() {
        this.backgroundIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
        this.backgroundLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
        this.stickerIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
        this.mirrorLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
        this.effectIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
        this.effectLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
        this.eraseIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
        this.eraseLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
        this.saveIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
        this.saveLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
    }

    /**
     * Rebuilds the list from scratch on each call, so repeated taps on the sticker button don't
     * append duplicates; it holds 18 ids at positions 0 to 17.
     */
    private void loadStickerIds() {
        this.stickerResIds = new ArrayList<>();
        this.stickerResIds.add(R.drawable.sticker_1);
        this.stickerResIds.add(R.drawable.sticker_2);
        this.stickerResIds.add(R.drawable.sticker_3);
        this.stickerResIds.add(R.drawable.sticker_4);
        this.stickerResIds.add(R.drawable.sticker_5);
        this.stickerResIds.add(R.drawable.sticker_6);
        this.stickerResIds.add(R.drawable.sticker_7);
        this.stickerResIds.add(R.drawable.sticker_8);
        this.stickerResIds.add(R.drawable.sticker_9);
        this.stickerResIds.add(R.drawable.sticker_10);
        this.stickerResIds.add(R.drawable.sticker_11);
        this.stickerResIds.add(R.drawable.sticker_12);
        this.stickerResIds.add(R.drawable.sticker_13);
        this.stickerResIds.add(R.drawable.sticker_14);
        this.stickerResIds.add(R.drawable.sticker_15);
        this.stickerResIds.add(R.drawable.sticker_16);
        this.stickerResIds.add(R.drawable.sticker_17);
        this.stickerResIds.add(R.drawable.sticker_18);
    }

    /**
     * Runs on every tap of the sticker button, creating a fresh adapter and replacing the item
     * click listener each time.
     */
    private void setupStickerList() {
        this.loadStickerIds();
        this.stickerAdapter = new StickerListAdapter(this, this.stickerResIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Each tap adds a new sticker layer rather than replacing one; the position maps
            // straight into stickerResIds, so position 0 gives sticker_1 and position 17 gives
            // sticker_18.
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ImageEditActivity.this.currentSticker = new StickerView(ImageEditActivity.this);
                // Final copy captured by the listener so that delete removes this sticker even
                // after currentSticker points at a newer one.
                final StickerView sticker = ImageEditActivity.this.currentSticker;
                ImageEditActivity.this.selectedStickerRes = ImageEditActivity.this.stickerResIds.get(position);
                ImageEditActivity.this.currentSticker.setImageResource(ImageEditActivity.this.selectedStickerRes);
                ImageEditActivity.this.currentSticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Removes the sticker from both the ordering list and the frame, keeping
                        // the two in step.
                        ImageEditActivity.this.stickerViews.remove(sticker);
                        ImageEditActivity.this.stickerFrame.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // activeSticker is non-null here because selectSticker sets it whenever a
                        // sticker is added; edit mode moves from the old sticker to the tapped
                        // one.
                        ImageEditActivity.this.activeSticker.setInEdit(false);
                        ImageEditActivity.this.activeSticker = stickerView;
                        ImageEditActivity.this.activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Moves the sticker to the end of stickerViews, the top of the order; a
                        // sticker already last is left alone. With A, B, C and index 0 the list
                        // becomes B, C, A.
                        int index = ImageEditActivity.this.stickerViews.indexOf(stickerView);
                        if (index != ImageEditActivity.this.stickerViews.size() - 1) {
                            StickerView moved = (StickerView) ImageEditActivity.this.stickerViews.remove(index);
                            // Adding at index size() appends to the end.
                            ImageEditActivity.this.stickerViews.add(ImageEditActivity.this.stickerViews.size(), moved);
                        }
                    }
                });
                // Every sticker layer covers the whole frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The frame gets the view first and the list second, so a sticker sits in both
                // before it is selected.
                ImageEditActivity.this.stickerFrame.addView(ImageEditActivity.this.currentSticker, params);
                ImageEditActivity.this.stickerViews.add(ImageEditActivity.this.currentSticker);
                // Selecting the new sticker takes the previous one out of edit mode.
                ImageEditActivity.this.selectSticker(ImageEditActivity.this.currentSticker);
                Log.e("mViews.size", String.valueOf(ImageEditActivity.this.stickerViews.size()));
            }
        });
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one before marking the new
     * one.
     */
    private void selectSticker(StickerView sticker) {
        if(null != this.activeSticker) {
            this.activeSticker.setInEdit(false);
        }

        this.activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Dispatches by view id; every effect id applies the same ImageEffects call to previewImage
     * and backgroundView so both layers match. Ids not listed fall through with no action.
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.backgrond_button:
                this.tintIconsWhite();
                this.backgroundIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
                this.backgroundLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
                int panelVisibility = this.backgroundsPanel.getVisibility();
                this.hideMenus();
                // The visibility is read before hideMenus hides the panel, so a tap on an open
                // panel closes it and any other tap opens it.
                if(panelVisibility != View.VISIBLE) {
                    this.backgroundsPanel.setVisibility(View.VISIBLE);
                } else {
                    this.backgroundsPanel.setVisibility(View.INVISIBLE);
                }
                break;
            // Closes the effect thumbnails and list and ends sticker editing, without calling
            // hideMenus.
            case R.id.btn_cancel1:
                this.tintIconsWhite();
                this.deselectListener.onDeselect();
                this.effectThumbnailPanel.setVisibility(View.GONE);
                this.effectList.setVisibility(View.GONE);
                break;
            case R.id.eraser:
                this.tintIconsWhite();
                this.eraseIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
                this.eraseLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
                this.hideMenus();
                // Request code 1 makes onActivityResult rebuild the preview from photo when the
                // erase screen returns, whatever its result code.
                Intent eraseIntent = new Intent(this, EraseActivity.class);
                this.startActivityForResult(eraseIntent, 1);
                break;
            // Each effect case pairs one ImageEffects method with both layers; the thumbnail for
            // the same id was given that effect in bindEffectViews.
            case R.id.ef1:
                ImageEffects.applyEffect1(this.previewImage);
                ImageEffects.applyEffect1(this.backgroundView);
                break;
            case R.id.ef10:
                ImageEffects.applyEffect10(this.previewImage);
                ImageEffects.applyEffect10(this.backgroundView);
                break;
            case R.id.ef11:
                ImageEffects.applyEffect11(this.previewImage);
                ImageEffects.applyEffect11(this.backgroundView);
                break;
            case R.id.ef12:
                ImageEffects.applyEffect12(this.previewImage);
                ImageEffects.applyEffect12(this.backgroundView);
                break;
            case R.id.ef13:
                ImageEffects.applyEffect13(this.previewImage);
                ImageEffects.applyEffect13(this.backgroundView);
                break;
            case R.id.ef14:
                ImageEffects.applyEffect14(this.previewImage);
                ImageEffects.applyEffect14(this.backgroundView);
                break;
            case R.id.ef15:
                ImageEffects.applyEffect15(this.previewImage);
                ImageEffects.applyEffect15(this.backgroundView);
                break;
            case R.id.ef16:
                ImageEffects.applyEffect16(this.previewImage);
                ImageEffects.applyEffect16(this.backgroundView);
                break;
            case R.id.ef17:
                ImageEffects.applyEffect17(this.previewImage);
                ImageEffects.applyEffect17(this.backgroundView);
                break;
            case R.id.ef18:
                ImageEffects.applyEffect18(this.previewImage);
                ImageEffects.applyEffect18(this.backgroundView);
                break;
            case R.id.ef19:
                ImageEffects.applyEffect19(this.previewImage);
                ImageEffects.applyEffect19(this.backgroundView);
                break;
            case R.id.ef2:
                ImageEffects.applyEffect2(this.previewImage);
                ImageEffects.applyEffect2(this.backgroundView);
                break;
            case R.id.ef20:
                ImageEffects.applyEffect20(this.previewImage);
                ImageEffects.applyEffect20(this.backgroundView);
                break;
            case R.id.ef21:
                ImageEffects.applyEffect21(this.previewImage);
                ImageEffects.applyEffect21(this.backgroundView);
                break;
            case R.id.ef22:
                ImageEffects.applyEffect22(this.previewImage);
                ImageEffects.applyEffect22(this.backgroundView);
                break;
            case R.id.ef3:
                ImageEffects.applyEffect3(this.previewImage);
                ImageEffects.applyEffect3(this.backgroundView);
                break;
            case R.id.ef4:
                ImageEffects.applyEffect4(this.previewImage);
                ImageEffects.applyEffect4(this.backgroundView);
                break;
            case R.id.ef5:
                ImageEffects.applyEffect5(this.previewImage);
                ImageEffects.applyEffect5(this.backgroundView);
                break;
            case R.id.ef6:
                ImageEffects.applyEffect6(this.previewImage);
                ImageEffects.applyEffect6(this.backgroundView);
                break;
            case R.id.ef7:
                ImageEffects.applyEffect7(this.previewImage);
                ImageEffects.applyEffect7(this.backgroundView);
                break;
            case R.id.ef8:
                ImageEffects.applyEffect8(this.previewImage);
                ImageEffects.applyEffect8(this.backgroundView);
                break;
            case R.id.ef9:
                ImageEffects.applyEffect9(this.previewImage);
                ImageEffects.applyEffect9(this.backgroundView);
                break;
            // Applies the original look to both layers, after any earlier effect.
            case R.id.ef_original:
                ImageEffects.applyOriginal(this.previewImage);
                ImageEffects.applyOriginal(this.backgroundView);
                break;
            // Opens the effect strip and its cancel button; unlike the other tools it skips
            // hideMenus and closes only the backgrounds panel.
            case R.id.effect:
                this.backgroundsPanel.setVisibility(View.GONE);
                this.effectScroll.setVisibility(View.VISIBLE);
                this.effectList.setVisibility(View.VISIBLE);
                this.effectThumbnailPanel.setVisibility(View.VISIBLE);
                this.cancelButton1.setVisibility(View.VISIBLE);
                break;
            // A tap on the sticker frame itself ends sticker editing and closes the open panels.
            case R.id.frm_sticker:
                this.tintIconsWhite();
                this.deselectListener.onDeselect();
                this.hideMenus();
                break;
            // Deselects first, so the capture in saveAndShare is taken with no sticker in edit
            // mode.
            case R.id.save:
                this.tintIconsWhite();
                this.deselectListener.onDeselect();
                this.saveIcon.setColorFilter(this.getResources().getColor(R.color.colorWhite));
                this.saveLabel.setTextColor(this.getResources().getColor(R.color.colorWhite));
                this.hideMenus();
                this.saveAndShare();
                break;
            // Reloads the sticker list on every tap, then hides the backgrounds panel and shows
            // the list.
            case R.id.sticker:
                this.tintIconsWhite();
                this.setupStickerList();
                this.backgroundsPanel.setVisibility(View.INVISIBLE);
                this.framesScroll.setVisibility(View.VISIBLE);
                this.stickerList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On a failed write it stays on this screen with a toast; on success it opens ShareActivity,
     * shows the ad if one is loaded, and finishes. EditorState.resultBitmap is set either way.
     */
    private void saveAndShare() {
        EditorState.resultBitmap = this.captureView(this.rootLayout);
        if (!this.saveBitmapToFile(EditorState.resultBitmap)) {
            Toast.makeText(this, "The image could not be saved.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent shareIntent = new Intent(this, ShareActivity.class);
        this.startActivity(shareIntent);
        this.showAd();
        this.finish();
    }

    /**
     * The base call finishes this activity on a back press; MainActivity is then started
     * explicitly.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(this, MainActivity.class);
        this.startActivity(mainIntent);
        this.finish();
    }

    /**
     * Writes a full-quality JPEG named from the current time down to the second, so two saves in
     * the same second give the same name. EditorState.savedImagePath is set before writing, and
     * any exception returns false.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File storageDir = Environment.getExternalStorageDirectory();
        File folder = new File(storageDir.getAbsolutePath() + "/" + EditorState.saveFolderName);
        // mkdirs creates missing parent folders too and has no effect when the folder already
        // exists.
        folder.mkdirs();
        String fileName = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date()) + ".jpeg";
        File imageFile = new File(folder, fileName);
        imageFile.renameTo(imageFile);
        String fileUri = "file://" + storageDir.getAbsolutePath() + "/" + EditorState.saveFolderName + "/" + fileName;
        EditorState.savedImagePath = storageDir.getAbsolutePath() + "/" + EditorState.saveFolderName + "/" + fileName;
        Log.d("cache uri=", fileUri);

        try {
            OutputStream stream = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // The media-scanner broadcast lets gallery apps list the new file.
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(fileUri)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Renders the view and its children at their current size into an ARGB_8888 bitmap;
     * createBitmap rejects a zero width or height, so the view must already be laid out.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The effect panel uses GONE while the others use INVISIBLE. The backgrounds button opens its
     * panel from either.
     */
    private void hideMenus() {
        this.framesPanel.setVisibility(View.INVISIBLE);
        this.backgroundsPanel.setVisibility(View.INVISIBLE);
        this.opacitySeekBar.setVisibility(View.INVISIBLE);
        this.effectThumbnailPanel.setVisibility(View.GONE);
    }

    /**
     * Request code 2 sends the picked image to onActivityResult, which sets it as the background.
     */
    public void openGallery(View view) {
        Intent pickIntent = new Intent("android.intent.action.PICK");
        pickIntent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        this.startActivityForResult(pickIntent, 2);
    }

    /**
     * Maps each backgrond id to its drawable; any other id leaves the background unchanged, and
     * the new image replaces any gallery picture.
     */
    public void SetBackground(View view) {
        switch(view.getId()) {
            case R.id.backgrond1:
                this.backgroundView.setImageResource(R.drawable.background1);
                break;
            case R.id.backgrond10:
                this.backgroundView.setImageResource(R.drawable.background10);
                break;
            case R.id.backgrond11:
                this.backgroundView.setImageResource(R.drawable.background11);
                break;
            case R.id.backgrond2:
                this.backgroundView.setImageResource(R.drawable.background2);
                break;
            case R.id.backgrond3:
                this.backgroundView.setImageResource(R.drawable.background3);
                break;
            case R.id.backgrond4:
                this.backgroundView.setImageResource(R.drawable.background4);
                break;
            case R.id.backgrond5:
                this.backgroundView.setImageResource(R.drawable.background5);
                break;
            case R.id.backgrond6:
                this.backgroundView.setImageResource(R.drawable.background6);
                break;
            case R.id.backgrond7:
                this.backgroundView.setImageResource(R.drawable.background7);
                break;
            case R.id.backgrond8:
                this.backgroundView.setImageResource(R.drawable.background8);
                break;
            case R.id.backgrond9:
                this.backgroundView.setImageResource(R.drawable.background9);
        }

    }

    /**
     * Request code 1 comes from the erase screen and rebuilds the preview and its mirror; code 2
     * comes from the gallery and loads a landscape picture as the background. Other codes do
     * nothing beyond the base call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1:
                this.workingBitmap = this.createPreviewBitmap();
                this.mirroredBitmap = this.mirrorBitmap(this.workingBitmap);
                this.showWorkingImage();
                break;
            case 2:
                // A cancelled pick returns no data, and the background stays as it was.
                if (data == null || data.getData() == null) {
                    break;
                }
                try {
                    this.pickedImageStream = this.getContentResolver().openInputStream(data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // decodeStream returns null for data it cannot decode; the break below then leaves
                // the background unchanged.
                Bitmap picked = BitmapFactory.decodeStream(this.pickedImageStream);
                if (picked == null) {
                    break;
                }
                int width = picked.getWidth();
                int height = picked.getHeight();
                // Only landscape pictures are accepted; a square or portrait one shows a toast and
                // leaves the background as it was.
                if(width > height) {
                    // shrink by 10% steps until it fits the screen
                    while(true) {
                        if(width <= this.screenWidth && height <= this.screenHeight) {
                            // The bitmap takes the shrunken size, which keeps the picture's
                            // proportions. For example, 3000x2000 on a 1080x1920 screen takes ten
                            // steps and ends near 1044x695.
                            this.backgroundView.setImageBitmap(Bitmap.createScaledBitmap(picked, width, height, true));
                            break;
                        }

                        // Each step truncates to whole pixels, so across many steps the
                        // width-to-height ratio can drift by a pixel or so.
                        width = (int)(width * 0.9D);
                        height = (int)(height * 0.9D);
                    }
                } else {
                    Toast.makeText(this, "Incompatable Image !!! Width should be greater that height.", Toast.LENGTH_LONG).show();
                }
        }

    }

    /**
     * Creates the interstitial with the ad unit id from string resources; the listener requests a
     * new ad after each close so one can be ready for the next save.
     */
    private FullScreenAd setupAd() {
        FullScreenAd ad = new FullScreenAd(this);
        ad.setAdUnitId(this.getString(R.string.AdMob_InterstitialAd));
        ad.setAdListener(new FullScreenAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                ImageEditActivity.this.loadAdRequest();
            }
        });
        return ad;
    }

    /**
     * Uses adManager, so setupAd must have run first.
     */
    private void loadAdRequest() {
        AdLoadRequest request = (new AdLoadRequest.Builder()).build();
        this.adManager.loadAd(request);
    }

    /**
     * Shows the ad only once it has finished loading; otherwise the save goes ahead without one.
     */
    private void showAd() {
        if(this.adManager != null && this.adManager.isLoaded()) {
            this.adManager.show();
        }

    }

    /**
     * Binds the original thumbnail and 22 effect thumbnails, registers this activity on each, and
     * previews every effect on its own thumbnail; it needs setContentView to have run.
     */
    private void bindEffectViews() {
        this.originalEffectThumb = (ImageView) this.findViewById(R.id.ef_original);
        this.originalEffectThumb.setOnClickListener(this);
        this.effectThumb1 = (ImageView) this.findViewById(R.id.ef1);
        this.effectThumb1.setOnClickListener(this);
        this.effectThumb2 = (ImageView) this.findViewById(R.id.ef2);
        this.effectThumb2.setOnClickListener(this);
        this.effectThumb3 = (ImageView) this.findViewById(R.id.ef3);
        this.effectThumb3.setOnClickListener(this);
        this.effectThumb4 = (ImageView) this.findViewById(R.id.ef4);
        this.effectThumb4.setOnClickListener(this);
        this.effectThumb5 = (ImageView) this.findViewById(R.id.ef5);
        this.effectThumb5.setOnClickListener(this);
        this.effectThumb6 = (ImageView) this.findViewById(R.id.ef6);
        this.effectThumb6.setOnClickListener(this);
        this.effectThumb7 = (ImageView) this.findViewById(R.id.ef7);
        this.effectThumb7.setOnClickListener(this);
        this.effectThumb8 = (ImageView) this.findViewById(R.id.ef8);
        this.effectThumb8.setOnClickListener(this);
        this.effectThumb9 = (ImageView) this.findViewById(R.id.ef9);
        this.effectThumb9.setOnClickListener(this);
        this.effectThumb10 = (ImageView) this.findViewById(R.id.ef10);
        this.effectThumb10.setOnClickListener(this);
        this.effectThumb11 = (ImageView) this.findViewById(R.id.ef11);
        this.effectThumb11.setOnClickListener(this);
        this.effectThumb12 = (ImageView) this.findViewById(R.id.ef12);
        this.effectThumb12.setOnClickListener(this);
        this.effectThumb13 = (ImageView) this.findViewById(R.id.ef13);
        this.effectThumb13.setOnClickListener(this);
        this.effectThumb14 = (ImageView) this.findViewById(R.id.ef14);
        this.effectThumb14.setOnClickListener(this);
        this.effectThumb15 = (ImageView) this.findViewById(R.id.ef15);
        this.effectThumb15.setOnClickListener(this);
        this.effectThumb16 = (ImageView) this.findViewById(R.id.ef16);
        this.effectThumb16.setOnClickListener(this);
        this.effectThumb17 = (ImageView) this.findViewById(R.id.ef17);
        this.effectThumb17.setOnClickListener(this);
        this.effectThumb18 = (ImageView) this.findViewById(R.id.ef18);
        this.effectThumb18.setOnClickListener(this);
        this.effectThumb19 = (ImageView) this.findViewById(R.id.ef19);
        this.effectThumb19.setOnClickListener(this);
        this.effectThumb20 = (ImageView) this.findViewById(R.id.ef20);
        this.effectThumb20.setOnClickListener(this);
        this.effectThumb21 = (ImageView) this.findViewById(R.id.ef21);
        this.effectThumb21.setOnClickListener(this);
        this.effectThumb22 = (ImageView) this.findViewById(R.id.ef22);
        this.effectThumb22.setOnClickListener(this);
        // Each thumbnail gets the same effect that a tap on it applies in onClick.
        ImageEffects.applyOriginal(originalEffectThumb);
        ImageEffects.applyEffect1(effectThumb1);
        ImageEffects.applyEffect2(effectThumb2);
        ImageEffects.applyEffect3(effectThumb3);
        ImageEffects.applyEffect4(effectThumb4);
        ImageEffects.applyEffect5(effectThumb5);
        ImageEffects.applyEffect6(effectThumb6);
        ImageEffects.applyEffect7(effectThumb7);
        ImageEffects.applyEffect8(effectThumb8);
        ImageEffects.applyEffect9(effectThumb9);
        ImageEffects.applyEffect10(effectThumb10);
        ImageEffects.applyEffect11(effectThumb11);
        ImageEffects.applyEffect12(effectThumb12);
        ImageEffects.applyEffect13(effectThumb13);
        ImageEffects.applyEffect14(effectThumb14);
        ImageEffects.applyEffect15(effectThumb15);
        ImageEffects.applyEffect16(effectThumb16);
        ImageEffects.applyEffect17(effectThumb17);
        ImageEffects.applyEffect18(effectThumb18);
        ImageEffects.applyEffect19(effectThumb19);
        ImageEffects.applyEffect20(effectThumb20);
        ImageEffects.applyEffect21(effectThumb21);
        ImageEffects.applyEffect22(effectThumb22);
    }
}
