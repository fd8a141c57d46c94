/*
 * Checks the live wallpaper by drawing its frames onto a BitmapSurface and sampling pixels against
 * the centre colours of the assets. The wall clock is set through the default time zone. Each test
 * sets preferences first; startWallpaperAt then creates the service and engine, attaches the
 * surface, sets the time and makes the engine visible. After that, each main-looper task runs the
 * next step. The bell is a shadow media player whose half-second event records when each strike
 * happens.
 */
package com.solviria.clock;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Saved before any test changes it, so restoreTimeZone can put it back for the next test.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private MyWallpaperService service;
    private WallpaperService.Engine engine;
    /**
     * A set of uptime instants, so two events at the same instant count as one strike.
     */
    private final Set<Long> strikes = new HashSet<>();

    /** The bell rings for a second; each strike is counted once, at its half second. */
    @Before
    public void addBell() {
        // A 1000 ms sound that is ready with no preparation delay.
        ShadowMediaPlayer.MediaInfo bell = new ShadowMediaPlayer.MediaInfo(1000, 0);
        bell.scheduleEventAtOffset(500, (player, shadow) -> strikes.add(SystemClock.uptimeMillis()));
        // Registered under the resource URI of bell1, so only a player set to that source gets
        // this media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.bell1), bell);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(defaultZone);
    }

    /** Sets the default time zone so that now reads hour:minute:second and 100 ms. */
    private static void setTime(int hour, int minute, int second) {
        long day = 24 * 3600_000L;
        // The offset is the wanted time of day minus the current UTC time, taken mod one day; for
        // 01:00:00.100 at 10:00 UTC, the raw -8h59m59.9s becomes 15h0m0.1s.
        long offset = Math.floorMod(((hour * 60L + minute) * 60 + second) * 1000 + 100 - System.currentTimeMillis(), day);
        // Offsets over half a day are taken back by a day, keeping the zone within ±12 h; the
        // example above turns back into -8h59m59.9s.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
    }

    /** Starts the wallpaper and shows its first frame at hour:minute:second. */
    private BitmapSurface startWallpaperAt(int hour, int minute, int second) {
        service = Robolectric.setupService(MyWallpaperService.class);
        engine = service.onCreateEngine();
        // The surface goes in before the engine is shown, so the first frame lands on the bitmap,
        // and the time is set last so that frame reads it.
        BitmapSurface surface = BitmapSurface.attach(engine);
        setTime(hour, minute, second);
        engine.onVisibilityChanged(true);
        return surface;
    }

    /** The colour at a distance from the clock's centre, where a hand at the given degrees points */
    private static int along(Bitmap frame, double degrees, int distance) {
        // Degrees run clockwise from 12 o'clock, and y is subtracted because screen y grows
        // downward; so 90 degrees at a distance of 30 gives the pixel 30 to the right of centre.
        double angle = Math.toRadians(degrees);
        return frame.getPixel(frame.getWidth() / 2 + (int) Math.round(distance * Math.sin(angle)),
                frame.getHeight() / 2 - (int) Math.round(distance * Math.cos(angle)));
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Compares the four 8-bit channels of the ARGB ints one at a time, each within 24.
            assertEquals(expected >>> shift & 0xff, actual >>> shift & 0xff, 24);
        }
    }

    @Test
    public void drawsTheDailyThemeWithEachHandAtItsAngleAndSwingsThePendulum() {
        // The auto index 1 wins over the theme and background picks below, so the frame shows bg2,
        // theme2 and the second set of hands.
        Prefs.putInt(context, AppConfig.PREF_AUTO_INDEX, 1);
        Prefs.putInt(context, AppConfig.PREF_THEME_INDEX, 2);
        Prefs.putInt(context, AppConfig.PREF_BACKGROUND_INDEX, 4);
        Bitmap frame = startWallpaperAt(10, 40, 30).bitmap;
        assertColour(Screens.assetColour("working", "bg2.png"), frame.getPixel(5, 5));
        int face = Screens.assetColour("theme2", "2.png");
        // 90 degrees at 30 pixels touches none of the hands, so the face shows there.
        assertColour(face, along(frame, 90, 30));
        // The hour hand stands at (10 + 40.5 / 60) × 30 = 320.25 degrees, the minute hand at 40.5
        // × 6 = 243 and the second hand at 30 × 6 = 180.
        assertColour(Screens.assetColour("working", "hour2.png"), along(frame, 320, 45));
        assertColour(Screens.assetColour("working", "minute2.png"), along(frame, 243, 45));
        assertColour(Screens.assetColour("working", "second2.png"), along(frame, 180, 45));

        // frames 2, 3, 2, 1: the bob hangs centred, right, centred, left
        for (int side : new int[] {0, 1, 0, -1}) {
            assertColour(face, frame.getPixel(frame.getWidth() / 2 + side * 33, frame.getHeight() / 2 + 114));
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    @Test
    public void withAutoChangeOffDrawsTheSavedPicksAndWithTheSecondHandOffNone() {
        Prefs.putBoolean(context, "Om Clock: PREF_AUTO_CHANGE", false);
        Prefs.putBoolean(context, AppConfig.PREF_SECOND_HAND, false);
        Prefs.putInt(context, AppConfig.PREF_THEME_INDEX, 2);
        Prefs.putInt(context, AppConfig.PREF_BACKGROUND_INDEX, 4);
        Bitmap frame = startWallpaperAt(10, 40, 30).bitmap;
        // With auto change off the saved picks show: background index 4 is bg5, and theme index 2
        // is folder theme3.
        assertColour(Screens.assetColour("working", "bg5.png"), frame.getPixel(5, 5));
        // Only the face shows where the second hand would point at 30 seconds.
        assertColour(Screens.assetColour("theme3", "2.png"), along(frame, 180, 45));

        // touches reach the engine, and one reloads the background: a new pick shows
        Prefs.putInt(context, AppConfig.PREF_BACKGROUND_INDEX, 0);
        shadowOf(getMainLooper()).runOneTask();
        int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // frame is the surface's live bitmap, so the frame drawn after the touch shows through the
        // same reference.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).runOneTask();
        assertColour(Screens.assetColour("working", "bg1.png"), frame.getPixel(5, 5));
    }

    @Test
    public void onTheHourStrikesTheBellAsManyTimesAsTheHour() {
        startWallpaperAt(3, 0, 0);
        setTime(3, 0, 10);
        // After the clock moves ten seconds past the hour, five seconds of looper time let the
        // chime play: three strikes for hour 3.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, strikes.size());

        // the next hour's chime releases the finished player
        MediaPlayer finished = ReflectionHelpers.getField(service, "mediaPlayer");
        setTime(4, 0, 0);
        shadowOf(getMainLooper()).runOneTask();
        // END is the state a released player is in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
    }

    @Test
    public void withTheSoundOffStaysSilentAndHiddenStopsDrawing() {
        Prefs.putBoolean(context, AppConfig.PREF_SOUND, false);
        BitmapSurface surface = startWallpaperAt(3, 0, 0);
        setTime(3, 0, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, strikes.size());

        engine.onVisibilityChanged(false);
        // The frame count is taken after hiding; a further second of looper time must add none.
        int frames = surface.frames;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(frames, surface.frames);
    }
}
