/*
 * Shows EditorState.resultBitmap, and on the share button offers the file at
 * EditorState.savedImagePath through the system chooser. Both values must already be set when this
 * screen starts. In the tests, saving on the edit screen sets them.
 */
package melrezo.bikephotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.EditorState;

/**
 * Shows the saved picture and shares the saved file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.sharedImage)).setImageBitmap(EditorState.resultBitmap);
        findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The type tells the chooser which apps can take the stream.
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditorState.savedImagePath)));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
