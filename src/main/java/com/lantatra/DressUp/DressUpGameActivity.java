/*
 * Runs a dress-up screen: once the scroll view has been laid out, it loads the game's image
 * layout, fits it to the view with one scale factor, and draws the chosen item of each layer group
 * into one bitmap shown by the scroll view. Subclasses supply the item buttons in addButtons,
 * which call addButton and changeAsset; changeAsset advances a group's index, puts the item in its
 * layer slot with addAsset, and redraws with updateView. Items behind an unlock code show a lock
 * overlay and, until bought, a purchase dialog that starts the billing activity; a successful
 * result stores the code and rebuilds the buttons. All layer state is set up in createLayout, so
 * it must run before any other drawing method.
 */
package com.lantatra.DressUp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.analytics.tracking.android.EasyTracker;
import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.DressUp.Games.PrettySistersGameActivity;
import com.lantatra.DressUp.GirlParty.R;
import com.lantatra.DressUp.layout.ImageLayout;
import com.lantatra.DressUp.layout.ItemImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

public abstract class DressUpGameActivity extends Activity 
{
	/**
	 * Game key used to pick the image layout and to build the asset folder name "assets_" + game
	 * in openImage; subclasses must set it before createLayout runs.
	 */
	protected String game;
	/**
	 * Group names listed here are removed rather than given their first item whenever
	 * loadDefaultAssets runs.
	 */
	protected ArrayList<String> groupsToOmit = new ArrayList<String>();
	/**
	 * Map from group name to its item images, taken from imageLayout.imageLayouts; every group is
	 * assumed non-empty where its first item is read.
	 */
	protected HashMap<String, ArrayList<ItemImage>> assets;	
	protected ImageLayout imageLayout;
	
	/**
	 * Guards createLayout so that the layout callback, which can fire many times, builds the
	 * screen only once.
	 */
	protected boolean screenMeasured = false;
	
	/**
	 * Layer slots indexed by an item's tag minus one; updateView draws them from index 0 upward,
	 * so a higher tag is drawn on top.
	 */
	ItemImage dressView[] = new ItemImage[MaxLayers];
	/**
	 * Scaled bitmap for each dressView slot, kept at the same index; a null entry is skipped when
	 * drawing.
	 */
	Bitmap viewBitmaps[] = new Bitmap[MaxLayers];
	/**
	 * Current item index per group, read and written with the group tag itself as the index by the
	 * index helpers.
	 */
	int indexes[] = new int[MaxLayers];
	/**
	 * Group names placed by the zorder of each group's first item, filled in createLayout and
	 * walked by loadDefaultAssets.
	 */
	String groupNames[] = new String[MaxLayers];
	
	protected int screenHeight;
	protected int screenWidth;
	/**
	 * Scale from layout units to screen pixels, applied to every position and size before it is
	 * used on screen.
	 */
	protected float displayRatio;	
	protected int screenLeftMargin;
	protected int screenTopMargin;	
	protected static final int MaxLayers = 32;

	ImageView scrollView;	
	RelativeLayout mainView = null;
	LinkedList<ImageButton> buttons = new LinkedList<ImageButton>();
	LinkedList<String> unlockables = new LinkedList<String>();

	/**
	 * Reset to the current time on every onStart.
	 */
	protected long activityStartTimestamp = new Date().getTime();
	protected boolean muteSounds = false;
	
	/**
	 * Holds the two click sounds loaded in onCreate; released in onDestroy.
	 */
	private SoundPool soundPool;
	/**
	 * Set by the first load-complete callback; until then playSound stays silent.
	 */
	private boolean soundPoolReady = false;
	private int cameraSound = 0;
	private int buttonSound = 0;	
	private Chartboost cb = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // Clears all layer slots before any item is added, so updateView draws nothing for unused
        // slots.
        for (int i = 0; i < MaxLayers; ++i)
        {
        	dressView[i] = null;
        	indexes[i] = 0;
        	groupNames[i] = null;
        	viewBitmaps[i] = null;        
        }
        
        setContentView(R.layout.main);
        
