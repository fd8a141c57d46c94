/*
 * Drives the app under Robolectric to capture screenshots rather than check behaviour. The
 * settings screen is built first, and then each picker is started from the intent its button
 * fires. The wallpaper engine is given a bitmap surface and stepped through queued main-looper
 * tasks. Every capture goes through write, which either draws a view tree or takes a bitmap, and
 * saves it as a PNG.
 */
package com.solviria.clock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.solviria.clock.SettingView.SettingsActivity;
import com.solviria.om.pendulum.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, not a test: opens the settings screen and the pickers it opens, runs the wallpaper's
 * engine for a few frames, and writes what each shows to target/screens/ as PNG. It asserts
 * nothing; run it with mvn -B test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * A relative path, so the files land under the directory the test runs from.
     */
    private static final File OUT = new File("target/screens");

    private static void write(Bitmap bitmap, String name) throws IOException {
        OUT.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(OUT, name + ".png"));
    }

    private static void write(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, name);
    }

    @Test
    public void start() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        write(settings, "settings");
        int[] buttons = {R.id.btn_daily_theme, R.id.btn_background, R.id.btn_clock};
        for (int button : buttons) {
            settings.findViewById(button).performClick();
            // Takes the intent the click just fired, so each loop pass sees only its own button's
            // screen.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The regex strips everything up to the last dot, so .SettingView.BGActivity becomes
            // BGActivity.
            write(screen, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }

        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        BitmapSurface surface = BitmapSurface.attach(engine);
        engine.onVisibilityChanged(true);
        for (int frame = 1; frame <= 4; frame++) {
            // Each frame is saved before the next queued task runs, so wallpaper-1 is what
            // becoming visible drew.
            write(surface.bitmap, "wallpaper-" + frame);
            shadowOf(getMainLooper()).runOneTask();
        }
    }
}
