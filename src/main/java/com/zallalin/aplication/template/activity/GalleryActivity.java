package com.zallalin.aplication.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lets the user pick a photo with the system's image picker and returns it as a file: Uri, since
 * EditActivity reads the result's data path as a file path. Backing out returns RESULT_CANCELED.
 */
public class GalleryActivity extends Activity {

    private static final int PICK_IMAGE_REQ_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity is still waiting for the picker it started before.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE_REQ_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getFilePath(data.getData());
            if (path != null) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
            }
        }
        finish();
    }

    /**
     * The file behind a MediaStore content Uri, or null when the provider does not know it.
     */
    private String getFilePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
