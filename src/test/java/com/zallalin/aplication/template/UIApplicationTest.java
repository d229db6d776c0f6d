/*
 * Checks the state UIApplication builds at start-up and the static helpers over the Constants
 * singleton's key-value store. The first test reads screen metrics, the image loader, the drawable
 * id lists, fonts, configured settings and colours after the app has started. The second writes
 * its own keys into the same singleton with putValue and reads them back through UIApplication and
 * Constants.
 */
package com.zallalin.aplication.template;

import android.graphics.Color;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalin.aplication.template.adapters.AdapterWithNative;
import com.zallalin.aplication.template.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UIApplicationTest extends AppTestBase {

    private final Constants constants = Constants.getInstance();

    @Test
    public void startSetsUpMetricsResourcesSettingsColoursAndFonts() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // A delta of 0 demands exact equality between the stored dimensions and the display
        // metrics.
        assertEquals(metrics.widthPixels, UIApplication.WIDTH, 0);
        assertEquals(metrics.heightPixels, UIApplication.HEIGHT, 0);
        assertEquals(metrics.density, UIApplication.scale, 0);
        assertTrue(ImageLoader.getInstance().isInited());

        // Slot 0 holds 0 instead of a drawable id; its preview counterpart in bgPrevieIds is
        // upload_file, so list positions pair each background with its preview.
        assertEquals(Arrays.asList(0, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4), constants.bgIds);
        assertEquals(Arrays.asList(R.drawable.upload_file, R.drawable.bg_preview_1, R.drawable.bg_preview_2,
                R.drawable.bg_preview_3, R.drawable.bg_preview_4), constants.bgPrevieIds);
        assertEquals(Arrays.asList(R.drawable.skin_digital1, R.drawable.skin_digital2, R.drawable.skin_digital3), constants.skinIds);
        assertEquals(2, constants.fonts.size());

        assertEquals("YES", constants.getValue("editAD"));
        assertEquals("YES", constants.getValue("showLoadingAfterCMSRestart"));
        assertEquals("FFC107", constants.getValue("optionSelectedColor"));
        assertEquals("", constants.getValue("privacyPolicyUrl"));
        assertEquals(10, constants.colors.size());
        // Index 0 is the first of the ten colours and index 9 the last.
        assertEquals(Color.WHITE, constants.getColor(0));
        assertEquals(Color.parseColor("#FF9800"), constants.getColor(9));
    }

    @Test
    public void helpersFollowTheirRules() {
        // A key that is absent counts as true, while lowercase "yes" counts as false; checkIfYES
        // matches only the exact uppercase "YES".
        assertTrue(UIApplication.checkForNative("noSuchTab"));
        constants.putValue("someTab", "yes");
        assertFalse(UIApplication.checkForNative("someTab"));
        assertFalse(UIApplication.checkIfYES("someTab"));
        constants.putValue("someTab", "YES");
        assertTrue(UIApplication.checkIfYES("someTab"));

        // A missing key and an unparsable value both give -1, the int that opaque white 0xFFFFFFFF
        // also has.
        assertEquals(-1, UIApplication.getColor("noSuchColor"));
        constants.putValue("badColor", "XYZ");
        assertEquals(-1, UIApplication.getColor("badColor"));
        assertEquals(Color.parseColor("#212121"), UIApplication.getColor("editADTitleColor"));
        // An index past the ten colours falls back to white instead of throwing.
        assertEquals(Color.WHITE, constants.getColor(99));

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        constants.putArrayValue("list", list);
        assertEquals(list, constants.getListValue("list"));

        assertEquals("Clock Wallpaper", UIApplication.getApplicationName(RuntimeEnvironment.getApplication()));
        assertTrue(UIApplication.isOnline(RuntimeEnvironment.getApplication()));

        // Titles over 20 characters keep their first 20 plus an ellipsis; 25 characters become 21,
        // and exactly 20 stay untouched.
        assertEquals("12345678901234567890\u2026", AdapterWithNative.formatTitleText("1234567890123456789012345"));
        assertEquals("12345678901234567890", AdapterWithNative.formatTitleText("12345678901234567890"));
        assertNull(AdapterWithNative.formatTitleText(null));
        float dpi = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi;
        // Pixels are dp times densityDpi over 160, so 5 dp at 320 dpi gives 10 px.
        assertEquals(5 * dpi / 160f, AdapterWithNative.convertDpToPixel(5, RuntimeEnvironment.getApplication()), 0.001);
    }
}
