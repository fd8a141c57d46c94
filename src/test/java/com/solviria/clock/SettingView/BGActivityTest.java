/*
 * Checks the background picker offline: it opens on the saved index, Next stops past the free
 * limit with a toast, and Save stores the current page and closes the screen.
 */
package com.solviria.clock.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BGActivityTest {

    @Test
    public void pagesFromTheSavedBackgroundStopsOfflineAfterTheFreeLimitAndSaves() {
        Context context = RuntimeEnvironment.getApplication();
        // With saved index 1, the pager opens on page 1 showing bg2.
        Prefs.putInt(context, AppConfig.bgPrefKey, 1);
        // Goes offline before the activity starts, so the limit applies from the first click.
        Screens.goOffline();
        BGActivity activity = Robolectric.setupActivity(BGActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        ImageView photo = Screens.currentPage(activity).findViewById(R.id.img_full_photo);
        assertEquals(Screens.assetColour("working", AppConfig.BACKGROUNDS[1]), Screens.colour(photo.getDrawable()));

        // From page 1 the clicks go 1 to 2 and 2 to 3; page 3 is over freeLimit 2, so the third
        // click only shows the toast.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.img_next).performClick();
        }
        assertEquals(AppConfig.freeLimit + 1, pager.getCurrentItem());
        assertEquals(context.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
        photo = Screens.currentPage(activity).findViewById(R.id.img_full_photo);
        assertEquals(Screens.assetColour("working", AppConfig.BACKGROUNDS[3]), Screens.colour(photo.getDrawable()));

        // Save writes the page index, 3, under bgPrefKey, shows a toast and finishes.
        activity.findViewById(R.id.img_save).performClick();
        assertEquals(3, Prefs.getInt(context, AppConfig.bgPrefKey, 0));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
