/*
 * Tests GalleryActivity against MediaProvider, which is registered under the MediaStore authority
 * so that the gallery's path query reaches it. Before each test the gallery is opened, and the
 * test checks that the gallery has started ACTION_PICK on external images. Each test then delivers
 * the picker's answer through the activity's shadow and checks what the gallery finishes with.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zallalin.aplication.template.activity.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryActivityTest extends AppTestBase {

    /**
     * The device's media provider as far as the gallery asks it: image n lies in /sdcard/DCIM/n.jpg.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor is built on the requested projection, so its one column is the DATA
            // column the gallery asks for, which getString(0) reads. Any Uri gets exactly one row,
            // so a Uri ending in 7 answers /sdcard/DCIM/7.jpg.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private GalleryActivity gallery;
    private ShadowActivity.IntentForResult picker;

    @Before
    public void openGallery() {
        // The provider is registered before the gallery is built, so the result handling in each
        // test finds it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        picker = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
    }

    @Test
    public void pickedImageComesBackAsItsFilePath() {
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The provider's path comes back as the path of the file: Uri the gallery returns.
        assertEquals("/sdcard/DCIM/7.jpg", shadowOf(gallery).getResultIntent().getData().getPath());
    }

    @Test
    public void backingOutReturnsNothing() {
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        // The gallery sets a result only when it finds a path, so backing out leaves
        // RESULT_CANCELED and no result intent.
        assertNull(shadowOf(gallery).getResultIntent());
    }
}
