/*
 * Draws a live-wallpaper clock: a background image or solid colour, a skin bitmap, and the time,
 * weekday and date as text centred on the skin. updateResources reads the settings from
 * PreferencesManager into fields of the outer service. It runs when the engine is built and each
 * time the wallpaper becomes visible, while WIDTH, HEIGHT and size hold the surface dimensions.
 * draw locks the canvas, paints the background, then the skin, then the texts, and reposts itself
 * every five seconds while visible. drawSkin must run before the text methods, because they
 * position text from the skinY and skinHeight it sets.
 */
package com.zallalin.aplication.template.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ImageHelper;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MyWallpaperService extends WallpaperService {

    private int bg_image;
    private int bg_color;
    private int skin;
    private int font;
    private int font_color;
    private boolean showWeekday;
    private boolean showDate;
    private boolean useBgImage;
    /**
     * Clock scale factor, one tenth of the clock_size preference, so the default 8 gives 0.8; it
     * multiplies the skin bitmap and every text size.
     */
    private float scaleF;
    private int WIDTH;
    private int HEIGHT;
    /**
     * Shorter side of the surface; the skin is resized to this width so it fits in both portrait
     * and landscape.
     */
    private int size;
    private int position;

    /**
     * Set by drawSkin on every frame and read by the text methods to place each line inside the
     * skin area.
     */
    private float skinHeight;
    private float skinY;

    @Override
    public Engine onCreateEngine() {
        // These starting dimensions come from UIApplication; onSurfaceChanged replaces them with
        // the real surface size.
        WIDTH = (int) UIApplication.WIDTH;
        HEIGHT = (int) UIApplication.HEIGHT;
        size = Math.min(WIDTH, HEIGHT);
        return new MyWallpaperEngine();
    }

    private class MyWallpaperEngine extends Engine {

        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private Bitmap bitmap;
        private Matrix matrix = new Matrix();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint textPaint = new Paint();
        private Rect r = new Rect();
        private Calendar calendar;
        private String day;
        private String month;
        private String year;
        private String hour;
        private String minutes;
        private String weekday;
        private String text;

        private float x, y;

        private boolean visible = true;

        private MyWallpaperEngine() {

            paint.setFilterBitmap(true);

            updateResources();
            // Queues the first frame; from then on draw keeps rescheduling itself while visible.
            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Preferences are reread each time the wallpaper is shown, so changed settings
                // take effect the next time it becomes visible.
                updateResources();
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible stops draw from posting another frame for a surface that no longer
            // exists.
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Storing the new size before the next draw makes layout follow the current surface,
            // and recomputing size lets a rotation move the skin width to the new shorter side.
            WIDTH = width;
            HEIGHT = height;
            size = Math.min(WIDTH, HEIGHT);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

        }

        private void draw() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    // The calendar is read once per frame so the time, weekday and date all show
                    // the same instant.
                    calendar = Calendar.getInstance(Locale.getDefault());
                    drawBg(c);
                    drawSkin(c);
                    drawTime(c);
                    if (showWeekday) {
                        drawWeekday(c);
                    }
                    if (showDate) {
                        drawDate(c);
                    }
                }
            } finally {
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // Removing any pending callback before reposting keeps a frame queued by
            // onVisibilityChanged from starting a second loop. With the five-second delay, the
            // minute display lags the real change by at most about five seconds.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 5000);
            }

        }


        private void drawBg(Canvas canvas) {
            if (useBgImage) {
                File tempFile = new File(getApplicationContext().getCacheDir().toString() + File.separator + "temp.png");

                // Index 0 of bgIds is the placeholder id 0 inserted by Constants.loadResources, so
                // choice 0 means the user image cached as temp.png in the cache directory.
                if (bg_image == 0) {
                    if (tempFile.exists()) {
                        canvas.drawBitmap(ImageHelper.decodeSampledBitmapFromResource(tempFile.getPath(), WIDTH, HEIGHT), null, new Rect(0, 0, WIDTH, HEIGHT), null);
                    } else {
                        // If the cached file is missing, the choice falls back to the first
                        // bundled background and is saved, so later frames skip the file check.
                        bg_image = 1;
                        PreferencesManager.getInstance(getApplicationContext()).setIntValue("clock_bg_image", bg_image);
                        canvas.drawBitmap(ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().bgIds.get(bg_image), WIDTH, HEIGHT), null, new Rect(0, 0, WIDTH, HEIGHT), null);
                    }
                } else {
                    canvas.drawBitmap(ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().bgIds.get(bg_image), WIDTH, HEIGHT), null, new Rect(0, 0, WIDTH, HEIGHT), null);
                }
            } else {
                canvas.drawColor(bg_color);
            }
        }

        private void drawSkin(Canvas canvas) {

            // Decoded with a target of size by size/2, then resized to exactly width size while
            // keeping the aspect ratio: for size 1080 and a 540x270 result, the bitmap becomes
            // 1080x540.
            bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().skinIds.get(skin), size, size / 2);

            // Returns without drawing and without updating skinY or skinHeight, so the text then
            // uses the values from the previous frame.
            if (bitmap == null) return;
            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        size,
                        size * bitmap.getHeight() / bitmap.getWidth(), false);
                // This is the height after the matrix scale: with the 1080x540 bitmap and scaleF
                // 0.8 it is 432, and on a 1920-high surface position 0 gives skinY (1920-432)/2 =
                // 744.
                skinHeight = bitmap.getHeight() * scaleF;
                // position -1 puts the skin at the top edge (y = 0), 0 centres it, and 1 puts it at
                // the bottom edge.
                skinY = (position + 1) * (HEIGHT - skinHeight) / 2;

                matrix.reset();
                matrix.postScale(scaleF, scaleF);
                // Scaling first and then translating makes the horizontal offset use the scaled
                // width, which centres the skin: (WIDTH - 864)/2 in the example.
                matrix.postTranslate((WIDTH - bitmap.getWidth() * scaleF) / 2, skinY);

                canvas.drawBitmap(bitmap, matrix, paint);
            }

        }

        private void drawWeekday(Canvas canvas) {

            textPaint.setTextSize(getResources().getDimension(R.dimen.clock_weekday_text_size) * scaleF);
            weekday = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());

            canvas.getClipBounds(r);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(weekday, 0, weekday.length(), r);
            // x and y turn the text bounds into a baseline origin that centres the text box at
            // half the width and at a fixed fraction of the skin height: 1/3.5 here, 1/2 for the
            // time and 7/10 for the date.
            x = WIDTH / 2f - r.width() / 2f - r.left;
            y = skinY +  skinHeight / 3.5f + r.height() / 2f - r.bottom;
            canvas.drawText(weekday, x, y, textPaint);

        }

        private void drawTime(Canvas canvas) {

            textPaint.setTextSize(getResources().getDimension(R.dimen.clock_time_text_size) * scaleF);

            // HOUR_OF_DAY gives 24-hour time, and single digits are zero-padded, so 9:05 renders
            // as 09:05.
            hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            hour = hour.length() == 1 ? "0" + hour : hour;

            minutes = String.valueOf(calendar.get(Calendar.MINUTE));
            minutes = minutes.length() == 1 ? "0" + minutes : minutes;

            text = hour + ":" + minutes;

            canvas.getClipBounds(r);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(text, 0, text.length(), r);
            x = WIDTH / 2f - r.width() / 2f - r.left;
            y = skinY +  skinHeight / 2f + r.height() / 2f - r.bottom;
            canvas.drawText(text, x, y, textPaint);

        }

        private void drawDate(Canvas canvas) {

            textPaint.setTextSize(getResources().getDimension(R.dimen.clock_date_text_size) * scaleF);

            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH is zero-based, hence the +1; day and month are not padded.
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            year = String.valueOf(calendar.get(Calendar.YEAR));

            text = day + "/" + month + "/" + year;

            canvas.getClipBounds(r);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.getTextBounds(text, 0, text.length(), r);
            x = WIDTH / 2f - r.width() / 2f - r.left;
            y = skinY +  skinHeight * 7 / 10f + r.height() / 2f - r.bottom;
            canvas.drawText(text, x, y, textPaint);

        }

        private void updateResources() {

            useBgImage = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("clock_use_bg_image", true);
            bg_image = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_bg_image", 1);
            bg_color = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_bg_color", 0);
            skin = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_skin", 0);
            font = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_font", 0);
            font_color = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_font_color", Color.WHITE);
            showDate = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("clock_date", true);
            showWeekday = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("clock_week", true);
            // The size is stored as an integer in tenths, and this multiplication converts it, so
            // 8 becomes 0.8.
            scaleF = (float) ((PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_size", 8) * 0.1));
            position = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_position", 0);

            // font is an index into the typefaces that Constants.loadFonts loads from the fonts
            // asset folder.
            textPaint.setTypeface(Constants.getInstance().fonts.get(font));
            textPaint.setColor(font_color);
        }
    }
}
