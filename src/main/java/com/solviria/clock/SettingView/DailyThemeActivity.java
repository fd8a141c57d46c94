/*
 * Lets the user page through clock themes in a ViewPager and save the chosen page index to Prefs,
 * while showing a banner ad and an occasional interstitial. onCreate runs initViews first, which
 * restores the saved index and attaches the ThemePagerAdapter and a page listener; setupAds then
 * builds the banner and the interstitial. Each page selection refreshes the arrows and page number
 * through updatePageIndicator and then calls showInterstitialIfDue, which counts changes in the
 * static AppConfig.adCounter. Each page is a ThemeFragment that decrypts its background, face and
 * hand images from assets by position.
 */
package com.solviria.clock.SettingView;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * getActivity() and buildAdRequest(), called unqualified below, are inherited from BaseAdActivity.
 */
public class DailyThemeActivity extends BaseAdActivity {

	/**
	 * Saved theme index read in initViews; it only positions the pager at start and feeds the save
	 * log, and it is not updated on page changes.
	 */
	private int currentPosition = 0 ;
	
	private ImageView prevButton;
	
	private ImageView nextButton;
	
	private ImageView saveButton;
	
	private ImageView helpButton;
	
	private TextView pageNumberText;
	
	private ViewPager viewPager;
	
	private InterstitialAd interstitialAd;
	
