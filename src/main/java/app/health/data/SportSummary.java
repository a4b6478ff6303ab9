package app.health.data;

/**
 * activeTime, distance and calory start at -1 with the no-argument constructor, which sets them
 * apart from a real 0. steps and duration start at 0.
 */
public final class SportSummary {
  public int steps;

  public int activeTime = -1;

  public int distance = -1;

  public int calory = -1;

  public int duration;

  public SportSummary() {
  }

  /**
   * SportSummary构造器
   * 
   * @param totalSteps 总步数
   * @param totalDistance 总距离
   * @param totalCalorie 总卡路里
   * @param duration 时长
   */
  public SportSummary(int totalSteps, int totalActiveTime, int totalDistance, int duration, int totalCalorie) {
    // The parameter order differs from the field order: duration comes before totalCalorie.
    // Swapping the last two ints still compiles but mixes up the values.
    this.steps = totalSteps;
    this.activeTime = totalActiveTime;
    this.distance = totalDistance;
    this.calory = totalCalorie;
    this.duration = duration;
  }

  public final int getSteps() {
    return steps;
  }

  public final void setSteps(int value) {
    steps = value;
  }

  public final int getActiveTime() {
    return activeTime;
  }

  public final void setActiveTime(int value) {
    activeTime = value;
  }

  public final int getCalory() {
    return calory;
  }

  public final void setCalory(int value) {
    calory = value;
  }

  public final int getDistance() {
    return distance;
  }

  public final void setDistance(int value) {
    distance = value;
  }

  public final int getDuration() {
    return duration;
  }

  public final void setDuration(int value) {
    duration = value;
  }
}
