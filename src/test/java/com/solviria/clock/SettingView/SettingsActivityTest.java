/*
 * Checks the settings screen end to end. Each button either starts the right activity or opens a
 * dialog whose buttons send the expected intent. Each check box and seek bar writes the preference
 * key the wallpaper reads. clickDialogButton presses a button on the latest alert dialog, runs the
 * looper and confirms the dialog closed. It then returns the next started intent, or null when
 * none was sent.
 */
package com.solviria.clock.SettingView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;

import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static Intent clickDialogButton(ShadowActivity shadow, int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling runs the work the click posted, including the dismissal, before the dialog state
        // is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheScreensAndTheDialogsOkSendsItsIntent() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        int[] buttons = {R.id.btn_daily_theme, R.id.btn_background, R.id.btn_clock};
        Class<?>[] screens = {DailyThemeActivity.class, BGActivity.class, ClockActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.btn_more_apps).performClick();
        // The negative button only closes the dialog, so no intent starts.
        assertNull(clickDialogButton(shadow, AlertDialog.BUTTON_NEGATIVE));
        activity.findViewById(R.id.btn_more_apps).performClick();
        // The positive button opens a market search for the developer's apps.
        assertEquals("market://search?q=pub:ExampleDev", clickDialogButton(shadow, AlertDialog.BUTTON_POSITIVE).getDataString());
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                clickDialogButton(shadow, AlertDialog.BUTTON_POSITIVE).getDataString());
        activity.findViewById(R.id.btn_reset_date).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, clickDialogButton(shadow, AlertDialog.BUTTON_POSITIVE).getAction());

        activity.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser; the share intent itself travels in EXTRA_INTENT, and its text
        // ends with the app's store id.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void boxesAndBarsStoreThePrefsTheWallpaperReads() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        Context context = activity.getApplicationContext();
        // Each click flips a box from its default: auto change goes from true to false, smooth
        // second from false to true, and sound from true to false.
        activity.findViewById(R.id.chk_auto_change).performClick();
        assertFalse(Prefs.getBoolean(context, "Om Clock: PREF_AUTO_CHANGE", true));
        activity.findViewById(R.id.chk_smooth_second).performClick();
        assertTrue(Prefs.getBoolean(context, AppConfig.PREF_SMOOTH_SECOND, false));
        activity.findViewById(R.id.chk_sound).performClick();
        assertFalse(Prefs.getBoolean(context, AppConfig.PREF_SOUND, true));

        SeekBar size = activity.findViewById(R.id.seek_size);
        assertEquals(AppConfig.CLOCK_SIZE / 2, size.getProgress());
        // Setting the progress from code still calls the listener, which raises 0 to the minimum
        // of 1 before storing it.
        size.setProgress(0);
        assertEquals(1, Prefs.getInt(context, "Om Clock: PREF_TextSize", 0));
        ((SeekBar) activity.findViewById(R.id.seek_pos)).setProgress(40);
        // The position bar has a minimum of 0, so 40 is stored as it is.
        assertEquals(40, Prefs.getInt(context, "Om Clock: PREF_ClockPos", 0));
    }
}
