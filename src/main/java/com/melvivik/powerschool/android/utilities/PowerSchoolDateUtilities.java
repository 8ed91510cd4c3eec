package com.melvivik.powerschool.android.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Utilities for handling dates recieved from the PowerSchool server and correctly translating them into device local times for user display.
 * 
 */
public final class PowerSchoolDateUtilities {

    private static final String TAG = "PowerSchoolDateUtilities";

    /**
     * Sets the hours, minutes, seconds, and milliseconds fields of the provided Calendar to 0.
     */
    public static void clearTimeFields(final Calendar calendar) {
        // HOUR_OF_DAY is cleared rather than HOUR, so the result is midnight in the calendar's own
        // zone, not noon.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

    }



    /**
     * Returns a TimeZone with the provided offset from GMT in milliseconds
     */
    public static TimeZone getAdjustedTimeZone(final long serverTimeZoneGmtOffsetInMilliseconds) {

        // Keeps the device zone's daylight-saving rules but replaces the raw offset with the
        // server's. For example, -18000000 ms is GMT-5. The int cast holds any real zone offset.
        final TimeZone timeZoneWithOffset = TimeZone.getDefault();
        timeZoneWithOffset.setRawOffset((int) serverTimeZoneGmtOffsetInMilliseconds);

        return timeZoneWithOffset;

    }

    /**
     * Formats the date using the device's timezone.
     * 
     * @param dateFormat
     *            ex. "dd-MM-yyyy hh:mm:ss"
     */
    public static String getFormattedDate(final Date date, final String dateFormat) {
        // No zone is set, so the device's default zone decides the output.
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }

    /**
     * Formats the given date using the specified timezone offset from GMT and the default dst offset.
     */
    public static String getFormattedDate(final Date date, final String dateFormat, final long serverTimeZoneGmtOffsetInMilliseconds) {

        final TimeZone timeZoneWithOffset = TimeZone.getDefault();
        timeZoneWithOffset.setRawOffset((int) serverTimeZoneGmtOffsetInMilliseconds);

        // Format the date
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(timeZoneWithOffset);
        return sdf.format(date);
    }

    public static String getFormattedDate(final long dateInMilliseconds, final String dateFormat) {

        // Format the date. Uses device's timezone for calendar instance.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMilliseconds);
        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(cal.getTime());
    }

    public static String getFormattedDate(final long dateInMilliseconds, final String dateFormat, final long serverTimeZoneGmtOffsetInMilliseconds) {

        final TimeZone timeZoneWithOffset = TimeZone.getDefault();
        timeZoneWithOffset.setRawOffset((int) serverTimeZoneGmtOffsetInMilliseconds);

        // Format the date. Uses device's timezone for calendar instance.
        final Calendar cal = Calendar.getInstance();
        // The formatter's zone, not the calendar's, decides the printed fields.
        cal.setTimeInMillis(dateInMilliseconds);

        final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        sdf.setTimeZone(timeZoneWithOffset);
        return sdf.format(cal.getTime());
    }

    public static Date getGmtTime(final Date time, final long serverOffset) {
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        defaultTimeZone.setRawOffset((int) serverOffset);
        // Treats the date as wall-clock time in the server zone and subtracts that zone's offset,
        // including daylight saving, to reach GMT. For example, 09:00 with a -5 h offset gives
        // 14:00 GMT.
        return new Date(time.getTime() - defaultTimeZone.getOffset(time.getTime()));
    }

    public static long getGmtTime(final long timeInMillis, final long serverOffset) {
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        defaultTimeZone.setRawOffset((int) serverOffset);
        return timeInMillis - defaultTimeZone.getOffset(timeInMillis);
    }
    


    /**
     * Returns midnight that starts the server-zone day containing the given GMT instant.
     */
    public static long getAdjustedDateinServerTimeZone(final long dateinGMTInMilliseconds, final long serverOffset) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(PowerSchoolDateUtilities.getAdjustedTimeZone(serverOffset));
        calendar.setTimeInMillis(dateinGMTInMilliseconds);
        PowerSchoolDateUtilities.clearTimeFields(calendar);

        return calendar.getTimeInMillis();

    }

}
