/*
 * Runs under Robolectric so loadEncryptedBitmap reads the app's assets through a real application
 * Context, and checks that theme1's 1.png decodes to a 100 by 200 bitmap.
 */
package com.solviria.clock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void loadEncryptedBitmapDecryptsAShippedAssetAndGivesNullForAMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap face = AppUtils.loadEncryptedBitmap(context, "theme1", "1.png");
        assertEquals(100, face.getWidth());
        assertEquals(200, face.getHeight());
        // A missing asset must come back as null rather than an exception.
        assertNull(AppUtils.loadEncryptedBitmap(context, "theme1", "missing.png"));
    }
}
