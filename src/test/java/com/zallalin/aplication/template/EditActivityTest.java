/*
 * Drives EditActivity in Robolectric the way a user would and checks what the screen shows and
 * what gets saved. open builds and resumes a fresh activity. openTab clicks a header row, and
 * clickOption clicks an option row. Tests then read the clock preview views, the option rows' text
 * colours and the values saved in PreferencesManager. Option positions are adapter positions, so
 * they include the rows that hold ad slots.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.activity.GalleryActivity;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditActivityTest extends AppTestBase {

    // AdapterWithNative's view types of ad and empty rows.
    private static final int AD = 1, EMPTY = 2;
    /**
     * These are the text colours of a marked and an unmarked option row, as optionTextColor reads
     * them.
     */
    private static final int SELECTED = Color.parseColor("#FFC107"), UNSELECTED = Color.WHITE;

    private ActivityController<EditActivity> controller;
    private EditActivity activity;

    private void open() {
        // setup runs create, start and resume, so any work the activity does only while resumed
        // has begun. idle(0) then runs whatever the activity posted for immediate execution.
        controller = Robolectric.buildActivity(EditActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    private PreferencesManager preferences() {
        // Goes through the application context, so values written here before open() are already
        // in the preferences file when the activity starts.
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The row at position of a recycler, laid out and bound as the screen would show it.
     */
    private View row(int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // scrollToPosition only requests a layout. Measuring and laying out at the recycler's
        // current size runs that layout now. Without it, findViewHolderForAdapterPosition can
        // return null, and itemView would then throw a NullPointerException.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openTab(int tab) {
        // Tabs are counted from one, so tab 3 is header position 2.
        row(R.id.recyclerHeader, tab - 1).performClick();
    }

    private void clickOption(int position) {
        View option = row(R.id.recyclerOptions, position);
        // Each row shows either an image or a text, and the click goes to whichever is visible, as
        // a tap on the screen would.
        View image = option.findViewById(R.id.image);
        (image.getVisibility() == View.VISIBLE ? image : option.findViewById(R.id.text)).performClick();
    }

    private int optionTextColor(int position) {
        return ((TextView) row(R.id.recyclerOptions, position).findViewById(R.id.text)).getCurrentTextColor();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void opensWithTheSavedClockAndRefreshesTheTimeWhileResumed() {
        // These values are saved before the activity opens: a red colour background instead of an
        // image, skin 2, font 1, blue text, no date, size 6 and position 1.
        PreferencesManager saved = preferences();
        saved.setBooleanValue("clock_use_bg_image", false);
        saved.setIntValue("clock_bg_color", Color.RED);
        saved.setIntValue("clock_skin", 2);
        saved.setIntValue("clock_font", 1);
        saved.setIntValue("clock_font_color", Color.BLUE);
        saved.setBooleanValue("clock_date", false);
        saved.setIntValue("clock_size", 6);
        saved.setIntValue("clock_position", 1);
        open();

        View skin = view(R.id.imgSkin);
        TextView time = view(R.id.txtTime);
        assertEquals(Color.RED, ((ColorDrawable) view(R.id.root).getBackground()).getColor());
        // Saved skin 2 is expected to appear as skin_digital3, so the drawable number is the saved
        // index plus one.
        assertTrue(shows(skin.getBackground(), R.drawable.skin_digital3));
        assertSame(Constants.getInstance().fonts.get(1), time.getTypeface());
        assertEquals(Color.BLUE, time.getCurrentTextColor());
        assertEquals(View.INVISIBLE, view(R.id.txtDate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txtWeekday).getVisibility());
        // Saved size 6 is expected to give a scale of 0.6, which is the size divided by ten.
        assertEquals(0.6f, skin.getScaleX(), 0.001);
        assertTrue(skin.getHeight() > 0);
        // Saved position 1 is expected to move the skin down by a third of its height. The height
        // check just above keeps this from passing trivially with a height of 0.
        assertEquals(skin.getHeight() / 3, skin.getTranslationY(), 0.001);
        assertEquals(9, ((RecyclerView) view(R.id.recyclerHeader)).getAdapter().getItemCount());
        assertTrue(shows(((ImageView) row(R.id.recyclerHeader, 0)).getDrawable(), R.drawable.picture_sel));
        // The picture tab has the five bundled previews plus one leading row. Row 0 is that
        // leading row, which the photo test uses to start the picker, so row 1 is the first
        // preview.
        assertEquals(5 + 1, ((RecyclerView) view(R.id.recyclerOptions)).getAdapter().getItemCount());
        assertTrue(shows(((ImageView) row(R.id.recyclerOptions, 1).findViewById(R.id.image)).getDrawable(), R.drawable.bg_preview_1));
        // The time is expected as two-digit hours and minutes. The date is expected as one- or
        // two-digit numbers, then a four-digit year, separated by slashes.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) view(R.id.txtDate)).getText().toString().matches("\\d{1,2}/\\d{1,2}/\\d{4}"));

        // The text is blanked and five seconds are idled, and the test expects the time to be
        // written back. This shows the time keeps refreshing while the activity is resumed.
        time.setText("");
        idle(5000);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        // After pause, the text is blanked again and ten seconds pass with it still blank, so the
        // refreshing is expected to stop when the activity pauses.
        controller.pause();
        time.setText("");
        idle(10000);
        assertEquals("", time.getText().toString());
    }

    @Test
    public void headerTabIsMarkedSelectedAndRefillsTheOptions() {
        open();
        openTab(3);
        // The selected tab shows its _sel drawable, and the first tab goes back to its plain
        // drawable.
        assertTrue(shows(((ImageView) row(R.id.recyclerHeader, 2)).getDrawable(), R.drawable.clock_skin_sel));
        assertTrue(shows(((ImageView) row(R.id.recyclerHeader, 0)).getDrawable(), R.drawable.picture));
        // The skin tab has three option rows. Its row 1 shows skin_digital2, which differs from
        // the first test, where saved skin 2 is drawn as skin_digital3.
        assertEquals(3, ((RecyclerView) view(R.id.recyclerOptions)).getAdapter().getItemCount());
        assertTrue(shows(((ImageView) row(R.id.recyclerOptions, 1).findViewById(R.id.image)).getDrawable(), R.drawable.skin_digital2));
    }

    @Test
    public void pictureTabShowsABundledBackground() {
        open();
        // The picture tab is open by default. Row 2 is expected to set bg2, so row n of this tab
        // shows bundled background n.
        clickOption(2);
        assertTrue(shows(view(R.id.root).getBackground(), R.drawable.bg2));
    }

    @Test
    public void backgroundColourTabShowsTheColour() {
        open();
        openTab(2);
        clickOption(2);
        assertEquals(Color.parseColor("#F44336"), ((ColorDrawable) view(R.id.root).getBackground()).getColor());
    }

    @Test
    public void skinTabShowsTheSkin() {
        open();
        openTab(3);
        clickOption(1);
        assertTrue(shows(view(R.id.imgSkin).getBackground(), R.drawable.skin_digital2));
    }

    @Test
    public void fontTabSetsTheFontAndMarksItsRow() {
        open();
        openTab(4);
        // Font rows show the sample text "Aa" in their own font. With nothing saved, row 0 is the
        // marked row.
        assertEquals("Aa", ((TextView) row(R.id.recyclerOptions, 1).findViewById(R.id.text)).getText().toString());
        assertEquals(SELECTED, optionTextColor(0));
        clickOption(1);
        // Row 1 is expected to apply Constants.fonts index 1 to both the time and the date.
        // Clicking it moves the mark from row 0 to row 1.
        assertSame(Constants.getInstance().fonts.get(1), ((TextView) view(R.id.txtTime)).getTypeface());
        assertSame(Constants.getInstance().fonts.get(1), ((TextView) view(R.id.txtDate)).getTypeface());
        assertEquals(SELECTED, optionTextColor(1));
        assertEquals(UNSELECTED, optionTextColor(0));
    }

    @Test
    public void fontColourTabColoursTheTexts() {
        open();
        openTab(5);
        clickOption(3);
        // The chosen font colour is expected on all three clock texts, not only on the time.
        for (int id : new int[]{R.id.txtTime, R.id.txtDate, R.id.txtWeekday}) {
            assertEquals(Color.parseColor("#E91E63"), ((TextView) view(id)).getCurrentTextColor());
        }
    }

    @Test
    public void dateTabShowsOrHidesTheDateOnYesAndNoOnly() {
        open();
        openTab(6);
        // The date is visible at the start, so clicking row 2 must keep it visible. Rows 1 and 3
        // are the yes and no rows, which are the only rows the test name says change it.
        clickOption(2);
        assertEquals(View.VISIBLE, view(R.id.txtDate).getVisibility());
        clickOption(3);
        assertEquals(View.INVISIBLE, view(R.id.txtDate).getVisibility());
        assertEquals(SELECTED, optionTextColor(3));
        assertEquals(UNSELECTED, optionTextColor(1));
        clickOption(1);
        assertEquals(View.VISIBLE, view(R.id.txtDate).getVisibility());
    }

    @Test
    public void weekdayTabHidesTheWeekday() {
        open();
        openTab(7);
        // Row 3 reads "No" in the weekday tab. Clicking it hides the weekday and marks that row.
        assertEquals("No", ((TextView) row(R.id.recyclerOptions, 3).findViewById(R.id.text)).getText().toString());
        clickOption(3);
        assertEquals(View.INVISIBLE, view(R.id.txtWeekday).getVisibility());
        assertEquals(SELECTED, optionTextColor(3));
    }

    @Test
    public void sizeTabScalesTheClock() {
        open();
        openTab(8);
        // With nothing saved, row 2 is marked. Row 4 gives a scale of 0.6 here, while the save
        // test stores size 10 after clicking row 0.
        assertEquals(SELECTED, optionTextColor(2));
        clickOption(4);
        assertEquals(0.6f, view(R.id.imgSkin).getScaleX(), 0.001);
        assertEquals(SELECTED, optionTextColor(4));
        assertEquals(UNSELECTED, optionTextColor(2));
    }

    @Test
    public void positionTabMovesTheClockOnTopMidAndBotOnly() {
        open();
        openTab(9);
        // With nothing saved, row 2 is marked. Rows 1, 0 and 4 are expected to move the skin by
        // zero, minus a quarter and plus a quarter of its height.
        assertEquals(SELECTED, optionTextColor(2));
        View skin = view(R.id.imgSkin);
        clickOption(1);
        assertEquals(0, skin.getTranslationY(), 0.001);
        clickOption(0);
        // The expected shift uses integer division. For example, a height of 402 expects -100, not
        // -100.5, which the 0.001 tolerance would reject.
        assertEquals(-skin.getHeight() / 4, skin.getTranslationY(), 0.001);
        assertEquals(SELECTED, optionTextColor(0));
        assertEquals(UNSELECTED, optionTextColor(2));
        clickOption(4);
        assertEquals(skin.getHeight() / 4, skin.getTranslationY(), 0.001);
    }

    @Test
    public void ownPhotoIsPickedTurnedUprightShownAndCachedOnSave() throws Exception {
        open();
        // Row 0 of the picture tab starts GalleryActivity for a result instead of setting a
        // background.
        clickOption(0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        File photo = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is a 40 by 20 JPEG tagged rotate-90. Turned upright it must be 20 wide and
            // 40 high, which the checks below rely on.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries a file: Uri, the same form GalleryActivity returns.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Bitmap shown = ((BitmapDrawable) view(R.id.root).getBackground()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // Saving is expected to write the upright bitmap to temp.png in the cache directory and to
        // store background image 0, the index of the own-photo row.
        view(R.id.btnSave).performClick();
        Bitmap cached = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "temp.png").getPath());
        assertEquals(20, cached.getWidth());
        assertEquals(40, cached.getHeight());
        assertEquals(0, preferences().getIntValue("clock_bg_image", -1));
    }

    @Test
    public void saveWritesTheClockAndFinishesAndBackFinishes() {
        open();
        openTab(5);
        // Only the font colour and the size are changed. The remaining asserted values are what an
        // untouched editor saves, including background image 1 and every switch on.
        clickOption(2);
        openTab(8);
        clickOption(0);
        view(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        PreferencesManager saved = preferences();
        assertEquals(Color.parseColor("#F44336"), saved.getIntValue("clock_font_color", -1));
        assertEquals(10, saved.getIntValue("clock_size", -1));
        assertEquals(1, saved.getIntValue("clock_bg_image", -1));
        assertEquals(0, saved.getIntValue("clock_bg_color", -1));
        assertEquals(0, saved.getIntValue("clock_skin", -1));
        assertEquals(0, saved.getIntValue("clock_font", -1));
        assertEquals(0, saved.getIntValue("clock_position", -1));
        assertTrue(saved.getBooleanValue("clock_use_bg_image", false));
        assertTrue(saved.getBooleanValue("clock_date", false));
        assertTrue(saved.getBooleanValue("clock_week", false));

        // This opens a second activity on the preferences just saved, which must also finish on
        // back.
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSlotsSitEverySixteenRowsAndFallBackToEmptyRowsWithoutAnAd() {
        open();
        // The colour list is padded to 40 before the tab opens. That gives 40 colours plus 3 slot
        // rows, so 43 rows in all.
        while (Constants.getInstance().colors.size() < 40) {
            Constants.getInstance().colors.add("000000");
        }
        openTab(2);
        RecyclerView.Adapter<?> options = ((RecyclerView) view(R.id.recyclerOptions)).getAdapter();
        assertEquals(43, options.getItemCount());
        for (int position = 0; position < 43; position++) {
            // The slots sit at positions 5, 21 and 37, sixteen rows apart. Every other row has
            // view type 0, and a slot with no ad has type EMPTY.
            boolean slot = position == 5 || position == 21 || position == 37;
            assertEquals(slot ? EMPTY : 0, options.getItemViewType(position));
        }

        // After a native ad is reported and 500 ms pass, slots 21 and 37 are expected to be ad
        // rows, and row 21 must bind a layout that holds nativeItemRoot.
        activity.nativeAvaiableForActionID(activity.getString(R.string.cms_native));
        idle(500);
        assertEquals(AD, options.getItemViewType(21));
        assertEquals(AD, options.getItemViewType(37));
        assertTrue(row(R.id.recyclerOptions, 21).findViewById(R.id.nativeItemRoot) != null);
        // 50 ms later, slots 21 and 5 are expected to be empty rows.
        idle(50);
        assertEquals(EMPTY, options.getItemViewType(21));
        assertEquals(EMPTY, options.getItemViewType(5));

        // With bgcolorTab set to NO, refreshing tab 2 is expected to leave only the 40 colours,
        // with no slot rows.
        Constants.getInstance().putValue("bgcolorTab", "NO");
        activity.refreshOptions(2);
        assertEquals(40, options.getItemCount());
    }

    @Test
    public void cmsCallbacksShowAndHideLoadingRefreshAndFinish() {
        open();
        ViewGroup content = view(android.R.id.content);
        int children = content.getChildCount();
        // cmsStarted is expected to add one layer over the content whose first child is a
        // ProgressBar. Either interstitial answer removes that layer again.
        activity.cmsStarted();
        assertEquals(children + 1, content.getChildCount());
        assertTrue(((ViewGroup) content.getChildAt(children)).getChildAt(0) instanceof ProgressBar);
        activity.startInterstitialUnavaiableForActionID(activity.getString(R.string.cms_app_start));
        assertEquals(children, content.getChildCount());
        activity.cmsStarted();
        activity.startInterstitialAvaiableForActionID(activity.getString(R.string.cms_app_start));
        assertEquals(children, content.getChildCount());
        // With showLoadingAfterCMSRestart set to NO, cmsStarted must not add the layer at all.
        Constants.getInstance().putValue("showLoadingAfterCMSRestart", "NO");
        activity.cmsStarted();
        assertEquals(children, content.getChildCount());

        final int[] refreshes = {0};
        ((RecyclerView) view(R.id.recyclerOptions)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        activity.nativeDidClick(activity.getString(R.string.cms_native));
        assertEquals(1, refreshes[0]);

        // A hidden takeover ad finishes the editor only for the cms_save action id, not for the
        // native one.
        activity.takeoverADhiddenForActionID(activity.getString(R.string.cms_native));
        assertFalse(activity.isFinishing());
        activity.takeoverADhiddenForActionID(activity.getString(R.string.cms_save));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyOpensItsUrlOnlyWhenThereIsOne() {
        open();
        // No privacy policy URL is set on a fresh start, so nothing is started. Once a URL is set,
        // a view intent carrying that URL is started.
        Constants.onPrivacyPolicyClicked(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Constants.getInstance().putValue("privacyPolicyUrl", "https://example.org/privacy");
        Constants.onPrivacyPolicyClicked(activity);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/privacy", browser.getDataString());
    }
}
