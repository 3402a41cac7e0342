/*
 * Static string helpers that turn a date-time text into display forms, plus a check against
 * today's date and a decoder for backslash escapes. The expected input is a date part "yyyy-MM-dd"
 * and a time part "HH:mm..." separated by one space. Each formatter splits on the space, then on
 * '-' or ':', and indexes the pieces directly, so input of another shape throws instead of
 * returning a fallback. getFormattedDateWithTime and getFormattedDate get the month text from
 * getMonthNameFromNumeic. getFormattedDate produces the "dd-MMM-yyyy" shape that isToday compares
 * against. The class holds no state; News, Notice, QueryReply and SignUp extend it.
 */
package com.belrania.iebapp.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class Model {

    /**
     * Maps a zero-padded month "01" to "12" to its English three-letter abbreviation. Any other
     * text, such as an unpadded "3", falls through every case and yields the empty string. A null
     * argument throws NullPointerException, because a switch on a null String does.
     */
    public static String getMonthNameFromNumeic(String monthNumber) {
        String monthName = "";
        switch (monthNumber) {
            case "01":
                monthName = "Jan";
                break;
            case "02":
                monthName = "Feb";
                break;
            case "03":
                monthName = "Mar";
                break;
            case "04":
                monthName = "Apr";
                break;
            case "05":
                monthName = "May";
                break;
            case "06":
                monthName = "Jun";
                break;
            case "07":
                monthName = "Jul";
                break;
            case "08":
                monthName = "Aug";
                break;
            case "09":
                monthName = "Sep";
                break;
            case "10":
                monthName = "Oct";
                break;
            case "11":
                monthName = "Nov";
                break;
            case "12":
                monthName = "Dec";
                break;
        }
        return monthName;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm..."; for example, a date part of year-03-14 with time 14:05:00
     * becomes "2.05 PM 14-Mar-" followed by the year. The seconds are dropped, and the day and
     * minute keep their original text.
     */
    public static String getFormattedDateWithTime(String dateTime) {
        // Without a space, dtParts has one element and dtParts[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] dtParts = dateTime.split(" ");
        String date = dtParts[0];
        String[] time = dtParts[1].split(":");
        // A non-numeric hour throws NumberFormatException. An hour above 23, such as 25, still
        // takes the PM branch and prints "1".
        int hour = Integer.parseInt(time[0]);
        String[] d = date.split("-");
        String year = d[0];
        String month = d[1];
        String day = d[2];
        String timeMode = "AM";
        String hourToday;
        // Hours 0 to 11 keep the original text, so "09" stays "09". Later hours are rebuilt from
        // the int as hour % 12, so 14 becomes "2" without padding, and 12 stays "12".
        if(hour >=0 && hour <=11 ) {
            timeMode = "AM";
            hourToday = time[0];
        } else {
            timeMode = "PM";
            hourToday = Integer.toString(hour % 12 == 0 ? 12 : hour % 12);
        }
        // Joins hour and minute with '.' rather than ':'. An unknown month number leaves an empty
        // month, as in "14--2020".
        return  hourToday+ "."+ time[1]+ " "+timeMode+" " + day + "-" + getMonthNameFromNumeic(month) + "-" + year;
    }

    /**
     * Applies the same hour rule as getFormattedDateWithTime but returns only the time. "09:30:00"
     * gives "09.30 AM", "12:00" gives "12.00 PM", and "00:15" gives "00.15 AM", since hours 0 to
     * 11 keep their text.
     */
    public static String getFormattedTime(String dateTime) {
        String[] dtParts = dateTime.split(" ");
        String[] time = dtParts[1].split(":");
        int hour = Integer.parseInt(time[0]);
        String timeMode = "AM";
        String hourToday;
        if(hour >=0 && hour <=11 ) {
            timeMode = "AM";
            hourToday = time[0];
        } else {
            timeMode = "PM";
            hourToday = Integer.toString(hour % 12 == 0 ? 12 : hour % 12);
        }
        return  hourToday+
                "."+
                time[1]+
                " "+
                timeMode;
    }

    /**
     * Matches only an exact "dd-MMM-yyyy" string for the device's current day. The month text
     * uses English abbreviations, the same ones getFormattedDate writes, whatever the device
     * locale.
     */
    public static boolean isToday(String date) {
        // Reads the device clock on each call, so the answer can change across midnight.
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        String formattedDate = sdf.format(d);
        Log.d("UIIU-date", formattedDate + " -  " + date);
        // The comparison is exact and case-sensitive: "14-mar-2020" or an unpadded day like
        // "5-Mar-2020" never matches.
        if (formattedDate.equals(date)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reorders the date part into day-Mon-year, so month 03 and day 14 become "14-Mar-" followed
     * by the year. The time part, if any, is ignored, but dateTime must contain a date with two
     * dashes, or d[2] throws.
     */
    public static String getFormattedDate(String dateTime) {
        String[] datetime = dateTime.split(" ");
        String date = datetime[0];
        String[] d = date.split("-");
        String year = d[0];
        String month = d[1];
        String day = d[2];

        return day + "-" + getMonthNameFromNumeic(month) + "-" + year;
    }

    /**
     * Builds "day FullMonthName year", so month 03 and day 14 give "14 March" plus the year. An
     * unknown month appends nothing, which leaves two spaces between day and year.
     */
    public static String getQueryDate(String dateTime) {
        String[] datetime = dateTime.split(" ");
        String date = datetime[0];
        String[] d = date.split("-");
        StringBuilder result = new StringBuilder();
        result.append(d[2] + " ");

        String month = d[1];
        switch (month) {
            case "01":
                result.append("January");
                break;
            case "02":
                result.append("February");
                break;
            case "03":
                result.append("March");
                break;
            case "04":
                result.append("April");
                break;
            case "05":
                result.append("May");
                break;
            case "06":
                result.append("June");
                break;
            case "07":
                result.append("July");
                break;
            case "08":
                result.append("August");
                break;
            case "09":
                result.append("September");
                break;
            case "10":
                result.append("October");
                break;
            case "11":
                result.append("November");
                break;
            case "12":
                result.append("December");
                break;
        }

        return result.append(" " + d[0]).toString();
    }

    public static String decodeUnicode(String str) {
        char aChar;
        int len = str.length();
        StringBuffer outBuffer = new StringBuffer(len);
        // x is advanced inside the body, by one, two or six places depending on the escape.
        for (int x = 0; x < len; ) {
            aChar = str.charAt(x++);
            if (aChar == '\\') {
                // A lone trailing backslash makes this charAt throw
                // StringIndexOutOfBoundsException.
                aChar = str.charAt(x++);
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = str.charAt(x++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    outBuffer.append((char) value);
                } else {
                    if (aChar == 't') aChar = '\t';
                    else if (aChar == 'r') aChar = '\r';
                    else if (aChar == 'n') aChar = '\n';
                    else if (aChar == 'f') aChar = '\f';
                    outBuffer.append(aChar);
                }
            } else
                outBuffer.append(aChar);
        }
        return outBuffer.toString();
    }
}
