/*
 * Draws an animated analog clock as a live wallpaper and plays an hourly chime. onCreateEngine
 * reads preferences and loads the background and the hand bitmaps into fields of the service that
 * the inner engine shares. The engine redraws about 60 times a second through a Handler, rereading
 * preferences on each frame and cycling the clock-body image through a four-step sequence.
 * Visibility changes recycle every bitmap so that it is reloaded for the current theme, and they
 * stop the chime player. chimeBusy and the two chime counters tie each frame to the MediaPlayer
 * completion callback, so one hour index starts only one sequence of strikes.
 */
package com.solviria.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.clock.util.AppConfig;
import com.solviria.clock.util.AppUtils;
import com.solviria.clock.util.Logger;
import com.solviria.clock.util.Prefs;
import com.solviria.om.pendulum.clock.R;

import java.util.Calendar;

public class MyWallpaperService extends WallpaperService {
/**
 * Picks the clock-body image for the next frame: 1 loads "1.png", 2 and 4 load "2.png", 3 loads
 * "3.png", and each step moves to the next state. Starting at 2, the images run 2, 3, 2, 1 and
 * then repeat.
 */
int themeState = 2;
private Bitmap themeFrame;
private Bitmap background;
/**
 * Set when a chime starts and cleared when the completion listener has played the full count.
 * While it is true, later frames do not start another chime.
 */
private Boolean chimeBusy = false;
/**
 * Set in onCreateEngine and used to scale the background and to find the clock centre at half of
 * each value.
 */
public static int screenWidth, screenHeight;
private MediaPlayer mediaPlayer;
private ClockEngine engine;
Boolean autoChange = true;
int themeIndex = 0;  
private Bitmap hourHand, minuteHand, secondHand;
int backgroundIndex = 0;
/**
 * The engine's constructor posts the first draw, but that draw runs later through the handler.
 * Preferences and bitmaps are loaded here first, and drawFrame also reloads any background or hand
 * that is still null.
 */
@Override
public Engine onCreateEngine() {
 engine = new ClockEngine();
 // you may want to get window dimensions more efficiently than this
 Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
 screenWidth = display.getWidth();
 screenHeight = display.getHeight();
 // get all preferences
 loadPreferences();
 // load the first background
 loadBackground();
 loadThemeBitmaps();
 return engine;
}
/**
 * Worked example: with auto change on and an auto index of 3, both themeIndex and backgroundIndex
 * become 3. With it off, the two values are read from separate keys.
 */
private void loadPreferences() {
  // in auto-change mode one stored index selects both the theme and the background
  int bgIndex= Prefs.getInt(getApplicationContext(), AppConfig.PREF_AUTO_INDEX, 0); 
  autoChange = Prefs.getBoolean(getApplicationContext(), "Om Clock: PREF_AUTO_CHANGE", true); 
  if(autoChange){
  	themeIndex = bgIndex;  	
  }else{
  	themeIndex = Prefs.getInt(getApplicationContext(), AppConfig.PREF_THEME_INDEX, 0);  	
  	bgIndex = Prefs.getInt(getApplicationContext(), AppConfig.PREF_BACKGROUND_INDEX, 0); 
  }
 backgroundIndex = bgIndex; 
}
/**
 * themeIndex is zero-based, so index 0 reads folder "theme1". It must also be a valid index into
 * every hand array. On an exception the stack trace is printed and each field keeps its earlier
 * value.
 */
private void loadThemeBitmaps() {	
	try {
		themeFrame = AppUtils.loadEncryptedBitmap(getApplicationContext(),"theme" + (themeIndex + 1),"2.png");
		hourHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.HOUR_HANDS[themeIndex]);
		minuteHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.MINUTE_HANDS[themeIndex]);
		secondHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.SECOND_HANDS[themeIndex]);
		
	} catch (Exception e) {
		e.printStackTrace();
	}	
}
/**
 * Stops the chime if it is playing and releases the player. An IllegalStateException from the
 * player is ignored here.
 */
