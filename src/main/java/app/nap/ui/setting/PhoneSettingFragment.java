/*
 * Settings screen that shows and edits values kept in a DeviceSettings object: the alarm lead and
 * lag minutes, the alarm types, the ringtone names and volumes, the monitoring flags, and the
 * heart rate, calories and steps switches. Views are found through a per-fragment id cache that
 * onDestroyView clears. onCreateView loads and tints the four alarm-type icons. onActivityCreated
 * then fills the views from settings, and only afterwards attaches listeners that write each
 * change back. onResume refreshes the ringtone names, onPause hands off to startMonitorService,
 * and clicks either cycle the alarm types or open other activities.
 */
package app.nap.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.alarm.AlarmTime;
import app.dial.AlarmType;
import app.dial.BitmapTint;
import app.sleep.cache.SleepCache;
import app.settings.DeviceSettings;

import java.util.HashMap;

import pro.nap.R;
import pro.nap.alarm.ReceiverAlarmService;
import pro.nap.ui.setting_ii.InfoSettingActivity;
import pro.nap.ui.setting_ii.SelectRingToneScreenActivity;
import pro.nap.util.NumberPickerPanel;

@SuppressLint("ValidFragment")
public final class PhoneSettingFragment extends Fragment implements View.OnClickListener {
  /**
   * This is the settings screen fragment.
   */

  public Context context;
  /**
   * Read to fill every control and written by every listener; the no-argument constructor takes
   * the DeviceSettings instance from its companion.
   */
  public final DeviceSettings settings;
  public final int iconTint;
  public final Paint tintPaint;

  /**
   * Loaded and tinted in onCreateView; getIconForAlarmType chooses among these, so initViews and
   * onClick depend on onCreateView having run first.
   */
  public Drawable ringtoneIcon;
  public Drawable ringVibrateIcon;
  public Drawable vibrationIcon;
  public Drawable offIcon;

  {
    // Single tint used for all four alarm-type icons and for tintPaint.
    iconTint = 0xFFA52A2A;
    tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  /**
   * The context given here is replaced in onAttach by the host's application context.
   */
  public PhoneSettingFragment(Context context, DeviceSettings settings) {
    this.context = context;
    this.settings = settings;
  }

  /**
   * The fragment manager builds a fragment it restores (after a rotation) with this constructor;
   * onAttach then gives it the application context, as the settings screen does.
   */
  public PhoneSettingFragment() {
    this(null, DeviceSettings.companion.getInstance());
  }

  @Override
  public void onAttach(Context host) {
    super.onAttach(host);
    // The no-argument constructor passes a null context, so this assignment is what gives
    // initViews, launchActivity and startMonitorService a context; onAttach runs before
    // onCreateView and onActivityCreated, so it is set in time.
    context = host.getApplicationContext();
  }

  public static final DeviceSettings getSettings(PhoneSettingFragment fragment) {
    return fragment.settings;
  }

  @Override
  @SuppressLint("UseCompatLoadingForDrawables")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Inflated with attachToRoot false because the fragment manager adds the returned view to the
    // container itself.
    View root = inflater.inflate(R.layout.fragment_phone_setting, container, false);
    ringtoneIcon = getResources().getDrawable(R.drawable.ic_notifications_ringtone_36dp, null);
    ringVibrateIcon = getResources().getDrawable(R.drawable.ic_notifications_ring_vibr_36dp, null);
    vibrationIcon = getResources().getDrawable(R.drawable.ic_notification_vibration_36dp, null);
    offIcon = getResources().getDrawable(R.drawable.ic_alarm_off_white_36dp, null);

    // The drawables are tinted once here, before initViews and onClick set them as backgrounds.
    tintPaint.setColor(iconTint);
    BitmapTint.tintDrawable(ringtoneIcon, iconTint);
    BitmapTint.tintDrawable(ringVibrateIcon, iconTint);
    BitmapTint.tintDrawable(vibrationIcon, iconTint);
    BitmapTint.tintDrawable(offIcon, iconTint);
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cached views belong to the view hierarchy being destroyed; without clearing, a recreated
    // view would be served stale views from findCachedView.
    clearCache();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Each time onPause runs, the alarm is rescheduled if the sleep data is active.
    startMonitorService();
  }

  /**
   * Maps boxed view ids to views found under getView(); it starts null and is created on the first
   * lookup.
   */
  public HashMap viewCache;

  public void clearCache() {
    if (viewCache != null) viewCache.clear();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after onActivityCreated and again on each return to the fragment, so ringtone names
    // changed while another activity was in front are shown.
    TextView beginning = (TextView) findCachedView(R.id.textRingtone_beginning);
    beginning.setText(settings.getTxtRingtoneBefore());
    TextView end = (TextView) findCachedView(R.id.textRingtone_end);
    end.setText(settings.getTxtRingtoneAfter());
  }

