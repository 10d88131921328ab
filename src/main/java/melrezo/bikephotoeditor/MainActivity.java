/*
 * Asks for the storage permission as soon as it is created, then lets the user pick any image
 * through ACTION_PICK. When the pick comes back with a URI, it starts CropActivity and passes that
 * URI as a string extra. The result of the permission request is not handled here.
 */
package melrezo.bikephotoeditor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The start: picks a photo from the gallery and hands it to CropActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The request code that lets onActivityResult recognise the answer to the gallery pick.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Saving writes to external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        findViewById(R.id.buttonGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                // Limits the picker to images of every format.
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Intent cropIntent = new Intent(this, CropActivity.class);
            // CropActivityTest starts CropActivity with the same "image_Uri" key, so a change to
            // the name must be made in both places.
            cropIntent.putExtra("image_Uri", data.getData().toString());
            startActivity(cropIntent);
        }
    }
}