@Override
public void onDestroy() {
 super.onDestroy();
 try {
     if (mediaPlayer != null) {
         if (mediaPlayer.isPlaying()) {
             mediaPlayer.stop();
             chimeBusy = false;
         }
         mediaPlayer.release();
     }
 } catch (IllegalStateException ex) {
        
 }
}
//recycle the old bitmap, call gc, then load new bitmap 
public void loadBackground(){
 try {
 	if (background != null) {
 		background.recycle();
 		background = null;   	 
 		System.gc();
 	}
		// The image is scaled to the full screen size, so screenWidth and screenHeight must be set
		// before this runs. backgroundIndex must also be a valid index into BACKGROUNDS.
		background = Bitmap.createScaledBitmap(AppUtils.loadEncryptedBitmap(
				getApplicationContext(),"working", AppConfig.BACKGROUNDS[backgroundIndex]), screenWidth, screenHeight, true);
 } catch (OutOfMemoryError e) {
 	//loading may run out of memory, so free the old bitmap and try again
 	if (background != null) {
 		background.recycle();
 		background = null;
 		System.gc();
 	}
	 // The retry runs once. An OutOfMemoryError here is not an Exception, so the clause below does
	 // not catch it.
	 background = Bitmap.createScaledBitmap(AppUtils.loadEncryptedBitmap(
				getApplicationContext(),"working", AppConfig.BACKGROUNDS[backgroundIndex]), screenWidth, screenHeight, true);
 }catch (Exception e) {
	 e.printStackTrace();
}
 
}
/**
 * Draws each frame and plays the chime. It reads and writes the service's bitmap, player and chime
 * fields directly.
 */
private class ClockEngine extends Engine {
  private Paint paint;
  private boolean visible;
  private final Handler handler = new Handler();

  private final Runnable drawRunnable = new Runnable() {
    @Override
    public void run() {
      drawFrame();
    }
  };

