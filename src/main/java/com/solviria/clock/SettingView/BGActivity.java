/*
 * Lets the user page through background images over a preview of the currently chosen clock, and
 * stores the picked page index as the background preference. onCreate builds the views and pager
 * first and the ads second. Each page change refreshes the prev/next buttons and feeds the
 * interstitial counter kept in AppConfig.adCounter. Page fragments look up their image name in the
 * host activity's imageNames by position, so the adapter's count and the fragments' index range
 * both come from that one array. Save writes the pager's current index and closes the screen.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

public class BGActivity extends BaseAdActivity {
    private ViewPager viewPager;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    /**
     * Built with the no-argument constructor while the activity is created, so the delayed ad call
     * runs on the UI thread; onDestroy clears its queue.
     */
    private final Handler handler = new Handler();
    private ImageView nextButton, prevButton, saveButton;
    /**
     * Index read from the background preference at setup; it only opens the pager on that page and
     * is otherwise just logged on save.
     */
    private int savedPosition = 0;
    /**
     * This is public because FullImageFragment reads it through its host activity. Its length sets
     * the page count in getCount() and the last-page check for the buttons.
     */
    public String[] imageNames = AppConfig.bgImages;

    /**
     * One listener serves all three buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_save:
                    Logger.log("position", "=" + savedPosition);
                    try {
                        // Stores the pager's current index, not savedPosition, so the saved choice
                        // is whatever page is on screen at the tap; finish() runs only if the
                        // write and the toast did not throw.
                        Prefs.putInt(getApplicationContext(), AppConfig.bgPrefKey, viewPager.getCurrentItem());
                        AppUtils.showToast(getActivity(), "Saved Successfully");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.img_pre:
                    try {
                        // On page 0 this asks for -1; ViewPager clamps the index to its range, and
                        // the prev button is hidden there anyway.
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
                // Example: a counter at 3 becomes 4 and the ad is scheduled; the changes that take
                // it to 5, 6 and 7 do nothing more. The counter is static in AppConfig, so page
                // changes here and in ClockActivity add to the same count.
                if (AppConfig.adCounter % 4 == 0) {
                    // The dialog stays up for 500 ms and is dismissed before
                    // interstitialAd.show() runs.
                    progressDialog.show();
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
     * Requests only when neither isLoading() nor isLoaded() holds. It is called at setup, from the
     * interstitial listener's onAdClosed(), and whenever showInterstitialAd finds isLoaded() false.
     * If interstitialAd was never created, the exception is caught here.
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
     * Puts a smart banner into the layout container and creates an interstitial that starts a new
     * load after each close. Only Resources.NotFoundException is caught here; any other exception
     * reaches onCreate.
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
            // Only onAdLoaded acts, so a failed load leaves the container at whatever visibility
            // was set just above.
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

            // The close listener requests the next ad, so a new load begins as soon as the shown
            // one is dismissed.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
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
     * Derives button visibility from the pager index: index 0 hides prev, an index at or beyond
     * imageNames.length - 1 hides next, and anything else shows both. With a single image, index 0
     * takes the first branch, so next stays visible.
     */
    private void updateNavigationButtons() {
        try {
            if (viewPager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= imageNames.length - 1) {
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
        // Created before any listener or ad call, because showInterstitialAd and onDestroy use the
        // dialog without a null check.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        nextButton = findViewById(R.id.img_next);
        prevButton = findViewById(R.id.img_pre);
        saveButton = findViewById(R.id.img_save);
        nextButton.setOnClickListener(buttonClickListener);
        prevButton.setOnClickListener(buttonClickListener);
        saveButton.setOnClickListener(buttonClickListener);

        // Load clock images
        int clockStyleId = Prefs.getInt(this, AppConfig.clockPrefKey, 0);
        final FrameLayout clockLayout = findViewById(R.id.frame_clock_lay_main);
        ImageView clockImageView = findViewById(R.id.image_clock);
        ImageView hourImageView = findViewById(R.id.image_hour);
        ImageView minImageView = findViewById(R.id.image_min);
        ImageView secImageView = findViewById(R.id.image_sec);
        // The stored text size is also the preview's pixel scale: the face gets textSize and
        // textSize * 2 as its two sizes, and each hand gets textSize for both. If unset, it
        // defaults to half of AppConfig.textSize.
        int textSize = Prefs.getInt(this, "Om Clock: PREF_TextSize", AppConfig.textSize / 2);

        // Theme folders count from 1: style 0 loads its face from "theme1".
        Bitmap clockBitmap = AppUtils.loadEncryptedBitmap(this, "theme" + (clockStyleId + 1), "2.png");
        clockImageView.setImageBitmap(AppUtils.scaleBitmap(clockBitmap, textSize, textSize * 2));

        // All three hand arrays are indexed by the same style id, so each needs an entry for every
        // style that can be stored.
        Bitmap hourBitmap = AppUtils.loadEncryptedBitmap(this, "working", AppConfig.hourImages[clockStyleId]);
        hourImageView.setImageBitmap(AppUtils.scaleBitmap(hourBitmap, textSize, textSize));

        Bitmap minBitmap = AppUtils.loadEncryptedBitmap(this, "working", AppConfig.minImages[clockStyleId]);
        minImageView.setImageBitmap(AppUtils.scaleBitmap(minBitmap, textSize, textSize));

        Bitmap secBitmap = AppUtils.loadEncryptedBitmap(this, "working", AppConfig.secImages[clockStyleId]);
        secImageView.setImageBitmap(AppUtils.scaleBitmap(secBitmap, textSize, textSize));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // The clock-position preference pushes the clock frame down by that many pixels; 0 when
        // unset.
        int topMargin = Prefs.getInt(this, "Om Clock: PREF_ClockPos", 0);
        layoutParams.setMargins(0, topMargin, 0, 0);
        clockLayout.setLayoutParams(layoutParams);

        savedPosition = Prefs.getInt(this, AppConfig.bgPrefKey, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        BGPagerAdapter adapter = new BGPagerAdapter(fragmentManager);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // The adapter is attached first so the saved index is checked against getCount(). The
        // listener is added afterwards, so restoring the saved page neither refreshes the buttons
        // nor counts toward an ad.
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
        // A direct call is needed because the page restore above happened before the listener
        // existed.
        updateNavigationButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views; ads are set up only after the
        // pager and buttons exist.
        setContentView(R.layout.activity_bg);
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
            // The banner follows the activity's pause, resume and destroy, so it halts and
            // restarts with the screen.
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
     * Shows one background image at full size. Its index comes from the "position" argument and
     * the file name from the host's imageNames, so the cast to BGActivity requires this fragment
     * to be hosted there.
     */
    public static class FullImageFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_full_mage_view, null);
            ImageView imageView = view.findViewById(R.id.img_full_photo);
            Bitmap bitmap = AppUtils.loadEncryptedBitmap(
                    getActivity(),
                    "working",
                    ((BGActivity) getActivity()).imageNames[getArguments().getInt("position")]
            );
            imageView.setImageBitmap(bitmap);
            return view;
        }

        /**
         * Copies position into the arguments under the same "position" key that onCreateView reads
         * back.
         */
        public FullImageFragment newInstance(int position) {
            FullImageFragment fragment = new FullImageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * An inner (non-static) class, so getCount reads the enclosing activity's imageNames directly.
     */
    public class BGPagerAdapter extends FragmentPagerAdapter {
        public BGPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imageNames.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A blank fragment is created only to reach newInstance, which builds the real page
            // fragment.
            FullImageFragment fragment = new FullImageFragment();
            return fragment.newInstance(position);
        }
    }
}
