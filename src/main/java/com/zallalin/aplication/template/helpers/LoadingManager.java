package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a loading indicator over the screen while the CMS decides whether an interstitial comes,
 * and takes it away once it knows.
 */
public class LoadingManager {

    private static LoadingManager ourInstance;

    private View loadingView;

    public static LoadingManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new LoadingManager();
        }
        return ourInstance;
    }

    private LoadingManager() {
    }

    /**
     * Covers the activity with a dimmed, touch-catching layer and a spinner when showLoading is
     * true; an indicator still shown from before is taken away first.
     */
    public void cmsStarted(Activity activity, String actionID, boolean showLoading) {
        if (showLoading) {
            hideLoading();
            FrameLayout layer = new FrameLayout(activity);
            layer.setBackgroundColor(Color.argb(128, 0, 0, 0));
            layer.setClickable(true);
            layer.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = layer;
        }
    }

    public void startInterstitialAvaiableForActionID() {
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID() {
        hideLoading();
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }
}