  // Looks up a view of the fragment's layout by id and caches it.
  public View findCachedView(int id) {
    // A hit returns the cached view; a miss searches the current root view and stores what
    // findViewById returns.
    if (viewCache == null) viewCache = new HashMap();
    View view = (View) viewCache.get(id);
    if (view == null) {
      view = getView();
      if (view == null) {
        // Before onCreateView has returned, or after the view is destroyed, there is no root view,
        // so null is returned and nothing is cached.
        return null;
      }
      view = view.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  public final void startMonitorService() {
    // Only active sleep data leads to a reschedule; a new ReceiverAlarmService is built for each
    // call and given the fragment's stored context.
    if (SleepCache.Companion.getSleepDataAsync().isActive()) {
      final ReceiverAlarmService alarm = new ReceiverAlarmService();
      final Context c = context;
      final AlarmTime time = new AlarmTime(c, null, 2, null);
      alarm.rescheduleAlarm(c, time);
    }
  }

  public final Drawable getIconForAlarmType(AlarmType alarmType) {
    Drawable draw;
    // Vibration, BellVibration and Bell each have their own icon.
    switch (alarmType) {
      case Vibration:
        draw = vibrationIcon;
        break;
      case BellVibration:
        draw = ringVibrateIcon;
        break;
      case Bell:
        draw = ringtoneIcon;
        break;
      // Every other alarm type is shown with the off icon.
      default:
        draw = offIcon;
        break;
    }
    return draw;
  }

  public final Context getHostContext() {
    return context;
  }

  /**
   * Attaches listeners that copy each control's change into settings. Called from
   * onActivityCreated after initViews, so the seek bar progress and check box states set in
   * initViews do not trigger writes.
   */
  public final void bindListeners() {
    ((RelativeLayout) findCachedView(R.id.click_changeIconAlarm_beginning)).setOnClickListener(this);
    ((TextView) findCachedView(R.id.textRingtone_beginning)).setOnClickListener(this);
    ((RelativeLayout) findCachedView(R.id.click_changeIconAlarm_end)).setOnClickListener(this);
    ((TextView) findCachedView(R.id.textRingtone_end)).setOnClickListener(this);

    ((SeekBar) findCachedView(R.id.seekBar_beginning)).setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            settings.setVolumeRingtoneBefore(progress);
          }

          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          public void onStopTrackingTouch(SeekBar seekBar) {
          }
        });
    ((SeekBar) findCachedView(R.id.seekBar_end)).setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            settings.setVolumeRingtoneAfter(progress);
          }

          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          public void onStopTrackingTouch(SeekBar seekBar) {
          }
        });
    ((CheckBox) findCachedView(R.id.checkBox_VisibleMonitor)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
            settings.setVisibleMonitoring(isChecked);
          }
        });
    ((CheckBox) findCachedView(R.id.checkBox_MonitoAuto)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
            settings.setAutoMonitoring(isChecked);
          }
        });
    ((Switch) findCachedView(R.id.switch_show_char_hart_rate)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
            settings.setSwitchShowCharHartRate(isChecked);
          }
        });
    // The switch's listener is already attached, so setChecked here fires it when the state
    // changes and the same value is written back to settings; the calories and steps switches
    // follow the same order.
    Switch hartRate = (Switch) findCachedView(R.id.switch_show_char_hart_rate);
    hartRate.setChecked(settings.isSwitchShowCharHartRate());
    ((Switch) findCachedView(R.id.switch_show_char_calories)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
            settings.setSwitchShowCharCalories(isChecked);
          }
        });
    Switch calories = (Switch) findCachedView(R.id.switch_show_char_calories);
    calories.setChecked(settings.isSwitchShowCharCalories());
    ((Switch) findCachedView(R.id.switch_show_char_steps)).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
            settings.setSwitchShowCharSteps(isChecked);
          }
        });
    Switch steps = (Switch) findCachedView(R.id.switch_show_char_steps);
    steps.setChecked(settings.isSwitchShowCharSteps());
  }

  public final void initViews() {
    // Fills each control from settings. Each label joins the start string, the stored minutes and
    // the suffix; e.g. 5 stored minutes give the start text, then 5, then the before-nap suffix.
    String startText = context.getString(R.string.alarm_start);
    int timeBefore = settings.getTimeAlarmBefore();
    String suffix1 = context.getString(R.string.min_before_your_nap);
    TextView beginning = (TextView) findCachedView(R.id.textAlarm_beginning);
    beginning.setText(startText + timeBefore + suffix1);

    // The picker is built with 0, 10 and the stored minutes and added to its wrapper layout; each
    // call of initViews adds one more picker there.
    NumberPicker numberPickerBefore = (NumberPicker) new NumberPickerPanel(context, 0, 10,
        settings.getTimeAlarmBefore());
    RelativeLayout wrapper1 = (RelativeLayout) findCachedView(R.id.layout_numberPicker_beginning);
    wrapper1.addView(numberPickerBefore);
    numberPickerBefore.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          // Stores the new value first, then reads it back from settings to rebuild the label, so
          // the label shows what settings holds.
          public final void onValueChange(NumberPicker view, int oldBefore, int newBefore) {
            settings.setTimeAlarmBefore(newBefore);
            String start = getHostContext().getString(R.string.alarm_start);
            int time = settings.getTimeAlarmBefore();
            String suffix = getHostContext().getString(R.string.min_before_your_nap);
            TextView textTimeBefore = (TextView) findCachedView(R.id.textAlarm_beginning);
            textTimeBefore.setText(start + time + suffix);
          }
        });

    RelativeLayout iconBefore = (RelativeLayout) findCachedView(R.id.iconAlarm_beginning);
    // Settings store the type as an int; fromOrdinal turns it into an AlarmType so the matching
    // icon can be chosen.
    AlarmType beginType = AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmBefore());
    iconBefore.setBackground(getIconForAlarmType(beginType));

    SeekBar seekBarBefore = (SeekBar) findCachedView(R.id.seekBar_beginning);
    seekBarBefore.setProgress(settings.getVolumeRingtoneBefore());

    TextView ringtoneBefore = (TextView) findCachedView(R.id.textRingtone_beginning);
    ringtoneBefore.setText(settings.getTxtRingtoneBefore());

    String awakeText = context.getString(R.string.alarm_awake);
    int timeAfter = settings.getTimeAlarmAfter();
    String suffix2 = context.getString(R.string.min_after_your_nap);
    TextView ending = (TextView) findCachedView(R.id.textAlarm_end);
    ending.setText(awakeText + timeAfter + suffix2);

    NumberPicker numberPickerAfter = (NumberPicker) new NumberPickerPanel(context, 0, 10,
        settings.getTimeAlarmAfter());
    RelativeLayout wrapper2 = (RelativeLayout) findCachedView(R.id.layout_numberPicker_end);
    wrapper2.addView(numberPickerAfter);
    numberPickerAfter.setOnValueChangedListener(
        new NumberPicker.OnValueChangeListener() {
          public final void onValueChange(NumberPicker view, int oldAfter, int newAfter) {
            settings.setTimeAlarmAfter(newAfter);
            String start = getHostContext().getString(R.string.alarm_awake);
            int time = settings.getTimeAlarmAfter();
            String suffix = getHostContext().getString(R.string.min_after_your_nap);
            TextView alarmAwake = (TextView) findCachedView(R.id.textAlarm_end);
            alarmAwake.setText(start + time + suffix);
          }
        });

    RelativeLayout iconAfter = (RelativeLayout) findCachedView(R.id.iconAlarm_end);
    AlarmType endType = AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmAfter());
    iconAfter.setBackground(getIconForAlarmType(endType));

    SeekBar seekBarAfter = (SeekBar) findCachedView(R.id.seekBar_end);
    seekBarAfter.setProgress(settings.getVolumeRingtoneAfter());

    TextView ringtoneAfter = (TextView) findCachedView(R.id.textRingtone_end);
    ringtoneAfter.setText(settings.getTxtRingtoneAfter());

    // Set before bindListeners attaches their listeners, so these calls write nothing back to
    // settings.
    CheckBox completedCheck = (CheckBox) findCachedView(R.id.checkBox_VisibleMonitor);
    completedCheck.setChecked(settings.isVisibleMonitoring());
    CheckBox autoApplyCheck = (CheckBox) findCachedView(R.id.checkBox_MonitoAuto);
    autoApplyCheck.setChecked(settings.isAutoMonitoring());
  }

  public final void launchActivity(Class<?> activity, boolean beforeAfterSleep) {
    // Passes beforeAfterSleep as the "beforeAfter" extra; onClick uses true for the beginning
    // ringtone and the info screen, and false for the end ringtone.
    Intent intent = new Intent(context, activity);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("beforeAfter", beforeAfterSleep);
    startActivity(intent);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
    bindListeners();
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view's id; each handled case returns, and unknown ids do nothing.
    AlarmType typeAllAlarm = null;
    RelativeLayout viewBackground;
    switch (v.getId()) {
      case R.id.name:
        launchActivity(InfoSettingActivity.class, true);
        return;
      // The ringtone side is stored in settings and also passed as the intent extra: true for the
      // beginning text, false for the end text.
      case R.id.textRingtone_beginning:
        settings.setBeforeAfterSleep(true);
        launchActivity(SelectRingToneScreenActivity.class, true);
        return;
      case R.id.textRingtone_end:
        settings.setBeforeAfterSleep(false);
        launchActivity(SelectRingToneScreenActivity.class, false);
        return;
      case R.id.click_changeIconAlarm_beginning:
        // Advances the stored type to the next AlarmType, saves its code and redraws the icon at
        // once; the end case does the same for the after-nap type.
        AlarmType before = AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmBefore()).next();
        settings.setTypeAllAlarmBefore(before.getCode());
        typeAllAlarm = before;
        viewBackground = (RelativeLayout) findCachedView(R.id.iconAlarm_beginning);
        viewBackground.setBackground(getIconForAlarmType(typeAllAlarm));
        return;
      case R.id.click_changeIconAlarm_end:
        AlarmType after = AlarmType.FACTORY.fromOrdinal(settings.getTypeAllAlarmAfter()).next();
        settings.setTypeAllAlarmAfter(after.getCode());
        typeAllAlarm = after;
        viewBackground = (RelativeLayout) findCachedView(R.id.iconAlarm_end);
        viewBackground.setBackground(getIconForAlarmType(typeAllAlarm));
        return;
      default:
    }
  }
}