  public ClockEngine() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    visible = true;
    // onTouchEvent below is only called once touch events are enabled.
    setTouchEventsEnabled(true);
    // Queues the first frame. Every later frame is queued by drawFrame itself while the engine is
    // visible.
    handler.post(drawRunnable);   
  }

  /**
   * Preferences are reread on every frame, so size, position, second-hand and sound settings apply
   * on the next frame. The hand bitmaps are reloaded only when they are null.
   */
  private void drawFrame() {	  
	  loadPreferences();
	  
	  SurfaceHolder holder = getSurfaceHolder();
	  Canvas canvas = null;
	  try {
		  canvas = holder.lockCanvas();
		  if (canvas != null) {
			  
			 // get watch picture dimension from preference
			 Context context = getApplicationContext();
			 // sizeh is the width of the clock body and of every hand. The body is drawn 2*sizeh
			 // tall. clockPos moves the clock and the rotation centre down by that many pixels.
			 int sizeh = Prefs.getInt(context,"Om Clock: PREF_TextSize", AppConfig.CLOCK_SIZE / 2); //watch hight and width should be always same
			 int clockPos = Prefs.getInt(context,"Om Clock: PREF_ClockPos", 0);
			 if(background==null){
				 loadBackground(); 
			 }
			 canvas.drawBitmap(background, 0, 0, paint);	    
			 
			 if(themeState==1){
				 themeFrame = AppUtils.loadEncryptedBitmap(getApplicationContext(),"theme" + (themeIndex + 1),"1.png");
				 themeState = 2;
			 }else if(themeState==2){
				 themeFrame = AppUtils.loadEncryptedBitmap(getApplicationContext(),"theme" + (themeIndex + 1),"2.png");
				 themeState = 3;
			 }else if(themeState==3){
				 themeFrame = AppUtils.loadEncryptedBitmap(getApplicationContext(),"theme" + (themeIndex + 1),"3.png");
				 themeState = 4;
			 }else if(themeState==4){
				 themeFrame = AppUtils.loadEncryptedBitmap(getApplicationContext(),"theme" + (themeIndex + 1),"2.png");
				 themeState=1;
			 }
			 
			 if(hourHand==null){
				 hourHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.HOUR_HANDS[themeIndex]);
			 }
			 if(minuteHand==null){
				 minuteHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.MINUTE_HANDS[themeIndex]);
			 }
			 if(secondHand==null){
				 secondHand = AppUtils.loadEncryptedBitmap(getApplicationContext(),"working",AppConfig.SECOND_HANDS[themeIndex]);
			 }
		 
			 Calendar cal = Calendar.getInstance();		
			 // Calendar.HOUR runs from 0 to 11, so hour*30 covers one turn of the dial.
			 int hour = cal.get(Calendar.HOUR);
			 int min = cal.get(Calendar.MINUTE);
			 int sec = cal.get(Calendar.SECOND);
			 int mSec = cal.get(Calendar.MILLISECOND);

			  //clockbody
			  Bitmap resizedClockBody = AppUtils.scaleBitmap(themeFrame, sizeh, sizeh*2);
			  canvas.drawBitmap(resizedClockBody, screenWidth/2-(resizedClockBody.getWidth()/2),(screenHeight/2-resizedClockBody.getHeight()/2)+clockPos, paint);
			  
			  //hourHand
			  int hrPosi = (min/2) + (hour*30);
			  // Rotations are never restored here, so every later rotate in this frame adds to
			  // this one, and each later hand takes the earlier rotation off.
			  canvas.rotate(hrPosi,  screenWidth/2, (screenHeight/2)+clockPos);
			  Bitmap resizedHourHand = AppUtils.scaleBitmap(hourHand, sizeh, sizeh); //dont change this
			  canvas.drawBitmap(resizedHourHand, screenWidth/2-(resizedHourHand.getWidth()/2),(screenHeight/2-resizedHourHand.getHeight()/2)+clockPos, paint);
			  
			  //minuteHand
			  canvas.rotate((min*6)+(sec/10)-hrPosi,  screenWidth/2,(screenHeight/2)+clockPos);
			  Bitmap resizedMinuteHand = AppUtils.scaleBitmap(minuteHand, sizeh, sizeh); //dont change this
			  canvas.drawBitmap(resizedMinuteHand, screenWidth/2-(resizedMinuteHand.getWidth()/2),(screenHeight/2-resizedMinuteHand.getHeight()/2)+clockPos, paint);
			  
			  //secondHand
			  Boolean showSecondHand = Prefs.getBoolean(context, AppConfig.PREF_SECOND_HAND, true);
			  if(showSecondHand){
				  Boolean smooth = Prefs.getBoolean(getBaseContext(), AppConfig.PREF_SMOOTH_SECOND, false);	  
				  // The minute hand's rotation is still on the canvas, so it is taken off here.
				  int sStart = sec*6-((min*6)+(sec/10));
					  if(smooth){
							float secmillimult = mSec * 6.0F / 1000.0F;
							canvas.rotate(sStart + secmillimult,  screenWidth/2,(screenHeight/2)+clockPos);
					    }else{		
					    	canvas.rotate(sStart,  screenWidth/2,(screenHeight/2)+clockPos);
					    }
					   Bitmap resizedSecondHand = AppUtils.scaleBitmap(secondHand, sizeh, sizeh);
					   canvas.drawBitmap(resizedSecondHand, screenWidth/2-(resizedSecondHand.getWidth()/2),(screenHeight/2-resizedSecondHand.getHeight()/2)+clockPos, paint);
			  }
			  //-------------------------------------CHIME---------------------------------------------	  
			  int chimeCurrentHour = AppUtils.getCurrentHourIndex();
			  if (chimeCurrentHour != -1 && !chimeBusy) {
				 
    			chimeBusy = true;
    			chimesPlayed=0;
    			if(chimeCurrentHour==0){
    				chimeHours = 12;
    			}else{
    				chimeHours = chimeCurrentHour;
    			}
    			playChime(getApplicationContext());    			
			  } 
		  }
	  } finally {
			// The canvas is posted only when lockCanvas returned one. Errors while posting are
			// ignored.
			if(canvas!=null)
				try	{    			
		        	holder.unlockCanvasAndPost(canvas);
		        }catch (Exception e) {
		        	
		        }		        
	  }
	  // Removing any pending draw first keeps only one draw queued. 1000/60 is 16 ms in integer
	  // division.
	  handler.removeCallbacks(drawRunnable);
		if (visible) {
			  handler.postDelayed(drawRunnable, 1000 / 60);
		}	  
  } //end draw frame 
  /**
   * Shared with the completion listener: chimeHours is the number of strikes wanted, and
   * chimesPlayed is the number already started.
   */
  int chimeHours = 1;
  int chimesPlayed = 0;
  /**
   * Releases any earlier player and creates a new one for each chime. The first start counts as
   * one strike, and the listener replays the sound until the count is reached.
   */
  private void playChime(Context context) {
	  Boolean soundOn=true;
	try {			  
		soundOn = Prefs.getBoolean(getBaseContext(), AppConfig.PREF_SOUND, true);
		Logger.log("soundOn", "soundOn=" + soundOn);			  
	  if(soundOn){
		  try{
			  if(mediaPlayer!=null){
					if (mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					// A finished chime is not playing, but its player must be released too.
					mediaPlayer.release();
				}
					
		 }catch (IllegalStateException ex) {
			 ex.printStackTrace();
		}
		  try{
			  if (mediaPlayer != null) {  
				 mediaPlayer = null;
			 }
		  }catch (Exception e) {
				e.printStackTrace();
			}
		  mediaPlayer =  MediaPlayer.create(context, R.raw.bell1);
		
		  mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				  @Override
				  public void onCompletion(MediaPlayer mp) {
					  // Worked example with chimeHours 3: the start sets the count to 1. The first
					  // two completions restart the sound and raise it to 2 and then 3. The third
					  // completion fails this test and clears chimeBusy, so the bell sounds three
					  // times.
					  if(chimesPlayed<chimeHours){
						  mp.seekTo(0);
						  mp.start();
						  chimesPlayed+=1;
						  if(chimesPlayed<=chimeHours){
							  return;
						  }else{
							  chimesPlayed = 0;
						  }
					  }
					  chimeBusy = false;	  
				  }
		  });		
		 
		  mediaPlayer.setScreenOnWhilePlaying(true);
		 
		  chimeBusy = true;
		  mediaPlayer.start();
		  chimesPlayed+=1;
	  }else{
		  try{
			  chimeBusy = false;
			  if (mediaPlayer != null) {			  
				  mediaPlayer.stop();
				  mediaPlayer.release();
				  mediaPlayer = null;
			  }	
		  }catch (IllegalStateException ex) {
			  ex.printStackTrace();
		  }
	  }
	  }catch (Exception e) {
			e.printStackTrace();
		}
  }

  /**
   * The background is rescaled to the new surface size. If that runs out of memory, the bitmap is
   * freed and loadBackground reloads it at screenWidth by screenHeight, not at width by height.
   */
  @Override
  public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	  loadPreferences();
	  
	  try {
		  background = Bitmap.createScaledBitmap(background, width, height, true);
	  } catch (Exception e) {
		  	e.printStackTrace();
		  }
	  
	  try {
		  background = Bitmap.createScaledBitmap(background, width, height, true);
	  } catch (OutOfMemoryError e) {
		//scaling may run out of memory, so free the bitmap and load it again
	      if (background != null) {
		      background.recycle();
		      background = null;
		      System.gc();
	      }
	      loadBackground();
	  }	
	  super.onSurfaceChanged(holder, format, width, height);	 
  }

  /**
   * Ends the draw loop and frees the player. If release throws IllegalStateException, the method
   * returns before the field is set to null.
   */
  @Override
  public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);
      visible = false;
      try {
          handler.removeCallbacks(drawRunnable);
      } catch (Exception e) {
          e.printStackTrace();
      }
      chimeBusy=false;     
        
      try {
          if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) {
                  mediaPlayer.stop();
              }
              mediaPlayer.release();
          }
      } catch (IllegalStateException ex) {
          ex.printStackTrace();
          return;
      }
      try {
          if (mediaPlayer != null) {           	
               mediaPlayer=null;	
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
    
  /**
   * Each touch frees and reloads the background, using backgroundIndex as last read by
   * loadPreferences.
   */
  @Override
  public void onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      loadBackground();
  }

  /**
   * On becoming visible, every bitmap is recycled so that drawFrame reloads the hands and frame
   * for the current themeIndex. drawFrame then draws one frame at once, and the post queues a
   * further draw.
   */
  @Override
  public void onVisibilityChanged(boolean visible) {
	  this.visible = visible;
	  if (visible) {
		  
		  loadPreferences();
          // clean it up as soon as possible
          try{
	      	if(themeFrame!=null){
	      		themeFrame.recycle();
	      		themeFrame=null;
	      	}
          }catch (Exception e) {
        	e.printStackTrace();
          }
          try{
		      	if(hourHand!=null){
		      		hourHand.recycle();
		      		hourHand=null;
		      	}
          }catch (Exception e) {
        	e.printStackTrace();
          }
          try{
		      	if(minuteHand!=null){
		      		minuteHand.recycle();
		      		minuteHand=null;
		      	}
          }catch (Exception e) {
        	e.printStackTrace();
          }
          try{
		      	if(secondHand!=null){
		      		secondHand.recycle();
		      		secondHand=null;
		      	}
          }catch (Exception e) {
        	e.printStackTrace();
          }
          try{
	        	 System.gc();
	          }catch (Exception e) {
	        	e.printStackTrace();
	          }
		    try{
			      	if (background!=null) {
				      	background.recycle();
				      	background=null;
			      	}
		  
		      }catch (Exception e) {
		    	e.printStackTrace();
		      }
          try{
		        	 System.gc();
		          }catch (Exception e) {
		        	e.printStackTrace();
          }
          loadBackground();		  		  
          drawFrame();
          handler.post(drawRunnable);
      } else {
          // When hidden, no more frames are queued and any chime is stopped, so the next visible
          // start begins with a fresh player.
          handler.removeCallbacks(drawRunnable);
          chimeBusy=false;
          try{
              try{
            	  if (mediaPlayer != null) {
                  	mediaPlayer.stop();
                  	mediaPlayer.release();
                  	mediaPlayer=null;	
                      } 
              }catch (IllegalStateException ex) {
    	      		ex.printStackTrace();
    	   	   }     	
	      }catch (Exception e) {
				e.printStackTrace();
		  }      
      }  
  }
}//engine class
}
