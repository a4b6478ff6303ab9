package pro.nap.ui.dramelin_setup.busytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pro.nap.R;

@RunWith(RobolectricTestRunner.class)
public class InfoBusyTimeActivityTest {

    @Test
    public void showsTheHelpWithoutActionBarAndCancelCloses() {
        ActivityController<InfoBusyTimeActivity> controller =
                Robolectric.buildActivity(InfoBusyTimeActivity.class).setup();
        InfoBusyTimeActivity activity = controller.get();

        assertFalse(activity.getSupportActionBar().isShowing());
        TextView sixth = activity.findViewById(R.id.busytime_help_txt_6);
        assertEquals(activity.getString(R.string.info_busytime_help_6), sixth.getText().toString());

        activity.findViewById(R.id.cancel_info).performClick();
        assertTrue(activity.isFinishing());
    }
}
