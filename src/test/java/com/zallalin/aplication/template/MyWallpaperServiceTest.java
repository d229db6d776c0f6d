/*
 * Drives the wallpaper engine over a surface whose posted frames ShadowBaseSurfaceHolder keeps in
 * its static postedFrame, and checks what is drawn from saved preferences. Settings go through
 * PreferencesManager before the engine is made visible, because the first frame is drawn as soon
 * as showWallpaper calls idle(0). Afterwards a test clears postedFrame and advances time to see
 * whether further frames arrive.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import com.zallalin.aplication.template.service.MyWallpaperService;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyWallpaperServiceTest extends AppTestBase {

    private final PreferencesManager saved = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Each call sets up a new service and engine, so nothing drawn by an earlier test's engine is
     * reused.
     */
    private static WallpaperService.Engine showWallpaper() {
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        engine.onVisibilityChanged(true);
        idle(0);
        return engine;
    }

    /**
     * Whether any pixel of the rows from top to bottom is drawn in blue.
     */
    private static boolean blueIn(Bitmap frame, int top, int bottom) {
        // Rows run from top inclusive to bottom exclusive across the full width; the thresholds
        // accept near-pure blue and reject the red background and mixed skin colours.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int pixel = frame.getPixel(x, y);
                if (Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void drawsTheSavedClockEveryFiveSecondsWhileVisible() {
        saved.setBooleanValue("clock_use_bg_image", false);
        saved.setIntValue("clock_bg_color", Color.RED);
        saved.setIntValue("clock_font_color", Color.BLUE);
        saved.setBooleanValue("clock_date", false);
        saved.setIntValue("clock_size", 10);
        saved.setIntValue("clock_position", -1);
        WallpaperService.Engine engine = showWallpaper();

        // Frame read from the shadow's static field, which holds the last bitmap handed to
        // unlockCanvasAndPost.
        Bitmap frame = ShadowBaseSurfaceHolder.postedFrame;
        // The 2:1 skin spans the width at full size, at the top: 0 .. width / 2.
        int skinHeight = frame.getWidth() / 2;
        // The bottom row and a point just below the skin show only the saved background colour.
        assertEquals(Color.RED, frame.getPixel(0, frame.getHeight() - 1));
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, skinHeight + 2));
        // The skin is drawn over the red at the top, so red is low there.
        assertTrue(Color.red(frame.getPixel(frame.getWidth() / 2, 2)) < 100);
        // With the font colour set to blue, blue must appear in bands around 2/7 and 1/2 of the
        // skin's height, and nowhere from 7/10 of it down to the bottom of the frame.
        assertTrue(blueIn(frame, skinHeight * 2 / 7 - 4, skinHeight * 2 / 7 + 4));
        assertTrue(blueIn(frame, skinHeight / 2 - 4, skinHeight / 2 + 4));
        assertFalse(blueIn(frame, skinHeight * 7 / 10 - 4, skinHeight));
        assertFalse(blueIn(frame, skinHeight, frame.getHeight()));

        // Cleared so the next assertion can only pass on a newly posted frame.
        ShadowBaseSurfaceHolder.postedFrame = null;
        idle(5000);
        assertNotNull(ShadowBaseSurfaceHolder.postedFrame);
        // Once hidden, ten seconds pass without a single frame being posted.
        engine.onVisibilityChanged(false);
        ShadowBaseSurfaceHolder.postedFrame = null;
        idle(10000);
        assertNull(ShadowBaseSurfaceHolder.postedFrame);
    }

    @Test
    public void missingPhotoFallsBackToTheFirstBackgroundAndSavesIt() {
        // Index 0 of bgIds is 0 rather than a drawable; with no photo to load, the engine paints
        // the first built-in background and stores index 1.
        saved.setIntValue("clock_bg_image", 0);
        showWallpaper();
        assertEquals(Color.parseColor("#1A237E"), ShadowBaseSurfaceHolder.postedFrame.getPixel(0, 0));
        assertEquals(1, saved.getIntValue("clock_bg_image", -1));
    }
}
