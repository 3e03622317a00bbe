/*
 * Static helpers with no shared state apart from the suffix table. They cover compact number
 * formatting, memory-saving bitmap decoding, font loading, device naming, thread sleeping,
 * full-screen window setup, and a timed level-up dialog.
 */
package com.ixberio.kitti.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.ixberio.kitti.GUI.LevelUpDialog;
import com.ixberio.kitti.activities.SettingsActivity;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class AppUtils {

    /**
     * Maps each power of 1000 to its suffix. floorEntry picks the largest key not above a value,
     * so 1,500,000 matches 1,000,000 and gets "M".
     */
    private static final NavigableMap<Long, String> suffixMap = new TreeMap<>();
    static {
        suffixMap.put(1000L, "k");
        suffixMap.put(1000L * 1000, "M");
        suffixMap.put(1000L * 1000 * 1000, "G");
        suffixMap.put(1000L * 1000 * 1000 * 1000, "T");
        suffixMap.put(1000L * 1000 * 1000 * 1000 * 1000, "P");
        suffixMap.put(1000L * 1000 * 1000 * 1000 * 1000 * 1000, "E");
    }

    /**
     * Float ratio times k, truncated. before 1000, after 1500 and k 40 give 60. A before of 0
     * gives float infinity, which the cast turns into Integer.MAX_VALUE, or 0 when after is also
     * 0.
     */
    public static int scaleValue(int before, int after, int k){
        return (int) (((float)after/before) * k);
    }

    /**
     * For a 2000x1000 image and a request of 500x250, the height is shorter, so the result is
     * round(1000/250) = 4. It can round to 0, which BitmapFactory treats like 1. Values that are
     * not powers of two are rounded down by the decoder.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, float reqWidth, float reqHeight) {
        // Raw height and width of image
        final float height = options.outHeight;
        final float width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Scale by the ratio of the shorter side to its requested size.
            if(width > height)
                inSampleSize = Math.round(height / reqHeight);
            else
                inSampleSize = Math.round(width / reqWidth);
        }

        return inSampleSize;
    }

    /**
     * The first pass reads only the dimensions, without allocating pixels. The second decodes at
     * the reduced size, so the full-size bitmap never sits in memory.
     */
    public static Bitmap decodeSampledBitmap(Context context, int resId,
                                             float reqWidth, float reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Typeface loadAppFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/Kitti-fonts.otf");
    }

    /**
     * A model that already starts with the manufacturer (case-sensitive) is used alone, which
     * avoids a doubled brand. "Google" plus "Pixel 5" gives "Google Pixel 5".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * 9999 gives "9.9k", because 9999/100 = 99 keeps a decimal. 12345 gives 123, which is over 99,
     * so the result is "12k". 2,000,000 gives 20, and since 2.0 equals 2, it becomes "2M".
     */
    public static String formatCount(long value) {
        String r;
        // Negating Long.MIN_VALUE would overflow, so it is shifted up by one first.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 9999) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixMap.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 of the unit, and only when the tenths digit is not
        // zero.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        if(hasDecimal)
            r = (truncated / 10d) + suffix;
        else
            r = truncated/10 + suffix;
        return r;
    }


    /**
     * Null or empty input gives an empty string. Otherwise only the first character is uppercased.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Blocks the calling thread. When interrupted, it prints the stack trace and returns early.
     */
    public static void sleepFor(int ms, String text){
        Log.e ( "SLEEP",ms + " : " +text );
        try {
            Thread.sleep ( ms );
        } catch (InterruptedException e) {
            e.printStackTrace ( );
        }
    }

    /**
     * Older platforms use the window fullscreen flag. Newer ones hide the status and navigation
     * bars through system UI flags, and sticky immersive mode lets a swipe show them only briefly.
     */
    @SuppressWarnings("deprecation")
    public static void setFullScreen(Activity c){
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            c.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
        else {
            View decorView = c.getWindow().getDecorView();
            int uiOptions =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 0x00000100
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 0x00000200
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 0x00000400
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 0x00000002
                    |View.SYSTEM_UI_FLAG_FULLSCREEN // 0x00000004
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 0x00001000
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Compares the two entries from getLevelProgress. When the second is larger, it is stored as
     * the level, and the dialog shows only if the stored level is above 1.
     */
    public static void showLevelUpIfNeeded(final Context context){
        int level[] = SettingsActivity.getLevelProgress(context);
        if(level[1] > level[0]){
            SettingsActivity.setLevel(context, level[1]);
            if(SettingsActivity.getLevel(context) > 1){
                final LevelUpDialog dialog = new LevelUpDialog(context);
                dialog.show();
                // Posts to the calling thread's looper, which must exist, and dismisses the dialog
                // after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 3000);
            }
        }
    }
}
