package com.dornerio.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers shared by the screens and adapters.
 */
public class UtilMethods {

    /**
     * Average riding speed used for travel-time estimates, in metres per minute (20 km/h).
     */
    private static final double RIDING_METRES_PER_MINUTE = 20000 / 60.0;

    /**
     * True for null, empty or blank text.
     */
    public static boolean getEmptyCheck(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Draws a drawable resource (vector drawables included) into a bitmap of its own size.
     */
    public static Bitmap getBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Upper-cases the first letter of every word, e.g. "asha rao" gives "Asha Rao". Null or empty
     * text comes back unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Riding time between two positions as "<minutes> mins", e.g. 5 km gives "15 mins". Positions
     * closer than half a minute apart give "0 mins".
     */
    public static String getTimeTaken(Location from, Location to) {
        long minutes = Math.round(from.distanceTo(to) / RIDING_METRES_PER_MINUTE);
        return minutes + " mins";
    }

    /**
     * Day label for a date written in pattern: "Today", "Yesterday", or "<n> days ago". Text that
     * does not parse comes back unchanged.
     */
    public static String getNotificationDate(String date, String pattern) {
        try {
            Date day = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            // Rounding absorbs the 23 or 25 hour days of daylight-saving changes.
            long days = Math.round((startOfDay(new Date()).getTimeInMillis() - startOfDay(day).getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
            if (days == 0) {
                return "Today";
            } else if (days == 1) {
                return "Yesterday";
            }
            return days + " days ago";
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "2024/03/01" from "yyyy/MM/dd" to
     * "EEEE, dd/MM/yy" gives "Friday, 01/03/24". Text that does not parse comes back unchanged.
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
