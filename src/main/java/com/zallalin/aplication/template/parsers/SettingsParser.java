/*
 * Reads the settings xml resource into the Constants singleton as name and value pairs, using
 * readElements, which ColorsParser also calls for its colour list. readElements walks the parser's
 * events once, collects one array of attribute values per matching start tag, and closes the
 * parser in a finally block, so it is released even when reading throws.
 */
package com.zallalin.aplication.template.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.utils.Constants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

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
        // setting[0] is the name and setting[1] the value, because that is the order in which the
        // attributes are passed to readElements.
        for (String[] setting : readElements(context, R.xml.settings, "setting", "name", "value")) {
            Constants.getInstance().putValue(setting[0], setting[1]);
        }
    }

    /**
     * For each element named tag in the xml resource, in file order, the values of the given
     * attributes.
     */
    static ArrayList<String[]> readElements(Context context, int xmlId, String tag, String... attributes)
            throws XmlPullParserException, IOException {
        ArrayList<String[]> elements = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals(tag)) {
                    // Each value sits at the index of its attribute, so callers read them by
                    // position. An attribute the element lacks leaves null in its slot.
                    String[] values = new String[attributes.length];
                    for (int i = 0; i < attributes.length; i++) {
                        values[i] = parser.getAttributeValue(null, attributes[i]);
                    }
                    elements.add(values);
                }
            }
        } finally {
            parser.close();
        }
        return elements;
    }
}
