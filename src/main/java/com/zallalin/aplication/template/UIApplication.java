/*
 * Sets up shared state when the app process starts and offers static helpers used across screens.
 * onCreate measures the screen first, which fills the static WIDTH, HEIGHT, scale and inches
 * fields, then starts CMSMain with two YES/NO string resources, registers ad test devices,
 * configures the image loader, and parses settings and colors. Last, it has Constants load
 * resources and fonts. The helpers read configured string values through Constants.getValue, and
 * the two YES checks treat a missing key as YES.
 */
package com.zallalin.aplication.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zallalin.aplication.template.parsers.ColorsParser;
import com.zallalin.aplication.template.parsers.SettingsParser;
import com.zallalin.aplication.template.utils.Constants;

public class UIApplication extends MultiDexApplication {

    /**
     * Written only by getScreenSizeInInches. WIDTH and HEIGHT are the default display size in
     * pixels, and scale is the display density, enlarged on big screens.
     */
    public static float WIDTH, HEIGHT, scale;
    /**
     * screenInches holds the diagonal that getScreenSizeInInches returns; inches is a second
     * diagonal it computes from the resource display metrics.
     */
    public static double screenInches, inches;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first, because Application.onCreate precedes every activity, so the static size
        // fields are filled before any screen reads them.
        screenInches = getScreenSizeInInches(getApplicationContext());

        // Each flag is true only when its string resource equals YES, ignoring case.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
                getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        // Registers hashed device ids with the ad SDK so those devices are served test ads.
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");

        AdSettings.addTestDevice("f8bb10e01b579354fc404db2b0814457");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
        AdSettings.addTestDevice("0813301775674BC357CCA5B4083BE914");
        initImageLoader();
        loadSettings();
        loadColors();

        Constants.getInstance().loadResources(getApplicationContext());
        Constants.getInstance().loadFonts(getApplicationContext());
    }

    /**
     * A failed settings parse is printed and swallowed, so startup goes on with whatever values
     * were loaded before the failure.
     */
    protected void loadSettings() {

        SettingsParser sp = new SettingsParser(getApplicationContext());
        try {
            sp.loadSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles colors the same way: any exception from parse is printed and startup continues.
     */
    private void loadColors() {
        ColorsParser cp = new ColorsParser(getApplicationContext());
        try {
            cp.parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader() {
        // RGB_565 stores two bytes per pixel instead of four, and EXACTLY scales decoded images to
        // the target size. These are the defaults for every display call that passes no options of
        // its own.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can
        // reclaim them once nothing else references them.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the diagonal in inches as pixel size divided by densityDpi and sets inches, scale,
     * WIDTH and HEIGHT along the way. Example: 1080 x 1920 at 480 dpi gives 2.25 and 4.0 inches,
     * so sqrt(5.0625 + 16) ≈ 4.59.
     */
    public static double getScreenSizeInInches(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Computes the same Pythagorean diagonal in one expression, but from the resources'
        // display metrics.
        inches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;
        scale = (metrics.density);
        // Scale grows with the diagonal: above 9 inches a density of 2.0 becomes 4.0, above 6
        // inches it becomes 3.0, and otherwise it stays at the density.
        if (inches > 9) {
            scale *= 2;
        } else if (inches > 6) {
            scale *= 1.5;
        }

        Display display = windowManager.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(x + y);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Calling through lets MultiDexApplication install its secondary dex files before anything
        // else runs.
        super.attachBaseContext(base);
    }


    /***********************************************************************************************
     *                               HELPERS
     **********************************************************************************************/

    public static boolean checkForNative(String page) {
        // True when the key is absent or exactly YES (case-sensitive), so native ads stay enabled
        // unless some other value is configured.
        return (Constants.getInstance().getValue(page) == null || Constants.getInstance().getValue(page).equals("YES"));
    }
    public static int getColor(String colorName) {
        // -1 is kept when the key is missing or parseColor rejects the text; as an ARGB int it is
        // opaque white. Stored values omit the '#', so FF0000 becomes #FF0000.
        int color = -1;
        try {
            if (Constants.getInstance().getValue(colorName) != null) {
                color = Color.parseColor("#" + Constants.getInstance().getValue(colorName));
            }
        } catch (Exception e) {
        }
        return color;
    }

    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports online only when an active network exists and is connected; having no active
        // network means offline.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }


    public static String getApplicationName(Context context) {
        // labelRes is the resource id of the application label, resolved here in the current
        // locale.
        int stringId = context.getApplicationInfo().labelRes;

        return context.getString(stringId);
    }

    public static boolean checkIfYES(String value) {
        // Applies the same rule as checkForNative to any key: absent or YES gives true.
        return (Constants.getInstance().getValue(value) == null || Constants.getInstance().getValue(value).equals("YES"));
    }


}
