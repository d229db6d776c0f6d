package com.zallalin.aplication.template.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.utils.Constants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads the app's settings from res/xml/settings.xml, where each is a
 * {@code <setting name="..." value="..."/>}, into Constants.
 */
public class SettingsParser {

    private Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                    Constants.getInstance().putValue(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } finally {
            parser.close();
        }
    }
}
