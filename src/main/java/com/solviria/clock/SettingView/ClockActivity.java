/*
 * Lets the user page through clock styles, each previewed over the saved background, and stores
 * the picked page index as the clock-style preference that BGActivity also reads. Setup follows
 * the same order as BGActivity: views and pager first, then banner and interstitial. Every page
 * change refreshes the buttons and advances the shared AppConfig.adCounter. The page count and the
 * last-page check both come from AppConfig.clockCount, and each page fragment rebuilds a full
 * clock preview from its position. Save writes only when the current index is below clockCount.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.BaseAdActivity;
import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.Logger;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ClockActivity extends BaseAdActivity {
    /**
     * Set in initViews and read by the button listener and updateNavigationButtons, so neither can
     * run before setup.
     */
    private ViewPager viewPager;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    private final Handler handler = new Handler();
    private ImageView nextButton, prevButton, saveButton;
    /**
     * Index read from the clock-style preference at setup; it opens the pager on that page and is
     * otherwise only logged on save.
     */
    private int savedPosition = 0;
    /**
     * Shared by the save, prev and next buttons, and dispatches on the clicked view's id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_save:
                    Logger.log("position", "=" + savedPosition);
                    try {
                        // Limits the write to indexes 0 through clockCount - 1; with a count of 5,
                        // indexes 0 to 4 save and close, and the tap does nothing otherwise.
                        if (viewPager.getCurrentItem() <= AppConfig.clockCount - 1) {
                            Prefs.putInt(getApplicationContext(), AppConfig.clockPrefKey, viewPager.getCurrentItem());
                            AppUtils.showToast(getActivity(), "Saved Successfully");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_pre:
                    try {
                        // From page 0 this asks for -1, which ViewPager clamps to its range.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_next:
                    try {
                        // Without a connection only the first pages can be browsed
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else if (viewPager.getCurrentItem() <= AppConfig.freeLimit) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on each page change reported to the listener. The counter only advances while
     * interstitialAd.isLoaded() holds; otherwise a load is requested instead.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // Only every fourth page change shows the ad
                AppConfig.adCounter++;
                if (AppConfig.adCounter % 4 == 0) {
                    // The dialog stays up for 500 ms and is dismissed before
                    // interstitialAd.show() runs.
                    progressDialog.show();
                    // Posted through the activity's handler so onDestroy can drop it if the screen
                    // closes within the 500 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only when neither isLoading() nor isLoaded() holds. If interstitialAd was never
     * created, the exception is caught here.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(buildAdRequest(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner goes into the layout container, and the interstitial reloads after each close. Only
     * Resources.NotFoundException is caught, so any other exception from here reaches onCreate.
     */
    private void setupAds() {
        try {
            final LinearLayout adContainer = findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.loadAd(buildAdRequest(this));
            adContainer.addView(bannerAd);
            // The banner container starts hidden when offline. The listener's onAdLoaded() makes it
            // visible again.
            if (!AppUtils.isNetworkAvailable(this))
                adContainer.setVisibility(View.GONE);
            // Only onAdLoaded changes anything; on a failed load, the container keeps the
            // visibility set just above.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }
            });

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
            // Starting a fresh load in onAdClosed means a new ad begins loading as soon as the
            // shown one is dismissed.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 hides prev, an index at or beyond clockCount - 1 hides next, and anything else shows
     * both. It must agree with getCount(), which returns the same clockCount.
     */
    private void updateNavigationButtons() {
        try {
            if (viewPager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= AppConfig.clockCount - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Needed before any ad call or onDestroy, which both use it without a null check.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        nextButton = findViewById(R.id.img_next);
        prevButton = findViewById(R.id.img_pre);
        saveButton = findViewById(R.id.img_save);
        nextButton.setOnClickListener(buttonClickListener);
        prevButton.setOnClickListener(buttonClickListener);
        saveButton.setOnClickListener(buttonClickListener);

        // Load background image
        LinearLayout bgLayout = findViewById(R.id.image_bg);
        int bgIndex = Prefs.getInt(this, AppConfig.bgPrefKey, 0);
        Bitmap bgBitmap = AppUtils.loadEncryptedBitmap(this, "working", AppConfig.bgImages[bgIndex]);
        bgLayout.setBackgroundDrawable(new BitmapDrawable(bgBitmap));

        // Read from the clock-style preference, the same key that save writes, so the pager
        // reopens on the last saved style.
        savedPosition = Prefs.getInt(this, AppConfig.clockPrefKey, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ClockPagerAdapter adapter = new ClockPagerAdapter(fragmentManager);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Runs before the listener is added, so restoring the saved page neither refreshes the
        // buttons nor advances the ad counter.
        viewPager.setCurrentItem(savedPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateNavigationButtons();
                showInterstitialAd();
            }
        });
        // Needed directly because the restore above ran before the listener was registered.
        updateNavigationButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews looks up its views, and ads come after the
        // pager exists.
        setContentView(R.layout.activity_clock);
        initViews();
        setupAds();
    }

    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null)
                bannerAd.destroy();
            // A pending ad call and its dialog end with the screen.
            handler.removeCallbacksAndMessages(null);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // The banner is paused, resumed and destroyed along with the activity.
            if (bannerAd != null)
                bannerAd.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null)
                bannerAd.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one clock-style preview per page. The face comes from theme folder position + 1 and
     * the hands from the arrays indexed by position, all scaled by the text-size preference and
     * moved down by the clock-position margin.
     */
    public static class ClockViewFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.clock_view, null);

            FrameLayout clockLayout = view.findViewById(R.id.frame_clock_lay_main);
            ImageView clockImageView = view.findViewById(R.id.image_clock);
            ImageView hourImageView = view.findViewById(R.id.image_hour);
            ImageView minImageView = view.findViewById(R.id.image_min);
            ImageView secImageView = view.findViewById(R.id.image_sec);
            // Text size is both the hands' square size and the face's first size, with textSize *
            // 2 as its second; it defaults to half of AppConfig.textSize.
            int textSize = Prefs.getInt(getActivity(), "Om Clock: PREF_TextSize", AppConfig.textSize / 2);

            // Any exception here, such as missing arguments, a position past the end of a hand
            // array or a failed load, leaves the page with the bare inflated layout instead of
            // failing the pager.
            try {
                int position = getArguments().getInt("position");
                Bitmap clockBitmap = AppUtils.loadEncryptedBitmap(
                        getActivity(),
                        "theme" + (position + 1),
                        "2.png"
                );
                clockImageView.setImageBitmap(AppUtils.scaleBitmap(clockBitmap, textSize, textSize * 2));

                Bitmap hourBitmap = AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.hourImages[position]);
                hourImageView.setImageBitmap(AppUtils.scaleBitmap(hourBitmap, textSize, textSize));

                Bitmap minBitmap = AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.minImages[position]);
                minImageView.setImageBitmap(AppUtils.scaleBitmap(minBitmap, textSize, textSize));

                Bitmap secBitmap = AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.secImages[position]);
                secImageView.setImageBitmap(AppUtils.scaleBitmap(secBitmap, textSize, textSize));

                // The frame here gets wrap_content LinearLayout params carrying the stored top
                // margin, so each page's clock sits at the same offset.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                int topMargin = Prefs.getInt(getActivity(), "Om Clock: PREF_ClockPos", 0);
                layoutParams.setMargins(0, topMargin, 0, 0);
                clockLayout.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * This is an instance method, so the adapter creates a throwaway fragment just to call it.
         * The "position" key must match the one read in onCreateView.
         */
        public ClockViewFragment newInstance(int position) {
            ClockViewFragment fragment = new ClockViewFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * An inner class, and its page count comes from AppConfig.clockCount rather than from an array
     * length.
     */
    public class ClockPagerAdapter extends FragmentPagerAdapter {
        public ClockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return AppConfig.clockCount;
        }

        @Override
        public Fragment getItem(int position) {
            // A blank fragment exists only to call newInstance, which returns the page fragment
            // carrying the position.
            ClockViewFragment fragment = new ClockViewFragment();
            return fragment.newInstance(position);
        }
    }
}
