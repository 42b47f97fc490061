package com.github.selvarel.springboot.faster.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.springframework.util.StringUtils;

/**
 * Date and time helpers in the system time zone. A null input gives a null output.
 */
public class DateUtil {

    public static LocalDateTime currentDateTime() {
        return LocalDateTime.now();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    /**
     * From milliseconds since the epoch.
     */
    public static LocalDateTime toLocalDateTime(long millis) {
        // A primitive argument has no null case. The epoch instant is read in the system zone.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    public static Date toDate(LocalDateTime dateTime) {
        // For a local time that falls in a daylight-saving gap, atZone moves it forward by the gap
        // length. In an overlap it takes the earlier offset.
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long toMills(LocalDateTime dateTime) {
        // Unlike the other conversions, a null argument throws NullPointerException here, because
        // a long result cannot be null.
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static String format(LocalDateTime dateTime, String pattern) {
        // The pattern is compiled on every call. An invalid pattern throws
        // IllegalArgumentException.
        return dateTime == null ? null : dateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * Empty text gives null.
     */
    public static LocalDateTime parseDateTime(String text, String pattern) {
        // Blank text, not only empty text, gives null. Text that does not match, or a pattern
        // without time fields, throws DateTimeParseException.
        return StringUtils.hasText(text) ? LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern)) : null;
    }

    /**
     * The earlier of the two; a null one is ignored.
     */
    public static LocalDateTime min(LocalDateTime first, LocalDateTime second) {
        if (first == null || second == null) {
            return first == null ? second : first;
        }
        // Equal values return first.
        return first.isAfter(second) ? second : first;
    }
}
