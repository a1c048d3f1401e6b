/*
 * Turns milliseconds into clock text, dropping fractions. Example: 3725000 gives 3725 s, which
 * prints as 1:02:05, and 65000 prints as 01:05.
 */
package videomedia.totalvideoconverter.EditModel.utils;

import java.util.Formatter;

public class TimeFormatter {

    public static String formatTime(float time) {
        final int sec = (int) (time / 1000);
        int seconds = sec % 60;
        int minutes = ((sec / 60) % 60);
        int hours = sec / 3600;
        Formatter f = new Formatter();
        return (hours > 0) ? f.format("%d:%02d:%02d", hours, minutes, seconds).toString() : f.format("%02d:%02d", minutes, seconds).toString();

    }
}
