package app.health.data;

/**
 * Row of the BusyTime_Ent table: one busy slot. beginningTimeBusy, endTimeBusy and dayOfWeek start
 * at -1 with the no-argument constructor, which sets them apart from a real 0. id and
 * typOfBusyTime start at 0.
 */
public final class SportSummary {
  public int id;

  public int beginningTimeBusy = -1;

  public int endTimeBusy = -1;

  public int dayOfWeek = -1;

  public int typOfBusyTime;

  public SportSummary() {
  }

  /**
   * SportSummary构造器
   * 
   * @param id 时段编号
   * @param beginningTimeBusy 开始时间
   * @param endTimeBusy 结束时间
   * @param typOfBusyTime 忙碌类型
   * @param dayOfWeek 星期
   */
  public SportSummary(int id, int beginningTimeBusy, int endTimeBusy, int typOfBusyTime, int dayOfWeek) {
    // The parameter order differs from the field order: typOfBusyTime comes before dayOfWeek.
    // Swapping the last two ints still compiles but mixes up the values.
    this.id = id;
    this.beginningTimeBusy = beginningTimeBusy;
    this.endTimeBusy = endTimeBusy;
    this.dayOfWeek = dayOfWeek;
    this.typOfBusyTime = typOfBusyTime;
  }

  public final int getId() {
    return id;
  }

  public final void setId(int value) {
    id = value;
  }

  public final int getBeginningTimeBusy() {
    return beginningTimeBusy;
  }

  public final void setBeginningTimeBusy(int value) {
    beginningTimeBusy = value;
  }

  public final int getDayOfWeek() {
    return dayOfWeek;
  }

  public final void setDayOfWeek(int value) {
    dayOfWeek = value;
  }

  public final int getEndTimeBusy() {
    return endTimeBusy;
  }

  public final void setEndTimeBusy(int value) {
    endTimeBusy = value;
  }

  public final int getTypOfBusyTime() {
    return typOfBusyTime;
  }

  public final void setTypOfBusyTime(int value) {
    typOfBusyTime = value;
  }
}
