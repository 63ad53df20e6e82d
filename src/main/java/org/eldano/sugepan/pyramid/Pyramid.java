/*
 * Hosts the game as an Android activity: a vertical layout stacks an AdMob banner, the
 * PyramidView, two i-mobile ad strips and a Menu button. While the activity is resumed,
 * TickHandler invalidates the view about every 100 ms, so redrawing runs off that loop. The
 * options menu starts new games and shows the win and loss record, help, version info and a
 * background-colour picker, all persisted in the "record" SharedPreferences file. Abandoning an
 * unfinished game counts as a loss, and interstitial ads are shown on back presses and from the
 * new-game menu.
 */
package org.eldano.sugepan.pyramid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;

import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class Pyramid extends Activity implements View.OnClickListener {
	private PyramidView pyramidView;
	private TickHandler tickHandler;
	private LinearLayout layout;
	private Button menuBtn;

	private Resources res;

	/**
	 * Joins the lines of dialog messages with the platform line separator.
	 */
	private static final String BR = System.getProperty("line.separator");

	
    /**
     * Zero makes the new-game menu build a plain ad request; any other value adds emulator and
     * test-device entries.
     */
    int ADMOB_INST = 0;
	private AdView adView;
	private InterstitialAd interstitialAd;
	
	
	/**
	 * Keys inside the "record" preferences file; the win and loss counts and the colour index
	 * share one file.
	 */
	private final String WIN = "win";
	private final String COLOR = "color";
	private final String LOSE = "lose";
	/**
	 * Menu ids; onCreateOptionsMenu adds MENU_ITEM4 before MENU_ITEM3, so the order on screen
	 * differs from the numbering.
	 */
	private static final int MENU_ITEM0 = 0;
	private static final int MENU_ITEM1 = 1;
	private static final int MENU_ITEM2 = 2;
	private static final int MENU_ITEM3 = 3;
	private static final int MENU_ITEM4 = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		res = getResources();
		layout = new LinearLayout(this);		
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		adView = new AdView(this);
		adView.setAdUnitId("ADMOB_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.BANNER);
		// A height of 1 plus a weight lets the layout split the free space by weight: banner 1,
		// game view 7, then 1 for each i-mobile strip, so the game view gets about 7 of every 10
		// parts.
		layout.addView(adView,new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1,1));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ADMOB_INTERSTITIAL_AD_UNIT_ID");
		// Loads the first interstitial at start-up; onAdClosed sends a new request after each
		// showing.
		loadInterstitialAd();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d("Pyramid", "onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)", 
						getErrorReason(errorCode));
				Log.d("Pyramid", message);
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadInterstitialAd();
			}
		});
		
		pyramidView = new PyramidView(this);
		layout.addView(pyramidView,new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1,7));
		
		
		// Both ad blocks test this constant, so with 0 both always run, and each switch only
		// reaches its default branch.
		final int IMOBILE = 0;
		
		// icon ad
		if(IMOBILE < 2){
			int imPos = 2;
			
			final ViewGroup adLayout = new LinearLayout(this);
			switch(imPos){
			default:
				layout.addView(adLayout,new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 1,1));
				ImobileSdkAd.registerSpotInline( this, "IMOBILE_PUBLISHER_ID" , "IMOBILE_MEDIA_ID", "IMOBILE_ICON_SPOT_ID");
				ImobileSdkAd.start("IMOBILE_ICON_SPOT_ID");
				ImobileIconParams params = new ImobileIconParams();
				params.setIconNumber(4);
				params.setIconTitleShadowEnable(false);
				params.setIconTitleFontColor("#AAAAAA");
				ImobileSdkAd.showAd(Pyramid.this, "IMOBILE_ICON_SPOT_ID", adLayout, params);
				break;
			}
		}
		

		// banner ad
		if(IMOBILE < 2){
			int imPos = 3;
			
			final ViewGroup adLayout = new LinearLayout(this);
			switch(imPos){
			default:
				layout.addView(adLayout,new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, 1,1));
				ImobileSdkAd.registerSpotInline( this, "IMOBILE_PUBLISHER_ID" , "IMOBILE_MEDIA_ID", "IMOBILE_BANNER_SPOT_ID");
				ImobileSdkAd.start("IMOBILE_BANNER_SPOT_ID");
				ImobileSdkAd.showAd(Pyramid.this, "IMOBILE_BANNER_SPOT_ID", adLayout);
				break;
			}
		}
		
		
		// The button is wrap-content with no weight, so it keeps its own height below the weighted
		// children.
		menuBtn = new Button(this);
		menuBtn.setText("Menu");
		menuBtn.setOnClickListener(this);
		setLLParams(menuBtn);
		layout.addView(menuBtn);
	
	}
	public void onClick(android.view.View v){
		if(v == menuBtn){
			openOptionsMenu();
		}
	}
	private static void setLLParams(View v) {
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	@Override
	public void onResume(){
		super.onResume();
		Log.d("Pyramid","Called onResume.");
		// A fresh handler on each resume; sleep(0) queues the first tick at once, starting the
		// redraw loop.
		tickHandler = new TickHandler();
		tickHandler.sleep(0);
	}
	@Override
	public void onPause(){
		super.onPause();
		Log.d("Pyramid","Called onPause.");
		// Clearing the field stops the loop: the tick already queued still fires and redraws once,
		// but handleMessage then finds null and does not reschedule.
		tickHandler = null;
	}
    @Override 
    public boolean onKeyDown(int keyCode,KeyEvent event){
        boolean isPress = false;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
    		if (interstitialAd.isLoaded()) {
    			interstitialAd.show();
    		} else {
    			Log.d("Pyramid", "Interstitial ad was not ready to be shown."); 
    		}
    		finish();
            isPress = true;
            break;
        }
        return isPress;
    }
	/**
	 * Maps AdMob failure codes to log text; any other code gives an empty string.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch(errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request"; 
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
	    menu.add(0, MENU_ITEM0, 0, R.string.menu_item0).setIcon(android.R.drawable.ic_menu_gallery);
	    menu.add(0, MENU_ITEM1, 0, R.string.menu_item1).setIcon(android.R.drawable.ic_menu_edit);
	    menu.add(0, MENU_ITEM2, 0, R.string.menu_item2).setIcon(android.R.drawable.ic_menu_help);
	    menu.add(0, MENU_ITEM4, 0, R.string.menu_item4).setIcon(android.R.drawable.ic_menu_view);
	    menu.add(0, MENU_ITEM3, 0, R.string.menu_item3).setIcon(android.R.drawable.ic_menu_info_details);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case MENU_ITEM0:
				// Starting a new game over an unfinished one records a loss before the board is
				// reset.
				if(!pyramidView.pyramid.isFinish()){
					writeLoseCount();
				}
				pyramidView.init();
				// show the interstitial every third game
				if((readWinCount() + readLoseCount()) % 3 == 0){
	    			if (interstitialAd.isLoaded()) {
	    				interstitialAd.show();
	    			} else {
	    				Log.d("Pyramid", "Interstitial ad was not ready to be shown."); 
	    			}
				}else{
					// When no interstitial is shown, a new ad request is sent instead, with test
					// devices only when ADMOB_INST is non-zero.
					AdRequest adRequest = null;
					if(ADMOB_INST == 0){
						adRequest = new AdRequest.Builder().build();
					}else{
						adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
					}
					interstitialAd.loadAd(adRequest);
				}
				break;
			case MENU_ITEM1:
				BigDecimal winCnt = new BigDecimal(readWinCount());
				BigDecimal loseCnt = new BigDecimal(readLoseCount());
				BigDecimal allCnt = new BigDecimal((readWinCount() + readLoseCount()));
				BigDecimal vZero = new BigDecimal(0);
				BigDecimal vHundred = new BigDecimal(100);
				int rst;
				// Avoids dividing by zero when no games have been played. Otherwise, for 2 wins of
				// 3, 2/3 truncates to 0.66 at two decimals, times 100 is 66.00, shown as 66%.
				if(allCnt.equals(vZero)){
					rst = 0;
				}else{	
					rst = winCnt.divide(allCnt,2,BigDecimal.ROUND_DOWN).multiply(
					vHundred).intValue();
				}
				
				showDialogOkClear(
						Pyramid.this, 
						res.getString(R.string.record),
					    res.getString(R.string.success) 
					    + "：" + winCnt + BR
					    + res.getString(R.string.failure) 
				    	+ "：" + loseCnt + BR
				    	+ res.getString(R.string.success_rate)
				    	+ "：" + rst + "%");
				break;
			case MENU_ITEM2:
				showDialog(
					Pyramid.this,
					"",
					res.getString(R.string.introduction) + BR
					+ res.getString(R.string.introduction_value) + BR
					+ BR
					+ res.getString(R.string.how_to_play) + BR 
					+ res.getString(R.string.how_to_play_value1) + BR
					+ res.getString(R.string.how_to_play_value2) + BR
					+ res.getString(R.string.how_to_play_value3) + BR
					+ BR
					+ res.getString(R.string.explanation_menu) + BR 
					+ res.getString(R.string.explanation_menu_value1) + BR
					+ res.getString(R.string.explanation_menu_value2) + BR
					+ res.getString(R.string.explanation_menu_value3) + BR
					+ res.getString(R.string.explanation_menu_value4) + BR
					);
				break;
			case MENU_ITEM3:
				showDialog(
					Pyramid.this,
					"",
					res.getString(R.string.app_name) + "　Ver." + res.getString(R.string.version) + BR
					+ "Copyright(c) 2011,2015 cardmaker" + BR
					+ "cardmaker@mail.example"
					);
				break;
			case MENU_ITEM4:
		        // Item positions are the stored colour index, so reordering this array changes
		        // what saved values mean.
		        final CharSequence[] items = {
		            "GREEN", "BLACK", "PINK", "RED", "PURPLE", "BLUE", "YELLOW", "BROWN"
		        };
		        
		        new AlertDialog.Builder(Pyramid.this)
		            .setTitle("Pick a color")
		            .setSingleChoiceItems(items, readBGColor(), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int item) {
		                	// Each tap saves the index and asks the view to apply it at once; Ok
		                	// only closes the dialog.
		                	writeBGColor(item);
		                	pyramidView.setBGColor();
 		                }
		            })
		            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		                }
		            })
		            .show();
				break;
			default: break;
		}
		return true;
	}
	/**
	 * Message-only dialog; the OK handler sets RESULT_OK and pressing the button closes it.
	 */
	void showDialog(final Activity activity,String titl,String mesg){
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(titl);
		ad.setMessage(mesg);
		ad.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.setResult(RESULT_OK);
					}
				});
		ad.create();
		ad.show();
	}
	void showDialogOkClear(final Activity activity,String titl,String mesg){
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(titl);
		ad.setMessage(mesg);
		ad.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.setResult(RESULT_OK);
					}
				});
		// Delete resets both counts to zero; the saved colour is kept.
		ad.setNegativeButton(R.string.button_delete_data, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.setResult(RESULT_CANCELED);
				clearRecord();
			}
		});
		ad.create();
		ad.show();
	}
	/**
	 * Read, increment, commit: a missing key reads as 0, so the first win stores 1. commit writes
	 * synchronously before returning.
	 */
	void writeWinCount(){
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		int val = pref.getInt(WIN, 0);
		val++;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(WIN, val);
		editor.commit();
	}

	int readWinCount() {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		int val = pref.getInt(WIN, 0);
		return val;
	}
	void writeBGColor(int color) {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(COLOR, color);
		editor.commit();
	}
	int readBGColor() {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		int val = pref.getInt(COLOR, 0);
		return val;
	}
	/**
	 * Same read-increment-commit pattern as writeWinCount, for the LOSE key.
	 */
	void writeLoseCount() {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		int val = pref.getInt(LOSE, 0);
		val++;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(LOSE, val);
		editor.commit();
	}

	int readLoseCount() {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		int val = pref.getInt(LOSE, 0);
		return val;
	}
	void clearRecord() {
		SharedPreferences pref = getSharedPreferences("record", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(WIN, 0);
		editor.putInt(LOSE, 0);
		editor.commit();
	}
	/**
	 * Landscape weight 5 against the banner's 1 gives the game view 5/6 of the space; portrait 9
	 * gives it 9/10.
	 */
	void setAdMobLandScape() {
		setAdMob(5);
	}
	void setAdMobPortrait() {
		setAdMob(9);
	}
	private void setAdMob(int value){
		// Rebuilding from scratch drops the i-mobile strips and the Menu button, leaving only the
		// game view above the AdMob banner.
		layout.removeAllViews();
		layout.addView(pyramidView,new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1,value));
		layout.addView(adView,new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1,1));
	}
	/**
	 * Self-rescheduling tick: each message redraws the view and, while the activity holds a
	 * handler, queues the next one 100 ms later.
	 */
	public class TickHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			pyramidView.invalidate();
			if(tickHandler != null){
				tickHandler.sleep(100);
			}
		}
		public void sleep(long delayMills){
			// Dropping pending ticks first keeps at most one queued message, so repeated sleep
			// calls cannot start parallel loops.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0),delayMills);
		}
	}

    private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when no ad has loaded yet.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
        	interstitialAd.show();
        }
    }

}
