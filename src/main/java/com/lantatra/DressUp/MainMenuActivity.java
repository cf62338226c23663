/*
 * Builds a paged main menu of game buttons that the user drags, swipes or pages with arrow
 * buttons, where tapping a button starts that game's activity. onCreate sets up billing, the touch
 * handling, a sound pool, the ad manager and push registration. The views themselves are built
 * later by createLayout, once the background view reports a layout and therefore has a real size.
 * addGames places the game buttons four per screen width and records each one's resting left
 * margin in buttonOffsets. Paging and swipes turn currentPage into a target margin for the first
 * button, and animateButtons moves every button there step by step. buttonAnimationInProgress and
 * buttonDownKey are shared by the touch listeners and the animation, to block input while buttons
 * move and to tell a tap from a swipe.
 */
package com.lantatra.DressUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.lantatra.Billing.GoogleRestoreObserver;
import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.Billing.util.IabHelper;
import com.lantatra.Billing.util.IabResult;
import com.lantatra.DressUp.GirlParty.R;
import com.lantatra.GameUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MainMenuActivity extends Activity {
	
	// Layout constants
	protected static int initialX = 0;
	protected static int initialY = 0;
	protected static int displacementX = 34;
	protected static int displacementY = 5;
	/**
	 * Reference menu size in pixels; createLayout compares the screen size to it to derive
	 * displayRatio.
	 */
	protected static float menuWidth = 960;
	protected static float menuHeight = 640;
	protected static int buttonWidth = 274;
	protected static int buttonHeight = 214;
	
	/**
	 * Static cache of scaled game button bitmaps keyed by drawable id, kept across activity
	 * instances; addGames decodes a key only when it is missing and otherwise reuses the bitmap at
	 * the size it was first scaled to.
	 */
	private static SparseArray<Bitmap> buttonBitmaps = new SparseArray<Bitmap>();
	/**
	 * Static, so one ad manager is shared by every instance of this activity; each lifecycle
	 * callback below forwards to it.
	 */
	public static AdManager adManager = new AdManager();

       protected int screenHeight;
       protected int screenWidth;
       /**
        * Scale factor from the reference menu size to the screen, set once in createLayout.
        */
       protected float displayRatio;
       protected int screenTopMargin;
       protected int screenLeftMargin;
       
       /**
        * One-based page index; pages is set by addGames, and firstPage is what prevGamesPressed
        * compares against to hide the back arrow.
        */
       protected int currentPage = 1;
       protected int firstPage = 1;
       protected int pages;
       /**
        * Lets createLayout run its body only once, although the layout listener calls it on every
        * layout pass.
        */
       protected boolean screenMeasured = false;
       
       /**
        * Game buttons in the order addGameButton added them; index i matches buttonOffsets, and
        * the first entry is the anchor animateButtons moves.
        */
       protected LinkedList<View> buttons = new LinkedList<View>();
       
       ImageButton nextGamesButton;
       ImageButton prevGamesButton;
       ImageButton moreGamesButton;
       ImageButton rateButton;
       
       private long activityStartTimestamp = new Date().getTime();
       private long moreGamesTimestamp = new Date().getTime();

       
       /**
        * Left margin of each game button while page 1 is showing, appended by addGames in the same
        * order as buttons.
        */
       private List<Integer> buttonOffsets = new ArrayList<Integer>();
       /**
        * True while animateButtons keeps posting steps; the swipe listener, the page methods and
        * the game buttons ignore input while it is set.
        */
       private boolean buttonAnimationInProgress = false;
       /**
        * Drawable key of the game button that last got ACTION_DOWN, or -1; the container listener
        * reads it on ACTION_UP to decide whether a tap launches a game, then resets it.
        */
       private int buttonDownKey = -1;
       /**
        * Maps a game button's drawable id to the activity class it starts; rebuilt by addGames.
        */
       private SparseArray<Class<?>> buttonIntentClasses = new SparseArray<Class<?>>(); 
       
       private String TAG;
       
       // Sound
       protected boolean muteSounds = false;
       private SoundPool soundPool;
       /**
        * Set by the first load-complete callback, whatever its status; until then playSound plays
        * nothing.
        */
       private boolean soundPoolReady = false;
       /**
        * Sample ids returned by soundPool.load in onCreate; 0 until then.
        */
       private int pageTurnSound = 0;
       private int buttonSound = 0;

       	/**
       	 * Billing helper created in onCreate and disposed and set to null both in
       	 * startActivityForResult and in onDestroy.
       	 */
       	private IabHelper mHelper;
       	
       	protected GoogleRestoreObserver observer = null;

       	
	/** Called when activity is started */
	  @Override
	  protected void onStart() {
	    super.onStart();
	    
	    // Records the first launch time once: a stored 0 means no record yet, so the current time
	    // is saved, and later starts keep the existing value.
	    SharedPreferences settings = this.getSharedPreferences("DUGirlParty_", 0);
	    long timestamp = 0;
		timestamp = settings.getLong("install_timestamp", 0);
		if(timestamp == 0) {
        	SharedPreferences.Editor editor = settings.edit();
    		timestamp = new Date().getTime();
			editor.putLong("install_timestamp", timestamp);
	        editor.commit();
		}
	
		// EasyTracker 
	 	try{
	       activityStartTimestamp = new Date().getTime(); 
	       EasyTracker.getInstance().activityStart(this);
		} catch(Exception e) {
			Log.e("", "GA error", e);
	    }
	 	
	 	adManager.onStart(this);
	 	
	 	
	  }

	/**
	 * OnResume
	 */
	@Override
	public void onResume(){
	    super.onResume();
	    
	    adManager.onResume(this);
	}

	/**
	 * OnPause
	 */
	@Override
	public void onPause() {
		adManager.onPause(this);
	    super.onPause();
	}

	  @Override
	  protected void onStop() {
	    super.onStop();
	    
	    // EasyTracker
	    try{
	      EasyTracker.getInstance().activityStop(this);
		} catch(Exception e) {
			Log.e("", "GA error", e);
	    }
		
		adManager.onStop(this);
	  }
	  
	  @Override
	  public void onBackPressed() {
		// If the ad manager does not consume the back press, the activity finishes and the process
		// is ended with System.exit.
		if(!adManager.onBackPressed()) {
	     super.onBackPressed();
	     finish();
	     System.exit(0);
		}
	  }
	  
	  
	/**
	 * Request code for game launches; onActivityResult does not check it.
	 */
	private final int REQUEST_CODE = 0;

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
    	// Every launch through this method, including game launches from the swipe listener, drops
    	// the restore observer and disposes the billing helper, so a setup callback arriving later
    	// stops at its null check.
    	super.startActivityForResult(intent, requestCode);
    	if(observer != null)
    		observer = null;
    	if (mHelper != null) {
    	    mHelper.dispose();
    	    mHelper = null;
    	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from any activity started for a result shows an ad.
		super.onActivityResult(requestCode, resultCode, data);
		adManager.showAd();
	}
	
	// Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
   
        observer = new GoogleRestoreObserver(this);
        
        mHelper = new IabHelper(this, SgnBillingActivity.getGoogleIABKey());
        
        // Setup is asynchronous; the callback may run after the helper was disposed, which is why
        // it rechecks mHelper for null.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

        		public void onIabSetupFinished(IabResult result) {
        			Log.d(TAG, "In-app billing setup finished.");
        			// On a failed setup the user gets a dialog, and the inventory query is
        			// skipped.
        			if (!result.isSuccess()) {
        				showNoSupportedMarketDialog();
        				Log.d(TAG, "Problem setting up in-app billing: " + result);
        				return;
        			}

        			if (mHelper == null) return;
        		
        			Log.d(TAG, "Setup successful. Updating purchased products.");
        			

        			// Queries purchased products asynchronously and hands the results to the
        			// restore observer.
        			mHelper.queryInventoryAsync(observer);

        		}
        	});

        // Release points less than 15 px from the press point count as a tap; a page swipe needs
        // at least an eighth of the screen width, for example 120 px on a 960 px wide view.
        final int swipeIgnoreDistance = 15;
        View.OnTouchListener swipeListener = new View.OnTouchListener()
        {
        	// -1 means no gesture is being tracked; it is forced back to -1 while an animation
        	// runs, so a gesture begun mid-animation is dropped entirely.
        	private float startX = -1;
        	// Left margins of all game buttons at ACTION_DOWN, so dragging moves them relative to
        	// where the gesture started.
        	private List<Integer> coords = new ArrayList<Integer>();

        	public boolean onTouch(View v, MotionEvent event)
        	{
        		int minSwipeDistance = screenWidth / 8;
        		
        		if(buttonAnimationInProgress)
        			startX = -1;
        		else {
        			if (event.getAction() == MotionEvent.ACTION_DOWN)
        			{
        				startX = event.getX();
        	        	coords = new ArrayList<Integer>();
        	        	for(View b : buttons)
        	        		coords.add(((RelativeLayout.LayoutParams) b.getLayoutParams()).leftMargin);
        			}
        			else if (event.getAction() == MotionEvent.ACTION_UP)
        			{
        				if(startX != -1)
           				{
            				// A tap on a game button first snaps the buttons back to the current
            				// page, undoing any small drag, then starts the activity mapped to
            				// that button's key.
            				if(Math.abs(startX - event.getX()) < swipeIgnoreDistance && buttonDownKey != -1)
            				{
            					//existing button pressed
            					playSound(buttonSound);
                    			animateButtons(buttonOffsets.get(0) - (currentPage-1)*screenWidth);
                        		startActivityForResult(
                        				new Intent(v.getContext(), buttonIntentClasses.get(buttonDownKey)), REQUEST_CODE);

            				}
            				else if(!(Math.abs(startX - event.getX()) < minSwipeDistance)
            						&& !(startX > event.getX() && currentPage >= pages)
            						&& !(startX < event.getX() && currentPage <= 1))
            				{
        						// Finger moved left, so the content moves to the next page.
        						if(startX > event.getX())
        							nextGamesPressed();
        						else
        							prevGamesPressed();
            				}
            				else
                    			animateButtons(buttonOffsets.get(0) - (currentPage-1)*screenWidth);
        				}
        				// Cleared so the next release counts as a tap only if a game button gets a
        				// fresh ACTION_DOWN.
        				buttonDownKey = -1;
        			}
        			else if (event.getAction() == MotionEvent.ACTION_MOVE)
        			{
        				if(startX != -1)
        				{
        					int i = 0;
        					for(View b : buttons) 
        					{
        						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)b.getLayoutParams();
        						// While dragging, each button is shifted from its snapshot margin
        						// by the finger's horizontal travel, rounded to whole pixels.
        						params.leftMargin = (int) Math.round((double) coords.get(i++) + (event.getX() - startX));
        						b.setLayoutParams(params);
        					}
        				}
        			}
        		}
    			
        		// Consuming every event keeps MOVE and UP events coming to this listener for the
        		// whole gesture.
        		return true;
        	}

          };
        
	      CustomScrollView v = (CustomScrollView)findViewById(R.id.background);
	      v.setLayoutChangedListener(new CustomScrollView.OnLayoutChangedListener() {
        	public void onLayout (boolean changed, int l, int t, int r, int b) {
        		// Runs on each layout pass, but createLayout builds the views only the first time,
        		// when the view first has its measured size.
        		createLayout();
        	}
	      });
	      
	  	  v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
         
       // Game button listeners return false, so their touches fall through to this container
       // listener, which handles taps, drags and swipes.
       findViewById(R.id.menuitems).setOnTouchListener(swipeListener);
       setVolumeControlStream(AudioManager.STREAM_MUSIC);
       // Up to 10 sounds can play at once, on the music stream that the volume keys now control.
       soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
       soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				soundPoolReady = true;
			}
    	   
       });
       pageTurnSound = soundPool.load(this, R.raw.page_turn, 1);
       buttonSound = soundPool.load(this, R.raw.click, 1);
    
       // Initialises the ad manager with an app id and an app signature string.
       adManager.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
       
       // An empty registration id means the device is not yet registered for push messages, so
       // registration is started with the sender id; otherwise it is only logged.
       GCMRegistrar.checkDevice(this);
       GCMRegistrar.checkManifest(this);
       final String regId = GCMRegistrar.getRegistrationId(this);
       if (regId.equals("")) {
             // Automatically registers application on startup.
         GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
       } else {
         Log.v("CGM-RECEIVER", "Already registered");
       }
        
    }
    
	/**
	 * Moves the first game button one step toward finalX, lays out the others relative to it, and
	 * posts itself again until the target is reached. The step is a fifth of the remaining
	 * distance plus 2 px in the direction of travel. Example with width 960, from 45 to -915: step
	 * = -2 + (-960 / 5) = -194, well inside the cap of 960 * -2 / 5 = -384, so the first button
	 * moves to -149.
	 */
	public void animateButtons(final int finalX) {
		buttonAnimationInProgress = true;
		
		int minStep = 2;

		int curX = ((RelativeLayout.LayoutParams) buttons.get(0).getLayoutParams()).leftMargin;
		float step = curX < finalX ? minStep : -minStep;
		float maxStep = screenWidth * step / 5;
		step += (finalX - curX) / 5f;
		
		boolean animationStopped = false;
		
		// Caps a step at two-fifths of the screen width.
		if(Math.abs(step) > Math.abs(maxStep))
			step = maxStep;
		
		// When the remaining distance is smaller than a step, the button jumps exactly to finalX
		// and the animation ends; at curX == finalX the step becomes 0.
		if(Math.abs(finalX - curX) < Math.abs(step) || Math.abs(step) < minStep){
			step = finalX - curX;
			animationStopped = true;
		}

		int i = 0;
		int firstButtonOffset = 0;
		for(View b : buttons)
		{
			RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams)b.getLayoutParams();
			if(i++ == 0)
			{
				newParams.leftMargin += Math.round(step);
				firstButtonOffset = newParams.leftMargin;
			}
			else
			{
				// i was already incremented, so index i - 1 is this button; its original spacing
				// from the first button is restored exactly, so rounding never drifts the gaps.
				newParams.leftMargin = buttonOffsets.get(i - 1) - buttonOffsets.get(0) + firstButtonOffset;
			}
				
			b.setLayoutParams(newParams);
		}
		
		// Posting to the view's message queue runs the next step on a later turn of the UI loop,
		// so the buttons visibly move and the UI stays responsive.
		if(!animationStopped) {
			((CustomScrollView) findViewById(R.id.background)).post(new Runnable() {

				public void run() {
					animateButtons(finalX);
				}
			});
		}
		else
			buttonAnimationInProgress = false;
	}

	/**
	 * Builds the whole menu once, after the background view has a size: background, logo, arrows,
	 * more-games and rate buttons, then the game buttons.
	 */
	protected void createLayout() {
		if(!screenMeasured) {
			
			screenMeasured = true;
			
			CustomScrollView scrollView = (CustomScrollView)findViewById(R.id.background);
			
			screenHeight = scrollView.getHeight();
			screenWidth = scrollView.getWidth();

			// Picks the smaller ratio so the 960x640 reference fits inside the screen; for
			// 1280x720, 1.333 and 1.125 give 1.125.
			if(screenWidth / menuWidth > screenHeight / menuHeight)
				displayRatio = screenHeight/ menuHeight;
			else
				displayRatio = screenWidth / menuWidth;
					
			Log.d("", "Screen Width: " + screenWidth);
			Log.d("", "Screen Height: " + screenHeight);
			Log.d("", "Layout Width: " + menuWidth);
			Log.d("", "Layout Height: " + menuHeight);
			Log.d("", "Display Ratio: " + displayRatio);
					
			// Centers the scaled reference area: for 1280x720 at 1.125, the left margin is 640 -
			// 540 = 100 and the top margin is 0.
			screenLeftMargin = Math.round(screenWidth / 2 - (menuWidth * displayRatio / 2));
			screenTopMargin = Math.round(screenHeight / 2 - (menuHeight * displayRatio / 2));
	
	
			// The background is added first, so every later view draws above it.
			BackgroundView back = new BackgroundView(this);
			((RelativeLayout) findViewById(R.id.menuitems)).addView(back);
	
			ImageView logoView = new ImageView(this);
			Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.title_logo);
			// The logo height is 35% of the screen height, and its width keeps the bitmap's aspect
			// ratio.
			int scaledLogoHeight = (int) Math.round(screenHeight * 0.35);
			int scaledLogoWidth = Math.round((float) logoBmp.getWidth() * scaledLogoHeight/ logoBmp.getHeight());
			logoBmp = Bitmap.createScaledBitmap(logoBmp, scaledLogoWidth, scaledLogoHeight, true);
			
			logoView.setImageBitmap(logoBmp);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Math.round(screenWidth / 2.0f - scaledLogoWidth / 2.0f);
			params.topMargin = scaledLogoHeight / 30;
			logoView.setLayoutParams(params);
			
			((RelativeLayout) findViewById(R.id.menuitems)).addView(logoView);
		       
			// The arrow bitmaps are not scaled. Next sits at the right edge and previous at the
			// left, both centered at two-thirds of the screen height.
			nextGamesButton = new ImageButton(getApplicationContext());
	        nextGamesButton.setBackgroundDrawable(null);
	        
	        Bitmap b = BitmapFactory.decodeResource(getResources(),
                	R.drawable.scrollr);
	        nextGamesButton.setImageBitmap(b);
	        nextGamesButton.setPadding(0, 0, 0, 0);
            nextGamesButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                   // The page turns on ACTION_DOWN rather than on a completed click.
                   if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	   nextGamesPressed();
                   }
                   return false;
                }
           });
	              
            ((RelativeLayout) findViewById(R.id.menuitems)).addView(nextGamesButton);
	        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.leftMargin = screenWidth - b.getWidth();
			params.topMargin = (int) Math.round(screenHeight * 2.0/ 3.0 - b.getHeight()/2.0);

	        nextGamesButton.setLayoutParams(params);
	        
	        prevGamesButton = new ImageButton(getApplicationContext());
	        prevGamesButton.setBackgroundDrawable(null);
	        
	        b = BitmapFactory.decodeResource(getResources(),
                	R.drawable.scrolll);
	        prevGamesButton.setImageBitmap(b);
	        prevGamesButton.setPadding(0, 0, 0, 0);
	        prevGamesButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                 	   if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	   prevGamesPressed();
                    }
                   return false;
                }
           });
	              
	       ((RelativeLayout) findViewById(R.id.menuitems)).addView(prevGamesButton);
	        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.leftMargin = 0;
	        params.topMargin = (int) Math.round(screenHeight * 2.0/ 3.0 - b.getHeight()/2.0);

	        prevGamesButton.setLayoutParams(params);
	        // Page 1 is showing at first, so the back arrow starts hidden.
	        prevGamesButton.setVisibility(View.INVISIBLE);
	        
	        {
	        	moreGamesButton = new ImageButton(getApplicationContext());
	        	moreGamesButton.setBackgroundDrawable(null);
                	moreGamesButton.setPadding(0, 0, 0, 0);
	        	Bitmap bmore = BitmapFactory.decodeResource(getResources(), R.drawable.btn_moregames);
				// The more-games and rate buttons are scaled by displayRatio, unlike the arrows.
				bmore = Bitmap.createScaledBitmap(bmore, (int)Math.round((double) bmore.getWidth() * displayRatio), (int)Math.round((double) bmore.getHeight() * displayRatio), true);
	        	moreGamesButton.setImageBitmap(bmore);
	        	moreGamesButton.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							moreGamesPressed();
			   				playSound(buttonSound);
		   				}
	   				   return true;
					}
	        		
	        	});
	        	((RelativeLayout) findViewById(R.id.menuitems)).addView(moreGamesButton);
	
	        	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	// Top right corner, inset by a twentieth of the width and a forty-fifth of the
	        	// height.
	        	params.leftMargin = screenWidth - bmore.getWidth() - screenWidth / 20;
	        	params.topMargin = screenHeight / 45;
	        	
	        	moreGamesButton.setLayoutParams(params);
	        }
	        
	        {
	        	rateButton = new ImageButton(getApplicationContext());
	        	rateButton.setBackgroundDrawable(null);
	        	rateButton.setPadding(0, 0, 0, 0);
	        	Bitmap brate = BitmapFactory.decodeResource(getResources(), R.drawable.btn_rate);
	        	brate = Bitmap.createScaledBitmap(brate, (int)Math.round((double) brate.getWidth() * displayRatio), (int)Math.round((double) brate.getHeight() * displayRatio), true);
		     	rateButton.setImageBitmap(brate);

			    rateButton.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN) {
		   						// Opens this game's store page; if no app handles market links,
		   						// the failure is logged instead of crashing.
		   						Intent browse = new Intent(Intent.ACTION_VIEW, Uri
	                                .parse("market://details?id=com.lantatra.DressUp.GirlParty"));

	                                try {
	                                	startActivity(browse);
	                                } catch(ActivityNotFoundException e) {
	                                	Log.e("", "No app opens the store page", e);
	                                }
	                                playSound(buttonSound);
	                              	try{
	   								Tracker tracker = EasyTracker.getTracker();
	   				        		tracker.trackEvent("Title Screen", "Rate", null, null);   				        		
	   	    	   				} catch(Exception e) {
	   		   					Log.e("", "GA error", e);
	   		   			    }
			  				}
		   				   return true;
						}
	        	
			    });

			    ((RelativeLayout) findViewById(R.id.menuitems)).addView(rateButton);
	 	        
	 	        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		        params.leftMargin = screenWidth / 20;
		  		params.topMargin = screenHeight / 45;

		        rateButton.setLayoutParams(params);
	        }
	 	     
	        // Runs last because it needs screenWidth, screenHeight and displayRatio set above.
	        addGames();
			
		}
	}

	/**
	 * Ignored during an animation. Otherwise it moves to the next page by sliding the first button
	 * to its page-1 offset minus one screen width per page; with offset 45 and width 960, page 2
	 * is at -915.
	 */
	protected void nextGamesPressed() {
		if(buttonAnimationInProgress == false)
		{
			currentPage++;

    		playSound(pageTurnSound);			
    		int destinationX = buttonOffsets.get(0) - (currentPage-1)*screenWidth;
    		
    		animateButtons(destinationX);
    		
			// On the last page only the back arrow shows; otherwise both show.
			if ((currentPage) >= pages) {
				nextGamesButton.setVisibility(View.INVISIBLE);
	 			prevGamesButton.setVisibility(View.VISIBLE);
			} else {
				nextGamesButton.setVisibility(View.VISIBLE);
				prevGamesButton.setVisibility(View.VISIBLE);
			}
			try {
				Tracker tracker = EasyTracker.getTracker();
		   		// Reports which page the turn started from.
		   		tracker.trackEvent("Title Screen", "Next Page", "From Page " + (currentPage - 1), null);
			} catch(Exception e) {
				Log.e("", "GA error", e);
		    }
		}
	}
	
	protected void prevGamesPressed() {
		if(buttonAnimationInProgress == false)
		{
			currentPage--;

    		playSound(pageTurnSound);			
    		int destinationX = buttonOffsets.get(0) - (currentPage-1)*screenWidth;
    		
    		animateButtons(destinationX);

    		// The back arrow is hidden only on the first page.
    		if (currentPage == firstPage) {
				nextGamesButton.setVisibility(View.VISIBLE);
			 	prevGamesButton.setVisibility(View.INVISIBLE);
			} else {
				nextGamesButton.setVisibility(View.VISIBLE);
			    prevGamesButton.setVisibility(View.VISIBLE);
			}
			try {
				Tracker tracker = EasyTracker.getTracker();
		   		tracker.trackEvent("Title Screen", "Prev Page", "From Page " + (currentPage + 1), null);
			} catch(Exception e) {
				Log.e("", "GA error", e);
			}
		}
	}
	
	/**
	 * Shows the ad manager's more-apps page when it is not already showing and a network is
	 * available, or a toast when offline; any exception is logged.
	 */
	public void moreGamesPressed() {
		try{
			// Show the more apps page
			if (!adManager.isMoreAppsShown()) {
				if(GameUtils.isNetworkAvailable(this)){
					adManager.showMoreApps();
				}
			  	else{
			   		GameUtils.displayToast(this, "Sorry, this feature requires Network connection");
				}
			}
 			
 		} catch(Exception e) {
 			Log.e("", "chartboost showMoreApps exception " + e.toString(), e);
 		}
		
	}

	/**
	 * Registers the games in display order, with each drawable id also used as the key for its
	 * activity class, then positions one button per game.
	 */
	protected void addGames() {
        buttonIntentClasses = new SparseArray<Class<?>>();
		// collect game button keys and the activities they start
		ArrayList<Integer> keys = new ArrayList<Integer>();
		keys.add(R.drawable.btn_birthday_party_time);
		buttonIntentClasses.put(R.drawable.btn_birthday_party_time, com.lantatra.DressUp.Games.BirthdayPartyTimeGameActivity.class);
		keys.add(R.drawable.btn_tessas_shopping_spree);
		buttonIntentClasses.put(R.drawable.btn_tessas_shopping_spree, com.lantatra.DressUp.Games.TessasShoppingSpreeGameActivity.class);
		keys.add(R.drawable.btn_photo_booth_party);
        buttonIntentClasses.put(R.drawable.btn_photo_booth_party, com.lantatra.DressUp.Games.PhotoBoothPartyGameActivity.class);
        keys.add(R.drawable.btn_style_in_the_city);
        buttonIntentClasses.put(R.drawable.btn_style_in_the_city, com.lantatra.DressUp.Games.StyleInTheCityGameActivity.class);
        keys.add(R.drawable.btn_best_friends_forever);
        buttonIntentClasses.put(R.drawable.btn_best_friends_forever, com.lantatra.DressUp.Games.BestFriendsForeverGameActivity.class);
        keys.add(R.drawable.btn_pretty_sisters);
        buttonIntentClasses.put(R.drawable.btn_pretty_sisters, com.lantatra.DressUp.Games.PrettySistersGameActivity.class);
        keys.add(R.drawable.btn_water_wrestling);
        buttonIntentClasses.put(R.drawable.btn_water_wrestling, com.lantatra.DressUp.Games.WaterWrestlingGameActivity.class);
        keys.add(R.drawable.btn_twin_sisters);
        buttonIntentClasses.put(R.drawable.btn_twin_sisters, com.lantatra.DressUp.Games.TwinSistersGameActivity.class);
        keys.add(R.drawable.btn_crazy_party_girls);
        buttonIntentClasses.put(R.drawable.btn_crazy_party_girls, com.lantatra.DressUp.Games.CrazyPartyGirlsGameActivity.class);
        keys.add(R.drawable.btn_weekend_at_the_mall);
        buttonIntentClasses.put(R.drawable.btn_weekend_at_the_mall, com.lantatra.DressUp.Games.WeekendAtTheMallGameActivity.class);
        keys.add(R.drawable.btn_its_party_time);
        buttonIntentClasses.put(R.drawable.btn_its_party_time, com.lantatra.DressUp.Games.ItsPartyTimeGameActivity.class);
        keys.add(R.drawable.btn_mall_girls);
        buttonIntentClasses.put(R.drawable.btn_mall_girls, com.lantatra.DressUp.Games.MallGirlsGameActivity.class);

	    // With 12 keys and 4 per page there are 3 pages; the division truncates, so a partly
	    // filled last page would not be counted.
	    int topMargin = Math.round(20 * displayRatio);
		int buttonsPerPage = 4;
		pages = keys.size() / buttonsPerPage;
   		// Each page splits the screen width minus 90 px into four slots, for example (960 - 90) /
   		// 4 = 217 px.
   		int btnContainerWidth = (screenWidth - 90) / buttonsPerPage;
   		
   		// All buttons get the size derived from the first key's bitmap: 60% of the screen height,
   		// shrunk to the slot width if wider, keeping the aspect ratio.
   		Bitmap b = BitmapFactory.decodeResource(getResources(), keys.get(0));
   		int scaledBHeight = (int)Math.round(screenHeight*0.6);
   		int scaledBWidth = (int) Math.round((double)b.getWidth() * scaledBHeight/ b.getHeight());
   		if(scaledBWidth > btnContainerWidth) {
   			scaledBWidth = btnContainerWidth;
   			scaledBHeight = (int) Math.round((double)b.getHeight() * scaledBWidth / b.getWidth());
   		}
   		
   		
		for (int i = 0; i < keys.size(); i++) {
			
			int key = keys.get(i);
			Bitmap b1 = buttonBitmaps.get(key);
			if(b1 == null) {
				b1 = BitmapFactory.decodeResource(getResources(), key);
				b1 = Bitmap.createScaledBitmap(b1, scaledBWidth, scaledBHeight, true);	
				buttonBitmaps.put(key, b1);
			}
		    // j is the page and k is the slot on that page.
		    int j = i / buttonsPerPage;
		    int k = i % buttonsPerPage;
		    
		    // Centers the bitmap in slot k, then shifts it by j screen widths plus a 45 px left
		    // gutter. Example: i = 5, slot 217, bitmap 200 wide gives j = 1 and k = 1, (217 + 434)
		    // / 2 - 100 = 225.5, rounded to 226, plus 960 + 45 = 1231.
		    int buttonX = (int) Math.round((k*btnContainerWidth + (k+1)*btnContainerWidth) / 2.0 - b1.getWidth() / 2.0);
		    buttonX += screenWidth * j + 45;
		    // Bottom-aligned, topMargin pixels above the screen's bottom edge.
		    int buttonY = screenHeight - b1.getHeight() - topMargin;
		    
		    buttonOffsets.add(buttonX);
	
		    addGameButton(b1, buttonX, buttonY, key);

		}
	}
    
    /**
     * Adds one game button at the given position and appends it to buttons, keeping its index
     * aligned with buttonOffsets.
     */
    protected void addGameButton(Bitmap b, int buttonX, int buttonY, final int key)
    {
		ImageView button = new ImageView(getApplicationContext());
		button.setBackgroundDrawable(null);
		button.setScaleType(ImageView.ScaleType.MATRIX);
		
		Log.d("bitmap", "scaled button: " + b.getWidth() + "," + b.getHeight());
        
		button.setImageBitmap(b);
        button.setPadding(0, 0, 0, 0);

        ((RelativeLayout) findViewById(R.id.menuitems)).addView(button);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = buttonX;
		params.topMargin = buttonY;

        button.setLayoutParams(params);

        buttons.add(button);
        
        button.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		// While an animation runs the touch is ignored; otherwise ACTION_DOWN records this
        		// button's key. Returning false lets the container listener handle the rest of the
        		// gesture.
        		if(buttonAnimationInProgress == true)
        			return false;
        		 if (event.getAction() == MotionEvent.ACTION_DOWN) {	
        			 buttonDownKey = key;
        		 }
            	 return false;
            }
       });

    }

	/**
	 * Detaches every game button from its parent and empties the list.
	 */
	private void removeButtons() {
		for (View button: buttons) {
			((RelativeLayout)button.getParent()).removeView(button);
		}
		buttons.clear();
	}
	

	@Override
	protected void onDestroy()
	{
		// Releases the ad manager, the billing helper and the sound pool before the activity goes
		// away.
		adManager.onDestroy(this);
		
		if (mHelper != null) 
			mHelper.dispose();
		mHelper = null;
		soundPool.release();
		
		super.onDestroy();
	}
	

	/**
	 * Modal error dialog: it cannot be cancelled with back, and its OK button simply dismisses it.
	 */
	public void showNoSupportedMarketDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("This device does not support In-App purchases. Some content may be unavailable.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);
        builder.show();
        
   	}
	
	
	/**
	 * Plays a loaded sample at the music stream's current volume as a fraction of its maximum, for
	 * example 7 of 15 gives 0.467 on both channels, with priority 1, no loop and normal rate.
	 */
	private void playSound(int sound) {
		if(!muteSounds && soundPoolReady){
			AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			soundPool.play(sound, volume, volume, 1, 0, 1f);
		}
	}
}
