/*
 * Shows ImageHolder.croppedBitmap in a TracingView that only records the finger's path and draws
 * it on top, so the crop's pixels are never changed. On Done, cutOut clips the crop to that path
 * and stores the result in EditorState.sourceBitmap. Only then does ImageEditActivity start and
 * this screen finish. The path is read straight from the view, so this activity owns no copy of
 * it.
 */
package melrezo.bikephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.EditorState;
import unnamed.ImageHolder;

/**
 * Cuts the bike out of the crop: a finger traces its outline, and Done keeps what lies inside it.
 */
public class FreeCropActivity extends AppCompatActivity {
    /**
     * Kept so that Done can read the traced path.
     */
    private TracingView tracingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing);
        ((TextView) findViewById(R.id.tracingHint)).setText("Trace around the bike");
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4);
        outline.setColor(0xFFFFD000);
        // False means the outline is drawn over the crop, not into it.
        tracingView = new TracingView(this, ImageHolder.croppedBitmap, outline, false);
        ((FrameLayout) findViewById(R.id.tracingFrame)).addView(tracingView);
        findViewById(R.id.tracingDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorState.sourceBitmap = cutOut();
                startActivity(new Intent(FreeCropActivity.this, ImageEditActivity.class));
                finish();
            }
        });
    }

    /** The crop with everything outside the traced outline transparent; the whole crop when none was traced. */
    private Bitmap cutOut() {
        Bitmap crop = ImageHolder.croppedBitmap;
        // With no touch at all the path is empty, and the very same bitmap object is handed on,
        // not a copy.
        if (tracingView.path.isEmpty()) {
            return crop;
        }
        // A new bitmap the size of the crop, transparent to begin with, so whatever the clip keeps
        // out stays transparent. The path's coordinates are the crop's pixels because TracingView
        // draws the crop unscaled at the top left.
        Bitmap cut = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // The clip takes the area the path encloses as if the path were closed, so the finger need
        // not come back to where it started.
        canvas.clipPath(tracingView.path);
        canvas.drawBitmap(crop, 0, 0, null);
        return cut;
    }
}
