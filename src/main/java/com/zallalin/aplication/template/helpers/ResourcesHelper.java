package com.zallalin.aplication.template.helpers;

import android.content.Context;

import com.zallalin.aplication.template.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Finds the app's numbered drawables, such as bg1, bg2 ... bg10.
 */
public class ResourcesHelper {

    /**
     * Ids of the drawables named prefix followed by digits only, in the order of that number, so
     * bg2 comes before bg10. "bg" takes neither bg_preview_1 nor bg_color.
     */
    public static ArrayList<Integer> getResourcesIdsForPrefixWithDigits(String prefix, Context context) {
        TreeMap<Integer, Integer> ids = new TreeMap<>();
        for (Field field : R.drawable.class.getFields()) {
            String name = field.getName();
            if (name.matches(Pattern.quote(prefix) + "\\d+")) {
                try {
                    ids.put(Integer.parseInt(name.substring(prefix.length())), field.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ArrayList<>(ids.values());
    }
}
