/*
 * Runs a settings screen whose two pages, a PhoneSettingFragment and an SmsNotifFragment, sit in a
 * horizontal ViewPager2 with tabs, a depth-style page transition, and OK and info buttons.
 * onCreate opens both settings objects and wires the buttons, pager, transformer and tab mediator,
 * finding every view through findCachedView. The selected page is kept in the static currentPage
 * via Companion, so it is shared by all instances, and onStart feeds it back through
 * pageChangeListener. Permission results update DeviceSettings and the matching notification
 * switch.
 */
package pro.nap.ui.setting_ii;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.settings.DeviceSettings;
import app.settings.SleepSettings;
import app.nap.ui.setting.PhoneSettingFragment;
import app.nap.ui.setting.SettingsPagerAdapter;
import app.nap.ui.setting.SmsNotifFragment;

import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import pro.nap.R;

public final class SettingScreenActivity extends AppCompatActivity implements View.OnClickListener {
        @Override
        public void onStart() {
            super.onStart();
            // onStart runs after onCreate, so the pager exists here. Page 0 is skipped because the
            // pager already starts there. A nonzero page stored by an earlier instance is
            // reapplied through the same callback that clamps it.
            if(currentPage != 0) pageChangeListener.onPageSelected(currentPage);
        }
    /**
     * Both settings objects come from companion getInstance in the constructor, and the same
     * notifSettings object is handed to both fragments.
     */
    public final SleepSettings appSettings;
    public final DeviceSettings notifSettings;
    /**
     * Maps a page's position (0 centered, -1 one page left, 1 one page right) to alpha,
     * translation, depth and scale. Pages moving left slide normally, while a page on the right
     * stays in place, fades and shrinks behind the current one. Example: at 0.5 the page gets
     * alpha 0.5, translationX of minus half its width (cancelling the half-width slide), and scale
     * 0.75 + 0.25 * 0.5 = 0.875.
     */
    public static final class DepthPageTransformer implements
            ViewPager2.PageTransformer {
        public final float minScale = 0.75f;

        public DepthPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0f);
            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1f);
                // Resets every property that the right-hand branch changes, because a page that
                // was shrunk and pushed back keeps those values until they are set again.
                view.setTranslationX(0f);
                view.setTranslationZ(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Move it behind the left page
                view.setTranslationZ(-1f);
                // Scale the page down (between minScale and 1)
                float scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0f);
            }
        }
    }

    public SettingScreenActivity() {
        this.appSettings = SleepSettings.companion.getInstance();
        this.notifSettings = DeviceSettings.companion.getInstance();
        // The callback stores the selected page and moves the pager to it. It is built here so
        // onCreate can register it and onStart can call it directly.
        this.pageChangeListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public  void onPageScrollStateChanged(int position) {
                super.onPageScrollStateChanged(position);
            }
            @Override
            public void onPageSelected(int position) {
                SettingScreenActivity.Companion.setCurrentPage(position);
                // Only pages 0 and 1 exist, so any other index, such as 2 or -1, is replaced by 0
                // before the pager moves.
                if(!(position >= 0 && position <= 1))
                SettingScreenActivity.Companion.setCurrentPage(0);
                ViewPager2 viewPager = (ViewPager2) findCachedView(R.id.viewPager);
                viewPager.setCurrentItem( SettingScreenActivity.Companion.getCurrentPage());
            }
        };
    }

    public ViewPager2.OnPageChangeCallback pageChangeListener;
    public static final Companion Companion = new Companion();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Created lazily by findCachedView; maps boxed view ids to this activity's views.
     */
    public HashMap viewCache;

    @Override
    public void onClick(View v) {
        // OK behaves like Back; info opens InfoSettingActivity; clicks on any other view do
        // nothing.
        int id = v.getId();
        if (id == R.id.check_ok) {
            onBackPressed();
        } else if (id == R.id.info) {
            Intent intent = new Intent(this.getApplicationContext(), InfoSettingActivity.class);
            // Starting an activity from the application context instead of an activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag must stay while getApplicationContext() is used.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any findCachedView call below, since ids are resolved against this
        // layout and would return null before it exists.
        this.setContentView(R.layout.activity_setting_ii);
        DeviceSettings deviceSettings = this.notifSettings;
        Context applicationContext = this.getApplicationContext();
        // Both settings objects are opened with the application context before the fragments that
        // receive notifSettings are built.
        deviceSettings.openDeviceSettings(applicationContext);
        SleepSettings sleepSettings = this.appSettings;
        Context appContext = this.getApplicationContext();
        sleepSettings.openSleepSettings(appContext);
        RelativeLayout infoButton = (RelativeLayout)this.findCachedView(R.id.info);
        infoButton.setOnClickListener(this);
        RelativeLayout okButton = (RelativeLayout)this.findCachedView(R.id.check_ok);
        okButton.setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout)this.findCachedView(R.id.check_ok);
        layout.setVisibility(View.VISIBLE);
        layout = (RelativeLayout)this.findCachedView(R.id.info);
        layout.setVisibility(View.VISIBLE);
        // The order fixes the page indices: 0 is the phone page and 1 the SMS page. This matches
        // the two tab titles and the 0 to 1 range the page callback accepts.
        ArrayList fragments = CollectionsKt.arrayListOf(new Fragment[]{new PhoneSettingFragment(getApplicationContext(), this.notifSettings), new SmsNotifFragment(this, this.notifSettings)});
        ViewPager2 viewPager = (ViewPager2)this.findCachedView(R.id.viewPager);
        viewPager.setAdapter(new SettingsPagerAdapter(this, fragments));
        ((ViewPager2)this.findCachedView(R.id.viewPager)).registerOnPageChangeCallback(this.pageChangeListener);
        ViewPager2 pager = (ViewPager2)this.findCachedView(R.id.viewPager);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ((ViewPager2)this.findCachedView(R.id.viewPager)).setPageTransformer(new DepthPageTransformer());
        ArrayList tabTitles = CollectionsKt.arrayListOf(new String[]{" Phone ", "Sport Band"});
        TabLayout tabLayout = (TabLayout)this.findCachedView(R.id.tabLayout);
        ViewPager2 viewPager2 = (ViewPager2)this.findCachedView(R.id.viewPager);
        // TabLayoutMediator makes one tab per adapter page and asks this strategy for each label.
        // attach needs the adapter that was set above.
        TabTitleSetter tabTitleSetter = new TabTitleSetter(tabTitles);
        (new TabLayoutMediator(tabLayout, viewPager2, tabTitleSetter)).attach();
        ActionBar actionBar = this.getSupportActionBar();
        // The action bar can be null, so hide() is only called on an existing one.
        if (actionBar != null) {
            actionBar.hide();
        }
        LinearLayout tab_bar = (LinearLayout)this.findCachedView(R.id.tab_tab);
        tab_bar.setVisibility(View.VISIBLE);
    }

    // Looks up views by id once and caches them
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null result is stored too, but it reads back as a miss, so an id missing from the
        // layout is searched again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Switch notifSwitch;
        // Only the two request codes below are handled; results for any other code are ignored
        // after the superclass call.
        switch (requestCode) {
            case 3198: // SMS notification permissions
                // A grant value of 0 is PERMISSION_GRANTED. SMS notifications turn on only if at
                // least two results came back and the first two are both granted, so an empty or
                // single result turns them off. The setting and the switch change together.
                if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
                    this.notifSettings.setNotifSms(true);
                    notifSwitch = (Switch)this.findCachedView(R.id.switch_notif_sms);
                    notifSwitch.setChecked(true);
                } else {
                    this.notifSettings.setNotifSms(false);
                    notifSwitch = (Switch)this.findCachedView(R.id.switch_notif_sms);
                    notifSwitch.setChecked(false);
                }
                break;
            case 5673: // call notification permission
                // An empty result array, as when the request is cancelled, or a denied first
                // result turns call notifications off.
                if (grantResults.length == 0 || grantResults[0] != 0) {
                    this.notifSettings.setNotifCall(false);
                    notifSwitch = (Switch)this.findCachedView(R.id.switch_notif_call);
                    notifSwitch.setChecked(false);
                } else {
                    this.notifSettings.setNotifCall(true);
                    notifSwitch = (Switch)this.findCachedView(R.id.switch_notif_call);
                    notifSwitch.setChecked(true);
                }
                break;
        }

    }

    /**
     * Gives static get and set access to currentPage; it holds no state of its own.
     */
    public static final class Companion {
        public final int getCurrentPage() {
            return SettingScreenActivity.currentPage;
        }

        public final void setCurrentPage(int page) {
            SettingScreenActivity.currentPage = page;
        }

        public Companion() {
        }
    }

    /**
     * Static, so it outlives any single activity instance and is shared by all of them for the
     * life of the process; 0 is the first page.
     */
    public static int currentPage = 0;

}
