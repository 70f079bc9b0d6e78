/*
 * Runs the game screen around the board view myNewView: it fills the score, high score and time
 * labels, shows a row of menu icons and several dialogs, and stores settings, the player name and
 * games as line-based text files under appFolder. Start-up loads the strings, finds the views,
 * reads config.txt into the view and the ten-entry high score arrays, reads user.txt, then loads
 * autoSave.sav or starts a new game before the 100 ms timer begins. Each tick polls the view for a
 * win, the score and the high score, refreshes the labels and the next-ball preview, and draws a
 * guide line once GUIDE_TIME seconds have passed since the view's guide time. Every click handler
 * sets the shared optionMainAutoRemove flag, and the next tick uses it to close the menu row.
 * Confirming exit writes config.txt and autoSave.sav before the activity finishes.
 */
package com.jaldenor.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MainBoard extends Activity 
{
	private final String			TAG					= "MainBoard";
	private final int				ACTIVITY_OPTION		= 1011;
	/**
	 * At 100 ms the timer runs about ten times a second, which is more than enough for a clock
	 * label that only shows whole seconds.
	 */
	private final long				UPDATE_UI_RATE		= 100; 				// in milliseconds
	/**
	 * Built together with the activity, so it is bound to the main thread's looper, and the posted
	 * runnable may touch views directly.
	 */
	private final Handler			hMain				= new Handler();
	private Runnable 				rMain;
	
	private String		menu_subMenu_save;
	private String		menu_subMenu_load;
	private String		menu_subMenu_about;
	private String		menu_subMenu_new;
	private String		menu_subMenu_user;
	private String		menu_subMenu_exit;
	
	private TextView	lbAnimationScore;
	private TextView	lbAnimationCombo;
	/**
	 * Filled in loadLanguage. It is public and static, so it can be read without a reference to
	 * this activity.
	 */
	public  static		String auto_toast_fast;
	private String		delete_toast_click;
	private String		swap_toast_click;
	public  static		String undo_toast_nothing;

	private String		save_text_title;
	private String		save_text_message;
	private String		load_text_title;
	private String		about_text_message;
	private String		about_button_howtoplay;
	private String		about_text_urlhowtoplay;
	private String		about_text_howtoplay;
	private String		exit_text_title;
	private String		exit_text_message;
	public  String		option_text_title;
	public  String		option_text_delayTime;
	public  String		option_text_guideTime;
	private String		all_button_cancel;
	private String		all_toast_end;
	private String		highScore_text_title;
	private String		win_text_message;
	
	private LinearLayout 	optionMain;
	private boolean 	optionMainIsOn;
	/**
	 * Every click handler sets this to true. The next timer tick then closes the menu row, so the
	 * row vanishes within about 100 ms of any action.
	 */
	public  static		boolean optionMainAutoRemove;
	private ImageView 	imgNew;
	private ImageView 	imgSave;
	private ImageView 	imgLoad;
	private ImageView 	imgUser;
	private ImageView 	imgAbout;
	private ImageView 	imgExit;
	
	private AnimatedView myNewView;
	private TextView 	lbScore;
	private TextView 	lbHighScore;
	private TextView 	lbTime;
	
	/**
	 * Only round-tripped through config.txt in this class. It is reset to 0 with the defaults.
	 */
	public  static 		int friendNumber;
	private String[]    playerName;
	private int[] 		playerScore;
	private long[] 		playerTime;
	/**
	 * Replaced by the first line of user.txt, and by the name entered in userName. It is also the
	 * name stored in a new high score entry.
	 */
	public  static 		String profileName = "Guest";
	/**
	 * Four values kept in config.txt. Each is 5 after a reset.
	 */
	private int[] 		categoryUnlock;

	/**
	 * A 1-based index of the chosen file in loadGame's list. The radio callback stores item+1, and
	 * the OK handler reads items[iFileSelect-1].
	 */
	int iFileSelect = 1;
	/**
	 * Built once, when the activity object is created. Every config, user and save file is read
	 * from and written to this folder.
	 */
	private String 		appFolder=Environment.getExternalStorageDirectory() + "/AutoLine98";
	private String      configFileName="/config.txt";
	/**
	 * Starting at -1 makes the first timer tick see a change and fill the high score label, as
	 * long as the view's high score is not also -1.
	 */
	private int			highScore=-1;
	/**
	 * Seconds without a hint before a guide line is drawn. A value below 5, the lowest the options
	 * give, read from the config becomes 15.
	 */
	private int			GUIDE_TIME=15;
	private String 		userFileName="/user.txt";
	private boolean 	winGame=false;
	/**
	 * Total milliseconds shown on the clock, equal to rootTime plus the time elapsed since
	 * realStartingPlaytime. The timer stops updating it once the game is won.
	 */
	private long		playTime=0;
	/**
	 * Play time carried over from a loaded save, or 0 for a new game.
	 */
	private long		rootTime=0;
	/**
	 * The -1 forces the next tick to rewrite the score label even when the view's score is 0.
	 */
	private int			curScore=-1;

	/**
	 * Wall-clock milliseconds at which the current session began. newGame and readSaveFile reset
	 * it, so time spent before a load is not counted twice.
	 */
	private long 		realStartingPlaytime = 0;
	
	private void showOptionMain()
	{
		// Clearing first means repeated calls never add a second set of icons to optionMain.
		removeOptionMain();

		DisplayMetrics 	metrics ;
		metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// This is 2 dp rounded up to whole pixels; for example, a density of 1.5 gives 3 px. All
		// six icons share this single params object.
		int intMargin=(int)Math.ceil(2*metrics.density);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,   
		         LayoutParams.WRAP_CONTENT);			         
		params.setMargins(intMargin, intMargin, intMargin, intMargin);		
		imgNew = new ImageView(this);  
		imgNew.setImageResource(R.drawable.icon_new);
		imgNew.setLayoutParams(params);
		imgNew.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				// Each icon sets the flag before acting, so the timer closes the menu on its next
				// tick.
				optionMainAutoRemove=true;						
				newGame();
			}  
		});
		imgSave = new ImageView(this);  
		imgSave.setImageResource(R.drawable.icon_save);
		imgSave.setLayoutParams(params);
		imgSave.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				optionMainAutoRemove=true;						
				saveGame();
			}  
		});
		imgLoad = new ImageView(this);  
		imgLoad.setImageResource(R.drawable.icon_load);
		imgLoad.setLayoutParams(params);
		imgLoad.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				optionMainAutoRemove=true;						
				loadGame(appFolder);
			}  
		});
		imgUser = new ImageView(this);  
		imgUser.setImageResource(R.drawable.icon_user);
		imgUser.setLayoutParams(params);
		imgUser.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				optionMainAutoRemove=true;						
				userName();
			}  
		});
		imgAbout = new ImageView(this);  
		imgAbout.setImageResource(R.drawable.ic_launcher);
		imgAbout.setLayoutParams(params);
		imgAbout.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				optionMainAutoRemove=true;						
				about();
			}  
		});
		imgExit = new ImageView(this);  
		imgExit.setImageResource(R.drawable.icon_exit);
		imgExit.setLayoutParams(params);
		imgExit.setOnClickListener(new OnClickListener()
		{  
			public void onClick(View v)
			{  
				optionMainAutoRemove=true;						
				askForExit();
			}  
		});
				
		optionMain.addView(imgNew);
		optionMain.addView(imgSave);
		optionMain.addView(imgLoad);
		optionMain.addView(imgUser);
		optionMain.addView(imgAbout);
		optionMain.addView(imgExit);		
		// The row is marked open, and the close flag is cleared, so the tick that follows does not
		// remove the row it just built.
		optionMainIsOn=true;
		optionMainAutoRemove=false;
	}
	
	
	/**
	 * Each icon is removed only if it exists, so a call before showOptionMain, or a second call,
	 * just resets the two flags.
	 */
	private void removeOptionMain()
	{
		if (imgNew != null)
		{
			optionMain.removeView(imgNew);
			imgNew=null;
		}
		if (imgSave != null)
		{
			optionMain.removeView(imgSave);
			imgSave=null;
		}
		if (imgLoad != null)
		{
			optionMain.removeView(imgLoad);
			imgLoad=null;
		}
		if (imgUser != null)
		{
			optionMain.removeView(imgUser);
			imgUser=null;
		}
		if (imgAbout != null)
		{
			optionMain.removeView(imgAbout);
			imgAbout=null;
		}
		if (imgExit != null)
		{
			optionMain.removeView(imgExit);
			imgExit=null;
		}
		optionMainIsOn=false;
		optionMainAutoRemove=false;
		
	}
	
	/**
	 * Window features must be requested before setContentView. initOnCreate reads the config, so
	 * the view and the score arrays exist before readUserFile and the autosave load. The timer
	 * starts last, once the board state is set. If the autosave cannot be read, a new game is
	 * started.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true); 
        loadLanguage();
        setContentView(R.layout.main);
        // Both showOptionMain and removeOptionMain use optionMain, so it has to be found before
        // any menu action can run.
        optionMain = findViewById(R.id.MainOption);
        initOnCreate();

		readUserFile();
        
        if (readAutoSaveFile()==false) newGame();
        initHandler();
    }
		
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
	    // See which child activity is calling us back.
	    if (requestCode == ACTIVITY_OPTION) 
	    {
	      // Any result other than RESULT_OK leaves the settings untouched. If an extra is missing,
	      // the defaults 50, 15 and true are applied. These values reach config.txt only when
	      // writeConfigFile runs later.
	      if (resultCode == Activity.RESULT_OK) 
	        if( data != null ) 
	        {
	          myNewView.setFrameRate(data.getIntExtra("OPTION_DELAY_TIME", 50));
	          GUIDE_TIME=data.getIntExtra("OPTION_GUIDE_TIME", 15);
	          myNewView.setSound(data.getBooleanExtra("OPTION_SOUND", true));
	        }
	    }
	    
	}
	
	
	/**
	 * Back only toggles the menu row. super.onBackPressed is never called, so Back never closes
	 * the activity.
	 */
	public void onBackPressed()
	{
		if (optionMainIsOn==false)
			showOptionMain();
		else removeOptionMain();
	}	
	
	private void initHandler()
	{
		// The runnable re-posts itself after each run, so the loop continues until removeCallbacks
		// in onDestroy or safelyExit.
		rMain = new Runnable()
		{
			public  void run()
			{	
				MainBoard.this.runTimerUpdate(); 
				hMain.postDelayed(this, UPDATE_UI_RATE);
			}
		};
		
		// A zero delay runs the first tick as soon as the main looper is free.
		hMain.postDelayed(rMain, 0);
	}

	/**
	 * A destroy that does not come through safelyExit stops both handlers too.
	 */
	protected void onDestroy()
	{
		hMain.removeCallbacks(rMain);
		myNewView.stopHandler();
		super.onDestroy();
	}

	private void runTimerUpdate()
	{
		// A click flagged the open menu to close, so it is closed here regardless of how the game
		// stands.
		if (optionMainIsOn==true && optionMainAutoRemove==true) removeOptionMain();
		
		// After a win nothing below runs, so the clock, the labels and the guide timer stay frozen
		// until newGame clears winGame.
		if (winGame==true) return;
		
		// winGame latches the view's win flag, so winGameNotify is shown once per win and not on
		// every tick.
		if (myNewView.getWinGame()==true) 
		{
			winGame=true;
			winGameNotify();
			return;
		}		
		
		Time aTime = new Time(Time.getCurrentTimezone());
		aTime.setToNow();
	    
		long realNow=aTime.toMillis(false);
		// The check passes once GUIDE_TIME seconds have passed since the view's guide time; for
		// example, with 15 it fires 15000 ms after the last reset. A guide line is drawn only when
		// none is in progress (step 0), but the timer is restarted either way.
		if (realNow-myNewView.getGuideTime()>=GUIDE_TIME*1000)
		{
			if (myNewView.getGuideLineStep()==0)
				myNewView.autoGuideLine();
			myNewView.setGuideTime(aTime.toMillis(false));
		}
		
		// For example, a save holding 60000 ms with a session started 5000 ms ago gives 65000 ms,
		// shown as 00:01:05.
		playTime=rootTime+realNow-realStartingPlaytime;
		
		lbTime.setText(updateTime(playTime));
		myNewView.setPlayTime(playTime);		
		
		// The label is rewritten only when the score changes. A score above the view's high score
		// raises that high score at once, and the check below then updates its label.
		if (curScore!=myNewView.getCurScore()) 
		{
			curScore=myNewView.getCurScore();
			lbScore.setText(updateScore(curScore));
			if (myNewView.getHighScore()<curScore) 
				myNewView.setHighScore(curScore);
		}
		if (highScore!=myNewView.getHighScore()) 
		{
			highScore=myNewView.getHighScore();
			lbHighScore.setText(updateScore(highScore));
		}
		
		// The preview bitmap is rebuilt on every tick. Its return value is not used here.
		initPreView();
	}
			
	private void initFunctionButtons()
	{
        ImageView imgOption=findViewById(R.id.ImgOption);
        imgOption.setImageResource(R.drawable.icon_option);
        imgOption.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		option();        			
        	}
        });

        ImageView imgUndo=findViewById(R.id.ImgUndo);
        imgUndo.setImageResource(R.drawable.icon_undo);
        imgUndo.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		// Once the game is won, undo, auto, delete and swap only show the end toast.
        		if (winGame==true) 
        			Toast.makeText(getApplicationContext(), all_toast_end,Toast.LENGTH_SHORT).show();
        		else
        		{
        			myNewView.undoGame();
        			Time aTime = new Time(Time.getCurrentTimezone());
        			aTime.setToNow();
        			// After an undo the guide timer restarts, so a hint appears only GUIDE_TIME
        			// seconds later.
        			myNewView.setGuideTime(aTime.toMillis(false));        			
        		}
        	}
        });
        
        ImageView imgAuto=findViewById(R.id.ImgAuto);
        imgAuto.setImageResource(R.drawable.icon_auto);
        imgAuto.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		if (winGame==true) 
        			Toast.makeText(getApplicationContext(), all_toast_end,Toast.LENGTH_SHORT).show();
        		else
        			myNewView.autoSimple();
        	}
        });

        ImageView imgDelete=findViewById(R.id.ImgDelete);
        imgDelete.setImageResource(R.drawable.icon_no);
        imgDelete.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		if (winGame==true) 
        			Toast.makeText(getApplicationContext(), all_toast_end,Toast.LENGTH_SHORT).show();
        		else
        		{
        			Toast.makeText(getApplicationContext(), delete_toast_click,Toast.LENGTH_SHORT).show();
        			// This only sets the view's pending support action. The toast just before it
        			// is the only feedback the activity gives.
        			myNewView.setSupportAction(AnimatedView.SUPPORT_DELETE);
        		}
        	}
        });

        ImageView imgSwap=findViewById(R.id.ImgSwap);
        imgSwap.setImageResource(R.drawable.icon_swap);
        imgSwap.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		if (winGame==true) 
        			Toast.makeText(getApplicationContext(), all_toast_end,Toast.LENGTH_SHORT).show();
        		else
        		{
        			Toast.makeText(getApplicationContext(), swap_toast_click,Toast.LENGTH_SHORT).show();
        			myNewView.setSupportAction(AnimatedView.SUPPORT_SWAP);
				}	
        	}
        });
 	}	
	
	private void initOnCreate()
	{
		// Must come first: the buttons, readConfigFile and the later save loading all call into
		// myNewView.
		myNewView = findViewById(R.id.ImgView);
		myNewView.setAViewMainBoard(this);

        initFunctionButtons();

        // One font from the assets folder is shared by the score, high score and time labels.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf");

        lbScore = findViewById(R.id.LbLog);
        lbScore.setTextColor(Color.BLUE);
        lbScore.setTypeface(myTypeface);        
        // Tapping the score or the time label only closes the menu row.
        lbScore.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        	}
        });
        
        lbHighScore = findViewById(R.id.LbHighScore);
        lbHighScore.setTextColor(Color.BLUE);
        lbHighScore.setTypeface(myTypeface);        
        // Tapping the high score label also opens the high score table.
        lbHighScore.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        		viewHighScore();
        	}
        });
                
        lbTime = findViewById(R.id.LbTime);
        lbTime.setTextColor(Color.YELLOW);
        lbTime.setTypeface(myTypeface);        
        lbTime.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		optionMainAutoRemove=true;	        		
        	}
        });
        
        lbAnimationScore = findViewById(R.id.LbAnimationScore);
        lbAnimationScore.setTextColor(Color.MAGENTA);
        lbAnimationScore.setVisibility(View.GONE);
        
        lbAnimationCombo = findViewById(R.id.LbAnimationCombo);
        lbAnimationCombo.setTextColor(Color.GREEN);
        lbAnimationCombo.setVisibility(View.GONE);
        // The ten-slot high score arrays and the unlock array must exist before readConfigFile
        // fills them, which is why that call comes last.
        playerName = new String[10];
        playerScore = new int[10];
        playerTime = new long[10];
        categoryUnlock = new int[4];
        readConfigFile();
        
	}

	private void initPreView_()
	{
		int size=(int)(46*ClippingImage.sScale);

		int[] aPreView;
		aPreView=myNewView.getNextBallPointsColor();
		Bitmap b=Bitmap.createBitmap(3*size,size, Config.ARGB_8888);		
		Canvas canvas=new Canvas(b);
		for (int i=0;i<aPreView.length;i++)
		{
			int color=Math.abs(aPreView[i]);
			if (color>0)
			{
				canvas.drawBitmap(ClippingImage.bitmapNextColor[color-1], i*size, 
			                0, null);
				
			}
		}
        ImageView imgPreView=findViewById(R.id.ImgPreView);
        imgPreView.setImageBitmap(b);
        imgPreView.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		myNewView.undoGame();
        	}
        });
	}
	
	private boolean initPreView()
	{
		// Each slot is 46 units scaled by ClippingImage.sScale. For example, a scale of 1.5 gives
		// 69 px, and the bitmap is three slots wide, 207 by 69.
		int size=(int)(46*ClippingImage.sScale);
		
		int[] aPreView;
		aPreView=myNewView.getNextBallPointsColor();
		Bitmap b=Bitmap.createBitmap(3*size,size, Config.ARGB_8888);		
		Canvas canvas=new Canvas(b);
		try
		{
			for (int i=0;i<aPreView.length;i++)
			{
				// The sign is dropped, so a negative value draws the same color as a positive one.
				// A 0 leaves its slot transparent, and a color k uses bitmapNextColor[k-1].
				int color=Math.abs(aPreView[i]);
				if (color>0)
				{
					canvas.drawBitmap(ClippingImage.bitmapNextColor[color-1], i*size, 
				                0, null);
					
				}
			}
		} catch (java.lang.ArrayIndexOutOfBoundsException e)
		{
			return false;
		}
		
        ImageView imgPreView=findViewById(R.id.ImgPreView);
        imgPreView.setImageBitmap(b);
        // A new listener is set on every call. Tapping the preview undoes the last move, without
        // the win check and guide reset the undo button applies.
        imgPreView.setOnClickListener(new OnClickListener()
        {  
        	public void onClick(View v)
        	{  
        		myNewView.undoGame();
        	}
        });
		return true;		
	}

	private void newGame()
	{
		// Play time restarts from zero, with a new wall-clock base.
		rootTime=0;		
		Time aTime = new Time(Time.getCurrentTimezone());
		aTime.setToNow();
		realStartingPlaytime=aTime.toMillis(false);

		// Setting curScore to -1 forces a score label refresh, and clearing winGame re-enables the
		// timer updates and the action buttons.
		curScore=-1;
	    winGame=false;
		myNewView.newGame();				
    }
	
	private void option()
	{
		// The current settings travel as extras, and ClassOption returns them under the same keys
		// to onActivityResult.
		Intent myIntent=new Intent(MainBoard.this,ClassOption.class);
		myIntent.putExtra("OPTION_DELAY_TIME", myNewView.getFrameRate());
		myIntent.putExtra("OPTION_GUIDE_TIME", GUIDE_TIME);
		myIntent.putExtra("OPTION_SOUND", myNewView.getSound());
		
		startActivityForResult(myIntent, ACTIVITY_OPTION);
	}
	
	private void userName()
	{
		final AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(this.getString(R.string.app_name));
        builder.setMessage("Enter your name");
		builder.setIcon(R.drawable.icon_user);		
		final EditText input = new EditText(this);
		input.setText(profileName);
		builder.setView(input);
		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
   			new DialogInterface.OnClickListener()
   			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// The name is written to user.txt at once, and an empty name is accepted as it
					// is.
					profileName=input.getText().toString();
					writeUserFile();
				}		                
		});
		builder.setButton(AlertDialog.BUTTON_NEGATIVE,all_button_cancel,
	   		new DialogInterface.OnClickListener()
	   		{
				public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();		
	}
	
	private void about()
	{
		final AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(this.getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(about_text_message);
        
        ImageView img = new ImageView(this);  
        img.setImageResource(R.drawable.help_200);
        builder.setView(img);
        
		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {}
		});
		builder.setButton(AlertDialog.BUTTON_NEUTRAL,about_button_howtoplay,
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					howToPlay();
				}
		});
		builder.show();				
	}
	
	private void howToPlay()
	{
		final AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(this.getString(R.string.app_name));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(about_text_howtoplay);		
		
        WebView view=new WebView(this);
        // The page comes from a string resource with JavaScript on. Setting a WebViewClient keeps
        // link clicks inside this view instead of handing them to a browser.
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(about_text_urlhowtoplay);
        view.setWebViewClient(new WebViewClient());

	    builder.setView(view);
		
		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();				
	}

	private void askForExit()
	{
		AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(exit_text_title);
        builder.setMessage(exit_text_message);
		builder.setIcon(R.drawable.icon_warning);
   		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
   				new DialogInterface.OnClickListener()
   				{
   					public void onClick(DialogInterface dialog, int which) 
   					{
						// This is the only place the autosave is written, so a process ended any
						// other way keeps the previous autosave.
						writeConfigFile();
                    	writeAutoSaveFile();
                    	
						safelyExit();
   					}		                
		});
	    builder.setButton(AlertDialog.BUTTON_NEGATIVE,all_button_cancel,
	    		new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int which) {}
	    		});
	    builder.show();		
	}
	
	private void safelyExit()
	{
		// Both timers are stopped before finish, so no tick touches views that are being torn
		// down.
		hMain.removeCallbacks(rMain);
		myNewView.stopHandler();
    	finish();
		// After finishing, the home screen is started as a new task.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
	
	private void winGameNotify()
	{			
		AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(this.getString(R.string.app_name));
	    // The time argument is the label text, frozen at the last tick before the win.
	    builder.setMessage(String.format(win_text_message,profileName,curScore,lbTime.getText()));
		builder.setIcon(R.drawable.ic_launcher);
   		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
   			new DialogInterface.OnClickListener()
   			{
   				public void onClick(DialogInterface dialog, int which) 
   				{
   					boolean flag=true;
   					// This is the same test tryHighScoreList uses, so flag is false exactly when
   					// the score will enter the table. Otherwise only the menu row is offered.
   					for (int i=0;i<=9;i++)
   						if (myNewView.getCurScore()>playerScore[i])
   						{
   							flag=false;
   							break;
   						}
   					if (flag==false)
   					{
   						tryHighScoreList(profileName);
   						viewHighScore();
   					} else if (optionMainIsOn==false) showOptionMain();
   				}		                
		});
	    builder.setButton(AlertDialog.BUTTON_NEGATIVE,"New game",
   			new DialogInterface.OnClickListener()
   			{
				public void onClick(DialogInterface dialog, int which) 
				{
   					newGame();
				}
		});
	    builder.show();
	}

	/**
	 * The table is kept in descending order. The score goes into the first slot it beats, lower
	 * entries move down one, and the tenth entry is dropped. For example, 900 against 1000, 955,
	 * 865 lands at index 2, and 865 moves to index 3.
	 */
	private void tryHighScoreList(String player)
	{
		for (int i=0;i<=9;i++)
		{
			if (myNewView.getCurScore()>playerScore[i])
			{
				for (int j=9;j>=i+1;j--)
				{
					playerName[j]=playerName[j-1];
					playerScore[j]=playerScore[j-1];
					playerTime[j]=playerTime[j-1];						
				}
				playerName[i]=player;
				playerScore[i]=myNewView.getCurScore();
				// playTime no longer changes after the win, so it matches the time shown in the
				// win dialog.
				playerTime[i]=playTime;
				return;
			}					
		}
	}

	private void viewHighScore()
	{
		AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(highScore_text_title);

		TableLayout table = new TableLayout(this);
	    table.setScrollContainer(true);
		// Every row holds rank, name, score and time, padded by fixedString to widths 4, 22, 10
		// and 10.
		TableRow tableRows[]=new TableRow[10];
        for(int i=0;i<10;i++)
        {
        	tableRows[i] = new TableRow(this);
        	tableRows[i].setPadding(5, 5, 5, 5);
        	
    		TextView name1 = new TextView(this);
    		name1.setText(fixedString(i+1+"",4));
    		name1.setGravity(Gravity.CENTER);
    		tableRows[i].addView(name1);
    		
    		TextView name = new TextView(this);
    		name.setText(fixedString(playerName[i],22));
    		name.setGravity(Gravity.LEFT);
    		tableRows[i].addView(name);
    		
    		TextView score = new TextView(this);
    		score.setText(fixedString(playerScore[i]+"",10));
    		score.setGravity(Gravity.CENTER);
    		tableRows[i].addView(score);

    		TextView timer = new TextView(this);
    		timer.setText(fixedString(updateTime(playerTime[i]),10));
    		timer.setGravity(Gravity.CENTER);
    		tableRows[i].addView(timer);
    	    
    	    table.addView(tableRows[i]);	    
        }

        builder.setView(table);
        
        builder.setIcon(R.drawable.ic_launcher);
   		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
   				new DialogInterface.OnClickListener()
   				{
   					public void onClick(DialogInterface dialog, int which) 
   					{ }		                
		});
	    builder.setButton(AlertDialog.BUTTON_NEGATIVE,"New game",
   				new DialogInterface.OnClickListener()
   				{
   					public void onClick(DialogInterface dialog, int which) 
   					{
   						newGame();
   					}		                
		});
	    builder.show();
	}
	
	
    private void saveGame() 
    {    
        AlertDialog builder=new AlertDialog.Builder(this).create();
		builder.setTitle(save_text_title);
        builder.setMessage(save_text_message);
		builder.setIcon(R.drawable.ic_launcher);

		final EditText inputFileName = new EditText(this);
		// A proposed name. writeSaveFile forces a .sav extension on whatever is entered.
		inputFileName.setText("save1.sav");
		builder.setView(inputFileName);
		
		builder.setButton(AlertDialog.BUTTON_POSITIVE,this.getString(R.string.all_button_ok),
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) 
				{	    
					writeSaveFile(inputFileName.getText().toString());
				}		                
		});
	    builder.setButton(AlertDialog.BUTTON_NEGATIVE,all_button_cancel,
   			new DialogInterface.OnClickListener()
   			{
   				public void onClick(DialogInterface dialog, int which) {}
		});
	    builder.show();
    }

    private void loadGame(String folder)
    {
    	final String[] items;
    	File aFile = new File(folder);
    	// listFiles returns null when the folder is missing or cannot be listed.
    	File[] aFiles = aFile.listFiles();
    	if (aFiles==null) 
        {
    		Toast.makeText(this, "No save file found!", Toast.LENGTH_SHORT).show();
        	return;
        }
    	int countFiles=0;
    	for (int i=0;i<aFiles.length;i++)
    	{
    		// Directories are skipped, and so are names where ".sav" is absent or at index 0. A
    		// name such as a.sav.bak still passes, since ".sav" may appear anywhere after the
    		// first character.
    		if (aFiles[i].isDirectory() || aFiles[i].getName().indexOf(".sav")<=0) continue;
    		countFiles++;
    	}
        if (countFiles==0)
        {
    		Toast.makeText(this, "No save file found!", Toast.LENGTH_SHORT).show();
        	return;
        }
    	// This second pass repeats the filter so that items is filled in the same order it was
    	// counted.
    	items=new String[countFiles];
        countFiles=0;
    	for (int i=0;i<aFiles.length;i++)
    	{
    		if (aFiles[i].isDirectory() || aFiles[i].getName().indexOf(".sav")<=0) continue;
    		items[countFiles++]=aFiles[i].getName();
    	}

		// Reset to 1 to match the preselected item 0, so OK without a choice loads the first file.
		iFileSelect=1;
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setTitle(load_text_title);
	    
	    builder.setPositiveButton(this.getString(R.string.all_button_ok),
	    	new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int which)
	    		{
	    			String aFile = items[iFileSelect-1];
	    			// readSaveFile sets the score and cells as it reads, so on failure newGame
	    			// replaces whatever was partly loaded.
	    			if (readSaveFile(aFile)==false) newGame();
	    			myNewView.invalidate();
	    		}

	    	}
		);
	    
	    builder.setNegativeButton(all_button_cancel,
				new DialogInterface.OnClickListener() {
		    		
					public void onClick(DialogInterface dialog, int which) {}
					} );
		    
	    builder.setSingleChoiceItems(items, 0,
		      new DialogInterface.OnClickListener()
		      {
			        public void onClick(DialogInterface dialog, int item)
			        {
		        		iFileSelect = item+1;
			        }
		      } );
		    
	    AlertDialog alert = builder.create();
	    alert.show();
    }

    /**
     * Text longer than wordNumber is cut to wordNumber, and empty or null text shows as Player.
     * Shorter text is padded to wordNumber plus two characters. For example, "1" at width 4 gives
     * three spaces, then 1, then two spaces.
     */
    private String fixedString(String s, int wordNumber)
    {
    	if (TextUtils.isEmpty(s)) s="Player";
    	if (s.length()>wordNumber) return s.substring(0, wordNumber);
    	int restSpace=(wordNumber-s.length()-(wordNumber-s.length())%2);
    	if ((wordNumber-s.length())%2==1) s=" "+s;
    	for (int i=0,j=(restSpace)/2;i<=j;i++) s=" "+s+" ";  
    	return s;
    }
    
    /**
     * Zero-pads to six digits, so 42 becomes 000042. Longer numbers are left as they are.
     */
    private String updateScore(int aPoint)
    {
    	String s=""+aPoint;
    	for (int i=String.valueOf(aPoint).length();i<6;i++)
    		s="0"+s;
    	return s;
    }

    private String updateTime(long playTime)
    {
	  	// For example, 3725000 ms is 3725 s: hour is (3725-125)/3600 = 1, minute is (125-5)/60 =
	  	// 2, second is 5, and the result is 01:02:05.
	  	long second=(playTime)/1000;       		
   		long hour=(second%3600);
   		hour=(second-hour)/3600;
   		long minute=(second%3600);
   		minute=(minute-second%60)/60;
   		second=second%60;
   		return updateTimeDigits(hour)+":"+updateTimeDigits(minute)+":"+updateTimeDigits(second);
    }

    private String updateTimeDigits(long i)
    {
    	// Single digits get a leading zero. Values of 100 hours or more print all their digits.
    	if (String.valueOf(i).length()==1) return "0"+String.valueOf(i);
    	else return String.valueOf(i);
    }
    
	private File checkFileExists(String pathFileName)
	{
    	File a=new File(pathFileName);
    	if (a.exists()==false) return null;
    	return a;
	}

	/**
	 * The folder is created with its parents if missing. A false return makes every writer skip
	 * writing without a message.
	 */
	private boolean checkFolderExists(String folderName)
	{
    	File a=new File(folderName);
    	if (a.exists()==false) 
    		return a.mkdirs();
    	else return true;
	}
    
    
    /**
     * The autosave uses the manual save format and folder, so loadGame lists it too.
     */
    private boolean readAutoSaveFile()
    {
    	return readSaveFile("autoSave.sav");
    }
    
    private void writeAutoSaveFile()
    {
    	writeSaveFile("autoSave.sav");    	
    }

    /**
     * Save layout is one value per line, in the order writeSaveFile writes it: current score, high
     * score, maxCells*maxCells cell values with x outer and y inner, then play time in ms. A
     * missing or empty play-time line counts as 0. Returns false if the file is missing, its first
     * line is empty, a line cannot be read, or the preview cannot be drawn.
     */
    private boolean readSaveFile(String aFileName)
    {
    	File f=checkFileExists(appFolder+"/"+aFileName);
    	if (f==null) return false;
    	else
    	{
    		if (checkEmptyFile(f)==true) return false;

    		BufferedReader reader=null;
	        try 
	        {
	        	reader = new BufferedReader( new FileReader(f));
	        	
	        	myNewView.setCurScore(Integer.parseInt(reader.readLine()));
	        	myNewView.setCoinScore(myNewView.getCurScore());

	        	int highScoreTemp=Integer.parseInt(reader.readLine());
	        	// A loaded high score can raise the current one but never lower it.
	        	if (myNewView.getHighScore()<highScoreTemp)
	        		myNewView.setHighScore(highScoreTemp);
	        	
	        	int maxCells=myNewView.getMaxCells();
	        	
	        	myNewView.setNextBallPointStep(0);
	        	for (int x=0;x<maxCells;x++)
	        		for (int y=0;y<maxCells;y++)
	        			myNewView.setA(x,y, Integer.parseInt(reader.readLine())%10);		        		
	        	String aPlayTime=reader.readLine();
	        	if (aPlayTime==null || aPlayTime.isEmpty()) rootTime=0;
	        	else rootTime=Long.parseLong(aPlayTime);		        	

				Time aTime = new Time(Time.getCurrentTimezone());
				aTime.setToNow();
				// The session clock restarts here, so play time resumes from the saved rootTime.
				realStartingPlaytime=aTime.toMillis(false);

				// By this point the score and cells have already been replaced, and returning
				// false sends the caller to newGame.
				if (initPreView()==false) 
				{
					return false;
				}
				
	        	winGame=false;
	        	myNewView.setComboScore(0);				
	        	myNewView.setWinGame(false);
	        	myNewView.setNewGame(true);
				myNewView.setGuideLineStep(0);				
				// The guide timer restarts, so no hint is drawn during the first GUIDE_TIME
				// seconds after a load.
				myNewView.setGuideTime(aTime.toMillis(false));
			} 
	        catch (IOException e) 
	        {    
	        	return false;
	        }
	        catch (NumberFormatException e)
	        {
	        	return false;
	        }        
	        finally
	        {
	            if (reader != null)
	                try 
	                {
	                	reader.close();
	                } catch (IOException e) {  }
	        }
    	}
    	return true;
    }
    
    /**
     * Only the extension after the last dot is replaced: game.txt gives game.sav, a.b.c gives
     * a.b.sav, and game gives game.sav. A leading dot alone, as in .x, counts as no extension,
     * giving .x.sav.
     */
    private String saveFileNameVerify(String aFileName)
    {
    	int i=aFileName.lastIndexOf(".");
    	if (i<=0)
    		return aFileName+".sav";
    	return aFileName.substring(0, i)+".sav";
    }
    
    private void writeSaveFile(String aFileName) 
    {
    	if (checkFolderExists(appFolder)==false) return;
    	
    	String gameContent="";
		gameContent += Integer.toString(myNewView.getCurScore()) + "\n";
		gameContent += Integer.toString(myNewView.getHighScore()) + "\n";
		int maxCells=myNewView.getMaxCells();
		for (int x=0;x<maxCells;x++)
			for (int y=0;y<maxCells;y++)
				gameContent += Integer.toString(myNewView.getA(x,y)%10) + "\n";
		// The play time comes from the view, which the timer updates on every tick. Any file with
		// the same name is overwritten.
		gameContent += Long.toString(myNewView.getPlayTime()) + "\n";
		 
	    try 
	    {
	    	FileWriter writer = new FileWriter(appFolder+"/"+saveFileNameVerify(aFileName));
	    	writer.write(gameContent);
	    	writer.close();
	    } catch (IOException e) { }
    }
    
    /**
     * Returns the index of the last character equal to the first character of symbol, or -1 when
     * there is none. Any further characters of symbol are ignored.
     */
    private int lastSymbol(String s, String symbol)
    {
    	int rest=-1;
    	for (int i=0;i<s.length();i++)
            if (s.charAt(i)==symbol.charAt(0)) rest=i;
    	return rest;
    }
    
	/**
	 * Config layout is one value per line, in the same order writeConfigFile uses: high score,
	 * frame rate, ten "name score:time" lines, friendNumber, four categoryUnlock values,
	 * GUIDE_TIME, then the sound flag. A missing, empty or unreadable file is replaced with defaults.
	 */
	private void readConfigFile()
    {
    	File f=checkFileExists(appFolder+configFileName);
    	if (f==null) 
    	{
    		resetConfigFile();
    		return ;
    	} else
    	{
    		if (checkEmptyFile(f)==true) 
    		{
    			resetConfigFile();
    			return;
    		}

    		BufferedReader reader=null;
	        try 
	        {
	        	reader = new BufferedReader( new FileReader (f));
	        		    		        	
	        	// The stored high score is taken as it is, with no range check.
	        	myNewView.setHighScore(Integer.parseInt(reader.readLine()));
	        	
	        	int frameRate=Integer.parseInt(reader.readLine());
	        	// Frame rates below 10, the lowest the options give, become 50, the same value
	        	// resetConfigFile uses.
	        	if (frameRate<10) frameRate=50;        		
	        	myNewView.setFrameRate(frameRate);
	        	
		        for (int i=0;i<=9;i++)
		        {
		        	// each line is "name score:time"
		        	playerName[i]=reader.readLine();
		        	int pos;
		        	pos=lastSymbol(playerName[i], ":");
		        	// Without a colon, the time defaults to 3600000 ms, which is one hour.
		        	if (pos<0) playerTime[i]=1000*3600;
		        	else
		        	{
			        	String temp=playerName[i].substring(pos+1, playerName[i].length());
		        		playerTime[i]=Integer.parseInt(temp);
		        		playerName[i]=playerName[i].substring(0,pos);
		        	}
		        	
		        	// The score is the text after the last space, so names may contain spaces. For
		        	// example, "Top Player 900:120000" gives time 120000, score 900 and name "Top
		        	// Player". A line with no space makes substring(0,-1) throw, and the whole
		        	// config is reset.
		        	pos=lastSymbol(playerName[i], " ");
		        	String temp=playerName[i].substring(pos+1, playerName[i].length());
		        	playerScore[i]=Integer.parseInt(temp);
		        	playerName[i]=playerName[i].substring(0,pos);
		        }
		        // The entries from here on keep the order writeConfigFile uses. A line missing
		        // from this point makes parseInt(null) throw.
		        friendNumber=Integer.parseInt(reader.readLine());
		        for (int i=0;i<=3;i++)
		        	categoryUnlock[i]=Integer.parseInt(reader.readLine());	 

		        GUIDE_TIME=Integer.parseInt(reader.readLine());
	        	// Guide delays below 5 seconds, the lowest the options give, become 15.
	        	if (GUIDE_TIME<5) GUIDE_TIME=15;
	        		        	
	        	// 0 means sound on
	        	boolean aSound = Integer.parseInt(reader.readLine())==0;
		        myNewView.setSound(aSound);
	        }
	        catch (IOException e) 
	        {    
	        	resetConfigFile();
	        }
	        catch (RuntimeException e)
	        {
	        	// Catching RuntimeException also covers the null lines of a short file and bad
	        	// substrings. In every such case the defaults overwrite the file, and any values
	        	// already read are replaced.
	        	resetConfigFile();
	        }        
	        finally { if (reader != null) try { reader.close(); } catch (IOException e) {  }}
    	}    	
    }
    
    private void writeConfigFile()
    {
    	if (checkFolderExists(appFolder)==false) return;
    	String gameContent="";
		gameContent = gameContent + myNewView.getHighScore() + "\n";
		gameContent = gameContent + myNewView.getFrameRate() + "\n";
		for (int i=0;i<=9;i++) 
		{
			gameContent = gameContent + playerName[i] + " " + playerScore[i]
					+ ":" + playerTime[i] + "\n";
		}
		gameContent = gameContent + friendNumber + "\n";
		for (int i=0;i<=3;i++) 
			gameContent = gameContent + categoryUnlock[i] + "\n";
		gameContent = gameContent + GUIDE_TIME + "\n";

		// The sound setting is stored as 0 when on and 1 when off, the inverse of the usual order,
		// and readConfigFile reads it back the same way.
		if (myNewView.getSound()==true) 
			gameContent = gameContent + "0" + "\n";
		else
			gameContent = gameContent + "1" + "\n";
				
    	try {
    			// The whole file is rewritten in one go, and any write error is ignored.
    			FileWriter writer = new FileWriter(appFolder+configFileName);
    			writer.write(gameContent);
    			writer.close();
    	} catch (IOException e) {}    			    	
    }
    
    private void resetConfigFile()
    {
    	myNewView.setHighScore(0);
    	myNewView.setFrameRate(50);
    	
        // Ten default entries, with scores falling from 1000 to 210 and times falling from one
        // hour to ten minutes. The table keeps the descending order that tryHighScoreList relies
        // on.
        playerName[0] = "Avery"; 
        playerName[1] = "Blake";
        playerName[2] = "Casey";
        playerName[3] = "Devon";
        playerName[4] = "Emery";
        playerName[5] = "Finley";
        playerName[6] = "Harper";
        playerName[7] = "Jordan";
        playerName[8] = "Morgan";
        playerName[9] = "Quinn";
        playerScore[0]=1000;
        playerScore[1]=955;
        playerScore[2]=865;
        playerScore[3]=775;
        playerScore[4]=685;
        playerScore[5]=595;
        playerScore[6]=497;
        playerScore[7]=409;
        playerScore[8]=320;
        playerScore[9]=210;
        playerTime[0]=1000*3600;	
        playerTime[1]=1000*3300;	
        playerTime[2]=1000*3000;		
        playerTime[3]=1000*2700;	
        playerTime[4]=1000*2400;	
        playerTime[5]=1000*1800;	
        playerTime[6]=1000*1500;		
        playerTime[7]=1000*1200;	
        playerTime[8]=1000*900;	
        playerTime[9]=1000*600;	
    
    	friendNumber=0;
    	categoryUnlock[0]=5;
    	categoryUnlock[1]=5;
    	categoryUnlock[2]=5;
    	categoryUnlock[3]=5;
    	
    	GUIDE_TIME=15;
    	myNewView.setSound(true);
    	// Writing the defaults right away means the next start finds a complete, readable file.
    	writeConfigFile();
    }

    private void readUserFile()
    {
    	File f=checkFileExists(appFolder+userFileName);
    	if (f==null) 
    	{
    		// If user.txt is missing or empty, the current profileName, Guest by default, is
    		// written so the file exists.
    		writeUserFile();
    		return;
    	} else
    	{
    		if (checkEmptyFile(f)==true) 
    		{
    			writeUserFile();
    			return;
    		}

    		BufferedReader reader=null;
	        try 
	        {
	        	reader = new BufferedReader( new FileReader (f));	        		    		        	
	        	// Only the first line is used, so any later lines are ignored.
	        	profileName=reader.readLine();
	        }
	        catch (IOException e) 
	        {    
	        }
	        catch (NumberFormatException e)
	        {
	        }        
	        finally							// release resource
	        {
	            if (reader != null)
	                try {
	                	reader.close();
	                } catch (IOException e) {  }
	        }
    	}
    	
    }
    
    private void writeUserFile()
    {
    	if (checkFolderExists(appFolder)==false) return;
    	String gameContent="";
		gameContent = gameContent + profileName + "\n";
		 
	    try 
	    {
	    	FileWriter writer = new FileWriter(appFolder+userFileName);
	    	writer.write(gameContent);
	    	writer.close();
	    } catch (IOException e) { }    	
    }

    /**
     * Returns true only when the first line is missing or empty. A read error returns false, so
     * the caller's own parsing then meets the error.
     */
    private boolean checkEmptyFile(File f)
    {
    	boolean flag=false;
		BufferedReader reader=null;
        try 
        {
        	reader = new BufferedReader( new FileReader (f));
        	String aLine=reader.readLine();
        	if (aLine==null || aLine.isEmpty() ) flag=true;
        }
        catch (IOException e) 
        {    
        }
        finally							// release resource
        {
            if (reader != null)
                try {
                	reader.close();
                } catch (IOException e) {  }
        }
        return flag;    	
    }
    
    /**
     * Caches the string resources, called in onCreate before the layout is set. Dialogs and toasts
     * then use these fields instead of looking up the resources each time.
     */
    private void loadLanguage()
    {
    	menu_subMenu_save=getString(R.string.menu_subMenu_save);
    	menu_subMenu_load=getString(R.string.menu_subMenu_load);
    	menu_subMenu_about=getString(R.string.menu_subMenu_about);
    	menu_subMenu_new=getString(R.string.menu_subMenu_new);
    	menu_subMenu_user=getString(R.string.menu_subMenu_user);
    	menu_subMenu_exit=getString(R.string.menu_subMenu_exit);

    	undo_toast_nothing=getString(R.string.undo_toast_nothing);
    	highScore_text_title=getString(R.string.highScore_text_title);
    	auto_toast_fast=getString(R.string.auto_toast_fast);
    	delete_toast_click=getString(R.string.delete_toast_click);
    	swap_toast_click=getString(R.string.swap_toast_click);
    	
    	save_text_title=getString(R.string.save_text_title);
    	save_text_message=getString(R.string.save_text_message);
    	load_text_title=getString(R.string.load_text_title);
    	about_text_message=getString(R.string.about_text_message);
    	about_button_howtoplay=getString(R.string.about_button_howtoplay);
    	about_text_howtoplay=getString(R.string.about_text_howtoplay);
    	about_text_urlhowtoplay=getString(R.string.about_text_urlhowtoplay);
    	exit_text_title=getString(R.string.exit_text_title);
    	exit_text_message=getString(R.string.exit_text_message);
    	
    	option_text_title=getString(R.string.option_text_title);
    	option_text_guideTime=getString(R.string.option_text_guideTime);
    	option_text_delayTime=getString(R.string.option_text_delayTime);
    	
    	win_text_message=getString(R.string.win_text_message);
    	all_button_cancel=getString(R.string.all_button_cancel);
    	all_toast_end=getString(R.string.all_toast_end);
     }

    
    public void scoreAnimation(int extraTimes,int countFullLine)
    {
    	// The points shown are n times (n-4) times extraTimes, for n balls in full lines. For
    	// example, 5 balls give 5, 6 give 12, 7 give 21, and 6 balls with extraTimes 2 give 24.
    	int countPoint=countFullLine;
    	if (countFullLine!=5) countPoint*=countFullLine-5+1;
    	countPoint*=extraTimes;
    	
		lbAnimationScore.setVisibility(View.VISIBLE);
		lbAnimationScore.setText(String.format("+%s",countPoint));
		
		// The label is shown, animated with R.anim.score, and hidden again when the animation
		// ends.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.score);
	    animation.setAnimationListener(new AnimationListener() {
				
		        @Override
		        public void onAnimationStart(Animation animation) {
		        }
			                
		        @Override
		        public void onAnimationRepeat(Animation animation) {
		        }
					
				@Override
				public void onAnimationEnd(Animation animation) {
		        	lbAnimationScore.setVisibility(View.GONE);
				}
			});
		lbAnimationScore.startAnimation(animation);
    }
    
    public void comboAnimation(int extraTimes, int countFullLine)
    {
    	String comboText="";

    	// With extraTimes 2 and 3 lines the text is "Extra x2 Combo x3"; with extraTimes 2 alone
    	// it is "Extra x2"; with 3 lines alone it is "Combo x3". If neither is above 1, nothing is
    	// shown.
    	if (extraTimes>1)
    	{		
    		comboText=String.format("Extra x%s", extraTimes);
    		if (countFullLine>1)
    			comboText+=String.format(" Combo x%s", countFullLine);    		
    	} else if (countFullLine>1)
    		comboText+=String.format("Combo x%s", countFullLine);
    	else return;
    		
		lbAnimationCombo.setVisibility(View.VISIBLE);
		lbAnimationCombo.setText(comboText);		
		
		// This uses the same show, animate and hide cycle as scoreAnimation, with R.anim.combo.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.combo);
	    animation.setAnimationListener(new AnimationListener() {
				
		        @Override
		        public void onAnimationStart(Animation animation) {
		        }
			                
		        @Override
		        public void onAnimationRepeat(Animation animation) {
		        }
					
				@Override
				public void onAnimationEnd(Animation animation) {
		        	lbAnimationCombo.setVisibility(View.GONE);
				}
			});
		lbAnimationCombo.startAnimation(animation);
    }
}
