package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a wallpaper's surface, which Robolectric has no window for: lockCanvas hands
 * out a canvas over a bitmap of the screen's size, and unlockCanvasAndPost keeps that bitmap as
 * the frame shown.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowBaseSurfaceHolder {

    public static Bitmap postedFrame;
    private Bitmap bitmap;

    @Implementation
    protected Canvas lockCanvas() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        return new Canvas(bitmap);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        postedFrame = bitmap;
    }
}
