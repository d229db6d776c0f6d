package com.zallalin.aplication.template.parsers;

import android.content.Context;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.utils.Constants;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the colours of the colour tabs from res/xml/colors.xml, each a
 * {@code <color value="RRGGBB"/>} (hex without '#'), into Constants.colors in file order.
 */
public class ColorsParser {

    private Context context;

    public ColorsParser(Context context) {
        this.context = context;
    }

    public void parse() throws XmlPullParserException, IOException {
        for (String[] color : SettingsParser.readElements(context, R.xml.colors, "color", "value")) {
            Constants.getInstance().colors.add(color[0]);
        }
    }
}
