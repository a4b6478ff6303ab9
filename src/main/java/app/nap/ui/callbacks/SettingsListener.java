/*
 * Callback receiving the alarm-enabled flag, volume and vibrate setting as separate setter calls.
 */
package app.nap.ui.callbacks;

public interface SettingsListener {
  void setAlarmEnabled(boolean isEnabled);
  void setVolume(int volume);
  void setVibrate(boolean vibrate);
}
