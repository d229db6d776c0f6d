/*
 * Edits a clock wallpaper preview and saves it. onCreate reads the saved clock settings
 * (background image or color, skin, font, text color, date and weekday visibility, size, position)
 * and applies them to the preview views. A horizontal header list chooses a category, and
 * refreshOptions rebuilds the five-column options grid for it. The public applyStyle changes one
 * setting and the preview together. Save writes every field back under the same preference keys
 * and stores a picked photo as cache file temp.png, which onCreate loads when bg_image is 0.
 * Native ad slots are interleaved in the shared mObjectList, and leaving goes through CMSMain
 * interstitials before finish.
 */
package com.zallalin.aplication.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.MasterActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.adapters.AdapterWithNative;
import com.zallalin.aplication.template.adapters.HeaderAdapter;
import com.zallalin.aplication.template.adapters.OptionsAdapter;
import com.zallalin.aplication.template.customComponents.MyCustomLayoutManager;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ExifUtil;
import com.zallalin.aplication.template.utils.ImageHelper;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Request code sent to GalleryActivity and matched again in onActivityResult.
     */
    private static final int PICK_PHOTO_REQ_CODE = 10;

    private ConstraintLayout imgBg, imgSkin;
    private TextView txtWeekday, txtTime, txtDate;
    private RecyclerView recyclerHeader, recyclerOptions;

    private boolean useBgImage, showDate, showWeekday;
    /**
     * bg_image 0 means a custom photo from the cache, and any other value indexes bgIds. size runs
     * up to 10 and scales the skin by size * 0.1; pos is -1, 0 or 1 for top, centre or bottom.
     */
    private int bg_image, bg_color, skin, font, font_color, size, pos;


    /**
     * Indices in mObjectList that hold ad items (NativeAdItem or EmptyItem); everything else is an
     * Integer option index.
     */
    private ArrayList<Integer> nativePositions = new ArrayList<>();
    /**
     * The span lookup below reads this same list object and it is handed to OptionsAdapter, so
     * setData refills it in place instead of replacing it.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();
    private static final String nativeType = "editAD";
    /**
     * Set once the CMS reports a native ad, so later setData calls insert real ad items instead of
     * empty placeholders.
     */
    private boolean nativeAvailable = false;
    private boolean nativeInThisTab = false;
    private OptionsAdapter optionsAdapter;


    private String filePath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        imgBg = findViewById(R.id.root);
        imgSkin = findViewById(R.id.imgSkin);
        txtWeekday = findViewById(R.id.txtWeekday);
        txtTime = findViewById(R.id.txtTime);
        txtDate = findViewById(R.id.txtDate);

        recyclerHeader = findViewById(R.id.recyclerHeader);
        recyclerOptions = findViewById(R.id.recyclerOptions);

        recyclerHeader.setLayoutManager(new MyCustomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerOptions.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerHeader.setHasFixedSize(true);

        ((GridLayoutManager) recyclerOptions.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad and empty items fill all 5 columns, so each takes a row of its own, while
                // ordinary options take one cell.
                return (mObjectList.get(position) instanceof AdapterWithNative.NativeAdItem || mObjectList.get(position) instanceof AdapterWithNative.EmptyItem) ? 5 : 1;
            }
        });

        // Fills mObjectList for the picture tab before the adapter is built, so the first layout
        // already has items.
        setData(Constants.PICTURE);


        recyclerHeader.setAdapter(new HeaderAdapter(this));
        optionsAdapter = new OptionsAdapter(this, R.layout.native_ad_small, mObjectList);
        recyclerOptions.setAdapter(optionsAdapter);

        findViewById(R.id.btnSave).setOnClickListener(this);

        // Defaults for a first run: bundled background 1, white text, date and weekday shown, size
        // 8 (scale 0.8) and centred.
        useBgImage = PreferencesManager.getInstance(this).getBooleanValue("clock_use_bg_image", true);
        bg_image = PreferencesManager.getInstance(this).getIntValue("clock_bg_image", 1);
        bg_color = PreferencesManager.getInstance(this).getIntValue("clock_bg_color", 0);
        skin = PreferencesManager.getInstance(this).getIntValue("clock_skin", 0);
        font = PreferencesManager.getInstance(this).getIntValue("clock_font", 0);
        font_color = PreferencesManager.getInstance(this).getIntValue("clock_font_color", Color.WHITE);
        showDate = PreferencesManager.getInstance(this).getBooleanValue("clock_date", true);
        showWeekday = PreferencesManager.getInstance(this).getBooleanValue("clock_week", true);
        size = PreferencesManager.getInstance(this).getIntValue("clock_size", 8);
        pos = PreferencesManager.getInstance(this).getIntValue("clock_position", 0);

        if (useBgImage) {
            if (bg_image == 0) {
                // Shows the photo that a previous save wrote to the cache as temp.png.
                imgBg.setBackground(Drawable.createFromPath(getApplicationContext().getCacheDir().toString() + File.separator + "temp.png"));
            } else {
                imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(bg_image));
            }
        } else {
            imgBg.setBackgroundColor(bg_color);
        }
        imgSkin.setBackgroundResource(Constants.getInstance().skinIds.get(skin));
        setFont(font);
        setFontColor(font_color);
        txtDate.setVisibility(showDate ? View.VISIBLE : View.INVISIBLE);
        txtWeekday.setVisibility(showWeekday ? View.VISIBLE : View.INVISIBLE);
        scaleImages((float) (size * 0.1));

        // Waits until the skin has been laid out, because setClockPosition uses its height and
        // getHeight is 0 before layout.
        imgSkin.post(new Runnable() {
            @Override
            public void run() {
                setClockPosition(pos);
            }
        });

        // Scrolls the header to its last item after one second and back to the first half a second
        // later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerHeader.smoothScrollToPosition(recyclerHeader.getAdapter().getItemCount() - 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerHeader.smoothScrollToPosition(0);
                    }
                }, 500);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                PreferencesManager.getInstance(this).setBooleanValue("clock_use_bg_image", useBgImage);
                PreferencesManager.getInstance(this).setIntValue("clock_bg_image", bg_image);
                PreferencesManager.getInstance(this).setIntValue("clock_bg_color", bg_color);
                PreferencesManager.getInstance(this).setIntValue("clock_skin", skin);
                PreferencesManager.getInstance(this).setIntValue("clock_font", font);
                PreferencesManager.getInstance(this).setIntValue("clock_font_color", font_color);
                PreferencesManager.getInstance(this).setBooleanValue("clock_date", showDate);
                PreferencesManager.getInstance(this).setBooleanValue("clock_week", showWeekday);
                PreferencesManager.getInstance(this).setIntValue("clock_size", size);
                PreferencesManager.getInstance(this).setIntValue("clock_position", pos);

                if(useBgImage && !filePath.isEmpty()) {
                    // Only a photo picked in this session is re-decoded at screen size, rotated by
                    // its EXIF data and written to the cache, so the next onCreate can load it for
                    // bg_image 0.
                    saveInCache(this, ExifUtil.rotateBitmap(filePath, ImageHelper.decodeSampledBitmapFromResource(filePath, (int) UIApplication.WIDTH, (int) UIApplication.HEIGHT)));
                }

                // The call returns false when no interstitial is shown, so finish here. Otherwise
                // takeoverADhiddenForActionID finishes once the ad is hidden.
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_save))) {
                    finish();
                }
                break;
        }
    }

    /**
     * Created at construction, before onCreate, so the delayed header scroll and the clock refresh
     * can both use it.
     */
    private Handler handler = new Handler();
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            showTime();
            // Reposts itself every 5 seconds until onPause removes it.
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Updates the clock at once on resume and starts the 5-second refresh loop.
        handler.post(timeRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop so no updates run while the screen is hidden.
        handler.removeCallbacks(timeRunnable);

    }

    @Override
    public void onBackPressed() {
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back_to_main))) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Blanks the ad slots when the screen is stopped but not finishing, if the CMS asks for
        // it.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNative();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the runtime to collect garbage; it does not wait for or force a collection.
        System.gc();
    }

    /**
     * Adds one Integer per item of the chosen category, from 0 to count - 1, and records whether
     * that tab's config key equals YES. An unmatched option adds nothing and leaves
     * nativeInThisTab as the previous tab set it.
     */
    private void addOptions(int headerOption) {
        int size = 0;
        switch (headerOption) {
            case Constants.PICTURE:
                size = Constants.getInstance().bgPrevieIds.size();
                nativeInThisTab = Constants.getInstance().getValue("pictureTab").equals("YES");
                break;
            case Constants.BG_COLOR:
                size = Constants.getInstance().colors.size();
                nativeInThisTab = Constants.getInstance().getValue("bgcolorTab").equals("YES");
                break;
            case Constants.SKIN:
                size = Constants.getInstance().skinIds.size();
                nativeInThisTab = Constants.getInstance().getValue("skinTab").equals("YES");
                break;
            case Constants.FONT:
                size = Constants.getInstance().fonts.size();
                nativeInThisTab = Constants.getInstance().getValue("fontTab").equals("YES");
                break;
            case Constants.COLOR:
                size = Constants.getInstance().colors.size();
                nativeInThisTab = Constants.getInstance().getValue("colorTab").equals("YES");
                break;
            case Constants.DATE:
                size = Constants.getInstance().buttons.size();
                nativeInThisTab = Constants.getInstance().getValue("dateTab").equals("YES");
                break;
            case Constants.WEEK_DAY:
                size = Constants.getInstance().buttons.size();
                nativeInThisTab = Constants.getInstance().getValue("weekTab").equals("YES");
                break;
            case Constants.SIZE:
                size = Constants.getInstance().sizes.size();
                nativeInThisTab = Constants.getInstance().getValue("sizeTab").equals("YES");
                break;
            case Constants.POSITION:
                size = Constants.getInstance().positions.size();
                nativeInThisTab = Constants.getInstance().getValue("positionTab").equals("YES");
                break;
        }
        for (int i = 0; i < size; i++) {
            mObjectList.add(i);
        }
    }

    private void setData(int headerOption) {
        nativePositions.clear();
        mObjectList.clear();

        addOptions(headerOption);

        if (Constants.getInstance().getValue(nativeType) != null && Constants.getInstance().getValue(nativeType).equals("YES") && nativeInThisTab) {
            int step = 16;
            // Slots start at 5 and repeat every 16, measured against the option count before
            // insertion. Example: 30 options give slots 5 and 21 (37 > 30). With 5 options the
            // only slot goes at the end, and with 4 or fewer there are none.
            for (int pos = 5; pos <= mObjectList.size(); pos += step) {
                nativePositions.add(pos);
            }
            // Inserting in ascending order shifts later items right, so each stored slot index is
            // exact in the final list. Example: inserting at 5 makes 31 items, then inserting at
            // 21 makes 32.
            for (int i = 0; i < nativePositions.size(); i++) {
                mObjectList.add(nativePositions.get(i), nativeAvailable ? new AdapterWithNative.NativeAdItem() : new AdapterWithNative.EmptyItem());
            }
        }
    }

    /**
     * Rebuilds the list for the new header category, tells the adapter which category it shows,
     * then scrolls back to the top and redraws.
     */
    public void refreshOptions(int headerOption) {
        setData(headerOption);
        optionsAdapter.setHeaderOption(headerOption);
        recyclerOptions.scrollToPosition(0);
        optionsAdapter.notifyDataSetChanged();
    }

    public void applyStyle(int option, int position) {
        switch (option) {
            case Constants.PICTURE:
                // Position 0 of the picture tab opens the gallery. Other positions index bgIds
                // directly, while the option count comes from bgPrevieIds.
                if (position == 0) {
                    startActivityForResult(new Intent(this, GalleryActivity.class), PICK_PHOTO_REQ_CODE);
                } else {
                    useBgImage = true;
                    bg_image = position;
                    imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(position));
                }
                break;
            case Constants.BG_COLOR:
                // Switching to a solid color turns the image background off; the saved bg_image
                // stays as it was.
                useBgImage = false;
                bg_color = Constants.getInstance().getColor(position);
                imgBg.setBackgroundColor(bg_color);
                break;
            case Constants.SKIN:
                skin = position;
                imgSkin.setBackgroundResource(Constants.getInstance().skinIds.get(position));
                break;
            case Constants.FONT:
                font = position;
                setFont(position);
                break;
            case Constants.COLOR:
                font_color = Constants.getInstance().getColor(position);
                setFontColor(font_color);
                break;
            case Constants.DATE:
                // Only positions 1 and 3 change the flag (show and hide); any other position keeps
                // the current state.
                switch (position) {
                    case 1:
                        showDate = true;
                        break;
                    case 3:
                        showDate = false;
                        break;
                    default:
                        break;
                }
                txtDate.setVisibility(showDate ? View.VISIBLE : View.INVISIBLE);
                break;
            case Constants.WEEK_DAY:
                switch (position) {
                    case 1:
                        showWeekday = true;
                        break;
                    case 3:
                        showWeekday = false;
                        break;
                    default:
                        break;
                }
                txtWeekday.setVisibility(showWeekday ? View.VISIBLE : View.INVISIBLE);
                break;
            case Constants.SIZE:
                // Reverses the position: position 0 gives size 10 (full scale), and position 2
                // gives size 8 (scale 0.8).
                size = 10 - position;
                float sizeF = (float) (size * 0.1);
                // Re-applies the offset with the new size before scaling, because setClockPosition
                // divides by size.
                setClockPosition(pos);
                scaleImages(sizeF);
                break;
            case Constants.POSITION:
                // Only positions 0, 2 and 4 map to top, centre and bottom; any other position
                // keeps pos unchanged.
                if (position == 0) {
                    pos = -1;
                } else if (position == 2) {
                    pos = 0;
                } else if (position == 4) {
                    pos = 1;
                }
                setClockPosition(pos);
                break;
        }
    }

    /**
     * Scales the skin around its pivot; the layout size and so getHeight stay unscaled.
     */
    private void scaleImages(float size) {
        imgSkin.setScaleX(size);
        imgSkin.setScaleY(size);
    }

    /**
     * Uses the same font for all three texts; position indexes the Constants fonts list.
     */
    private void setFont(int position) {
        txtDate.setTypeface(Constants.getInstance().fonts.get(position));
        txtTime.setTypeface(Constants.getInstance().fonts.get(position));
        txtWeekday.setTypeface(Constants.getInstance().fonts.get(position));
    }

    private void setFontColor(int color) {
        txtDate.setTextColor(color);
        txtTime.setTextColor(color);
        txtWeekday.setTextColor(color);
    }

    private void setClockPosition(int position) {
        switch (position) {
            case -1:
                // The offset uses integer division. Example: a height of 600 with size 8 gives 600
                // / 4 = 150 pixels up; with size 10 it gives 600 / 5 = 120.
                imgSkin.setTranslationY(-imgSkin.getHeight() / (size / 2));
                break;
            case 0:
                imgSkin.setTranslationY(0);
                break;
            case 1:
                imgSkin.setTranslationY(imgSkin.getHeight() / (size / 2));
                break;
        }
    }


    /**
     * Shows 24-hour time padded to two digits, so 9:05 prints as 09:05. The date is day/month/year
     * without padding, and the month gets + 1 because Calendar.MONTH counts from 0.
     */
    private void showTime() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        String weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));

        txtWeekday.setText(weekday);
        txtTime.setText(hour + ":" + minutes);
        txtDate.setText(day + "/" + month + "/" + year);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO_REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    // Uses only the path of the returned Uri; the decode below loads that file
                    // path.
                    filePath = data.getData().getPath();

                    if (!filePath.isEmpty()) {
                        // Decodes a sample near the screen size, then rotates it by its EXIF
                        // orientation. The preview changes only when decoding returns a bitmap.
                        Bitmap bitmap = ExifUtil.rotateBitmap(filePath, ImageHelper.decodeSampledBitmapFromResource(filePath, (int) UIApplication.WIDTH, (int) UIApplication.HEIGHT));
                        if (bitmap != null) {
                            imgBg.setBackground(new BitmapDrawable(getResources(), bitmap));
                            // bg_image 0 marks a custom photo, so save writes it to the cache and
                            // onCreate loads it from there.
                            bg_image = 0;
                            useBgImage = true;
                        }
                    }

                }
            }
        }
    }


    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Hands the app-start action to LoadingManager, with the loading flag true only when
        // showLoadingAfterCMSRestart equals YES, ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        // Both the available and the unavailable callback update LoadingManager and then start
        // KPNMain.
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // Redraws the grid so ad items reflect the click; the adapter may still be null if the
        // callback arrives early.
        if (optionsAdapter != null) {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps each ad slot for an EmptyItem and keeps the rest of the list. The size check skips
     * slots past the end of the current list.
     */
    private void removeNative() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mObjectList.size() > nativePositions.get(i)) {
                mObjectList.set(nativePositions.get(i), new AdapterWithNative.EmptyItem());
            }
        }
        if (optionsAdapter != null) {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True when every slot already holds a NativeAdItem. With no slots, 0 equals 0, so it is true
     * and nothing gets scheduled.
     */
    private boolean nativeAdAdded() {
        int numberOfNativeAd = 0;
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mObjectList.get(nativePositions.get(i)) instanceof AdapterWithNative.NativeAdItem) {
                numberOfNativeAd++;
            }
        }
        if (numberOfNativeAd == nativePositions.size()) {
            return true;
        }
        return false;
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        nativeAvailable = true;

        // After 500 ms, fills every in-range slot with a NativeAdItem and redraws only those
        // cells, but only when editAD is YES and some slot still lacks an ad.
        if (Constants.getInstance().getValue(nativeType) != null && Constants.getInstance().getValue(nativeType).equals("YES") && !nativeAdAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < nativePositions.size(); i++) {
                        if (mObjectList.size() > nativePositions.get(i)) {
                            mObjectList.set(nativePositions.get(i), new AdapterWithNative.NativeAdItem());
                            optionsAdapter.notifyItemChanged(nativePositions.get(i));
                        }
                    }
                }
            }, 500);
        }
    }


    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Finishes only after the interstitial that save or back triggered is hidden; other
        // actions keep the screen open.
        if (actionID.equals(getString(R.string.cms_back_to_main)) ||
                actionID.equals(getString(R.string.cms_save))) {
            finish();
        }
    }



    /**
     * Compresses the bitmap at JPEG quality 80 into the cache file temp.png and overwrites any
     * earlier copy. It returns true only after compress and flush complete without an exception,
     * and try-with-resources closes the stream either way.
     */
    public boolean saveInCache(Activity mActivity, Bitmap bmp) {
        String path = "temp.png";
        boolean result = false;

        File file = new File(mActivity.getCacheDir(), path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.flush();
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
