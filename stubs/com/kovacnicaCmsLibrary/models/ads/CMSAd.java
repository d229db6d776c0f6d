package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the CMS library's native ad (not served). The stand-in CMS serves no ads, so none
 * is ever made; the members are those the app reads.
 */
public class CMSAd {

    public String getName() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String iconLink() {
        return null;
    }

    public String splashHorizontalLink() {
        return null;
    }

    public String getAdID() {
        return null;
    }

    /**
     * The view an ad network requires beside its ad; this stand-in has none.
     */
    public View mustIncludeView(Activity activity) {
        return null;
    }

    public void registerViewForInteraction(Activity activity, View container, List<View> clickableViews) {
    }
}
