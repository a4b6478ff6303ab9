/*
 * Turns the current sleep Cycle into daily alarm trigger minutes and picks the next one to fire.
 * The constructor sizes parallel arrays at two slots per sample and loads type, time and offsets
 * from DeviceSettings. Even slots hold the offset before a sleep start and odd slots hold the
 * offset after a sleep end. computeNextAlarm sets the order of calls: updateTriggers fills
 * triggerMinutes, alarmActive and alarms, findNextCalendar scans them against the clock and
 * records nextIndex, and saveState writes the chosen alarm back. When the cycle reports isNo,
 * computeNextAlarm, updateTriggers and findNextCalendar all return early.
 */
package app.alarm;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.cycle.Cycle;
import app.dial.AlarmType;
import app.settings.DeviceSettings;
import app.sleep.cache.SleepCache;

import java.util.Calendar;

public final class AlarmTime {
    /**
     * One reusable Calendar per trigger slot; findNextCalendar overwrites them on every call, so
     * their values only hold until the next scan.
     */
    public Calendar[] calendars;
    public final Context context;
    public boolean enabled;
    public final DeviceSettings settings;
    public Cycle times;

    public AlarmType alarmType;
    /**
     * Minutes after today's midnight for each slot; they can be negative or reach past 1439
     * because the offsets are applied after wrapping, and Calendar.add carries them into the
     * neighbouring day.
     */
    public int[] triggerMinutes;
    /**
     * Sleep or wake minute of the chosen alarm, loaded from and saved to the settings' timeSleep
     * value.
     */
    public int minuteOfDay;
    public boolean[] alarmActive;
    public AlarmType[] alarms;
    public int beforeMinutes;
    public int afterMinutes;
    /**
     * Slot last chosen by findNextCalendar, -1 until one is found; its parity tells a before
     * trigger (even) from an after trigger (odd).
     */
    public int nextIndex;

    public AlarmTime(Context context, Cycle cycle) {
        this.enabled = true;
        this.alarmType = AlarmType.Bell;
        this.nextIndex = -1;
        this.context = context;
        SleepCache.Companion sleepCache = SleepCache.Companion;
        sleepCache.getInstance(context);
        this.settings = DeviceSettings.Companion.getInstance().openDeviceSettings(context);
        if (cycle == null) {
            cycle = sleepCache.getCurrentCycle();
        }
        this.times = cycle;

        // Two slots per sample: with 3 samples there are 6 triggers, and slots 0 and 1 belong to
        // the first sample's start and end.
        this.triggerMinutes = new int[this.times.getSamples().length * 2];
        AlarmType[] alarmTypes = new AlarmType[this.times.getSamples().length * 2];
        int length = alarmTypes.length;
        for (int i = 0; i < length; i++) {
            // Each slot starts as NoAlarm, so a slot that updateTriggers never fills has no type.
            alarmTypes[i] = AlarmType.NoAlarm;
        }
        this.alarms = alarmTypes;
        this.alarmActive = new boolean[this.times.getSamples().length * 2];

        Calendar[] calendarArray = new Calendar[this.times.getSamples().length * 2];
        int calendarCount = calendarArray.length;

        for (int i2 = 0; i2 < calendarCount; i2++) {
            Calendar calendar = Calendar.getInstance();
            calendarArray[i2] = calendar;
        }
        this.calendars = calendarArray;
        // These settings override the defaults set at the top of the constructor, so alarmType,
        // minuteOfDay and enabled reflect the last saved alarm.
        this.alarmType = AlarmType.FACTORY.fromOrdinal(this.settings.getTypAlarm());
        this.minuteOfDay = this.settings.getTimeSleep();
        this.beforeMinutes = this.settings.getTimeAlarmBefore();
        this.afterMinutes = this.settings.getTimeAlarmAfter();
        this.enabled = this.settings.isBeforeAfterSleep();
    }

    /**
     * When (i & 2) is nonzero the cycle argument counts as omitted, so null is passed and the
     * constructor falls back to the cache's current cycle.
     */
    public AlarmTime(Context context, Cycle cycle, int i, DefaultConstructorMarker marker) {
        this(context, (i & 2) != 0 ? null : cycle);
    }

    public final void updateTriggers() {
        if (this.times.isNo()) {
            return;
        }
        // Before trigger example: a start of 100 with beforeMinutes 15 gives 500 - 15 = 485, which
        // is 08:05.
        int length = this.times.getSamples().length;
        for (int i = 0; i < length; i++) {
            // 288 samples per day, 5 minutes each
            this.triggerMinutes[i * 2] = ((this.times.getStartCorrUser()[i] % 288) * 5) - this.beforeMinutes;
            // The after trigger wraps start plus duration before adding the offset: start 280 and
            // duration 20 give 300 % 288 = 12, so 60 plus afterMinutes, early in today's minutes.
            this.triggerMinutes[(i * 2) + 1] = (((this.times.getStartCorrUser()[i] + this.times.getDurationCorrUser()[i]) % 288) * 5) + this.afterMinutes;
            // Only a type with a positive code makes the slot active, and findNextCalendar skips
            // inactive slots.
            this.alarmActive[i * 2] = this.times.getAlarmTypesBefore()[i].getCode() > 0;
            boolean[] activeFlags = this.alarmActive;
            int afterIndex = (i * 2) + 1;
            boolean afterActive = false;
            if (this.times.getAlarmTypesAfter()[i].getCode() > 0) {
                afterActive = true;
            }
            activeFlags[afterIndex] = afterActive;
            this.alarms[i * 2] = this.times.getAlarmTypesBefore()[i];
            this.alarms[afterIndex] = this.times.getAlarmTypesAfter()[i];
        }
    }

