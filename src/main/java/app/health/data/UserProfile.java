package app.health.data;

import org.jetbrains.annotations.NotNull;

public final class UserProfile {
  /**
   * Height and weight are whole numbers, and each unit is given in the field name.
   */
  public int heightCm;

  public int weightKg;

  public int targetHeartRate;

  @NotNull
  public String nickname = "";

  @NotNull
  public String avatarUrl = "";

  @NotNull
  public String birthday = "";

  @NotNull
  public String gender = "";

  /**
   * This stays false until it is set.
   */
  public boolean notificationsEnabled;

  public final int getHeightCm() {
    return this.heightCm;
  }

  public final void setHeightCm(final int value) {
    this.heightCm = value;
  }

  public final int getWeightKg() {
    return this.weightKg;
  }

  public final void setWeightKg(final int value) {
    this.weightKg = value;
  }

  public final int getTargetHeartRate() {
    return this.targetHeartRate;
  }

  public final void setTargetHeartRate(final int value) {
    this.targetHeartRate = value;
  }

  @NotNull
  public final String getNickname() {
    return this.nickname;
  }

  public final void setNickname(@NotNull final String p0) {
    this.nickname = p0;
  }

  @NotNull
  public final String getAvatarUrl() {
    return this.avatarUrl;
  }

  public final void setAvatarUrl(@NotNull final String p0) {
    this.avatarUrl = p0;
  }

  @NotNull
  public final String getBirthday() {
    return this.birthday;
  }

  public final void setBirthday(@NotNull final String p0) {
    this.birthday = p0;
  }

  @NotNull
  public final String getGender() {
    return this.gender;
  }

  public final void setGender(@NotNull final String p0) {
    this.gender = p0;
  }

  public final boolean isNotificationsEnabled() {
    return this.notificationsEnabled;
  }

  public final void setNotificationsEnabled(final boolean value) {
    this.notificationsEnabled = value;
  }
}
