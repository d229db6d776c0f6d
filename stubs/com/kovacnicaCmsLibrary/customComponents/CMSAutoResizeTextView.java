package com.kovacnicaCmsLibrary.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the CMS library's text view (not served): a plain TextView that layouts inflate.
 */
public class CMSAutoResizeTextView extends TextView {

    public CMSAutoResizeTextView(Context context) {
        super(context);
    }

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
