/*
 * Makes a mutable ARGB_8888 copy of ImageEditActivity.photo and gives it to a TracingView that
 * paints every stroke straight into that copy with a clearing brush. Done swaps the shared photo
 * for the copy and reports RESULT_OK. Strokes never touch the shared photo itself, which is why
 * any other way out leaves it unchanged.
 */
package melrezo.bikephotoeditor;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Rubs out parts of ImageEditActivity.photo with a round brush; Done hands the result back, the
 * back key leaves the photo as it was.
 */
public class EraseActivity extends AppCompatActivity {
    /**
     * The bitmap being erased; the TracingView holds this same object and changes its pixels as
     * the finger moves.
     */
    private Bitmap erased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing);
        ((TextView) findViewById(R.id.tracingHint)).setText("Rub out what is not wanted");
        // The copy must be mutable because TracingView builds a Canvas on it.
        erased = ImageEditActivity.photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeWidth(40);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every pixel under the round 40-pixel stroke fully transparent instead of
        // painting a colour, which is what turns the stroke into an eraser.
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ((FrameLayout) findViewById(R.id.tracingFrame)).addView(new TracingView(this, erased, brush, true));
        findViewById(R.id.tracingDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity.photo = erased;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
