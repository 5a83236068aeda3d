package com.beltenex.utils;

/**
 * Utility for time display
 */
public class TimeUtil {

    /**
     * Formats seconds as HH:MM:SS, each part two digits: 3725 gives 01:02:05.
     */
    public static String formatTime(int seconds) {
        // Hours do not wrap at a day: 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
