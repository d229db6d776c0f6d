package com.kovacnicaCmsLibrary;

import android.app.Activity;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

/**
 * Stand-in for the maker's CMS and ad library, which no registry serves. It serves no ads: no
 * interstitial is shown, no native ad is handed out and nothing asks to remove native ads.
 */
public class CMSMain {

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
    }

    /**
     * False: no interstitial is shown, so the caller carries on at once.
     */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }
}
