/*
 * Checks whether the current time of day lies between a start and end time read from
 * ResourceConfig, comparing hours and minutes only.
 */
package com.alsania.utils;

import com.alsania.manager.ResourceConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * description：判断当前时间是否在配置的时间段内
 */
public class TimeRangeUtils {
    public static boolean isBetween(Date date, Date begin, Date end) {
        // Both endpoints count as inside by exact millisecond match; any other time must be
        // strictly after begin and before end.
        if (date.getTime() == begin.getTime()
                || date.getTime() == end.getTime()) {
            return true;
        }

        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(date);

        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(begin);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);

        return currentCal.after(beginCal) && currentCal.before(endCal);
    }

    public static boolean isNowInRange() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
            // Formatting to HHmm and parsing back drops the date, so now and both bounds fall on
            // the same day; a begin later than end, such as 2200 to 0600, then matches only at its
            // endpoints.
            Date currentTime = sdf.parse(sdf.format(new Date()));
            String startStr = ResourceConfig.getPkGovernmentStartTime();
            String endStr = ResourceConfig.getPkGovernmentEndTime();
            Date begin = sdf.parse(startStr);
            Date end = sdf.parse(endStr);
            return TimeRangeUtils.isBetween(currentTime, begin, end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
