/*
 * Shared helpers for the screen tests. goOffline clears the shadow network info, and currentPage
 * finds the fragment showing the pager's current page. assetColour and colour reduce an image to
 * its centre pixel, so an asset and a displayed drawable can be compared.
 */
package com.solviria.clock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.util.AppUtils;
import com.solviria.om.pendulum.clock.R;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers for the screens: going offline, the pager's current page and telling which asset an
 * image shows.
 */
public class Screens {

    public static void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no info for mobile or Wi-Fi, a connectivity check sees no network.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    /** The view of the fragment whose "position" is the pager's current page */
    public static View currentPage(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager also keeps neighbouring pages, so the list holds several fragments; the one
        // whose position argument matches wins, and null comes back if none does.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The colour at the centre of an encrypted asset */
    public static int assetColour(String folder, String name) {
        // Loaded through the app's own decoder, so the colour matches what the screens display.
        Bitmap bitmap = AppUtils.loadEncryptedBitmap(RuntimeEnvironment.getApplication(), folder, name);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour at the centre of a drawable's bitmap */
    public static int colour(Drawable drawable) {
        // Throws ClassCastException for any drawable not backed by a bitmap.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
