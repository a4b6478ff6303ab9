/*
 * Holds one heart-rate reading: a minute index, a rate and a Timestamp date, all in public fields
 * that callers may also change through the setters. Each constructor first sets date from
 * TimeConverter with 0 epoch millis. Only the three-argument constructor and setDateMillis replace
 * that date with a Timestamp built from raw milliseconds.
 */
package app.health.data;

import app.sleep.cache.TimeConverter;
import org.jetbrains.annotations.NotNull;

import java.sql.Timestamp;

public final class HeartRate {
  public int minute;

  public Timestamp date;

  public int rate;

  public HeartRate() {
    this.date = TimeConverter.INSTANCE.fromEpochMillis(Long.valueOf(0L));
  }

  public HeartRate(final int minute, final int rate) {
    this.date = TimeConverter.INSTANCE.fromEpochMillis(Long.valueOf(0L));
    this.minute = minute;
    this.rate = rate;
  }

  public HeartRate(final long dateMillis, final int minute, final int rate) {
    this.date = TimeConverter.INSTANCE.fromEpochMillis(Long.valueOf(0L));
    Timestamp _this_ = new Timestamp(dateMillis);
    this.date = _this_;
    this.minute = minute;
    this.rate = rate;
  }

  /**
   * Returns null rather than throwing when setDate has stored null; otherwise it returns the
   * date's epoch milliseconds.
   */
  public final Long getDateMillis() {
    return this.date != null ? this.date.getTime() : null;
  }

  public final void setDateMillis(final long dateMillis) {
    Timestamp _this_ = new Timestamp(dateMillis);
    this.date = _this_;
  }

  public final Timestamp getDate() {
    return this.date;
  }

  public final void setDate(final Timestamp p0) {
    this.date = p0;
  }

  public final int getMinute() {
    return this.minute;
  }

  public final int getRate() {
    return this.rate;
  }

  public final void setRate(final int p0) {
    this.rate = p0;
  }

  /**
   * Boxes rate into an Integer, so the result is never null, even when rate is 0.
   */
  @NotNull
  public final Integer getRateValue() {
    return this.rate;
  }

  @NotNull
  @Override
  public String toString() {
    return new String("HeartRate{date=" + this.date + ", minute=" + this.minute + ", rate=" + this.rate + '}');
  }
}
