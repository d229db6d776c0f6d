/*
 * Checks two image helpers against bitmaps written to the app's files directory. One is the
 * sampled decoder, fed from a file path and from a drawable resource. The other is the EXIF
 * rotation, which must hand back its input when the JPEG carries no orientation.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;

import com.zallalin.aplication.template.utils.ExifUtil;
import com.zallalin.aplication.template.utils.ImageHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class HelpersTest extends AppTestBase {

    @Test
    public void imagesAreSampledByTheLargestPowerOfTwoThatKeepsTheRequestedSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 400x200 image at 1/4 is 100x50, which still meets 100x50; at 1/8 it would be 50x25, so
        // the width comes out 100.
        assertEquals(100, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 100, 50).getWidth());
        // Asking for height 51 rules out 1/4, whose height is 50, and leaves 1/2 with a width of
        // 200.
        assertEquals(200, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 100, 51).getWidth());
        // A request wider than the image allows no reduction at all, so the full 400 comes back
        // even though the height asked is far smaller.
        assertEquals(400, ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 500, 10).getWidth());
        // A path with no file behind it yields null rather than an exception.
        assertNull(ImageHelper.decodeSampledBitmapFromResource(file.getPath() + ".missing", 100, 50));
        assertEquals(100, ImageHelper.decodeSampledBitmapFromResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.skin_digital1, 100, 50).getWidth());
    }

    @Test
    public void photoWithoutOrientationIsKeptAsItIs() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // JPEG from Bitmap.compress has no orientation tag, so the very same object must come
        // back, and a null bitmap passes through as null.
        assertSame(photo, ExifUtil.rotateBitmap(file.getPath(), photo));
        assertNull(ExifUtil.rotateBitmap(file.getPath(), null));
    }
}
