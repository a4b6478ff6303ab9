package app.nap.ui.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.settings.DeviceSettings;

import pro.nap.R;

/**
 * The "Sport Band" page of the settings screen: switches for the SMS and call notifications sent
 * to the band. Turning one on asks for its permissions through the activity, whose
 * onRequestPermissionsResult stores the answer and sets the switch; turning one off stores it at
 * once.
 */
@SuppressLint("ValidFragment")
public final class SmsNotifFragment extends Fragment {
  public AppCompatActivity activity;
  public final DeviceSettings settings;

  public SmsNotifFragment(AppCompatActivity activity, DeviceSettings settings) {
    this.activity = activity;
    this.settings = settings;
  }

  /** For a fragment the fragment manager restores; onAttach gives it the screen it is on. */
  public SmsNotifFragment() {
    this(null, DeviceSettings.companion.getInstance());
  }

  @Override
  public void onAttach(Context host) {
    super.onAttach(host);
    activity = (AppCompatActivity) host;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_sms_notif, container, false);
    // The stored values are shown before the listeners are attached, so showing them asks for
    // nothing.
    Switch sms = root.findViewById(R.id.switch_notif_sms);
    sms.setChecked(settings.isNotifxSms());
    sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
          // 3198: the first two are needed to show who sent an SMS, the third to hear of it.
          ActivityCompat.requestPermissions(activity,
              new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                  Manifest.permission.RECEIVE_SMS}, 3198);
        } else {
          settings.setNotifSms(false);
        }
      }
    });
    Switch call = root.findViewById(R.id.switch_notif_call);
    call.setChecked(settings.isNotifCall());
    call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
          // 5673: one permission, to hear of incoming calls.
          ActivityCompat.requestPermissions(activity,
              new String[]{Manifest.permission.READ_PHONE_STATE}, 5673);
        } else {
          settings.setNotifCall(false);
        }
      }
    });
    return root;
  }
}
