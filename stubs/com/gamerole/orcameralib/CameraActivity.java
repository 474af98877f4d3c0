// Stand-in for the OCR camera library's CameraActivity: takes the photo with the phone's own camera app into "outputFilePath".
package com.gamerole.orcameralib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * No in-app preview or crop frame is offered, unlike the library's camera screen; the photo comes
 * back as the camera app saved it.
 */
public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private String outputFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (outputFilePath == null || capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = new File(outputFilePath);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && new File(outputFilePath).isFile()) {
            Intent result = new Intent();
            result.putExtra("outputFilePath", outputFilePath);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
