/*
 * Holds app-wide lookup data in a lazily created singleton: drawable id lists for backgrounds,
 * previews and skins, label lists, typefaces from assets, and string settings maps. loadResources
 * and loadFonts fill these lists. They must run before code such as the wallpaper engine indexes
 * bgIds, skinIds or fonts, since the id lists stay null and fonts stays empty until then. putValue
 * and putArrayValue store settings that getValue, getListValue and onPrivacyPolicyClicked read
 * back.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.ResourcesHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    private static Constants ourInstance;

    public ArrayList<Integer> bgIds;
    public ArrayList<Integer> bgPrevieIds;
    public ArrayList<Integer> skinIds;
    public ArrayList<String> sizes;
    public ArrayList<String> positions;
    public ArrayList<Typeface> fonts = new ArrayList<>();
    public ArrayList<String> buttons;
    public ArrayList<String> colors = new ArrayList<>();
    public static final int PICTURE = 1;
    public static final int BG_COLOR = 2;
    public static final int SKIN = 3;
    public static final int FONT = 4;
    public static final int COLOR = 5;
    public static final int DATE = 6;
    public static final int WEEK_DAY = 7;
    public static final int SIZE = 8;
    public static final int POSITION = 9;

    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {
    }

    HashMap<String, String> settings = new HashMap<>();
    HashMap<String, ArrayList<String>> settingsArrays = new HashMap<>();

    /**
     * Returns false only if the map put throws; a repeated key replaces the earlier value.
     */
    public boolean putValue(String key, String value) {
        try {
            settings.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean putArrayValue(String key, ArrayList<String> value) {
        try {
            settingsArrays.put(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getValue(String key) {
        return settings.get(key);
    }

    public ArrayList<String> getListValue(String key) {
        return settingsArrays.get(key);
    }

    public void loadResources(Context context) {
        bgIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("bg", context);
        // Inserting 0 at the front moves the bundled backgrounds to start at index 1, so index 0
        // can stand for the user-uploaded image. The preview list is shifted the same way with the
        // upload icon, so both lists share indexes.
        bgIds.add(0, 0);
        bgPrevieIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("bg_preview_", context);
        bgPrevieIds.add(0, R.drawable.upload_file);
        skinIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("skin_digital", context);


        buttons = new ArrayList<>();
        buttons.add("");
        buttons.add("Yes");
        buttons.add("");
        buttons.add("No");
        buttons.add("");

        sizes = new ArrayList<>();
        sizes.add("XL");
        sizes.add("L");
        sizes.add("M");
        sizes.add("S");
        sizes.add("XS");

        positions = new ArrayList<>();
        positions.add("TOP");
        positions.add("");
        positions.add("MID");
        positions.add("");
        positions.add("BOT");
    }

    /**
     * Each file in the fonts asset folder becomes one typeface, and its position in the listing is
     * the index that the font preference selects.
     */
    public void loadFonts(Context context) {
        try {
            String[] fileList = context.getAssets().list("fonts");
            for (String f : fileList) {
                fonts.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + f));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getColor(int pos) {
        try {
            // Entries are hex strings without the leading #; an index out of range or an
            // unparsable string falls back to white.
            return Color.parseColor("#" + getInstance().colors.get(pos));
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public static void onPrivacyPolicyClicked(Context context) {
        // Opens the URL stored under privacyPolicyUrl through putValue; nothing happens if it is
        // unset or empty, and any failure to start the viewing activity is swallowed.
        String url = getInstance().getValue("privacyPolicyUrl");
        if (url != null && url.length() > 0) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(browserIntent);
            } catch (Exception e) {
            }
        }
    }

}
