package com.zallalin.aplication.template.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images no larger than needed: the bounds are read first, then the image is decoded with
 * the largest power-of-two inSampleSize that keeps both sides at least the requested size.
 */
public class ImageHelper {

    /**
     * Null when the resource cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return BitmapFactory.decodeResource(res, resId, sampled(options, reqWidth, reqHeight));
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return BitmapFactory.decodeFile(path, sampled(options, reqWidth, reqHeight));
    }

    /**
     * Turns options that hold the image's bounds into options that decode it.
     */
    private static BitmapFactory.Options sampled(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth > 0 && options.outHeight > 0
                && options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
