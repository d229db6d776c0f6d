package com.zallalin.aplication.template.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.utils.Constants;

import org.xmlpull.v1.XmlPullParser;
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
        XmlResourceParser parser = context.getResources().getXml(R.xml.colors);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("color")) {
                    Constants.getInstance().colors.add(parser.getAttributeValue(null, "value"));
                }
            }
        } finally {
            parser.close();
        }
    }
}