	private AdView adView;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Main-thread handler that delays the interstitial by 500 ms; onDestroy clears its queue.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * One listener shared by the prev, next, save and help buttons, dispatching on the clicked
	 * view's id.
	 */
	private OnClickListener buttonClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			
			case R.id.img_pre:
				try
				{
					// ViewPager clamps the index to its range, so a click on item 0 leaves the
					// page where it is.
					viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.img_next:
				try
				{
					// Online, next always advances; offline, the move is allowed only while the
					// current item is at most AppConfig.freeThemeLimit. With a limit of 3, item 3
					// moves to 4, but on item 4 the toast is shown and the page stays.
					if (AppUtils.isNetworkAvailable(getActivity())) {
						viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
					}
					else {
						if (viewPager.getCurrentItem() > AppConfig.freeThemeLimit) {
							AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
						}
						else {
							viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.img_save:
			
				// Logs the index loaded at start, not the page now shown.
				Logger.log("position", "="+currentPosition);
				
				try
				{
					// Stores the visible page index under AppConfig.positionPrefKey, the same key
					// initViews restores from, and then closes the screen; the bound is the
					// adapter's count minus one.
					if ((viewPager.getCurrentItem()) <= (AppConfig.themeCount-1)) {
						Prefs.putInt(getApplicationContext(), AppConfig.positionPrefKey, viewPager.getCurrentItem());
						AppUtils.showToast(getActivity(), "Saved Successfully");
						finish();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case R.id.img_help:
				try
				{
					// requestWindowFeature has to come before setContentView, because Android
					// rejects window features once content has been set.
					final Dialog helpDialog = new Dialog(getActivity());
					helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					helpDialog.setContentView(R.layout.dialog_help);
					
					ImageView cancelImage = helpDialog.findViewById(R.id.txt_cancel);
					TextView okText = helpDialog.findViewById(R.id.txt_ok);
					
					// Both the cancel image and the OK text just dismiss the dialog.
					cancelImage.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							helpDialog.dismiss();
						}
					});
						
					okText.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							helpDialog.dismiss();
						}
					});
					
					helpDialog.show();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs after each page selection. When an interstitial is ready, it increments
	 * AppConfig.adCounter and shows the ad on every fourth counted change: counts 1, 2 and 3 do
	 * nothing, while 4 shows the wait dialog and then the ad 500 ms later, and 8 does so again.
	 * When no ad is ready, the count is not advanced and a load is requested instead.
	 */
	private void showInterstitialIfDue()
	{
		try
		{
			if ((interstitialAd != null) && (interstitialAd.isLoaded())) 
			{
				AppConfig.adCounter++;
				if (AppConfig.adCounter % 4 == 0) // on every fourth page change
				{
					progressDialog.show();
				    // onDestroy removes this pending runnable, so it does not run after the
				    // activity is gone.
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
				        	 progressDialog.dismiss(); 
				        	 interstitialAd.show();
				         } 
				    }, 500);  // Show Ad after 0.5 secs
					
				}
			}
			else
			{
				loadInterstitialAd();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Guards against stacking requests, since page changes and onAdClosed can both call this
	 * repeatedly.
	 */
	private void loadInterstitialAd()
	{
		try
		{
			// A request is made only when both interstitialAd.isLoading() and
			// interstitialAd.isLoaded() return false. If interstitialAd is still null, the
			// exception is caught here.
			if ((!interstitialAd.isLoading()) && (!interstitialAd.isLoaded())) {
				interstitialAd.loadAd(buildAdRequest(getActivity()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Called from onCreate after initViews. Puts a smart banner into the R.id.layout container and
	 * starts loading it, and hides the container while offline. It then creates the interstitial,
	 * sets its unit id and listener, and starts its first load. Only a missing resource is caught
	 * here.
	 */
	private void setupAds()
	{
		try
		{
			final LinearLayout adContainer = findViewById(R.id.layout);
			adView = new AdView(DailyThemeActivity.this);
			adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.loadAd(buildAdRequest(getActivity()));
			adContainer.addView(adView);
			
			// hide the Ad container if not connected to internet
			if (!AppUtils.isNetworkAvailable(getActivity()))
			{
				// onAdLoaded below makes the container visible again, so the banner reappears
				// whenever an ad does load.
				adContainer.setVisibility(View.GONE);
			}
			
			adView.setAdListener(new AdListener() {
				
				@Override
				public void onAdClosed() 
				{
				}

				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
				}

				@Override
				public void onAdLoaded() 
				{
					adContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdOpened() 
				{
				}
			});
			
			// Create Interstitial Ad
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(getResources().getString(R.string.int_ad_unit_id));
			interstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdClosed() 
				{
					// Each onAdClosed() callback on the interstitial listener requests a new load.
					loadInterstitialAd();
				}
			});
			
			loadInterstitialAd();
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/** MEHTOD TO UPDATE THE PAGE INDICATOR
	 * If first page then hide prev and show next button
	 * If last page then hide next and show prev button
	 * else show all
	 */
	private void updatePageIndicator()
	{
		try
		{
			if (viewPager.getCurrentItem() <= 0)
			{
				prevButton.setVisibility(View.GONE);	
				nextButton.setVisibility(View.VISIBLE);
			}
			else if (viewPager.getCurrentItem() >= (AppConfig.themeCount - 1))
			{
				prevButton.setVisibility(View.VISIBLE);	
				nextButton.setVisibility(View.GONE);
			}
			else
			{
				prevButton.setVisibility(View.VISIBLE);	
				nextButton.setVisibility(View.VISIBLE);
			}
			
			// The number is 1-based: item 0 shows "1" and item 4 shows "5".
			pageNumberText.setText(""+(viewPager.getCurrentItem()+1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/** FUNCTION TO INIT THE ALL FIELDS */
	private void initViews()
	{
		// Get all views
				progressDialog = new ProgressDialog(getActivity());
				// The dialog must exist before any page change, since showInterstitialIfDue shows
				// it.
				progressDialog.setMessage("Please wait while loading Ads...");
				
				nextButton= findViewById(R.id.img_next);
				prevButton = findViewById(R.id.img_pre);
				saveButton= findViewById(R.id.img_save);
				
				helpButton = findViewById(R.id.img_help);
				pageNumberText= findViewById(R.id.txt_date);

				//Set Onclick Lisner
				nextButton.setOnClickListener(buttonClickListener);
				prevButton.setOnClickListener(buttonClickListener);
				saveButton.setOnClickListener(buttonClickListener);
				helpButton.setOnClickListener(buttonClickListener);
				
				// get current selected position
				currentPosition = Prefs.getInt(getApplicationContext(), AppConfig.positionPrefKey, 0);
				
		        // create a page adapter for showing views
				FragmentManager fragmentManager = getSupportFragmentManager();
				// FragmentPagerAdapter with AppConfig.themeCount pages.
				ThemePagerAdapter pageAdapter  = new ThemePagerAdapter(fragmentManager);
		        
		        // assign the adapter and set it on current selected position
		        viewPager = findViewById(R.id.viewpager);
		        viewPager.setAdapter(pageAdapter);
		        // The jump to the saved index happens before the listener is attached, so
		        // restoring it fires no page-selected callback and adds no ad count.
		        viewPager.setCurrentItem(currentPosition);
		        
		        // implements the page change listener
		        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
					{}

					@Override
					public void onPageScrollStateChanged(int state) 
					{
						// no need to implement this method now
					}

					@Override
					public void onPageSelected(int position) 
					{
						// update the page indicator
						updatePageIndicator();
						// If setupAds has not created the interstitial, this falls through to
						// loadInterstitialAd, whose catch absorbs the null.
						showInterstitialIfDue();
					}
		        	
		        });
		        // set the first page indicator
		        updatePageIndicator();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and setupAds look up their views.
		setContentView(R.layout.activity_dailytheme);
		
		// Init the whole view 
		initViews();
		
		// Setup Ads
		setupAds();
	}

	/**
	 * Destroys the banner, drops a pending interstitial runnable and closes the wait dialog;
	 * super.onDestroy sits outside the try, so it runs even if a step throws.
	 */
	@Override
	public void onDestroy() 
	{
		try
		{
			if (adView != null)
			{
				adView.destroy();
			}
			// A pending ad call and its dialog end with the screen.
			handler.removeCallbacksAndMessages(null);
			progressDialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The banner is paused before super.onPause, and onResume resumes it after super.onResume;
	 * adView is null if setupAds failed early.
	 */
	@Override
	public void onPause() 
	{	
		try
		{
			if (adView != null)
			{
				adView.pause();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		try
		{
			if (adView != null)
			{
				adView.resume();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** THEME FRAGMENT 
	 * This class contains actual used page for showing view pages
	 */
	public static class ThemeFragment extends Fragment
	{
	    /**
	     * Public no-argument constructor, which Android needs to recreate the fragment; the page
	     * index then comes back from the arguments bundle.
	     */
	    public ThemeFragment () 
	    {}
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	    }
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	    {
	    	// create the content view
	        View contentView = inflater.inflate(R.layout.theme_view, null);
	        
	        // set the content on the content view
	        ImageView imageBG = contentView.findViewById(R.id.image_bg);
	        FrameLayout frameLayout = contentView.findViewById(R.id.frame_clock_lay_main);
	        ImageView clockImage = contentView.findViewById(R.id.image_clock);
	        ImageView hourHand = contentView.findViewById(R.id.image_hour);
	        ImageView minuteHand = contentView.findViewById(R.id.image_min);
	        ImageView secondHand = contentView.findViewById(R.id.image_sec);

	        // Size read from Prefs, defaulting to half of AppConfig.defaultTextSize; it sets the
	        // width of every clock image.
	        int clockImageSize= Prefs.getInt(getActivity(), "Om Clock: PREF_TextSize", AppConfig.defaultTextSize/2);
	        
	        try
	        {
	        	// The key set by newInstance; if the bundle is missing, the call throws and the
	        	// catch leaves an empty page.
	        	int position = getArguments().getInt("position");
	        	
	        	// Set Images
	        	imageBG.setImageBitmap(AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.backgroundImageNames[position]));
	        	
	        	// The face comes from the folder theme plus position+1 (page 0 reads theme1/2.png)
	        	// and is scaled to size wide by twice size high. The hands come from the working
	        	// folder through the AppConfig name arrays and are scaled square. If
	        	// loadEncryptedBitmap returns null, scaleBitmap throws, and the remaining images
	        	// and the margin are skipped.
	        	clockImage.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadEncryptedBitmap(getActivity(), "theme"+(position+1), "2.png"), clockImageSize, clockImageSize*2));
	        	hourHand.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.hourImageNames[position]), clockImageSize, clockImageSize));
	        	minuteHand.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.minuteImageNames[position]), clockImageSize, clockImageSize));
	        	secondHand.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadEncryptedBitmap(getActivity(), "working", AppConfig.secondImageNames[position]), clockImageSize, clockImageSize));
	        	
	        	//Margin (Move) Clock at any position on bacgkround image...
	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        	// A top margin from the clock-position preference moves the clock down over the
	        	// background; it defaults to 0.
	        	params.setMargins(0, Prefs.getInt(getActivity(), "Om Clock: PREF_ClockPos", 0), 0, 0); // left, top, right, bottom
				frameLayout.setLayoutParams(params);
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        
	        // The view is returned even when image loading failed.
	        return contentView;
	    }
	    
	    /**
	     * Returns a new instance of this fragment for given section number.
	     */
	    public ThemeFragment newInstance(int sectionNumber) 
	    {
	    	// The adapter calls this on a throwaway instance; the new fragment carries the index
	    	// under "position", the key onCreateView reads.
	    	ThemeFragment fragment = new ThemeFragment();
	        Bundle args = new Bundle();
	        args.putInt("position", sectionNumber);
	        fragment.setArguments(args);
	        
	        return fragment;
	    }
	    
	}
	
	
	/** THEME PAGE ADAPTER 
	 * This adapter is used for setting the pages 
	 */
	public class ThemePagerAdapter extends FragmentPagerAdapter
	{

		public ThemePagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		
		@Override
	    public Fragment getItem(int position) 
		{
	        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
	        // for that position; images still load in onCreateView each time a page's view is
	        // built.
	        return new ThemeFragment().newInstance(position);
	    }

	    @Override
	    public int getCount() 
	    {
	        // AppConfig.themeCount also bounds the save check and the arrow logic.
	        return AppConfig.themeCount;
	    }
		
	}
}
