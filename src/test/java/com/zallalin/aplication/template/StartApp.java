package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.service.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start (README): Robolectric plays Android's part only. The Application comes from the
 * manifest, the launcher activity is shown and the wallpaper's engine is made visible on a surface
 * the host supplies; what the editor's window and the wallpaper show is written to PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBaseSurfaceHolder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View window = editor.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        save(screen, "editor.png");

        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();
        save(ShadowBaseSurfaceHolder.postedFrame, "wallpaper.png");
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
