/*
 * Checks the daily theme picker: offline paging with its 1-based page number, the background and
 * face that one page pairs, saving under positionPrefKey, and the two ways of closing the help
 * dialog.
 */
package com.solviria.clock.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.Screens;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyThemeActivityTest {

    @Test
    public void numbersThePagesStopsOfflineAfterTheFreeLimitAndSaves() {
        Context context = RuntimeEnvironment.getApplication();
        Screens.goOffline();
        DailyThemeActivity activity = Robolectric.setupActivity(DailyThemeActivity.class);
        TextView pageNumber = activity.findViewById(R.id.txt_date);
        // The page number text is the index plus one, so page 0 reads 1.
        assertEquals("1", pageNumber.getText().toString());

        // Offline the clicks go 0 to 1, 1 to 2 and 2 to 3; page 3 is over freeThemeLimit 2, so the
        // fourth click only shows the toast.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.img_next).performClick();
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(AppConfig.freeThemeLimit + 1, pager.getCurrentItem());
        assertEquals("4", pageNumber.getText().toString());
        assertEquals(context.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
        // Page 3 pairs BACKGROUNDS[3] with folder theme4, using one index for both.
        ImageView background = Screens.currentPage(activity).findViewById(R.id.image_bg);
        assertEquals(Screens.assetColour("working", AppConfig.BACKGROUNDS[3]), Screens.colour(background.getDrawable()));
        ImageView face = Screens.currentPage(activity).findViewById(R.id.image_clock);
        assertEquals(Screens.assetColour("theme4", "2.png"), Screens.colour(face.getDrawable()));

        activity.findViewById(R.id.img_save).performClick();
        // positionPrefKey is PREF_AUTO_INDEX, the key the wallpaper uses to choose the theme and
        // background together.
        assertEquals(3, Prefs.getInt(context, AppConfig.positionPrefKey, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpOpensADialogThatItsCloseImageAndItsOkDismiss() {
        DailyThemeActivity activity = Robolectric.setupActivity(DailyThemeActivity.class);
        // Opens help twice and closes it once with each button; getLatestDialog returns the dialog
        // just opened.
        for (int button : new int[] {R.id.txt_cancel, R.id.txt_ok}) {
            activity.findViewById(R.id.img_help).performClick();
            Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help.isShowing());
            help.findViewById(button).performClick();
            assertFalse(help.isShowing());
        }
    }
}
