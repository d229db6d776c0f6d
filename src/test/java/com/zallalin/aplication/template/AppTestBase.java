package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test in a fresh app as Android starts it (UIApplication from the manifest), drawing real
 * pixels. The app's singletons live as long as its process; Robolectric keeps static state
 * between tests, so they are dropped after each one, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBaseSurfaceHolder.class)
public abstract class AppTestBase {

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{Constants.class, PreferencesManager.class, LoadingManager.class}) {
            Field instance = singleton.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowBaseSurfaceHolder.postedFrame = null;
    }

    /**
     * Runs what the main looper has due within the next millis.
     */
    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Whether the drawable shows the pixels of the bitmap drawable resId.
     */
    protected static boolean shows(Drawable drawable, int resId) {
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId);
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }
}