        // The screen size is only known after layout, so building the screen is deferred to this
        // callback rather than done here.
        CustomScrollView customScrollView = (CustomScrollView) findViewById(R.id.scrollView);
    	customScrollView.setLayoutChangedListener(new CustomScrollView.OnLayoutChangedListener() {
            public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            	createLayout();
            }
        });    	

    	// Lets the hardware volume keys adjust the music stream that the sound effects play on.
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
		// Load the sounds
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
            {
                soundPoolReady = true;
            }
        });
		
		// The returned sample ids are what playSound later passes to the pool.
		cameraSound = soundPool.load(this, R.raw.camera, 1);
		buttonSound = soundPool.load(this, R.raw.click, 1);	    
    }        
        	
    /**
     * Returned activity is handed to the analytics tracker in onStart and onStop.
     */
    protected abstract Activity getGameActivity();
    /**
     * Called after defaults are loaded and again after a purchase; implementations create the item
     * buttons through addButton.
     */
    protected abstract void addButtons();
    
    /**
     * Builds the whole screen once, on the first layout pass: wires the three fixed buttons,
     * computes scale and margins, maps groups by zorder, places buttons from the "buttons" group,
     * loads default items, lets the subclass add its buttons, and draws the first frame.
     */
    protected void createLayout()
    {
		if (!screenMeasured)
		{
			screenMeasured = true;
							
			scrollView = (ImageView) findViewById(R.id.scrollView);
			
			mainView = (RelativeLayout)findViewById(R.id.MainView);
			
			backButton = ((ImageButton)findViewById(R.id.backButton));
			backButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on touch down only; returning false leaves the event unconsumed.
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
			    		playSound(buttonSound);
						onBackPressed();
					}
					return false;
				}
	        });
			
			resetButton = ((ImageButton)findViewById(R.id.resetButton));		
			resetButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
			    		playSound(buttonSound);
						resetPressed();
					}
					return false;
				}
	        });
			
			cameraButton = ((ImageButton)findViewById(R.id.cameraButton));		
			cameraButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
			    		playSound(cameraSound);
						sharePressed();
					}
					return false;
				}
	        });
			
			imageLayout = ImageLayout.getLayoutForGame(game, getResources());
			
			assets = imageLayout.imageLayouts;
							
			// Read here rather than in onCreate because the view only has a size once laid out.
			screenHeight = scrollView.getHeight();
			screenWidth = scrollView.getWidth();
	
			//Calculate the display ratio
			float ratio1 = (float)screenWidth / imageLayout.w;
			float ratio2 = (float)screenHeight / imageLayout.h;
			
			// Picks the smaller of the two ratios so the whole layout fits. Example: a 720 by 1280
			// view with imageLayout.w 480 and imageLayout.h 800 gives ratio1 1.5 and ratio2 1.6,
			// so displayRatio is 1.5.
			if (ratio1 > ratio2)
			{
				displayRatio = (float)screenHeight / imageLayout.h;
			}
			else
			{
				displayRatio = (float)screenWidth / imageLayout.w;
			}
			Log.d("", "Screen Width: " + screenWidth);
			Log.d("", "Screen Height: " + screenHeight);
			Log.d("", "Layout Width: " + imageLayout.w);
			Log.d("", "Layout Height: " + imageLayout.h);
			Log.d("", "Display Ratio: " + displayRatio);
			
			//calculate margins to center image
			screenLeftMargin = Math.round(screenWidth / 2 - imageLayout.w * displayRatio / 2.0f);
			screenTopMargin = Math.round(screenHeight / 2 - imageLayout.h * displayRatio / 2);
			
			Log.d("", "Screen Left Margin: " + screenLeftMargin);
			Log.d("", "Screen Top Margin: " + screenTopMargin);
			
			// A negative margin is clamped to 0, pinning the layout to the top or left edge.
			if (screenLeftMargin < 0)
				screenLeftMargin = 0;
			
			if (screenTopMargin < 0)
				screenTopMargin = 0;
	
			//Store the group names in an array based on their zorder.
			Set<String> assetsKeys = assets.keySet();
			
			// Each group's zorder comes from its first item; two groups with the same zorder leave
			// only the last one seen, and a zorder of MaxLayers or more would go past the array.
			for (String key : assetsKeys)
			{
				ArrayList<ItemImage> group = assets.get(key);				
				
				ItemImage image = group.get(0);
				
				groupNames[image.zorder] = key;			
			}
			
			//Place back button
			
			ItemImage imageItem = getItemImage("buttons", "back_button.png");
			
			if (imageItem != null)
			{
				int width = Math.round(imageItem.w * displayRatio);
				int height = Math.round(imageItem.h * displayRatio);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
						(width, height);
			
				int leftMargin = Math.round(imageItem.x * displayRatio) + screenLeftMargin;
				int topMargin = Math.round(imageItem.y * displayRatio) + screenTopMargin;
				
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				params.width = width;
				params.height = height;
				backButton.setLayoutParams(params);
			}
			
			imageItem = getItemImage("buttons", "reset_button.png");
			
			if (imageItem != null)
			{
				int width = Math.round(imageItem.w * displayRatio);
				int height = Math.round(imageItem.h * displayRatio);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
						(width, height);
			
				int leftMargin = Math.round(imageItem.x * displayRatio) + screenLeftMargin;
				int topMargin = Math.round(imageItem.y * displayRatio) + screenTopMargin;
				
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				params.width = width;
				params.height = height;
				resetButton.setLayoutParams(params);
			}
			
							
			imageItem = getItemImage("buttons", "camera_button.png");
			
			if (imageItem != null)
			{
				int width = Math.round(imageItem.w * displayRatio);
				int height = Math.round(imageItem.h * displayRatio);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
						(width, height);
			
				int leftMargin = Math.round(imageItem.x * displayRatio) + screenLeftMargin;
				int topMargin = Math.round(imageItem.y * displayRatio) + screenTopMargin;
				
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				params.width = width;
				params.height = height;
				cameraButton.setLayoutParams(params);
			}
				
			
			//Load the defaults
			loadDefaultAssets();
			
			addButtons();
			
			//Update the view
			updateView();
        }
       
    }
    
    @Override
    protected void onDestroy()
    {
    	// Frees the loaded sounds; playSound must not be called after this.
    	soundPool.release();
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    	this.finish();
    }
    
    /**
     * Linear search of one group for an exact image name; returns null when the group or the name
     * is absent.
     */
    protected ItemImage getItemImage(String layerName, String imageName)
	{
		ArrayList<ItemImage> group = assets.get(layerName);
		
		if (group != null)
		{			
			for (ItemImage item : group)
			{
				if (item.imageName.equals(imageName))
				{
					return item;
				}
			}
		}
		
		return null;
	}    
        
	/**
	 * Puts the first item of every dressable group into its layer, walking zorder slots 0 to the
	 * number of groups minus one; empty slots, "buttons" and "bubble" are skipped, and omitted
	 * groups are cleared. Each removeAsset call also redraws the view.
	 */
	protected void loadDefaultAssets()
	{
		for (int i = 0; i < assets.keySet().size(); ++i)
		{
			// Resets the entry with the zorder slot as index, while the index helpers use the
			// group tag.
			indexes[i] = 0;
			
			//Skip buttons and bubble groups
			String groupName = groupNames[i];
			
			if (groupName == null ||
				groupName.equals("buttons") || groupName.equals("bubble"))
				continue;
			
			if (groupsToOmit.contains(groupName))
			{
				removeAsset(groupName);
				continue;
			}
				
			ArrayList<ItemImage> group = assets.get(groupName);
					
			if (group != null)
			{					
				ItemImage image = group.get(0);							
				
				// Clearing first and then adding replaces whatever item the group showed before.
				removeAsset(groupName);
				addAsset(image);				
			}
		}
	}
	
	/**
	 * Empties the group's layer slot and redraws; a tag of 0 or below, including the -1 for an
	 * unknown group, leaves everything unchanged and returns false.
	 */
	protected boolean removeAsset(String assetKey)
	{
		int tag = getGroupTag(assetKey);
		
		if (tag > 0 )
		{
			dressView[tag - 1] = null;
			updateView();
			return true;
		}
		
		return false;
	}
	
	/**
	 * The tag of a group is the tag of its first item, so all items of a group share one layer
	 * slot.
	 */
	protected int getGroupTag(String groupName)
	{
		ArrayList<ItemImage> group = assets.get(groupName);
		
		if (group != null && group.size() != 0)
		{
			ItemImage item = group.get(0);
			
			return item.tag;
		}
		
		return -1;
	}
	
	/**
	 * Puts the item in slot tag - 1 and loads its scaled bitmap; the view is not redrawn here, so
	 * callers must call updateView. If the image can't be opened the slot stays set but its bitmap
	 * is null, and updateView skips it.
	 */
	protected void addAsset(ItemImage asset)
	{
		dressView[asset.tag - 1] = asset;

		viewBitmaps[asset.tag - 1] = null;
		
		InputStream istr = openImage(asset.imageName);
		
		if (istr != null)
		{
			Bitmap b = BitmapFactory.decodeStream(istr);
			
			//Scale the image based on display ratio
			Bitmap scaledMap = Bitmap.createScaledBitmap(b, Math.round(asset.w * displayRatio),
					 Math.round(asset.h * displayRatio), true);
			
			viewBitmaps[asset.tag - 1] = scaledMap;
			
			try 
			{
				istr.close();
			} 
			catch (IOException e) 
			{
			}
		}
	}
	
	protected void addButton(String assetKey, View.OnTouchListener listener)
	{
		addButton(assetKey, listener, null);
	}
	
	/**
	 * Creates an image button from the named file, sized and placed from the matching "buttons"
	 * group entry, adds it to the main view and remembers it in buttons so removeButtons can drop
	 * it; a file that can't be opened adds nothing. When unlockableCode is set but not yet stored
	 * as true in preferences, a lock image is drawn over it.
	 */
	protected void addButton(String assetKey, View.OnTouchListener listener, String unlockableCode)
	{		
		InputStream istr = openImage(assetKey);
		
		if (istr != null)
		{
			ImageButton button = new ImageButton(getApplicationContext());
			button.setBackgroundDrawable(null);
			
			ItemImage btnImage = getItemImage("buttons", assetKey);
			
			Bitmap b = BitmapFactory.decodeStream(istr);
			try { istr.close(); } catch (IOException e) { }
			
			//Scale the image based on display ratio
			Bitmap scaledMap = Bitmap.createScaledBitmap(b, Math.round(btnImage.w * displayRatio),
					 Math.round(btnImage.h * displayRatio), true);
						
			if (unlockableCode != null && !getSharedPreferences("DUGirlParty_", Activity.MODE_PRIVATE).getBoolean(unlockableCode, false))
			{
				// Overlay the unlock image on top. Scaling to the same size gives back the decoded,
				// immutable bitmap, so it is copied before drawing on it.
				if (!scaledMap.isMutable())
					scaledMap = scaledMap.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(scaledMap);
				Bitmap unlockImg = BitmapFactory.decodeResource(getResources(), R.drawable.locked_item);
				
				// The lock image is scaled to the button width plus 10, so it overhangs by about 5
				// pixels on each side. Example: a 100-pixel button and a 55-pixel lock image give
				// a ratio of 2 and a 110-pixel lock drawn 5 pixels left of the button.
				float magRatio = (float)(scaledMap.getWidth() + 10) / unlockImg.getWidth();
				
				Log.d("unlockables", "Scale ratio for " + unlockableCode + ": " + magRatio);
				// Scale the unlock image.
				unlockImg = Bitmap.createScaledBitmap(unlockImg, Math.round(unlockImg.getWidth() * magRatio), 
						Math.round(unlockImg.getHeight() * magRatio), true);
				// Centers the lock image on the button, so the overhang lands outside the bitmap
				// on both sides.
				canvas.drawBitmap(unlockImg, (scaledMap.getWidth() / 2) - (unlockImg.getWidth() / 2), 
						(scaledMap.getHeight() / 2) - (unlockImg.getHeight() / 2), null);
			}
			
			button.setOnTouchListener(listener);			
			button.setImageBitmap(scaledMap);
			button.setPadding(0, 0, 0, 0);
			mainView.addView(button);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			int leftMargin = Math.round(btnImage.x * displayRatio) + screenLeftMargin;
			int topMargin = Math.round(btnImage.y * displayRatio) + screenTopMargin;
			
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			
			button.setLayoutParams(lp);
			
			buttons.add(button);
		}
	}
	
	/**
	 * Looks first in the game's own asset folder, then at the bare name in the assets root;
	 * returns null when neither exists, and the caller must close the stream.
	 */
	protected InputStream openImage(String imageName)
	{
		String path = "assets_" + game + "/" + imageName;
		
		InputStream istr = openImagePath(path);
		
		if (istr == null)
		{
			//Try normal directory instead
			path = imageName;
			
			try 
	        {
				istr = getResources().getAssets().open(path);
	        } catch (IOException e) 
			{
				Log.d("", "Did not find " + path);
			}
		}
		
		return istr;
	}
	
	protected InputStream openUnlockableImage(String unlockableName)
	{
		String path = "unlockables/" + unlockableName + ".png";
		return openImagePath(path);
	}
	
	/**
	 * Returns an open asset stream or null, logging a miss instead of throwing.
	 */
	protected InputStream openImagePath(String path)
	{		
		InputStream istr = null;
		
		try 
        {
			istr = getResources().getAssets().open(path);
        } catch (IOException e) 
		{
			Log.d("", "Did not find " + path);
		}
		
		return istr;
	}
	
	/**
	 * Builds a fresh transparent bitmap the size of the scaled layout, draws every filled layer
	 * slot at its scaled position in slot order, shows it in the scroll view and returns it.
	 * Positions are not shifted by the screen margins here.
	 */
	protected Bitmap updateView()
	{
		Bitmap mBitmap = Bitmap.createBitmap(Math.round(imageLayout.w * displayRatio), 
											Math.round(imageLayout.h * displayRatio), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(mBitmap);
		
		for (int i = 0; i < dressView.length; ++i)
		{
			if (dressView[i] != null)
			{			
				ItemImage item = dressView[i];
				
				Bitmap b = viewBitmaps[i];
							
				if (b != null)
				{
					float dispx = item.x * displayRatio;
					float dispy = item.y * displayRatio;
					
					canvas.drawBitmap(b, dispx, 
							dispy, null);
				}
			}
		}
		
		scrollView.setImageBitmap(mBitmap);
		
		return mBitmap;
	}
	
	/**
	 * Plays the click, then moves the group to its next item and shows it. Returns false when the
	 * index helper gives -1, either for an unknown group or when cycling has just cleared the
	 * group.
	 */
	protected boolean changeAsset(String key, boolean cycle)
	{		
		playSound(buttonSound);
		
		int tag = getGroupTag(key);
		
		int index = getIndexForGroupTag(tag, key, cycle);
		
		if (index >= 0)
		{			
			ArrayList<ItemImage> group = assets.get(key);
			
			ItemImage item = group.get(index);
			
			addAsset(item);
			
			updateView();
			
			return true;
		}
		
		return false;
	}
	
	private void playSound(int sound) 
	{		
		// Plays at the music stream's current level as a fraction of its maximum; for example
		// level 7 of 15 plays at about 0.47 on both channels.
		if (!muteSounds && soundPoolReady)
		{
			AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;

			soundPool.play(sound, volume, volume, 1, 0, 1f);
		}
	}
	

	/**
	 * Shared view id for every part of the purchase dialog, so closeUnlockView can find and remove
	 * them one by one.
	 */
	static int UNLOCK_OVERLAY = 100;
	ImageButton backButton;
	ImageButton resetButton;
	ImageButton cameraButton;
	ImageButton bubbleButton;
	
	/**
	 * When the code is not yet stored as unlocked, shows a purchase dialog instead of changing the
	 * item and returns false; when it is unlocked, behaves like the two-argument changeAsset. If
	 * the code has no preview image under "unlockables", nothing is shown and true is returned.
	 */
	protected boolean changeAsset(String key, boolean cycle, String code)
	{
		if (!getSharedPreferences("DUGirlParty_", Activity.MODE_PRIVATE).getBoolean(code, false))
		{
			// The product id sent to billing is the code with this prefix; onActivityResult strips
			// it again before saving.
			final String assetCode = "du_girlparty_" + code;
			InputStream istr = openUnlockableImage(code);
			if (istr == null)
			{
				// Hm, no graphic? Just let it pass;
				return true;
			}
			ImageButton greyBg = new ImageButton(getApplicationContext());
			greyBg.setId(UNLOCK_OVERLAY);
			greyBg.setPadding(0,0,0,0);
			greyBg.setBackgroundDrawable(null);
			// A full-screen black layer at alpha 100 dims the game; its listener consumes every
			// touch so the screen behind can't be used, and a tap on it also starts the purchase.
			Bitmap greyBm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			Canvas can = new Canvas(greyBm);
			can.drawARGB(100, 0, 0, 0);

			greyBg.setImageBitmap(greyBm);
			greyBg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						Log.d("MTX", "Buying " + assetCode);
						doPurchase(assetCode);
						try {
							// The last value tells the two purchase paths apart: 2 for the dimmed
							// background, 1 for the buy button.
							EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Clicked", assetCode, 2L);
						} catch (Exception e) {
							Log.e("", "GA error", e);
						}
					}
					
					return true;
				}
			});
			((RelativeLayout)findViewById(R.id.MainView)).addView(greyBg);
			ImageView image = new ImageView(getApplicationContext());
			image.setId(UNLOCK_OVERLAY);
			image.setBackgroundDrawable(null);
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_frame);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			image.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(image);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			// The frame is centered on the whole view, not on the layout margins; the title, close
			// and buy parts are placed from its margins and size.
			int leftMargin = screenWidth / 2 - b.getWidth() / 2;
			int topMargin = screenHeight / 2 - b.getHeight() / 2;
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			image.setLayoutParams(lp);

			// Keep the frame for positioning the other overlay parts.
			ImageView frame = image;
			Bitmap frameBm = b;

			// Display the title.
			image = new ImageView(getApplicationContext());
			image.setId(UNLOCK_OVERLAY);
			image.setBackgroundDrawable(null);
			b = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_label);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			image.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(image);
			lp = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			leftMargin = screenWidth / 2 - b.getWidth() / 2;
			// Title sits directly above the frame, its bottom edge at the frame's top margin.
			topMargin = (((RelativeLayout.LayoutParams)frame.getLayoutParams()).topMargin) - b.getHeight();
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			image.setLayoutParams(lp);
			
			image = new ImageView(getApplicationContext());
			image.setId(UNLOCK_OVERLAY);
			image.setBackgroundDrawable(null);
			b = BitmapFactory.decodeStream(istr);
			try { istr.close(); } catch (IOException e) { }
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			image.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(image);
			lp = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			leftMargin = screenWidth / 2 - b.getWidth() / 2;
			// The preview image of the locked item is centered on the view, over the frame.
			topMargin = screenHeight / 2 - b.getHeight() / 2;
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			image.setLayoutParams(lp);

			ImageButton close = new ImageButton(getApplicationContext());
			close.setId(UNLOCK_OVERLAY);
			close.setPadding(0,0,0,0);
			close.setBackgroundDrawable(null);
			b = BitmapFactory.decodeResource(getResources(), R.drawable.btn_x);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			close.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(close);
			lp = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			// The close button is centered on the frame's top-right corner, half inside and half
			// outside.
			leftMargin = ((RelativeLayout.LayoutParams)frame.getLayoutParams()).leftMargin + frameBm.getWidth() - b.getWidth() / 2;
			topMargin = ((RelativeLayout.LayoutParams)frame.getLayoutParams()).topMargin - b.getHeight() / 2;
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			close.setLayoutParams(lp);
			close.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						closeUnlockView();
						// Closing the dialog also asks the main menu's ad manager to show an ad.
						MainMenuActivity.adManager.showAd();
						try
						{
							EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Closed", assetCode, null);
						}
						catch(Exception e)
						{
							Log.e("", "GA error", e);
						}
					}
					
					return true;
				}
			});
			// The code is recorded each time a dialog is opened.
			unlockables.add(code);


			ImageButton buy = new ImageButton(getApplicationContext());
			buy.setId(UNLOCK_OVERLAY);
			buy.setPadding(0,0,0,0);
			buy.setBackgroundDrawable(null);
			b = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_items_button);
			b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), Math.round(b.getHeight() * displayRatio), true);
			buy.setImageBitmap(b);
			((RelativeLayout)findViewById(R.id.MainView)).addView(buy);
			lp = new RelativeLayout.LayoutParams(b.getWidth(), b.getHeight());
			leftMargin = screenWidth / 2 - b.getWidth() / 2;
			// The buy button sits below the frame with a gap of one eighth of its own height.
			topMargin = ((RelativeLayout.LayoutParams)frame.getLayoutParams()).topMargin +
					frameBm.getHeight() + 
					b.getHeight() / 8;
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			buy.setLayoutParams(lp);
			buy.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						Log.d("MTX", "Buying " + assetCode );
						doPurchase(assetCode);
						try {
							EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Clicked", assetCode, 1L);
						} catch (Exception e) {
							Log.e("", "GA error", e);
						}
					}
					
					return true;
				}
			});
			// Redraws the game view, which sits beneath the overlay views.
			updateView();
			try {
				EasyTracker.getTracker().trackEvent(game, "Purchase Preview Dialog Opened", assetCode, null);
			} catch (Exception e) {
				Log.e("", "GA error", e);
			}
			return false;
		}
		else
			return changeAsset(key, cycle);
	}
	
	/**
	 * Request code 0 is what onActivityResult checks for the billing result.
	 */
	protected void doPurchase(String productId)
	{
		Intent intent = new Intent(getApplicationContext(), SgnBillingActivity.class);
		intent.putExtra("product", productId);
		startActivityForResult(intent, 0);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// On a successful purchase the product id returned by the billing activity is stripped of
		// its prefix and saved as true, so later lock checks pass; the dialog is closed and all
		// item buttons are rebuilt so their lock overlays disappear.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{			
			String returnedProduct = data.getExtras().getString("product");
			String code = returnedProduct.replaceAll("du_girlparty_", "");
            SharedPreferences settings = getSharedPreferences("DUGirlParty_", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(code, true);
			editor.commit();
			closeUnlockView();
			removeButtons();
			addButtons();
		}
	}
	
	/**
	 * findViewById returns one match at a time, so this loops until no view with the overlay id
	 * remains.
	 */
	protected void closeUnlockView()
	{
		// Remove all unlock views
		while (true)
		{
			View view = findViewById(UNLOCK_OVERLAY);
			if (view == null)
				break;
			RelativeLayout rl = (RelativeLayout)(view.getParent());
			rl.removeView(view);
		}
	}
	
	/**
	 * Puts item number assetNumber of the group into its layer without redrawing and without
	 * updating indexes; a negative number does nothing and returns false.
	 */
	protected boolean setAssetNumber(String key, int assetNumber)
	{
		if (assetNumber >= 0)
		{			
			ArrayList<ItemImage> group = assets.get(key);
			
			ItemImage item = group.get(assetNumber);
			
			addAsset(item);
						
			return true;
		}
		
		return false;
	}
	
	/**
	 * Advances and returns the group's index. Without cycle it wraps from the last item to 0; with
	 * cycle the last item is followed by clearing the group and -1. Example for 3 items: 0, 1, 2,
	 * then -1 with the layer removed, and the next call goes to 0 again.
	 */
	protected int getIndexForGroupTag(int tag, String key, boolean cycle)
	{
		ArrayList<ItemImage> group = assets.get(key);
		
		if (group != null)
		{
			if (indexes[tag] == group.size() - 1 &&
					cycle)
			{
				removeAsset(key);
				indexes[tag] = -1;
			}
			else
				indexes[tag] = (indexes[tag] < group.size() - 1) ? indexes[tag] + 1 : 0;
			
			return indexes[tag];
		}
		
		return -1;
	}
	
	protected int getCurrentIndexForGroupTag(int tag)
	{
		return indexes[tag];
		
	}
	
	protected void setCurrentIndexForGroupTag(int tag, int index)
	{
		indexes[tag] = index;
	}
		
	/**
	 * The Pretty Sisters subclass does its own reset step first; every game then returns to the
	 * default items and redraws.
	 */
	protected void resetPressed()
	{
		//Pretty Sisters has its own reset handling
		if (this instanceof PrettySistersGameActivity)
		{
			((PrettySistersGameActivity) this).resetClicked();
		}
		
		loadDefaultAssets();
		
		updateView();
	}
	
	protected void sharePressed()
	{
		shareImage();
	}	
	
	//Camera code
	protected void shareImage()
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.setType("image/jpeg");		
		
		Bitmap doll = updateView();
		
		// Drawn on a mutable copy so the watermark does not appear on the bitmap the scroll view
		// shows.
		Bitmap newdoll = doll.copy(Bitmap.Config.ARGB_8888, true);
				
		Canvas can = new Canvas(newdoll);
				
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark);

		Bitmap b1 = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * displayRatio), 
				Math.round(b.getHeight() * displayRatio), true);
		
		Paint p = new Paint();
		// The watermark is drawn at the top-left corner at alpha 100, scaled by displayRatio.
		p.setAlpha(100);
		can.drawBitmap(b1, 0, 0, p);
		
		Uri imgUri = storeImage(newdoll);		
		
		// If saving failed the share goes out with the text only.
		if (imgUri != null)
			sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Get in on the fun! Download \"Dress Up! Girl Party\" now for FREE: http://download.example/m09");
		startActivity(Intent.createChooser(sendIntent, "Share"));
	}
	
	/**
	 * Saves the bitmap as a quality-80 JPEG named with the current time, in the public pictures
	 * folder or the app's files folder when that is null, and returns a file URI; any exception is
	 * logged and gives null.
	 */
	protected Uri storeImage(Bitmap img)
	{		
		File path = Environment.getExternalStoragePublicDirectory(
		        Environment.DIRECTORY_PICTURES);
		
		if (path == null)
			path = this.getFilesDir();
		
		File pictureFile = new File(path, "du_girlparty_" + new Time().format2445() + ".jpg");

	    try 
	    {	
	    	path.mkdirs();
	    	
	        FileOutputStream fos = new FileOutputStream(pictureFile);
	        
	        BufferedOutputStream bos = new BufferedOutputStream(fos);
	        img.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	        
	        bos.flush();
	        bos.close();
	        fos.flush();
	        fos.close();
	        
	    } catch (Exception e) 
	    {
	        Log.e("", "storeImage exception " + e.toString(), e);
	         
	        return null;
	    }

		return Uri.parse("file://" + pictureFile.getAbsolutePath());
	}
	
	/**
	 * Detaches every button made by addButton from its parent and forgets them, so addButtons can
	 * create a fresh set.
	 */
	private void removeButtons()
	{
		for (ImageButton button : buttons)
		{
		   RelativeLayout layout = (RelativeLayout)button.getParent();
		   layout.removeView(button);
		}
		
		buttons.clear();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try 
		{
			// Analytics failures are logged and never stop the activity from starting.
			activityStartTimestamp = new Date().getTime();
			EasyTracker.getInstance().activityStart(getGameActivity());
		} 
		catch (Exception e) 
		{
			Log.e("", "GA error", e);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		try 
		{
			// Paired with the activityStart call in onStart, using the same activity.
			EasyTracker.getInstance().activityStop(getGameActivity());
		} 
		catch (Exception e) 
		{
			Log.e("", "GA error", e);
		}
	}
}
