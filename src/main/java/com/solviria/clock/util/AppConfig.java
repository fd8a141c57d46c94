/*
 * Holds the constants every screen and the wallpaper agree on: preference keys, the asset file
 * names under working, counts and limits, and one counter that changes at run time. The lowercase
 * names are aliases that point at the same string, array or number, so a screen may use whichever
 * name it likes and still read and write the same preference.
 */
package com.solviria.clock.util;

/**
 * Asset names, counts and preference keys shared by the screens and the wallpaper. Each value is
 * held once; the other names the screens use stand for the same value, so what one screen saves
 * is what the others and the wallpaper read.
 */
public class AppConfig 
{
	/** Daily theme: one index selects both the theme and the background */
	public static final String PREF_AUTO_INDEX = "Om Clock: PREF_AUTO_INDEX";
	/**
	 * Read when auto change is off; with it on, the auto index picks the theme and the background
	 * together.
	 */
	public static final String PREF_THEME_INDEX = "Om Clock: PREF_THEME_INDEX";
	public static final String PREF_BACKGROUND_INDEX = "Om Clock: PREF_BACKGROUND_INDEX";
	public static final String PREF_SECOND_HAND = "Om Clock: PREF_SECOND_HAND";
	public static final String PREF_SMOOTH_SECOND = "Om Clock: PREF_SMOOTH_SECOND";
	public static final String PREF_SOUND = "Om Clock: PREF_SOUND";
	
	public static final String positionPrefKey = PREF_AUTO_INDEX;
	public static final String clockPrefKey = PREF_THEME_INDEX;
	public static final String bgPrefKey = PREF_BACKGROUND_INDEX;
	
	/** Images under assets/working. Theme i uses folder "theme"+(i+1) and the i-th hands. */
	public static final String[] BACKGROUNDS = {"bg1.png", "bg2.png", "bg3.png", "bg4.png", "bg5.png", "bg6.png"};
	public static final String[] HOUR_HANDS = {"hour1.png", "hour2.png", "hour3.png", "hour4.png", "hour5.png"};
	public static final String[] MINUTE_HANDS = {"minute1.png", "minute2.png", "minute3.png", "minute4.png", "minute5.png"};
	public static final String[] SECOND_HANDS = {"second1.png", "second2.png", "second3.png", "second4.png", "second5.png"};
	
	/**
	 * Each alias shares the same array object, so changing an element through any name changes it
	 * for all of them.
	 */
	public static final String[] bgImages = BACKGROUNDS;
	public static final String[] backgroundImageNames = BACKGROUNDS;
	public static final String[] hourImages = HOUR_HANDS;
	public static final String[] hourImageNames = HOUR_HANDS;
	public static final String[] minImages = MINUTE_HANDS;
	public static final String[] minuteImageNames = MINUTE_HANDS;
	public static final String[] secImages = SECOND_HANDS;
	public static final String[] secondImageNames = SECOND_HANDS;
	
	/** Twice the default clock size in pixels */
	public static final int CLOCK_SIZE = 300;
	public static final int textSize = CLOCK_SIZE;
	public static final int defaultTextSize = CLOCK_SIZE;
	
	/**
	 * Matches the five entries of each hand array; BACKGROUNDS has six.
	 */
	public static final int themeCount = 5;
	public static final int clockCount = 5;
	
	/** Offline, Next moves on only while the page index is at most these */
	public static final int freeLimit = 2;
	/**
	 * With a limit of 2, page 3 is the last page reached offline: from page 2 Next still moves on,
	 * but from page 3 it stays put and shows a toast.
	 */
	public static final int freeThemeLimit = 2;
	
	/** Page changes counted by the screens; every fourth one shows an interstitial ad */
	public static int adCounter = 0;
}
