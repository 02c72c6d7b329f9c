/*
 * Formats Unix times given in seconds: a long form with date and time that names today and
 * yesterday, and a short form of elapsed time as whole days or as hours and minutes.
 */
package de.brirera.truefalsequiz.ui.text;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import de.brirera.truefalsequiz.R;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    private TimeFormatter(){

    }

    public static String formatTimeLarge(Context context, int seconds) {
        // getJulianDay expects the GMT offset in seconds
        int dayDistance = Time.getJulianDay(
                TimeUnit.SECONDS.toMillis(seconds), TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getRawOffset())) -
                Time.getJulianDay(
                        System.currentTimeMillis(), TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getRawOffset()));

        String dateStr;

        Date date = new Date(TimeUnit.SECONDS.toMillis(seconds));

        // dayDistance is the difference of the Julian day numbers of the time and of now, both
        // shifted by the zone's raw offset without daylight saving: 0 is the current day, -1 the
        // day before, and anything else uses the locale's date format.
        if (dayDistance == 0) { // today
            dateStr = context.getString(R.string.s00_date_today);
        } else if (dayDistance == -1) { // yesterday
            dateStr = context.getString(R.string.s00_date_yesterday);
        } else {
            dateStr = DateFormat.getDateFormat(context).format(date);
        }

        String timeStr = DateFormat.getTimeFormat(context).format(date);

        return String.format("%s, %s", dateStr, timeStr);
    }

    public static String formatTimeSmall(int seconds) {
        long millis = System.currentTimeMillis();
        // Seconds elapsed since the given time; a time in the future gives a negative count.
        int secondsAgo = (int) (millis / 1000 - seconds);

        return formatSecondsSmall(secondsAgo);
    }

    public static String formatSecondsSmall(int seconds) {
        String result;

        // Only more than two whole days switch to days: 259200 s gives 3d, while 172800 s gives
        // 48h 0m.
        if (seconds / 3600 / 24 > 2) {
            result = String.format("%dd", seconds / 3600 / 24);
        } else {
            int hours = seconds / 3600;
            int mins = (seconds - hours * 3600) / 60;

            result = String.format("%dh %dm", hours, mins);
        }

        return result;
    }

}