    /**
     * Synchronized because it rewrites the shared calendars and nextIndex. It returns the earliest
     * trigger with an alarm type later than one minute from now, or null when there is none.
     */
    public final synchronized Calendar findNextCalendar() {
        if (this.times.isNo()) {
            return null;
        }
        Calendar calendarTimeNow = Calendar.getInstance();
        calendarTimeNow.setTimeInMillis(System.currentTimeMillis());
        Calendar calTimeMidNight = Calendar.getInstance();
        // This set call leaves MILLISECOND at its value from getInstance.
        calTimeMidNight.set(calendarTimeNow.get(Calendar.YEAR), calendarTimeNow.get(Calendar.MONTH), calendarTimeNow.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendarTimeNow.add(Calendar.MINUTE, 1);  // Add one minute to the current time

        Calendar nextCalendar = null;

        // The starting bound is larger than any real difference, so the first active later trigger
        // always replaces it.
        long shortest = 1000000000000000000L;
        int length = this.times.getSamples().length * 2;

        for (int i = 0; i < length; i++) {
            // For each alarm, calculate the calendar event for today and check if it's the next event
            Calendar calendar = this.calendars[i];
            // Each slot is reset to midnight before its minutes are added, so repeated calls do
            // not accumulate offsets.
            calendar.setTimeInMillis(calTimeMidNight.getTimeInMillis());
            this.calendars[i].add(Calendar.MINUTE, this.triggerMinutes[i]);
            long timeInMillis = this.calendars[i].getTimeInMillis() - calendarTimeNow.getTimeInMillis();
            // Strict after and strict less-than mean a trigger exactly at now plus one minute is
            // skipped, and on a tie the lower slot keeps priority.
            if (this.alarmActive[i] && this.calendars[i].after(calendarTimeNow) && timeInMillis < shortest) {
                shortest = timeInMillis;

                if (nextCalendar == null) {
                    nextCalendar = Calendar.getInstance();
                }

                if (nextCalendar != null) {
                    nextCalendar.setTimeInMillis(this.calendars[i].getTimeInMillis());
                }

                // The slot is recorded with the time so computeNextAlarm can map back to its type
                // and its before or after side.
                this.nextIndex = i;
            }
        }

        // if no triggers found today, look out for the one with the smallest time on the next day
        if (nextCalendar == null) {
            long timeUntil = 1000000000000000000L;
            int len = this.times.getSamples().length * 2;

            for (int idx = 0; idx < len; idx++) {
                // This adds a day to the calendars the first loop set to today, so it must run
                // after that loop.
                this.calendars[idx].add(Calendar.DAY_OF_MONTH, 1);
                // Example: at 23:30 with active triggers at 485 and 1380, neither is after 23:31,
                // so tomorrow's 485 (08:05) is chosen here.
                long timeInMillis = this.calendars[idx].getTimeInMillis() - calendarTimeNow.getTimeInMillis();
                if (this.alarmActive[idx] && this.calendars[idx].after(calendarTimeNow) && timeInMillis < timeUntil) {
                    timeUntil = timeInMillis;

                    if (nextCalendar == null) {
                        nextCalendar = Calendar.getInstance();
                    }
                    if (nextCalendar != null) {
                        nextCalendar.setTimeInMillis(this.calendars[idx].getTimeInMillis());
                    }
                    this.nextIndex = idx;
                }
            }
        }
        // The result is a Calendar created here, not one of the shared array entries, so a caller
        // can keep it across later scans.
        return nextCalendar;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Refreshes the triggers, picks the next one and, when found, rewrites minuteOfDay, enabled
     * and alarmType from its slot before saving them; with no trigger the fields and settings stay
     * as they were.
     */
    public final Calendar computeNextAlarm() {
        if (this.times.isNo()) {
            return null;
        }
        updateTriggers();
        Calendar nextAlarm = findNextCalendar();
        if (nextAlarm != null) {
            // Undoing the offset gives back the sleep or wake minute: 485 plus 15 gives 500. The
            // sum is not wrapped, so it can go below 0 or above 1439.
            this.minuteOfDay = (nextAlarm.get(Calendar.HOUR_OF_DAY) * 60) + nextAlarm.get(Calendar.MINUTE);
            // Even slots are before-sleep triggers, so enabled records which side of the sleep
            // period the alarm belongs to.
            this.enabled = this.nextIndex % 2 == 0;
            this.minuteOfDay += this.enabled ? this.beforeMinutes : -this.afterMinutes;
            this.alarmType = this.alarms[this.nextIndex];
            // Saving here lets a later constructor reload the chosen alarm from DeviceSettings.
            saveState();
            return nextAlarm;
        }
        return null;
    }

    public final int getMinuteOfDay() {
        return this.minuteOfDay;
    }

    /**
     * Writes all five fields, the unchanged before and after offsets included.
     */
    public final void saveState() {
        this.settings.setTypAlarm(this.alarmType.getCode());
        this.settings.setTimeSleep(this.minuteOfDay);
        this.settings.setTimeAlarmBefore(this.beforeMinutes);
        this.settings.setTimeAlarmAfter(this.afterMinutes);
        this.settings.setBeforeAfterSleep(this.enabled);
    }
}
