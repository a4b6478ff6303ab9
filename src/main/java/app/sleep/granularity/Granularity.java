/*
 * Time span choices, with NULL and ALL alongside hour through year.
 */
package app.sleep.granularity;

public enum Granularity {
    NULL,
    ALL,
    HOUR,
    DAY,
    WEEK,
    MONTH,
    YEAR;
}
