package com.zallalin.aplication.template;

import android.app.Activity;

/**
 * Base of the app's screens: the callbacks that the CMS library makes into the activity it is
 * showing. Each does nothing here; screens override the ones they act on.
 */
public class MasterActivity extends Activity {

    public void cmsStarted() {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }
}
