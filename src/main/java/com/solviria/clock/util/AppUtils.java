/*
 * Static helpers: store and share intents, network and display checks, toasts, bitmap scaling, and
 * loading images kept encrypted in assets. loadEncryptedBitmap ties the crypto parts together: it
 * reads an asset's bytes, builds an AES key from readKeyBytes, passes both to decryptAes and
 * decodes the result with BitmapFactory. Most helpers catch their own exceptions and return a
 * fallback such as null, false or a default width instead of throwing.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils 
{
	/** Asset file whose bytes are used as the AES key */
	public static String fontFile = "verdana.ttf";
	
	/** Function To Open Application Page On Google Play Store */
	public static void openAppPage(Activity activity, String appId)
	{
		try 
		{
			// The market URI opens the store app; if no activity handles it,
			// ActivityNotFoundException switches to the web URL for the same id.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
		} 
		catch (ActivityNotFoundException anfe) 
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
		}
	}
	
	/** Open developer's page on Google Play Store */
	public static void openDeveloperPage(Activity context)
	{
		try 
		{
			// Same store-app-then-web fallback, using a fixed publisher search query.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
		} 
		catch (ActivityNotFoundException anfe) 
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleDev")));
		}
	
	}

	/** Share current application's Play Store link */
	public static void shareApp(Activity activity)
	{
		try
		{
			// The link is built from this app's own package name; if no app can receive the share,
			// the exception is ignored.
			String appLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download App:");
			shareIntent.putExtra(Intent.EXTRA_TEXT, appLink);
			activity.startActivity(Intent.createChooser(shareIntent, "Share App link via:"));
		}
		catch (ActivityNotFoundException e)
		{
		}
	}

	/** Read key from assets */
	public static byte[] readKeyBytes(Context context)
	{
		// Sizes the buffer from available() and fills it with one read call; a missing or
		// unreadable asset returns null.
		byte[] keyBytes = null;
		InputStream istr;
		try 
		{
			istr = context.getAssets().open(fontFile);
			keyBytes = new byte[istr.available()];
		    istr.read(keyBytes);
		    istr.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	    
	    return keyBytes;
	}
	
	/** Decrypt Function */
	public static byte[] decryptAes(SecretKey key, byte[] encryptedBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Rebuilds an AES key spec from the key's encoded bytes, whose length must be one AES
		// accepts (16, 24 or 32 bytes), or init throws InvalidKeyException. The bare "AES"
		// transformation uses the provider's default mode and padding, so the data must have been
		// encrypted with those same defaults.
		byte[] keyBytes = key.getEncoded();
	    SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
	    Cipher cipher = Cipher.getInstance("AES");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	    return cipher.doFinal(encryptedBytes);
	}
	
	/** Load Excrypted Bitmap From Assets */
	public static Bitmap loadEncryptedBitmap(Context context, String bitmapFolderName, String bitMapFileName)
	{
		// Returns null when the asset can't be read, the key is missing, decryption fails or the
		// bytes aren't a decodable image, so callers must handle null.
		Bitmap bitmap = null;
		byte[] encryptedBitmapBytes = null;
		
		// Getting Encrypted Bytes
		InputStream inputStream;
		
		try 
		{
			// The path is relative to the assets root: folder "theme1" with file "2.png" reads
			// theme1/2.png.
			inputStream = context.getAssets().open(bitmapFolderName + "/" + bitMapFileName);
			encryptedBitmapBytes = new byte[inputStream.available()];
			inputStream.read(encryptedBitmapBytes);
			inputStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
		
		// Decryption
		
		try 
		{
			byte[] decryptedBitmapBytes = null;
			
			// The key asset is read again on every call; a null key makes the next line throw, and
			// the catch below leaves the bitmap null.
			byte[] keyBytes = AppUtils.readKeyBytes(context);
			SecretKey secretKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
			decryptedBitmapBytes = AppUtils.decryptAes(secretKey, encryptedBitmapBytes);
			
			bitmap = BitmapFactory.decodeByteArray(decryptedBitmapBytes, 0, decryptedBitmapBytes.length);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/** Return current hour if the time is exactly on the hour, else -1 */
	public static int getCurrentHourIndex()
	{
		// h gives the 1-12 hour with no leading zero, so only 1 through 12 can match and i = 0
		// never does. 3:00:00 returns 3, 3:00:01 returns -1, and midnight and noon both return 12,
		// so the call has to land in that exact second.
		String currentDateandTime = new SimpleDateFormat("h:mm:ss").format(new Date());
		Logger.log("currentDateandTime", "="+currentDateandTime);
		
		for (int i = 0; i <= 12; i++) 
		{
			if (currentDateandTime.equalsIgnoreCase(i+":00:00"))
			{
				return i;
			}
		}
		
		return -1;
	}

	
	/** Scaling Bitmap */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) 
	{  
		// Scale factors are target over source: a 200x100 bitmap asked for 100x200 gets 0.5 and
		// 2.0. The true flag filters the result, and a null bitmap throws here.
		int width = bitmap.getWidth();  
		int height = bitmap.getHeight();  
		float scaleWidth = ((float) newWidth) / width;  
		float scaleHeight = ((float) newHeight) / height;  
		// CREATE A MATRIX FOR THE MANIPULATION  
		Matrix matrix = new Matrix();  
		// RESIZE THE BIT MAP  
		matrix.postScale(scaleWidth, scaleHeight);  

		// "RECREATE" THE NEW BITMAP  
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  width, height, matrix, true ); 

		return resizedBitmap;  
	}
	
	
	public static int getDisplayWidthOrDefault(Activity activity)
	{
		try
		{
			// Width of the default display in pixels; 480 is returned if the lookup throws.
			Display display = activity.getWindowManager().getDefaultDisplay();			
			Point sizePoint = new Point();			
			display.getSize(sizePoint);	
			return sizePoint.x;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 480;
	}
	
	public static int getDisplayWidth(Activity activity)
	{
		try
		{
			// Same lookup as getDisplayWidthOrDefault, but it falls back to 800.
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point sizePoint = new Point();
			display.getSize(sizePoint);
			return sizePoint.x;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return 800;
	}
	
	/**To Check Active Internet Connection */
	public static boolean isNetworkAvailable(Context context) 
	{
		boolean isNetworkAvailable = false;
    	
    	try
    	{
    		// Only the mobile and Wi-Fi network types are checked; any other connection, a missing
    		// service or an exception leaves the result false.
    		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (connectivityManager != null) 
    		{
    			// Network Information Of Mobile Network
    			NetworkInfo mobileNwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
    			// Network Information Of Wifi
    			NetworkInfo wifiNwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);           
    			if ((mobileNwInfo != null && mobileNwInfo.isConnected()) || (wifiNwInfo != null && wifiNwInfo.isConnected())) 
    			{
    				isNetworkAvailable = true;
    			}
    		}
    	}
    	catch (Exception exception) 
    	{
    		exception.printStackTrace();
    	}
    	
    	return isNetworkAvailable;
	}
	
	/**To Show Short Time Duration Toast */
	public static void showToast(Context context, String message) 
	{
		try 
		{
			// Any failure while making or showing the toast is printed, not thrown.
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
