/*
 * Checks the clock style picker: it shows the saved background behind the styles, and Save stores
 * the current page under clockPrefKey and finishes.
 */
package com.solviria.clock.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.solviria.clock.Screens;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

    @Test
    public void showsClockStylesOverTheSavedBackgroundAndSavesTheStyle() {
        Context context = RuntimeEnvironment.getApplication();
        // Index 4 is BACKGROUNDS[4], that is bg5, which the activity sets on image_bg.
        Prefs.putInt(context, AppConfig.bgPrefKey, 4);
        ClockActivity activity = Robolectric.setupActivity(ClockActivity.class);
        assertEquals(Screens.assetColour("working", AppConfig.BACKGROUNDS[4]),
                Screens.colour(activity.findViewById(R.id.image_bg).getBackground()));

        // One Next from page 0 reaches page 1, whose face comes from folder theme2, since index i
        // uses folder theme i+1.
        activity.findViewById(R.id.img_next).performClick();
        ImageView face = Screens.currentPage(activity).findViewById(R.id.image_clock);
        assertEquals(Screens.assetColour("theme2", "2.png"), Screens.colour(face.getDrawable()));

        // Save stores page index 1.
        activity.findViewById(R.id.img_save).performClick();
        assertEquals(1, Prefs.getInt(context, AppConfig.clockPrefKey, 0));
        assertTrue(activity.isFinishing());
    }
}
