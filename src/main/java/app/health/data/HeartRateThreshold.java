/*
 * Holds heart-rate zone boundaries, a resting value and per-zone minute counts for one date. They
 * sit in public fields, are read through getters, and have no setters. Both constructors start
 * from the same built-in defaults. The twelve-argument one then overwrites every field, so the
 * defaults survive only through the no-argument constructor.
 */
package app.health.data;

import app.dial.TimestampFactory;
import app.sleep.cache.TimeConverter;
import org.jetbrains.annotations.NotNull;

import java.sql.Timestamp;

public final class HeartRateThreshold {
  public Timestamp date;

  public int minThreshold;

  public int burnFatThreshold;

  public int aerobicThreshold;

  public int limitThreshold;

  public int maxThreshold;

  public int silentHeartRate;

  public int burnFatMins;

  public int aerobicMins;

  public int limitMins;

  /**
   * The default thresholds rise from minThreshold through burnFatThreshold, aerobicThreshold and
   * limitThreshold to maxThreshold. No code here checks that order, so values passed out of order
   * are stored as given.
   */
  public HeartRateThreshold() {
    this.date = TimeConverter.INSTANCE.fromEpochMillis(Long.valueOf(0L));
    this.minThreshold = 0;
    this.burnFatThreshold = 112;
    this.aerobicThreshold = 150;
    this.limitThreshold = 191;
    this.maxThreshold = 220;
    this.silentHeartRate = 0;
    this.burnFatMins = 90;
    this.aerobicMins = 60;
    this.limitMins = 120;
  }

  /**
   * Arguments come in this order: year, month and day, then the five thresholds, the resting value
   * and the three minute counts. All are plain ints, so a swapped pair still compiles and lands in
   * the wrong field.
   */
  public HeartRateThreshold(final int year, final int month, final int day, final int minThreshold, final int burnFatThreshold, final int aerobicThreshold, final int limitThreshold, final int maxThreshold, final int silentHeartRate, final int burnFatMins, final int aerobicMins, final int limitMins) {
    this.date = TimeConverter.INSTANCE.fromEpochMillis(Long.valueOf(0L));
    this.minThreshold = 0;
    this.burnFatThreshold = 112;
    this.aerobicThreshold = 150;
    this.limitThreshold = 191;
    this.maxThreshold = 220;
    this.silentHeartRate = 0;
    this.burnFatMins = 90;
    this.aerobicMins = 60;
    this.limitMins = 120;
    // The date comes from TimestampFactory with the given year, month and day and 0 for both
    // remaining arguments. It replaces the TimeConverter value set above.
    this.date = TimestampFactory.create(year, month, day, 0, 0);
    this.minThreshold = minThreshold;
    this.burnFatThreshold = burnFatThreshold;
    this.aerobicThreshold = aerobicThreshold;
    this.limitThreshold = limitThreshold;
    this.maxThreshold = maxThreshold;
    this.silentHeartRate = silentHeartRate;
    this.burnFatMins = burnFatMins;
    this.aerobicMins = aerobicMins;
    this.limitMins = limitMins;
  }

  public final Timestamp getDate() {
    return this.date;
  }

  public final int getMinThreshold() {
    return this.minThreshold;
  }

  public final int getBurnFatThreshold() {
    return this.burnFatThreshold;
  }

  public final int getBurnFatMins() {
    return this.burnFatMins;
  }

  public final int getAerobicThreshold() {
    return this.aerobicThreshold;
  }

  public final int getAerobicMins() {
    return this.aerobicMins;
  }

  public final int getLimitThreshold() {
    return this.limitThreshold;
  }

  public final int getLimitMins() {
    return this.limitMins;
  }

  public final int getMaxThreshold() {
    return this.maxThreshold;
  }

  public final int getSilentHeartRate() {
    return this.silentHeartRate;
  }

  @NotNull
  @Override
  public String toString() {
    return new String("HeartRateTreshold{ date=" + this.date + ", minThreshold=" + this.minThreshold + ", burnFatThreshold=" + this.burnFatThreshold + ", aerobicThreshold=" + this.aerobicThreshold + ", limitThreshold=" + this.limitThreshold + ", maxThreshold=" + this.maxThreshold + ", silentHeartRate=" + this.silentHeartRate + ", burnFatMins=" + this.burnFatMins + ", aerobicMins=" + this.aerobicMins + ", limitMins=" + this.limitMins + '}');
  }
}
