/*
 * Lists the device's ringtones as radio buttons, plays a short preview when a new one is checked,
 * and saves the choice as either the "before" or the "after" tone in DeviceSettings. onCreate()
 * builds the buttons from a RingtoneManager cursor and records each one's title and Uri under its
 * view id. Checking a button calls playSelected(), which restarts the one shared MediaPlayer and
 * posts a task that stops it after a set number of seconds. onPause() cancels that task, releases
 * the player, saves the checked id and title, and clears the check. onResume() checks the saved id
 * again. The static accessors let the anonymous listeners reach these members.
 */
package pro.nap.ui.setting_ii;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.sleep.cache.SleepCache;
import app.settings.DeviceSettings;
import app.dial.ActionBarHelper;

import java.util.HashMap;

import pro.nap.R;
import pro.nap.util.base.BaseActivity;

public final class SelectRingToneScreenActivity extends BaseActivity {

    /**
     * The id last read from the radio group; the change listener compares against it so that
     * re-checking the same id does not replay the preview.
     */
    public int selectedId;
    public DeviceSettings prefs;
    /**
     * Created on first play and released and set to null in onPause(), so it never outlives a
     * visible session.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The pending stop task. It is removed before each new preview so an older timer cannot cut
     * the new one short.
     */
    public Runnable stopRunnable;
    /**
     * Maps a view id to its looked-up View; it is filled by findViewCached().
     */
    public HashMap viewCache;
    /**
     * The three maps share the radio button ids as keys. Each title appears once, and the ids run
     * 0 to n-1 over the unique titles.
     */
    public final HashMap<Integer, String> titlesById = new HashMap();
    public final HashMap<Integer, Uri> uriById = new HashMap();
    public final HashMap<String, Integer> idByTitle = new HashMap();
    public final int textColor;
    /**
     * The margins are passed directly to setMargins(), so they are raw pixels, not dp.
     */
    public final int horizontalMargin;
    public final int dividerMargin;
    public final int verticalMargin;
    public Handler handler;
    /**
     * Chooses which pair of settings is read and written: true selects the "before" tone. It
     * defaults to true, and onCreate() takes the value from the intent.
     */
    public boolean beforeAfter;

    public SelectRingToneScreenActivity() {
        textColor = -1;
        horizontalMargin = 100;
        dividerMargin = 70;
        verticalMargin = 5;
        handler = new Handler();
        beforeAfter = true;
    }

    /**
     * Static accessors used from the anonymous listener and runnable classes below.
     */
    public static final int getSelectedId(SelectRingToneScreenActivity activity) {
        return activity.selectedId;
    }

    public static final MediaPlayer getPlayer(SelectRingToneScreenActivity activity) {
        return activity.mediaPlayer;
    }

    public static final void playRingtoneFrom(SelectRingToneScreenActivity activity, int duration) {
        activity.playSelected(duration);
    }

