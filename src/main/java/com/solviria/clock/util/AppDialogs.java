/*
 * Shows three OK/CANCEL alert dialogs for an activity: one opens the developer's store page, one
 * opens a given app's store page, and one opens the system date and time settings. Each method
 * builds its dialog the same way, picking a themed context by API level, and hands the positive
 * action to AppUtils or a settings intent. Any exception while building or showing is printed, and
 * then no dialog appears.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

/**
 * It holds no state, so callers need an AppDialogs object, but any instance works.
 */
public class AppDialogs 
{
	/** Show Dialog For Opening Developer's Page On Play Store (More Apps) */
	public void showMoreAppsDialog(final Activity activity)
	{
		try
		{
			ContextThemeWrapper context = null;
	    	// Holo light dialog without an action bar on API 11 and up, and the plain light
	    	// no-title theme on older releases; the AlertDialog takes its style from this wrapper.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    	}
	    	else
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
	    	}
	    	// Buttons are attached by id after create() rather than through the builder.
	    	final AlertDialog dialog = new AlertDialog.Builder(context).create();
	    	
            dialog.setTitle("More Apps");
            dialog.setMessage("Check out our more apps in play store?");
            
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
            {
                // AlertDialog closes itself after a button click, so this handler does not dismiss
                // it.
                public void onClick(DialogInterface dialog, int which) 
                {
                	// open pub page on play store
                	AppUtils.openDeveloperPage(activity);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
            });
            dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** Show Dialog For Opening Current Application Page On Play Store (Rate_Us) */
	public void showRateDialog(final Activity activity, final String appId)
	{
		try
		{
			ContextThemeWrapper context = null;
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    	}
	    	else
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
	    	}
	    	final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("RATE");
            dialog.setMessage("Would you like to give rate this app?");
            
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	// open currrent app page on play store
                	AppUtils.openAppPage(activity, appId);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
            });
            dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** Show Dialog For Opening Device's Date& Time Setting Page (Reset_Date) */
	public void showResetDateDialog(final Activity activity)
	{
		try
		{
	    	ContextThemeWrapper context = null;
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    	}
	    	else
	    	{
	    		context = new android.view.ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
	    	}
	    	final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("Setting");
            dialog.setMessage("Would you like to reset your date & time?");
            
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	// Starts the system date settings screen from the activity, then closes the
                	// dialog.
                	activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                	dialog.dismiss();
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                	dialog.dismiss();
                }
            });
            dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
