/*
 * Date helpers: current calendar fields, day arithmetic on Date instants, a Chinese relative-time
 * label, and string parsing. Each SimpleDateFormat lives in a ThreadLocal, so each thread gets its
 * own instance. parseDate uses one of these cached formats when the pattern matches a known one
 * ignoring case, and builds a new one otherwise. formatRelativeTime uses the yyyy-MM-dd format
 * both to test for the same day and to print older dates.
 */
package com.zenvonix.cblib.common.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关操作工具类
 */
public class DateUtil {

    /**
     * Indexed from Sunday at 0; Calendar.DAY_OF_WEEK runs 1 to 7, so it needs DAY_OF_WEEK - 1 as
     * the index.
     */
    public static String[] weekdayNames = new String[]{"周日","周一","周二","周三","周四","周五","周六"};

    /**
     * Public and mutable. parseDate(String) reads it on each call, while patternDateFormat reads
     * it only once per thread.
     */
    public static String datePattern = "yyyy/MM/dd";

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    /**
     * 指定日期减去一定天数
     * @param sourceDate
     * @param days
     * @return
     */
    public static Date minusDays(Date sourceDate,int days) {
        // Subtracts whole 24-hour spans in milliseconds; for example, 2 days is 172,800,000 ms.
        // Across a daylight-saving change the local clock time of the result moves by an hour.
        long longSeconds = sourceDate.getTime() - days * 24 * 3600 * 1000L;
        Date date= new Date(longSeconds);
        return date;
    }

    /**
     * 指定日期加上一定天数
     * @param sourceDate
     * @param days
     * @return
     */
    public static Date plusDays(Date sourceDate,int days) {
        long longSeconds = sourceDate.getTime();
        if(days>0) {
            longSeconds += (days-1) * 24 * 3600 * 1000L;
        }
        Date date= new Date(longSeconds);
        return date;
    }

    /**
     * 把数据库存取值的毫秒转换为日期
     * @param dbDateTimeMili
     * @return
     */
    public static java.sql.Date toSqlDate(long dbDateTimeMili){
        return new java.sql.Date(dbDateTimeMili);
    }

    /**
     * 相对日期时间格式
     *
     * @param date
     * @return
     */
    public static String formatRelativeTime(Date date) {
        String relativeTime;
        if (date == null) {
            relativeTime = "未知";
        } else {
            Calendar now = Calendar.getInstance();
            // Same calendar day, judged by the yyyy-MM-dd text. Under one hour prints minutes with
            // a floor of 1, so 30 s ago gives "1分钟前", and 90 min ago gives "1小时前".
            if (dateFormat.get().format(now.getTime()).equals(dateFormat.get().format(date))) {
                int hours = (int) ((now.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                if (hours == 0) {
                    relativeTime = Math.max(((now.getTimeInMillis() - date.getTime()) / (1000 * 60)), 1) + "分钟前";
                } else {
                    relativeTime = hours + "小时前";
                }
            } else {
                // Day numbers come from epoch milliseconds shifted by the local zone offset, i.e.
                // local days. A days value of 0 is handled by the next branch as hours or
                // minutes.
                int dayNow = (int) ((now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis())) / (1000 * 60 * 60 * 24));
                int daySrc = (int) ((date.getTime() + now.getTimeZone().getOffset(date.getTime())) / (1000 * 60 * 60 * 24));
                // Example: with now at 01:00 today and date at 23:00 yesterday, days is 1 and the
                // label is "昨天", even though only 2 hours have passed.
                int days = dayNow - daySrc;
                if (days == 0) {
                    int hours = (int) ((now.getTimeInMillis() - date.getTime()) / (1000 * 60 * 60));
                    if (hours == 0) {
                        relativeTime = Math.max(((now.getTimeInMillis() - date.getTime()) / (1000 * 60)), 1) + "分钟前";
                    } else {
                        relativeTime = hours + "小时前";
                    }
                } else if (days == 1) {
                    relativeTime = "昨天";
                } else if (days == 2) {
                    relativeTime = "前天";
                } else if (days > 2 && days <= 10) {
                    relativeTime = days + "天前";
                } else if (days > 10) {
                    relativeTime = dateFormat.get().format(date);
                } else {
                    relativeTime="";
                }
            }
        }
        return relativeTime;
    }

    /**
     * One SimpleDateFormat per thread, because the class keeps mutable parse state. initialValue
     * runs on each thread's first get(), and every format here uses the default locale.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format;
        }
    };
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> monthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            return format;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> chineseMonthDayFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            return format;
        }
    };


    private static final ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> chineseDateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            return format;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> patternDateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            // datePattern is read when a thread first calls get, so a later change to datePattern
            // does not reach threads that already hold an instance.
            SimpleDateFormat format = new SimpleDateFormat(datePattern);
            return format;
        }
    };


    /**
     * 解析日期
     * @param strDateTime
     * @return
     */
    public static Date parseDate(String strDateTime) {
        // Uses the current datePattern, "yyyy/MM/dd" unless reassigned. That pattern is not one of
        // the cached ones, so a new SimpleDateFormat is built on each call.
        return parseDate(strDateTime, datePattern);
    }

    /**
     * 解析时间
     * @param strDateTime
     * @param strFormat
     * @return
     */
    public static Date parseDate(String strDateTime, String strFormat) {
        // Empty input or an empty pattern returns the current time, and so does any parse error
        // caught below, so a failed parse yields the present instant rather than null.
        Date date = new Date();
        if (TextUtils.isEmpty(strDateTime) || TextUtils.isEmpty(strFormat)) {
            return date;
        }
        try {
            // Known patterns match ignoring case, so "YYYY-MM-DD" selects the cached yyyy-MM-dd
            // format. "MM-dd" and "HH:mm" have no year and parse into 1970.
            if (strFormat.equalsIgnoreCase("MM-dd")) {
                date = monthDayFormat.get().parse(strDateTime);
            } else if (strFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                date = dateFormat.get().parse(strDateTime);
            } else if (strFormat.equalsIgnoreCase("yyyy-MM-dd HH:mm:ss")) {
                date = dateTimeFormat.get().parse(strDateTime);
            } else if (strFormat.equalsIgnoreCase("MM月dd日")) {
                date = chineseMonthDayFormat.get().parse(strDateTime);
            } else if (strFormat.equalsIgnoreCase("yyyy年MM月dd日")) {
                date = chineseDateFormat.get().parse(strDateTime);
            }  else if (strFormat.equalsIgnoreCase("HH:mm")) {
                date = timeFormat.get().parse(strDateTime);
            } else {
                // Other patterns get a new formatter with the China locale each time, while the
                // cached ones use the default locale.
                SimpleDateFormat fmt = new SimpleDateFormat(strFormat, Locale.CHINA);
                date = fmt.parse(strDateTime);
            }
        } catch (Exception e) {
            LogUtils.logError("getDateFormFormat error", e.toString());
        }
        return date;
    }
}