    /**
     * Looks up each id once and reuses the result. A null result is stored, but get() then returns
     * null again, so the lookup is retried next time.
     */
    public View findViewCached(int id) {

        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }
        return result;

    }

    /**
     * Plays the checked ringtone and stops it after the given number of seconds.
     */
    public final void playSelected(int duration) {

        RadioGroup rg = (RadioGroup) findViewCached(R.id.radio_group);
        // The group returns -1 when nothing is checked; no id in uriById is negative, so nothing
        // plays in that case.
        int selected = rg.getCheckedRadioButtonId();
        selectedId = selected;
        Uri ringtoneURI = (android.net.Uri) this.uriById.get(selected);
        if (ringtoneURI != null) {
            try {
                Handler handler = this.handler;
                // Cancels the previous stop timer so it cannot stop the preview that is about to
                // start.
                if (stopRunnable != null) {

                    handler.removeCallbacks(stopRunnable);

                }

                if (mediaPlayer == null) {
                    MediaPlayer player = new MediaPlayer();
                    mediaPlayer = player;
                } else {
                    // The player is reset to the idle state because MediaPlayer only accepts
                    // setDataSource() there.
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                }

                if (mediaPlayer != null) {
                    mediaPlayer.setDataSource(this.getApplicationContext(), ringtoneURI);
                }
                if (mediaPlayer != null) {
                    // The synchronous prepare() blocks until the player is ready, which lets
                    // start() follow at once.
                    mediaPlayer.prepare();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // This replaces the handler field, so later removeCallbacks() calls run on the same
            // handler the task was posted to.
            handler = new Handler();
            stopRunnable = (Runnable) (new Runnable() {
                public final void run() {
                    try {
                        MediaPlayer player = SelectRingToneScreenActivity.getPlayer(SelectRingToneScreenActivity.this);

                        if (player.isPlaying()) {
                            player = SelectRingToneScreenActivity.getPlayer(SelectRingToneScreenActivity.this);
                            if (player != null) {
                                player.stop();
                            }
                        }

                        player = SelectRingToneScreenActivity.getPlayer(SelectRingToneScreenActivity.this);
                        if (player != null) {
                            // Resetting returns the player to idle so the next playSelected() can
                            // load a new source without creating a new player.
                            player.reset();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });

            // The duration is in seconds; a value of 15 posts the stop 15000 ms later.
            handler.postDelayed(stopRunnable, (long) duration * 1000);

        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.select_ringtone);

        Context applicationContext = this.getApplicationContext();
        SleepCache.companion.getInstance(applicationContext);
        DeviceSettings settings = DeviceSettings.companion.getInstance();
        prefs = settings;
        // When the caller gives no extra, the screen edits the "before" tone.
        beforeAfter = getIntent().getBooleanExtra("beforeAfter", true);
        View actionBar = ActionBarHelper.inflateActionBarView(R.layout.actionbar_setting, this);
        View bdown = actionBar.findViewById(R.id.check_ok);
        TextView title = (TextView) actionBar.findViewById(R.id.name);
        title.setText((CharSequence) this.getResources().getString(R.string.alarm_tone));
        title.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                SelectRingToneScreenActivity.this.startScreen(InfoSettingActivity.class, true);
            }
        }
        ));

        bdown.setOnClickListener((android.view.View.OnClickListener) (new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                // Leaving the screen runs onPause(), which is where the choice is saved.
                SelectRingToneScreenActivity.this.onBackPressed();
            }
        }));
        RingtoneManager ringtomeManager = new RingtoneManager(this.getApplicationContext());
        ringtomeManager.setType(1);
        Cursor rcurstor = ringtomeManager.getCursor();
        ColorStateList colorstateList = ColorStateList.valueOf(textColor);

        this.idByTitle.clear();
        titlesById.clear();
        this.uriById.clear();
        // The next id to assign. A duplicate title moves it back one before the shared increment,
        // so it does not advance. For titles A, B, A, C, the ids are 0, 1 and 2, and the second A
        // gets none.
        int defaultRing = 0;


        while (rcurstor.moveToNext()) {
            // Column 1 of the cursor is used as the title, which is the key for spotting
            // duplicates.
            String varTitle = rcurstor.getString(1);

            // The Uri comes from the cursor's own row position, which still counts skipped
            // duplicates. Because of that, it can differ from the id the Uri is stored under.
            Uri ringtoneURI = ringtomeManager.getRingtoneUri(rcurstor.getPosition());
            // a duplicate title is skipped without using up an id
            if (idByTitle.containsKey(varTitle)) {
                --defaultRing;
            } else {
                idByTitle.put(varTitle, defaultRing);
                titlesById.put(defaultRing, varTitle);
                uriById.put(defaultRing, ringtoneURI);
                RadioButton radioButton = new RadioButton(this.getApplicationContext());
                radioButton.setText((CharSequence) varTitle);
                radioButton.setTextSize(22.0F);
                radioButton.setTextColor(textColor);
                // Using the map key as the view id lets getCheckedRadioButtonId() index the maps
                // directly.
                radioButton.setId(defaultRing);
                radioButton.setButtonTintList(colorstateList);
                radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                radioButton.setGravity(Gravity.START);
                RadioGroup.LayoutParams radioparams = new RadioGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                int radioHorizantalMargins = horizontalMargin;
                int radioVerticalMargins = verticalMargin;
                radioparams.setMargins(radioHorizantalMargins, radioVerticalMargins, radioHorizantalMargins, radioVerticalMargins);
                radioparams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                ((RadioGroup) this.findViewCached(R.id.radio_group)).addView(radioButton, radioparams);
                View dividerView = new View(this.getApplicationContext());
                Resources resources = this.getResources();
                // One dp converted to pixels, so a density of 2.0 gives a 2-pixel divider.
                int dividerHeight = (int) (1 * resources.getDisplayMetrics().density);
                LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, dividerHeight);
                int linear_with_params = 1;
                linearparams.setMargins(dividerMargin, linear_with_params, dividerMargin, linear_with_params);
                dividerView.setLayoutParams((android.view.ViewGroup.LayoutParams) linearparams);
                // Each button is followed by its own divider inside the radio group.
                dividerView.setBackgroundResource(R.drawable.line_blue_gradient);
                ((RadioGroup) this.findViewCached(R.id.radio_group)).addView((View) dividerView, (android.view.ViewGroup.LayoutParams) linearparams);
            }

            ++defaultRing;
        }
        // The cursor is closed once every row has been read.
        rcurstor.close();

        RadioGroup radioGroup = (RadioGroup) this.findViewCached(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener((android.widget.RadioGroup.OnCheckedChangeListener) (new android.widget.RadioGroup.OnCheckedChangeListener() {
            public final void onCheckedChanged(RadioGroup radiogroup, int selectedRadiobuttonId) {
                // This ignores the -1 that clearCheck() reports, as well as the check that
                // onResume() sets for the saved id, which already equals selectedId. Neither case
                // starts a preview.
                if (selectedRadiobuttonId >= 0) {
                    if (selectedRadiobuttonId != SelectRingToneScreenActivity.getSelectedId(SelectRingToneScreenActivity.this)) {
                        SelectRingToneScreenActivity.playRingtoneFrom(SelectRingToneScreenActivity.this,
                                15);
                    }
                }

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            Handler h = this.handler;
            // The player is stopped and released only if a preview was ever scheduled. Setting it
            // to null makes the next play create a fresh one.
            if (stopRunnable != null) {
                h.removeCallbacks(stopRunnable);
                if (mediaPlayer != null) {

                    if (mediaPlayer.isPlaying()) {

                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }

                    }

                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        RadioGroup rg = (RadioGroup) this.findViewCached(R.id.radio_group);
        // The checked id is read before the group is cleared below. After the save, the check is
        // cleared so that onResume() can set it again.
        int selected = rg.getCheckedRadioButtonId();
        selectedId = selected;
        if (selected >= 0) {
            // If the id has no title, nothing is saved and the check is left as it is.
            if (titlesById.get(selectedId) == null) {
                return;
            }

            // Title and id are stored together, under the pair of keys that beforeAfter selects.
            if (beforeAfter) {

                prefs.setTxtRingtoneBefore(titlesById.get(selectedId));
                prefs.setIdRingtoneBefore(selectedId);

            } else {

                prefs.setTxtRingtoneAfter(titlesById.get(selectedId));
                prefs.setIdRingtoneAfter(selectedId);

            }
        }


        ((RadioGroup) findViewCached(R.id.radio_group)).clearCheck();

    }

    @Override
    public void onResume() {
        super.onResume();


        int selected;
        if (beforeAfter) {

            selected = prefs.getIdRingtoneBefore();


        } else {
            selected = prefs.getIdRingtoneAfter();

        }
        selectedId = selected;
        // With no saved choice, a negative id becomes 0, which checks the first unique ringtone in
        // the list.
        if (selected < 0) {
            selected = 0;
        }

        // selectedId is set before check(), so the listener sees the same id and plays nothing on
        // resume.
        selectedId = selected;
        ((RadioGroup) this.findViewCached(R.id.radio_group)).clearCheck();
        ((RadioGroup) this.findViewCached(R.id.radio_group)).check(selectedId);

    }


}
