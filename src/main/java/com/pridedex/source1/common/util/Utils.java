/*
 * Static helpers that parse and format durations, byte sizes and counts, pull a video id out of a
 * link, and check connectivity. milliSecondsToTimer produces the duration text stored in Video,
 * and isInternetOnline is used by the analytics logger.
 */
package com.pridedex.source1.common.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Accepts h:m:s or m:s and returns total seconds, e.g. "1:02:03" gives 3723; any other shape
     * or a non-numeric part returns 0.
     */
    public static int getDuration(String duration) {
        String[] arr = duration.split(":");
        int result = 0;
        try {
            if (arr.length == 3) {
                int hour = Integer.parseInt(arr[0]);
                int min = Integer.parseInt(arr[1]);
                int sec = Integer.parseInt(arr[2]);

                result = hour * 3600 + min * 60 + sec;

            } else if (arr.length == 2) {
                int min = Integer.parseInt(arr[0]);
                int sec = Integer.parseInt(arr[1]);

                result = min * 60 + sec;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static String formatBytes(long i) {
        Locale locale = Locale.getDefault();
        // Units step by powers of 1024 and show two decimals with the default locale's separator,
        // e.g. 1536 gives "1.50 kB".
        if (i < 1024) {
            return String.format(locale, "%d B", i);
        } else if (i < 1024 * 1024) {
            return String.format(locale, "%.2f kB", i / (1024.0));
        } else if (i < 1024 * 1024 * 1024) {
            return String.format(locale, "%.2f MB", i / (1024.0 * 1024));
        }

        return String.format(locale, "%.2f GB", i / (1024.0 * 1024 * 1024));
    }

    public static String formatNumberYoutube(long value) {
        char[] suffixes = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long Threshold = 1000;
        double dValue = value;
        // base is the digit count minus one, and prefix picks one suffix per three digits. For
        // 1234567, base is 6 and prefix is 2, giving "1.2M". Values below 1000 are printed whole
        // with grouping. For 0, log10 returns negative infinity, which casts to a very negative
        // int, so the plain format is used.
        int base = (int) Math.floor(Math.log10(dValue));
        int prefix = base / 3;
        return (base >= 3 && prefix < suffixes.length) ?
                new DecimalFormat("#0.0").format(dValue / Math.pow(Threshold, prefix)) + suffixes[prefix] : new DecimalFormat("#,##0").format(value);
    }

    public static String getYoutubeId(String url) {
        // The lookbehind takes the text after youtu.be/, watch?v=, /videos/ or embed/ up to #, &
        // or ?. For example, ".../watch?v=abc123&t=5" yields abc123; no match returns null.
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find())
            return matcher.group();

        return null;
    }


    public static boolean isInternetOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            // Hours appear only when nonzero, so 3723000 ms gives "01:02:03" and 65000 ms gives
            // "01:05"; minutes and seconds are always padded to two digits.
            finalTimerString = hours < 10 ? ("0" + hours) + "" + ":" : hours + "" + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }


        finalTimerString = finalTimerString + (minutes < 10 ? "0" + minutes : minutes + "") + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

}
