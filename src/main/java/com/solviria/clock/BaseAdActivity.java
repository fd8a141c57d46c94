/*
 * Base activity for the picker screens: getActivity returns the activity itself, and
 * buildAdRequest ignores its context and returns a new request on every call.
 */
package com.solviria.clock;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;

/**
 * Base of the picker screens, which show a banner and interstitial ads.
 */
public class BaseAdActivity extends FragmentActivity {

    public Activity getActivity() {
        return this;
    }

    public AdRequest buildAdRequest(Context context) {
        return new AdRequest();
    }
}
