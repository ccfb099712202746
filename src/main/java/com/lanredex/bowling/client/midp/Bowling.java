/*
 * Runs a ten-pin bowling game as a MIDlet: one game thread steps a numbered state machine through
 * loading, splash screens, menus, the ball set-up meters, the rolling ball in a 3D and a top view,
 * score cards and a three-game series. The lifecycle methods start that thread, and stop it by
 * raising a volatile exit flag and joining it; a resume flag then makes the next in-game pass
 * repaint the whole screen. Key events arrive on the UI thread and reach the game thread only
 * through the volatile nButtonID and m_bProcessKeyPress, which the states read and clear. Game
 * data such as the ball, pins, per-ball scores, meter values and clip rectangle sit in public
 * static fields that code outside this class can read and change, and high scores persist in a
 * record store as two 4-byte big-endian records.
 */
package com.lanredex.bowling.client.midp;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Game states 7 to 10 share the meter timer and the resume redraw; state 6 is set only in passing
 * before NewGame and has no handler in run.
 */
public class Bowling extends MIDlet 
{		
	// Draw3DView modes / Physics_Update results
	public static final int eUpdate3DView = 0;
	/**
	 * In run, eUpdateTopView from Physics_Update switches the roll from the 3D view (state 11) to
	 * the top view (state 12); as a Draw3DView mode, it and eUpdateDone set the background's
	 * m_bIgnoreClip, while eUpdate3DView clears it and redraws pins and ball in full.
	 */
	public static final int eUpdateTopView = 1;
	/**
	 * From Physics_Update, eUpdateDone ends the roll: state 11 goes straight to the score card and
	 * state 12 to TermTopViewScreen, which scores the ball.
	 */
	public static final int eUpdateDone = 2;
	
	/**
	 * Physics_Update calls per pass of state 11; at 1, each pass advances the physics once and
	 * redraws once.
	 */
	public static final int PHYSICS_CYCLES_PER_FRAME = 1;
				
	/**
	 * Anchor combinations passed to drawString and drawFormattedString.
	 */
	private static final int GFX_TOP_LEFT   = Graphics.TOP | Graphics.LEFT;
	private static final int GFX_TOP_CENTER = Graphics.TOP | Graphics.HCENTER;	
	private static final int GFX_TOP_RIGHT  = Graphics.TOP | Graphics.RIGHT;

	/**
	 * Turkey animation timing in ticks of meterValue, which state 14 raises by one per pass.
	 * Traced through TurkeyScreenRedraw: tick 0 shows the turkey, 10 the score card, 20 the
	 * turkey, 30 the score card, 40 the turkey, and 50 returns to the score card state.
	 */
	private static final int TURKEY_TIME_OFF     = 10;
	private static final int TURKEY_TIME_FINISH  = 50;
	private static final int TURKEY_CYCLE_TIME   = 20;
	
	/**
	 * Screen origin of the small pin diagram; Draw3DView places pin i at QUICKPIN_X + 2*x and
	 * QUICKPIN_Y + 3*y from QuickPinPos[i], so the pin at (3,3) lands at (58,80).
	 */
	private static final int QUICKPIN_X       = 52;
	private static final int QUICKPIN_Y       = 71;	

	/**
	 * Runs GameScreen.run; created in startApp and set to null after a join in pauseApp or
	 * destroyApp.
	 */
	private Thread       m_sThread;
	private Display      m_sDisplay;
	/**
	 * Kept across pause and resume: startApp builds a new one only on a fresh start, so a resumed
	 * game continues on the same screen and in the same state.
	 */
	private GameScreen      m_sGameScreen;
	

	/**
	 * Clip rectangle that paint applies before drawing the background; states narrow it to the
	 * meter area being animated and widen it to the full screen for whole-screen redraws.
	 */
	public  static int  clipX, clipY, clipW, clipH;	
	/**
	 * Polled at the top of each run pass; volatile because pauseApp and destroyApp set it from the
	 * lifecycle thread while the game thread reads it.
	 */
	private volatile boolean      m_bShouldGameExit;
	
	/**
	 * Set only by the main menu's exit item; it tells run to call destroyApp and notifyDestroyed
	 * itself instead of just returning as it does on pause.
	 */
	private boolean      m_bWasUserExit;
	/**
	 * Raised by pauseApp and by the in-game pause key. States 7 to 10 and 13 see it, redraw the
	 * whole screen once and clear it, and startApp uses it to keep the existing screen and state
	 * instead of starting over.
	 */
	private boolean      m_bGameIsResuming = false;
	/**
	 * Set by the UI thread on a fire key and consumed by the game thread, which clears it before
	 * acting so one press triggers one transition.
	 */
	private volatile boolean      m_bProcessKeyPress;

	/**
	 * Selects the branch of run's switch; volatile because keyPressed reads and writes it on the
	 * UI thread.
	 */
	public  static volatile int        m_nGameState;
	/**
	 * State that the pause menu's first item returns to.
	 */
	public  static int        m_nOldGameState;

	/**
	 * Countdown in run passes for the splash screens; each pass of states 1 and 2 sleeps about 1
	 * ms and subtracts one, moving on when it reaches zero.
	 */
	private int      m_nStateTimer;
	
	/**
	 * Exists only while a meter state (8 to 10) is active: scheduled every 50 ms after a 1 ms
	 * delay, cancelled when the spin is set, on the pause key, in pauseApp and in destroyApp, and
	 * rebuilt on resume or on Continue.
	 */
	private Timer    m_sTimer;
	private TimerTask    m_sTimerTask;	

	
	/**
	 * Grid positions of the ten pins for the small pin diagram: row y=0 holds four pins at x 0, 2,
	 * 4 and 6, the next rows three and two pins each shifted one step right, and one pin at (3,3).
	 */
	public  static Vec[]    QuickPinPos;
	
	/**
	 * 32 x,y pairs on a circle of radius about 64 around the origin, one every 1/32 turn: index 0
	 * is (0,-64), 8 is (64,0), 16 is (0,64) and 24 is (-64,0).
	 */
	public  static short[][] PinOffsetTable;
		 
	/**
	 * Inputs and state of the meter that AdjustMeterValue moves: meterValue is the position,
	 * meterDir is +1 or -1, and with buttonFlag set the step is scaled by meterTime/50. meterValue
	 * is also the spin amount handed to Physics_SetBallSpin and the turkey screen's tick counter.
	 */
	public static boolean	  buttonFlag;
	public static short		  meterValue;	
	public static int		  meterDir;

	public static int meterTime;

	/**
	 * -1 for a single game, 0 to 2 for the game being played in a series; state 15 advances it and
	 * returns to the menu once it reaches 3.
	 */
	public static int m_currentGame;
	/**
	 * Pins knocked down by each ball of the game, indexed by ball number; 21 slots fit nine
	 * two-ball frames plus three balls in the tenth. NewGame does not clear it, and scoring reads
	 * only the first m_ballsThrown entries.
	 */
	public static int[] m_score = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	/**
	 * Balls thrown so far in this game, and so the next free index in m_score.
	 */
	public static int m_ballsThrown;
	/**
	 * Pins left standing after a ball that keeps its frame going; zero means the next ball faces a
	 * full rack, which decides how TermTopViewScreen counts pins and how Init3DViewScreen resets
	 * them.
	 */
	public static int m_pinsRemaining;
	/**
	 * Balls already thrown in the current frame: 0 or 1, and up to 2 in the tenth frame after a
	 * strike or spare.
	 */
	public static int m_ballsThrownInFrame;
	/**
	 * Frame index 0 to 9; it passes 9 when the game ends, and state 13 then sets it back to 0 to
	 * show the final card, which ScoreScreenRedraw treats as the game summary.
	 */
	public static int m_currentFrame;
	public static Pin[] m_pins;
	public static Ball m_ball;
	/**
	 * Drawn by the power marker after conversion with FP.FP_TO_INTT.
	 */
	public static short m_power;
	
	/**
	 * Total of the current game as last computed by ScoreScreenRedraw.
	 */
	public static int m_currentGameScore;
	/**
	 * Running or final total of each series game, written by ScoreScreenRedraw while m_currentGame
	 * is 0 to 2.
	 */
	public static int[] m_gameScore = {0,0,0};
			
	/**
	 * Seeded from the clock so status messages differ between runs; ChooseStatusMessage draws from
	 * it.
	 */
	public static MersenneTwister rng;
	
	/**
	 * Best single game and best three-game total, read by loadhiscores on the first visit to the
	 * main menu and written by savehiscores when beaten or cleared.
	 */
	public static int highScore;
	public static int highSeriesScore;

	/**
	 * Sprite and size tables indexed by Phone.ID_ constants and filled during loading, so drawing
	 * code can pick a sprite by number; the 3D ball IDs must run consecutively from ID_3DBALLSMALL
	 * because Draw3DView adds an offset to it.
	 */
	public Sprite[] image = new Sprite[Phone.HIGH_IMAGE_ID];
	public ImageSize[] imsize = new ImageSize[Phone.HIGH_IMAGE_ID];

	/**
	 * Loaded once by gsLoadingScreen and then shared by every screen.
	 */
	public Sprite IDB_3DBACKGROUND;
	public Sprite IDB_3DBALLLARGE;
	public Sprite IDB_3DBALL19;
	public Sprite IDB_3DBALL17;
	public Sprite IDB_3DBALL15;
	public Sprite IDB_3DBALL13;
	public Sprite IDB_3DBALL11;
	public Sprite IDB_3DBALL09;
	public Sprite IDB_3DBALLSMALL;
	public Sprite IDB_3DPIN;
	public Sprite IDB_AIMMARKER;
	public Sprite IDB_POWERMARKER;
	public Sprite IDB_POWERMETER;
	public Sprite IDB_SCOREFONT;
	public Sprite IDB_SPINMARKER;
	public Sprite IDB_SPINMETER;
	public Sprite IDB_TOPBALL;
	public Sprite IDB_TOPPIN;
	public Sprite IDB_TOPPINFALLEN;
	public Sprite IDB_TOPPINWOBBLE;
	public Sprite IDB_SCOREBACKGROUND;
	public Sprite IDB_TOPBACKGROUND;
	public Sprite IDB_TURKEY;
	public Sprite IDB_SERIESBACKGROUND;
	public Sprite IDB_QUICKPIN;
	public Sprite IDB_HELP;

	
	/**
	 * Builds the ball, the ten pins and the lookup tables, seeds rng and initialises Physics
	 * before any screen exists; the fields it fills are static, so a second instance would replace
	 * them.
	 */
	public Bowling()	
	{
		m_ball = new Ball();
		
	    m_pins = new Pin[10];
		for(int j = 0; j < 10; j++) m_pins[j] = new Pin();
				
		
		QuickPinPos = new Vec[10];
		QuickPinPos[0] = new Vec((short) 0,(short) 0);
		QuickPinPos[1] = new Vec((short) 2,(short) 0);
		QuickPinPos[2] = new Vec((short) 4,(short) 0);
		QuickPinPos[3] = new Vec((short) 6,(short) 0);
		QuickPinPos[4] = new Vec((short) 1,(short) 1);
		QuickPinPos[5] = new Vec((short) 3,(short) 1);
		QuickPinPos[6] = new Vec((short) 5,(short) 1);
		QuickPinPos[7] = new Vec((short) 2,(short) 2);
		QuickPinPos[8] = new Vec((short) 4,(short) 2);
		QuickPinPos[9] = new Vec((short) 3,(short) 3);
		
		PinOffsetTable = new short[32][2];
		PinOffsetTable[0][0] = (short)0;
		PinOffsetTable[0][1] = (short)-64;
		PinOffsetTable[1][0] = (short)12;
		PinOffsetTable[1][1] = (short)-62;
		PinOffsetTable[2][0] = (short)24;
		PinOffsetTable[2][1] = (short)-59;
		PinOffsetTable[3][0] = (short)35;
		PinOffsetTable[3][1] = (short)-53;
		PinOffsetTable[4][0] = (short)45;
		PinOffsetTable[4][1] = (short)-45;
		PinOffsetTable[5][0] = (short)53;
		PinOffsetTable[5][1] = (short)-35;
		PinOffsetTable[6][0] = (short)59;
		PinOffsetTable[6][1] = (short)-24;
		PinOffsetTable[7][0] = (short)62;
		PinOffsetTable[7][1] = (short)-12;
		PinOffsetTable[8][0] = (short)64;
		PinOffsetTable[8][1] = (short)0;
		PinOffsetTable[9][0] = (short)62;
		PinOffsetTable[9][1] = (short)12;
		PinOffsetTable[10][0] = (short)59;
		PinOffsetTable[10][1] = (short)24;
		PinOffsetTable[11][0] = (short)53;
		PinOffsetTable[11][1] = (short)35;
		PinOffsetTable[12][0] = (short)45;
		PinOffsetTable[12][1] = (short)45;
		PinOffsetTable[13][0] = (short)35;
		PinOffsetTable[13][1] = (short)53;
		PinOffsetTable[14][0] = (short)24;
		PinOffsetTable[14][1] = (short)59;
		PinOffsetTable[15][0] = (short)12;
		PinOffsetTable[15][1] = (short)62;
		PinOffsetTable[16][0] = (short)0;
		PinOffsetTable[16][1] = (short)64;
		PinOffsetTable[17][0] = (short)-12;
		PinOffsetTable[17][1] = (short)62;
		PinOffsetTable[18][0] = (short)-24;
		PinOffsetTable[18][1] = (short)59;
		PinOffsetTable[19][0] = (short)-35;
		PinOffsetTable[19][1] = (short)53;
		PinOffsetTable[20][0] = (short)-45;
		PinOffsetTable[20][1] = (short)45;
		PinOffsetTable[21][0] = (short)-53;
		PinOffsetTable[21][1] = (short)35;
		PinOffsetTable[22][0] = (short)-59;
		PinOffsetTable[22][1] = (short)24;
		PinOffsetTable[23][0] = (short)-62;
		PinOffsetTable[23][1] = (short)12;
		PinOffsetTable[24][0] = (short)-64;
		PinOffsetTable[24][1] = (short)0;
		PinOffsetTable[25][0] = (short)-62;
		PinOffsetTable[25][1] = (short)-12;
		PinOffsetTable[26][0] = (short)-59;
		PinOffsetTable[26][1] = (short)-24;
		PinOffsetTable[27][0] = (short)-53;
		PinOffsetTable[27][1] = (short)-35;
		PinOffsetTable[28][0] = (short)-45;
		PinOffsetTable[28][1] = (short)-45;
		PinOffsetTable[29][0] = (short)-35;
		PinOffsetTable[29][1] = (short)-53;
		PinOffsetTable[30][0] = (short)-24;
		PinOffsetTable[30][1] = (short)-59;
		PinOffsetTable[31][0] = (short)-12;
		PinOffsetTable[31][1] = (short)-62;
				
		rng = new MersenneTwister(System.currentTimeMillis());
				
		// Physics is initialised once here; later rounds reset it through Physics_ResetPins and
		// Physics_ResetBall.
		Physics.Physics_Initialize();
		m_nStateTimer = 0; 
 
								
	}  // ctor
	
	
	/**
	 * Called by the platform on the first start and on each resume; both paths clear the exit
	 * flags and start a new game thread on the same GameScreen, because pauseApp leaves no thread
	 * running.
	 */
	public void startApp() throws MIDletStateChangeException 
	{		
		// A fresh start builds the screen and enters state 0 (loading); a resume keeps the screen
		// and state from before the pause.
		if ( !m_bGameIsResuming )
		{
			// Run the game in its own thread.						
			m_sGameScreen = new GameScreen(this);
			m_sDisplay = Display.getDisplay(this);
			m_sDisplay.setCurrent(m_sGameScreen);
			m_nGameState = 0;
		}
		else
		{
			// meter states need their timer back
			if(m_nGameState == 8 
			|| m_nGameState == 9
			|| m_nGameState == 10)
			{
				// Same 1 ms delay and 50 ms period as when the meter first starts in state 7.
				m_sTimer = new Timer(); 
				m_sTimerTask = new MeterTimerTask();
				m_sTimer.schedule(m_sTimerTask,1L,50L);
			}
			
			// Full-screen clip so the first resumed pass repaints everything.
			clipX = 0; 
			clipY = 0;
			clipW = Phone.SCREEN_WIDTH;
			clipH = Phone.SCREEN_HEIGHT;
								
		}
				 	   	
		// Cleared before the thread starts, or run would return on its first pass.
		m_bShouldGameExit = false;	
		m_bWasUserExit = false;
		m_sThread = new Thread(m_sGameScreen);
		m_sThread.setPriority(Thread.MAX_PRIORITY);
		m_sThread.start();		
	}
	/**
	 * Stops the game thread: the exit flag makes run return at its next pass and join waits for
	 * that, so no game code runs while paused. The meter timer is cancelled as well so its task
	 * stops too.
	 */
	public void pauseApp() 
	{ 
		m_bShouldGameExit = true;
			
		if(m_sTimer != null)
		{
			m_sTimer.cancel(); 
			m_sTimer = null;
		}
		
		if(m_sThread != null)
		{
			try
			{
				// Waits for run to see the flag, which it checks once per pass.
				m_sThread.join(); 
			}
			catch(java.lang.InterruptedException ie)
			{;}
			m_sThread = null;
		}
		// Set once the thread has stopped, so that its last pass cannot take the flag as its own.
		m_bGameIsResuming = true;
	}
  
	/**
	 * Stops the game thread and meter timer and drops the screen; it is called by the platform or
	 * by run itself after the main menu's exit item.
	 */
	public void destroyApp(boolean arg) 
	{
		m_bShouldGameExit = true;
					
		// The game thread itself calls this on a user exit, and must not wait for itself.
		if(m_sThread != null && m_sThread != Thread.currentThread())
		{
			try
			{
			 m_sThread.join(); 
			}
			catch(java.lang.InterruptedException ie)
			{;}
			m_sThread = null;
		}
		
		if(m_sTimer != null)
		{
			m_sTimer.cancel(); 
			m_sTimer = null;
		}
		
		m_sDisplay = null;
		m_sGameScreen = null;
						
	}
	
	/**
	 * Moves meterValue one step in meterDir and reflects it off the ends. Example with maxValue
	 * 100 and step 10: moving up from 95 gives 105, reflected to 2*100-105 = 95 with the direction
	 * turned to -1; moving down from 3 gives -7, reflected to 7 with the direction turned to +1.
	 */
	public static void AdjustMeterValue(short maxIncSpeed, short minValue, short maxValue)
	{
		short temp;
		if (buttonFlag)	
		{
			// Integer arithmetic: with maxIncSpeed 8 and meterTime 25 the step is 8*25/50 = 4, so
			// meterTime below 50 slows the meter and above 50 speeds it up.
			temp = (short)(maxIncSpeed * (short)meterTime / 50);
		} 
		else										
		{
			temp = maxIncSpeed;
		}

		// bounce the meter between 0 and maxValue
		if(meterDir == 1)
		{
			meterValue += temp;
			if (meterValue >= maxValue)
			{
				meterValue = (short) (2 * maxValue - meterValue);
				meterDir = -1;
			}
		}
		else
		{
			meterValue -= temp;
			if (meterValue <= 0) 
			{
				meterValue = (short) (-meterValue);
				meterDir = 1;
			}
		}
	}
	
	
	/**
	 * Canvas that both draws the game and runs its loop: run is the game thread's body, paint
	 * draws the background, queued sprites and per-state text, and keyPressed turns keys into
	 * nButtonID codes and the fire flag. Each handler rebuilds sSpriteList and calls repaint then
	 * serviceRepaints, which waits for paint, so what is shown keeps step with the state.
	 */
	static class GameScreen extends Canvas implements Runnable
	{
				
		/**
		 * Drawn first by paint under the clip; null means a plain white fill instead. sOldBGLayer
		 * holds it while the pause menu is up so Continue can put it back.
		 */
		private Sprite					    sBGLayer;
		private Sprite						sOldBGLayer;
		/**
		 * Sprites queued for the next paint; each redraw sets numsprites and index to 0 before
		 * queuing again.
		 */
		private SpriteList						sSpriteList;
		private ProgressMeter						sProgressMeter;
		private String					sHelpText;
		private String					statusMessage;
		private String					scoreText;
		/**
		 * Code of the key held down, written by keyPressed and cleared by keyReleased on the UI
		 * thread: 1 up, 2 left, 5 right, 6 down, 8 fire, and 777 and 888 for raw keys -20 and -21.
		 * Menus spin until it changes, so one press moves one step.
		 */
		private volatile int						nButtonID;
		/**
		 * Cursor row of the current menu, wrapping over 0 to 4 on the main menu, 0 to 1 on the
		 * reset screen and 0 to 3 on the pause menu.
		 */
		private int						hilight;
		/**
		 * Help page 0 to 5; reaching 6 leaves help.
		 */
		private int						nHelpPage;
	
		/**
		 * Whether the two score records are known to exist, which chooses between setRecord and
		 * addRecord in savehiscores.
		 */
		private boolean					fileExists;
		
		/**
		 * True until the first main menu pass, which loads high scores once.
		 */
		private boolean bAccessScores;
		/**
		 * Set while the pause or quit screens are up, so help returns to the pause menu instead of
		 * the main menu.
		 */
		private boolean bWasPauseMenu;
		
		private final Bowling bowling;
		
		/**
		 * Clears per-screen drawing state and sets a full-screen clip; high scores are loaded
		 * later, on the first main menu pass.
		 */
		public GameScreen(Bowling bowling)
		{		
			this.bowling = bowling;
			reset();						   																							
			sSpriteList = new SpriteList(55);
			clipX = 0; clipY = 0;
			clipW = Phone.SCREEN_WIDTH;
			clipH = Phone.SCREEN_HEIGHT;	
		
			
			bAccessScores = true;
			fileExists = false;		
		}
	
	
		
		/**
		 * Each pass checks the exit flag, then runs one step of the handler for m_nGameState.
		 * Handlers that draw block in serviceRepaints until paint has run, which paces the loop,
		 * and menus also block while a key is held.
		 */
		public void run()
		{	
			int updateResult;
			
			for(;;)
			{
			
				// On a user exit the thread tears the MIDlet down itself; on pause it only
				// returns, so pauseApp's join can finish.
				if( bowling.m_bShouldGameExit )
				{
					if (bowling.m_bWasUserExit)
					{
						bowling.destroyApp(true);
						bowling.notifyDestroyed();
					}
					return;
				}
			
				switch ( m_nGameState )
				{
					case 0: // loading						
						{
							gsLoadingScreen();														
						}
						break;					
					case 1: // first splash screen
						{	
							// wait(1,1) repaints and sleeps 1 ms, so the splash lasts about as
							// many passes as the delay set in gsLoadingScreen.
							wait(1,1);
							bowling.m_nStateTimer--;
							
							if (bowling.m_nStateTimer == 0)
							{
								m_nGameState = 2;
								bowling.m_nStateTimer = Phone.SENNARI_SCREEN_DELAY;
								reset();
								
								sBGLayer = new Sprite( "snbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT, 1);																																		
							}								
														
						}
						break;
					case 2: // second splash screen
						{							
							wait(1,1);
							bowling.m_nStateTimer--;						
							if (bowling.m_nStateTimer == 0) m_nGameState = 3;									
						}
											
						break;
					case 3: // main menu
						// Scores are read on the first entry only, so later returns to the menu
						// keep the values already updated in memory.
						if (bAccessScores)
						{
							loadhiscores();
							bAccessScores = false;
						}
						gsMainMenu();
						break;
						
					case 4: // help
							gsDisplayHelp();
						break;
					
					case 5: // reset scores
							gsResetScores();
						break;
											
					case 7: // position the ball
							// After a pause the first pass repaints the whole screen and clears
							// the flag; later passes redraw only the launch area.
							if (bowling.m_bGameIsResuming)
							{
								clipX = 0; clipY = 0;
								clipW = Phone.SCREEN_WIDTH; 
								clipH = Phone.SCREEN_HEIGHT;								
								Draw3DView(eUpdate3DView);
								bowling.m_bGameIsResuming = false;
							}
							else
							{
								clipX = Phone.LAUNCH_CLIP_XPOS; clipY = Phone.LAUNCH_CLIP_YPOS;
								clipW = Phone.LAUNCH_CLIP_WIDTH; 
								clipH = Phone.LAUNCH_CLIP_HEIGHT;																
								Draw3DView(eUpdateTopView);								
							}							
							// Fire fixes the launch point and starts the power meter: meter values
							// reset, the clip narrows to the power area, and the 50 ms meter timer
							// begins.
							if (bowling.m_bProcessKeyPress)
							{
								bowling.m_bProcessKeyPress = false; nButtonID = 0;
								buttonFlag = false; meterValue = 0; meterDir = 1;
								m_nGameState = 8;
								clipX = Phone.POWER_CLIP_XPOS; clipY = Phone.POWER_CLIP_YPOS;
								clipW = Phone.POWER_CLIP_WIDTH; clipH = Phone.POWER_CLIP_HEIGHT;
								// Draws state 8's ball and power meter at once, before the next
								// pass.
								Draw3DView(eUpdateDone); 
													
								bowling.m_sTimer = new Timer();
								bowling.m_sTimerTask = new MeterTimerTask();	
								bowling.m_sTimer.schedule(bowling.m_sTimerTask,1L,50L);								
							}												
						break;						
					case 8: // power meter
							if (bowling.m_bGameIsResuming)
							{
								clipX = 0; clipY = 0;
								clipW = Phone.SCREEN_WIDTH; 
								clipH = Phone.SCREEN_HEIGHT;								
								Draw3DView(eUpdate3DView);
								bowling.m_bGameIsResuming = false;
							}
							else
							{
								clipX = Phone.POWER_CLIP_XPOS; clipY = Phone.POWER_CLIP_YPOS;
								clipW = Phone.POWER_CLIP_WIDTH; clipH = Phone.POWER_CLIP_HEIGHT;
								Draw3DView(eUpdateTopView);								
							}
							// Fire locks the power and moves to aim; the meter timer keeps
							// running.
							if (bowling.m_bProcessKeyPress)
							{
								bowling.m_bProcessKeyPress = false; 
								nButtonID = 0; buttonFlag = false;
								m_nGameState = 9; 
								clipX = Phone.AIM_CLIP_XPOS; clipY = Phone.AIM_CLIP_YPOS;
								clipW = Phone.AIM_CLIP_WIDTH; clipH = Phone.AIM_CLIP_HEIGHT;
Draw3DView(eUpdateDone); 

							}							
							break;
					case 9: // aim
							if (bowling.m_bGameIsResuming)
							{
								clipX = 0; clipY = 0;
								clipW = Phone.SCREEN_WIDTH; 
								clipH = Phone.SCREEN_HEIGHT;								
								Draw3DView(eUpdate3DView);
								bowling.m_bGameIsResuming = false;
							}
							else
							{
								clipX = Phone.AIM_CLIP_XPOS; clipY = Phone.AIM_CLIP_YPOS;
								clipW = Phone.AIM_CLIP_WIDTH; clipH = Phone.AIM_CLIP_HEIGHT;
								Draw3DView(eUpdateTopView);								
							}																							
							if (bowling.m_bProcessKeyPress)
							{
								m_nGameState = 10; bowling.m_bProcessKeyPress = false; nButtonID = 0;
								// The ball's velocity is set once aim is fixed, then the meter
								// restarts from 0 moving up for the spin choice.
								Physics.Physics_SetBallVelocity(); buttonFlag = false; meterValue = 0; meterDir = 1;
								// This draw still uses the aim clip, so the aim area is repainted
								// in its state-10 form before the clip moves to the spin meter.
								Draw3DView(eUpdateTopView); 
	
								clipX = Phone.SPIN_CLIP_XPOS; clipY = Phone.SPIN_CLIP_YPOS;
								// The spin meter occupies the top 27 pixels.
								clipW = Phone.SPIN_CLIP_WIDTH; clipH = Phone.SPIN_CLIP_HEIGHT;
								Draw3DView(eUpdateDone); 
							}																													
							break;
					case 10: // spin
							if (bowling.m_bGameIsResuming)
							{
								clipX = 0; clipY = 0;
								clipW = Phone.SCREEN_WIDTH; 
								clipH = Phone.SCREEN_HEIGHT;	
								Draw3DView(eUpdate3DView); 	
								bowling.m_bGameIsResuming = false;
							}	
							else
							{							
								clipX = Phone.SPIN_CLIP_XPOS; clipY = Phone.SPIN_CLIP_YPOS;
								clipW = Phone.SPIN_CLIP_WIDTH; clipH = Phone.SPIN_CLIP_HEIGHT;
								Draw3DView(eUpdateTopView); 
							}								
							if (bowling.m_bProcessKeyPress)
							{
								bowling.m_bProcessKeyPress = false; nButtonID = 0;
								// The meter stops here, so meterValue holds the chosen spin when
								// Physics_SetBallSpin reads it.
								bowling.m_sTimer.cancel(); bowling.m_sTimer = null; bowling.m_sTimerTask = null;
								Physics.Physics_SetBallSpin(meterValue); 
								meterValue = 0; 
								m_nGameState = 11;			
								clipX = 0; clipY = 0;
								clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
// Full-screen 3D redraw starts the roll; from here the ball sprite is chosen by its distance.
Draw3DView(eUpdate3DView); 
							}												
							break;
					case 11: // ball rolling, 3D view
							{
								if(bowling.m_bProcessKeyPress)
								{
									// Fire skips the 3D part of the roll: physics runs without
									// drawing until it reports the switch to the top view.
									bowling.m_bProcessKeyPress = false; nButtonID = 0;								
									do
									{	
										updateResult = Physics.Physics_Update(); 
									}while(updateResult != eUpdateTopView);
									InitTopViewScreen();																														
								}																	
								else
								{
									updateResult = 0;
									for(int j = 0; j < PHYSICS_CYCLES_PER_FRAME; j++)
									{
										updateResult = Physics.Physics_Update(); 
										// Either switch changes m_nGameState at once; the loop
										// still runs its remaining cycles.
										if (updateResult == eUpdateDone) InitScoreScreen();
										else if(updateResult == eUpdateTopView) InitTopViewScreen();
									}
									// Cycles the ball's animation frame through 0, 1 and 2.
									m_ball.animFrame = (short) ((m_ball.animFrame+1)%3);
									
									// After a switch to the top view, TopViewRedraw(1) re-queues
									// sprites on the background InitTopViewScreen already set.
									if(updateResult == eUpdateTopView) TopViewRedraw(1);
									else Draw3DView(eUpdateTopView);
								}																																			
							}
							break;
					case 12: // ball rolling, top view
												
							{
								if(bowling.m_bProcessKeyPress)
								{
									bowling.m_bProcessKeyPress = false; nButtonID = 0;
									// Fire skips the rest of the roll: physics runs undrawn until
									// it reports done, then the ball is scored.
									do
									{	
										updateResult = Physics.Physics_Update(); 
									}while(updateResult != eUpdateDone);
									TermTopViewScreen();	
								}
								else
								{
									updateResult = Physics.Physics_Update();
									if (updateResult == eUpdateDone)	TermTopViewScreen();
									else
									{
										m_ball.animFrame = (short) ((m_ball.animFrame+1)%3);								
										TopViewRedraw(1);
									}
								}
							}	
						break;
					case 13: // score card
							if (bowling.m_bGameIsResuming)
							{
								clipX = 0; clipY = 0; 
								clipW = Phone.SCREEN_WIDTH;
								clipH = Phone.SCREEN_HEIGHT;								
								ScoreScreenRedraw(0);
								bowling.m_bGameIsResuming = false;
							}						
							if (bowling.m_bProcessKeyPress)
							{
								bowling.m_bProcessKeyPress = false; nButtonID = 0;
								
								// m_currentFrame past 9 means this card was the last of the game;
								// setting it to 0 redraws the card as a game summary with a
								// message rating the total.
								if(m_currentFrame > 9) 
								{ 
									m_currentFrame = 0;
									InitScoreScreen();									
								}
								else if(m_currentFrame == 0)	
								{	
									// After the summary card a single game returns to the menu and
									// a series game shows the series totals.
									if(m_currentGame == -1) m_nGameState = 3;	
									else	
									{
										m_nGameState = 15;
										clipX = 0; clipY = 0;
										clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
										bowling.m_bProcessKeyPress = false; nButtonID = 0;
										SeriesScreenRedraw(0);										
									}
								}
								else
								{
									// Mid-game the next ball follows, on a full rack or the pins
									// left standing as Init3DViewScreen decides.
									clipX = 0; clipY = 0;
									clipW = Phone.SCREEN_WIDTH;
									clipH = Phone.SCREEN_HEIGHT;						
									Init3DViewScreen();  								
								}								
							}										
						break;
					case 14: // turkey
							if (bowling.m_bProcessKeyPress)
							{
								bowling.m_bProcessKeyPress = false; nButtonID = 0;
								// Fire skips the rest of the turkey animation.
								InitScoreScreen();
							}					
							else
							{
								// Each pass sleeps about 1 ms and advances the tick counter that
								// TurkeyScreenRedraw reads.
								wait(1,1);
								meterValue++;
								TurkeyScreenRedraw(1);
							}
						break;
					case 15: // series score
							if (bowling.m_bProcessKeyPress)
							{				
								bowling.m_bProcessKeyPress = false; nButtonID = 0;
								// Series games are numbered 0 to 2; after the third the player
								// returns to the menu.
								m_currentGame++;
								if(m_currentGame < 3) NewGame();
								else m_nGameState = 3;
							}															
						break;
					case 16: // help screen before a new game
							if (bowling.m_bProcessKeyPress)
							{
								// NewGame moves on to state 7 itself.
								bowling.m_bProcessKeyPress = false; nButtonID = 0; m_nGameState = 6;
								NewGame();								
							}
							else wait(1,0);	
						break;
					
					
					// --------------------------------------------------------------------------
					// UTILITY GAMESTATES
					// --------------------------------------------------------------------------
														
							
					case 17: // pause menu
						gsPauseMenu();
						break;
						
					case 18: // quit confirmation
						gsAreYouSureMenu();
						break;
					
					
				}					
				
			}								
			
		}
				
			/**
			 * Draws the background under the current clip, then queued sprites and the progress
			 * meter, then text chosen by m_nGameState; states without a branch here show only
			 * layers and sprites.
			 */
			public void paint (Graphics graphics)
			{	
				int i,total;
				// Without a background the clip is left as it was and a white 120 by 160 area is
				// filled.
				if ( sBGLayer != null )
				{
					graphics.setClip(clipX,clipY,clipW,clipH);
					sBGLayer.draw( graphics );
				}
				else
				{
					graphics.setColor( 0xFFFFFF );
					graphics.fillRect( 0, 0, 120, 160 );
				}
			
				if ( sSpriteList.numsprites > 0 ) sSpriteList.draw( graphics );
				if ( sProgressMeter != null ) sProgressMeter.draw( graphics );
			
				if ( m_nGameState == 0 )
				{
					graphics.setColor( 0x000000 );
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					graphics.drawString( Phone.IDS_LOADING, 60, Phone.LOADING_TEXT_Y, Graphics.TOP | Graphics.HCENTER );
				}
				else if ( m_nGameState == 3 )
				{
					graphics.setColor( 0x000000 );
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				
					graphics.drawString( Phone.IDS_TITLE, 60, Phone.MAINMENU_TITLE_Y, Graphics.TOP | Graphics.HCENTER );				
					graphics.drawString( Phone.IDS_IDLETEXT, 60, 9, Graphics.TOP | Graphics.HCENTER );
					graphics.drawString( Phone.IDS_IDLETEXT1 + String.valueOf(highScore), 60, 18, Graphics.TOP | Graphics.HCENTER );
					graphics.drawString( Phone.IDS_IDLETEXT2 + String.valueOf(highSeriesScore), 60, 27, Graphics.TOP | Graphics.HCENTER );
					graphics.drawString( Phone.IDC_BEGIN_GAME, 45, 49, Graphics.TOP | Graphics.LEFT);
					graphics.drawString( Phone.IDC_BEGIN_SERIES, 45, 61, Graphics.TOP | Graphics.LEFT);				
					graphics.drawString( Phone.IDC_INSTRUCTIONS, 45, 73, Graphics.TOP | Graphics.LEFT);			
					graphics.drawString( Phone.IDC_CLEARPREFS_CONFIRM, 45, 85, Graphics.TOP | Graphics.LEFT);
					graphics.drawString( Phone.IDC_EXIT, 45,  97, Graphics.TOP | Graphics.LEFT );				
	
				}
				else if ( m_nGameState == 4 )
				{
					graphics.setColor( 0x000000 );
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));					
					if( sHelpText != null ) drawFormattedString(graphics, sHelpText, 4, 0,  GFX_TOP_LEFT );
				}
				else if( m_nGameState == 5)
				{
					graphics.setColor( 0x000000);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));										
					drawFormattedString(graphics, Phone.IDS_CLEARPREFS_CONFIRM_TEXT, 60, 9, GFX_TOP_CENTER);
					graphics.drawString( Phone.IDC_CLEARPREFS_YES, 45, 49, GFX_TOP_LEFT );
					graphics.drawString( Phone.IDC_CLEARPREFS_NO, 45,  61, GFX_TOP_LEFT );				
				}
				else if( m_nGameState == 13)
				{
					graphics.setColor(0x000000);
					if(statusMessage != null)
					{
						graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));											
						graphics.drawString(statusMessage, Phone.SCORE_CENTER_X, Phone.SCORE_STATUS_Y, GFX_TOP_CENTER);
					}
					if(scoreText != null)
					{
						// The bold score marks the summary card, shown once m_currentFrame has
						// been set back to 0.
						if(m_currentFrame == 0) 
							graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));											
						else
							graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));											
							
						graphics.drawString(scoreText, Phone.SCORE_DIGITS_X, Phone.SCORE_DIGITS_Y, GFX_TOP_CENTER);				
					}
				}
				else if(m_nGameState == 15)
				{
					graphics.setColor( 0x000000);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));	

					graphics.drawString(Phone.IDS_SERIES_TITLE,60, Phone.SERIES_TITLE_Y, GFX_TOP_CENTER );															
					DrawSeriesScore(graphics, 0);
					DrawSeriesScore(graphics, 1);
					DrawSeriesScore(graphics, 2);
					graphics.drawString(Phone.IDS_SERIESTOTAL,Phone.SERIES_TOTAL_X, Phone.SERIES_TOTAL_Y, GFX_TOP_LEFT);
					total = 0; 
					// Sums only the games played so far, since m_currentGame counts up from 0.
					for(i = 0; i <= m_currentGame; i++) total += m_gameScore[i];
					graphics.drawString(String.valueOf(total),105, Phone.SERIES_TOTAL_Y, GFX_TOP_RIGHT);
				}
				else if(m_nGameState == 17)
				{
					
					graphics.setColor( 0x000000);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));								
				
					graphics.drawString(Phone.IDS_PAUSEMENU,  60, 27, GFX_TOP_CENTER);
					graphics.drawString(Phone.IDS_CONTINUE,  45, 49, GFX_TOP_LEFT );
					graphics.drawString(Phone.IDS_NEWGAME,  45, 61,GFX_TOP_LEFT );
					graphics.drawString(Phone.IDC_INSTRUCTIONS,  45, 73, GFX_TOP_LEFT );				
					graphics.drawString(Phone.IDS_QUIT,  45, 85, GFX_TOP_LEFT );					
				}
				else if(m_nGameState == 18)
				{
					
					graphics.setColor( 0x000000);
					graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));										
					drawFormattedString(graphics, Phone.IDS_QUIT_GAME_CONFIRM_TEXT, 60, 9, GFX_TOP_CENTER);
					
					graphics.drawString(Phone.IDC_CLEARPREFS_YES,  5, 150, GFX_TOP_LEFT );
					graphics.drawString( Phone.IDC_CLEARPREFS_NO,  115,150,  GFX_TOP_RIGHT );
				}	
					
				
						
			} 
			
			
			// Key events
	
			protected void keyPressed (int keyCode)
			{				
				// Runs on the UI thread: maps the key first by game action, then by raw code when
				// it has none of the five actions, and only records codes and flags for the game
				// thread, except launch point moves in state 7, which call Physics directly.
				switch (getGameAction (keyCode))
				{				
							
					case UP:
						nButtonID = 1;						
						break;
								
					case LEFT:
						nButtonID = 2;
						if(m_nGameState == 7)
						{
							Physics.Physics_MoveLaunchPoint(m_ball,-1);							
						}						
						break;
										
					case RIGHT:
						nButtonID = 5;
						if(m_nGameState == 7)
						{
							Physics.Physics_MoveLaunchPoint(m_ball,+1);
						}															
						break;
									
					case DOWN:
						nButtonID = 6;
						break;
								
					case FIRE:
						nButtonID = 8;
						bowling.m_bProcessKeyPress = true;
						break;					
			
					default:
						switch ( keyCode )
						{
							// Pause works only in states 6 to 16; it stops the meter timer and
							// saves the state and background so the pause menu's Continue can
							// restore them.
							case -22:
								// pause during a game
								if (m_nGameState >= 6 && m_nGameState < 17)
								{
									// Makes the restored state repaint the whole screen once.
									bowling.m_bGameIsResuming = true;
									if(bowling.m_sTimer != null)	
									{
										bowling.m_sTimer.cancel(); 
										bowling.m_sTimer = null;
									}
									m_nOldGameState = m_nGameState;
									sOldBGLayer = sBGLayer;
									m_nGameState = 17;									
									hilight = 0;
								}
								break;
							case -21:							
								nButtonID = 888; 
								break;
		
							case -20:
									nButtonID = 777;
								break;
		
							// Number keys 4, 5 and 6 act as left, fire and right when they map to
							// none of the five game actions.
							case KEY_NUM4:									
								nButtonID = 2;								
								if(m_nGameState == 7)
								{
									Physics.Physics_MoveLaunchPoint(m_ball,-1);									
								}
								break;
		
							case KEY_NUM5:
								nButtonID = 8;
								bowling.m_bProcessKeyPress = true;						
							
								break;
		
							case KEY_NUM6:
								nButtonID = 5;
								if(m_nGameState == 7)
								{
									Physics.Physics_MoveLaunchPoint(m_ball,+1);
									
								}							
							
								break;
						}
					
						break;		
				}	
				
			}
		
			/**
			 * Any release clears nButtonID, which ends the menu handlers' wait for the key to be
			 * let go.
			 */
			protected void keyReleased (int keyCode)
			{
				nButtonID = 0;				
			}     
			
								
			/**
			 * Drops the current screen's background, progress meter and texts; each caller clears
			 * the sprite queue separately.
			 */
			private void reset ()
			{
				sBGLayer        = null;
			
				sProgressMeter = null;
				sHelpText = null;
				statusMessage = null;
				scoreText = null;
		
			}
			
			/**
			 * repaint followed by serviceRepaints blocks until paint has run, so the screen
			 * matches the state before the caller goes on; sleep 1 adds a pause of n_event
			 * milliseconds.
			 */
			private final void wait ( int n_event, int sleep)
			{
						
				repaint();
				serviceRepaints();
				
				if(sleep ==1)
				{
					try { Thread.sleep( n_event );	} catch (Exception e){};
				}			
							
			}
			
			// lines are terminated by '@'
			private void drawFormattedString(Graphics g, String str, int x, int y, int anchor)
			{
				// Every line, the last one included, must end with '@'. Example "AB@C@": ch 0
				// finds '@' at 2 and draws "AB", ch 3 finds '@' at 4 and draws "C" one FONT_HEIGHT
				// lower, then ch 5 equals the length and the loop ends.
				int end;
				for(int ch = 0; ch < str.length(); y+=Phone.FONT_HEIGHT)
				{
					end = str.indexOf('@', ch) - ch;
					g.drawSubstring(str, ch, end, x, y, anchor);			
					ch += end + 1;
				}
			}
			
			/**
			 * Opens the store without creating it and reads records 1 and 2 as big-endian ints
			 * into highScore and highSeriesScore. Any failure, such as a missing store, leaves the
			 * scores as they were and sets fileExists false so the next save adds records.
			 * Example: bytes 0, 0, 1, 44 read as 1*256+44 = 300.
			 */
			private void loadhiscores()
			{									
				RecordStore rs = null;
				int i,value; byte[] buf; // buffer for holding temporary byte data
				
				try
				{
					rs = RecordStore.openRecordStore("LANREDEXBowling", false); 
					buf = new byte[4]; 
					for(i =0; i < 2; i++)
					{
						buf = rs.getRecord(i+1);						
						value = ((buf[0] & 0xff) << 24) | ((buf[1] & 0xff) << 16) | ((buf[2] & 0xff) << 8) | ((buf[3] & 0xff) << 0); 					
						if (i==0) highScore = value; else highSeriesScore = value;							
					}	
					fileExists = true;						
				}
				catch (Exception e)
				{
					fileExists = false;
				}						

				// Runs whether or not reading failed; its exceptions are ignored.
				try{rs.closeRecordStore();}catch(Exception re)
				{}
					
			}
			
			/**
			 * Writes highScore then highSeriesScore as four bytes each, most significant first,
			 * creating the store if needed. With fileExists it overwrites records 1 and 2;
			 * otherwise it adds two records, which a new store numbers 1 and 2, the IDs
			 * loadhiscores reads. Exceptions are swallowed.
			 */
			private void savehiscores()
			{
				RecordStore rs = null;
				int i,value; byte[] buf; // buffer for holding temporary byte data
				
				try
				{
						
					rs = RecordStore.openRecordStore("LANREDEXBowling", true); 
					buf = new byte[4]; 
					for(i =0; i < 2; i++)
					{
						if(i == 0) value = highScore; else value = highSeriesScore;
						buf[0] = (byte)((value >>> 24) & 0xFF);
						buf[1] = (byte)((value >>> 16) & 0xFF);
						buf[2] = (byte)((value >>> 8) & 0xFF);
						buf[3] = (byte)((value >>> 0) & 0xFF);
					    	
						if(fileExists) rs.setRecord(i+1, buf, 0, buf.length);
						else rs.addRecord(buf,0,buf.length);
					}
					fileExists = true;
				}
				catch (Exception e)
				{
	 
				}						

				try{rs.closeRecordStore();}catch(Exception re)
				{}
			}
		
			
			/**
			 * Loads every sprite in one pass of state 0, repainting after each so the logo and
			 * progress meter stay current: 25 steps of 3, then finish. Sprites drawn by number
			 * also go into image and, except the quick pin, imsize. It ends in state 1 with the
			 * first splash background and its countdown.
			 */
			private void gsLoadingScreen()
			{
				reset();		
				sBGLayer = new Sprite( "logo", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
			
				sProgressMeter = new ProgressMeter(Phone.PROGRESSMETER_X, Phone.PROGRESSMETER_Y, Phone.PROGRESSMETER_WIDTH, Phone.PROGRESSMETER_HEIGHT, Phone.PROGRESSMETER_COLOR);
				wait( 1 ,0);
			
				bowling.IDB_3DBACKGROUND = new Sprite( "3dbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
				sProgressMeter.increase(3);
				wait( 1 ,0);			
								
				bowling.IDB_TOPBACKGROUND = new Sprite( "tbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
				sProgressMeter.increase(3);		
				wait( 1 ,0);			
			
				bowling.IDB_SCOREBACKGROUND = new Sprite( "scbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
				sProgressMeter.increase(3);
				wait( 1 ,0);
							
				bowling.IDB_SERIESBACKGROUND = new Sprite( "srbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
				sProgressMeter.increase(3);	
				wait( 1 ,0);
							
				bowling.IDB_TURKEY = new Sprite( "turk", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);		
				sProgressMeter.increase(3);		
				wait( 1 ,0);
			
				// Ball sprites get 3 as their last argument, the same count as the animFrame
				// values 0 to 2 they are drawn with.
				bowling.IDB_3DBALLLARGE = new Sprite( "b21", Phone.B21_WIDTH, Phone.B21_WIDTH,3); bowling.image[Phone.ID_3DBALLLARGE] = bowling.IDB_3DBALLLARGE; bowling.imsize[Phone.ID_3DBALLLARGE] = new ImageSize(bowling.IDB_3DBALLLARGE.m_nFrameWidth, bowling.IDB_3DBALLLARGE.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
			
				bowling.IDB_3DBALL19 = new Sprite( "b19", Phone.B19_WIDTH, Phone.B19_WIDTH,3); bowling.image[Phone.ID_3DBALL19] = bowling.IDB_3DBALL19; bowling.imsize[Phone.ID_3DBALL19] = new ImageSize(bowling.IDB_3DBALL19.m_nFrameWidth, bowling.IDB_3DBALL19.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALL17 = new Sprite( "b17", Phone.B17_WIDTH, Phone.B17_WIDTH,3); bowling.image[Phone.ID_3DBALL17] = bowling.IDB_3DBALL17; bowling.imsize[Phone.ID_3DBALL17] = new ImageSize(bowling.IDB_3DBALL17.m_nFrameWidth, bowling.IDB_3DBALL17.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALL15 = new Sprite( "b15", Phone.B15_WIDTH, Phone.B15_WIDTH,3); bowling.image[Phone.ID_3DBALL15] = bowling.IDB_3DBALL15; bowling.imsize[Phone.ID_3DBALL15] = new ImageSize(bowling.IDB_3DBALL15.m_nFrameWidth, bowling.IDB_3DBALL15.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALL13 = new Sprite( "b13", Phone.B13_WIDTH, Phone.B13_WIDTH,3); bowling.image[Phone.ID_3DBALL13] = bowling.IDB_3DBALL13; bowling.imsize[Phone.ID_3DBALL13] = new ImageSize(bowling.IDB_3DBALL13.m_nFrameWidth, bowling.IDB_3DBALL13.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALL11 = new Sprite( "b11", Phone.B11_WIDTH, Phone.B11_WIDTH,3); bowling.image[Phone.ID_3DBALL11] = bowling.IDB_3DBALL11; bowling.imsize[Phone.ID_3DBALL11] = new ImageSize(bowling.IDB_3DBALL11.m_nFrameWidth, bowling.IDB_3DBALL11.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALL09 = new Sprite( "b09", Phone.B09_WIDTH, Phone.B09_WIDTH,3); bowling.image[Phone.ID_3DBALL09] = bowling.IDB_3DBALL09; bowling.imsize[Phone.ID_3DBALL09] = new ImageSize(bowling.IDB_3DBALL09.m_nFrameWidth, bowling.IDB_3DBALL09.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);	
				
				bowling.IDB_3DBALLSMALL = new Sprite( "b07", Phone.B07_WIDTH, Phone.B07_WIDTH,3); bowling.image[Phone.ID_3DBALLSMALL] = bowling.IDB_3DBALLSMALL; bowling.imsize[Phone.ID_3DBALLSMALL] = new ImageSize(bowling.IDB_3DBALLSMALL.m_nFrameWidth, bowling.IDB_3DBALLSMALL.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
							
			
				bowling.IDB_3DPIN = new Sprite( "3dpin", Phone.THREEDPIN_WIDTH, Phone.THREEDPIN_HEIGHT,1); bowling.image[Phone.ID_3DPIN] = bowling.IDB_3DPIN;bowling.imsize[Phone.ID_3DPIN] = new ImageSize(bowling.IDB_3DPIN.m_nFrameWidth, bowling.IDB_3DPIN.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
			
				bowling.IDB_AIMMARKER = new Sprite( "amrk", Phone.AMRK_WIDTH, Phone.AMRK_HEIGHT,1); bowling.image[Phone.ID_AIMMARKER] = bowling.IDB_AIMMARKER;bowling.imsize[Phone.ID_AIMMARKER] = new ImageSize(bowling.IDB_AIMMARKER.m_nFrameWidth, bowling.IDB_AIMMARKER.m_nFrameHeight);			
				sProgressMeter.increase(3);		
				wait( 1 ,0);
			
				bowling.IDB_POWERMARKER = new Sprite( "pmrk", Phone.PMRK_WIDTH, Phone.PMRK_HEIGHT, 1); bowling.image[Phone.ID_POWERMARKER] = bowling.IDB_POWERMARKER; bowling.imsize[Phone.ID_POWERMARKER] = new ImageSize(bowling.IDB_POWERMARKER.m_nFrameWidth, bowling.IDB_POWERMARKER.m_nFrameHeight);		
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
			
				bowling.IDB_POWERMETER = new Sprite( "pmtr", Phone.PMTR_WIDTH, Phone.PMTR_HEIGHT, 1); bowling.image[Phone.ID_POWERMETER] = bowling.IDB_POWERMETER; bowling.imsize[Phone.ID_POWERMETER] = new ImageSize(bowling.IDB_POWERMETER.m_nFrameWidth, bowling.IDB_POWERMETER.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);							
			
				// The score font gets 13, one for each glyph value 0 to 12 that ScoreScreenRedraw
				// and DrawScore use.
				bowling.IDB_SCOREFONT = new Sprite( "sfnt", Phone.SFNT_WIDTH, Phone.SFNT_HEIGHT,13);			
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
							
			
				bowling.IDB_SPINMARKER = new Sprite( "smrk", Phone.SMRK_WIDTH, Phone.SMRK_HEIGHT,1); bowling.image[Phone.ID_SPINMARKER] = bowling.IDB_SPINMARKER; bowling.imsize[Phone.ID_SPINMARKER] = new ImageSize(bowling.IDB_SPINMARKER.m_nFrameWidth, bowling.IDB_SPINMARKER.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
			
				bowling.IDB_SPINMETER = new Sprite( "smtr", Phone.SMTR_WIDTH, Phone.SMTR_HEIGHT,1); bowling.image[Phone.ID_SPINMETER] = bowling.IDB_SPINMETER; bowling.imsize[Phone.ID_SPINMETER] = new ImageSize(bowling.IDB_SPINMETER.m_nFrameWidth, bowling.IDB_SPINMETER.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);						
								
				bowling.IDB_TOPBALL = new Sprite( "tb", Phone.TB_WIDTH, Phone.TB_WIDTH,3); bowling.image[Phone.ID_TOPBALL] = bowling.IDB_TOPBALL; bowling.imsize[Phone.ID_TOPBALL] = new ImageSize(bowling.IDB_TOPBALL.m_nFrameWidth, bowling.IDB_TOPBALL.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
			
				bowling.IDB_TOPPIN = new Sprite( "tp", Phone.TP_WIDTH, Phone.TP_WIDTH,1); bowling.image[Phone.ID_TOPPIN] = bowling.IDB_TOPPIN; bowling.imsize[Phone.ID_TOPPIN] = new ImageSize(bowling.IDB_TOPPIN.m_nFrameWidth, bowling.IDB_TOPPIN.m_nFrameHeight); 
				sProgressMeter.increase(3);		
				wait( 1 ,0);							
				
				bowling.IDB_TOPPINFALLEN = new Sprite( "tpf", Phone.TPF_WIDTH, Phone.TPF_WIDTH,8); bowling.image[Phone.ID_TOPPINFALLEN] = bowling.IDB_TOPPINFALLEN; bowling.imsize[Phone.ID_TOPPINFALLEN] = new ImageSize(bowling.IDB_TOPPINFALLEN.m_nFrameWidth, bowling.IDB_TOPPINFALLEN.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);				
				
				bowling.IDB_TOPPINWOBBLE = new Sprite( "tpw", Phone.TPW_WIDTH, Phone.TPW_WIDTH,8); bowling.image[Phone.ID_TOPPINWOBBLE] = bowling.IDB_TOPPINWOBBLE; bowling.imsize[Phone.ID_TOPPINWOBBLE] = new ImageSize(bowling.IDB_TOPPINWOBBLE.m_nFrameWidth, bowling.IDB_TOPPINWOBBLE.m_nFrameHeight);
				sProgressMeter.increase(3);		
				wait( 1 ,0);							
			
				bowling.IDB_QUICKPIN = new Sprite( "qp", Phone.QP_WIDTH, Phone.QP_HEIGHT,1); bowling.image[Phone.ID_QUICKPIN] = bowling.IDB_QUICKPIN; sProgressMeter.increase(3);		
				wait( 1 ,0);				
			
				bowling.IDB_HELP = new Sprite( "help", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);			
				sProgressMeter.finish();		
				wait( 1 ,0);	
					
				m_nGameState = 1;
				bowling.m_nStateTimer = Phone.LANREDEX_SCREEN_DELAY;
				reset();
				sBGLayer = new Sprite( "jdbg", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);																
				
			}
			
			
			/**
			 * One main menu pass: redraws the cursor at the highlighted row, then handles at most
			 * a down, an up and a fire press. Each press takes effect only after the key is
			 * released, by spinning until keyReleased changes nButtonID.
			 */
			private void gsMainMenu()
			{
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;				
				reset();
				sSpriteList.numsprites = 0; sSpriteList.index = 0;
				// The cursor is frame 2 of the fallen-pin sprite, MENUITEM_YDISTANCE pixels lower
				// per row.
				sSpriteList.initNext(bowling.IDB_TOPPINFALLEN, Phone.MAINMENU_CURSOR_X, Phone.MAINMENU_CURSOR_Y+(hilight)*Phone.MENUITEM_YDISTANCE-8, 2);
				wait(1,0);
											
				if( nButtonID == 6 )
				{
					while( nButtonID == 6 ) { /* wait */ }
					
					// Five items, 0 to 4, wrapping at both ends.
					if( hilight < 4 ) hilight++;
					else hilight = 0;				
				}
				
				if ( nButtonID == 1 )
				{
					while( nButtonID == 1 ) { /* wait */ }
					if ( hilight > 0 ) hilight--;
					else hilight = 4;
				
				}
				
				if ( nButtonID == 8 )
				{
					while( nButtonID == 8 ) { /* wait */ }

					switch ( hilight )
					{
						// Both game choices show the help screen (state 16) first; m_currentGame
						// -1 marks a single game and 0 the first game of a series.
						case 0:
							m_currentGame = -1;
							m_nGameState = 16; reset(); sBGLayer = new Sprite( "help", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
							bowling.m_bProcessKeyPress = false; nButtonID = 0;
							sSpriteList.numsprites = 0; sSpriteList.index = 0;
							break;
						case 1:
							m_currentGame = 0;
							m_nGameState = 16; sBGLayer = new Sprite( "help", Phone.SCREEN_WIDTH, Phone.SCREEN_HEIGHT,1);
							bowling.m_bProcessKeyPress = false; nButtonID = 0;
							sSpriteList.numsprites = 0; sSpriteList.index = 0;
							break;
						case 2:
							// Help chosen here returns to the main menu, because bWasPauseMenu is
							// false.
							m_nOldGameState = m_nGameState;
							m_nGameState = 4; nHelpPage = 0;
							break;					
						case 3:
							// The reset screen opens with item 1, which keeps the scores,
							// highlighted.
							m_nGameState = 5; hilight = 1;
							break;					
						case 4:
							// run carries out the exit at the start of its next pass.
							bowling.m_bShouldGameExit= true;
							bowling.m_bWasUserExit = true;
							break;
					}
				}				
			}
			
			/**
			 * Shows help page nHelpPage each pass; a released fire advances a page and, after page
			 * 5, returns to the pause menu or main menu as bWasPauseMenu says.
			 */
			private void gsDisplayHelp()
			{
				
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;		
				reset();
				sSpriteList.numsprites = 0; sSpriteList.index = 0;
				
				switch (nHelpPage)
				{
					case 0:
						sHelpText = Phone.IDS_HELP_CONTROLS;
						break;
					case 1:
						sHelpText = Phone.IDS_HELP_POWER_METER;
						break;
					case 2:
						sHelpText = Phone.IDS_HELP_POWER_METER_CONT;						
						break;
					case 3:
						sHelpText = Phone.IDS_HELP_AIM_METER;						
						break;
					case 4:
						sHelpText = Phone.IDS_HELP_SPIN_METER;						
						break;
					case 5:						
						sHelpText = Phone.IDS_HELP_SPIN_METER_CONT;						
				}
				
				wait( 1 ,0);
				
				if( nButtonID == 8 )
				{				
					while( nButtonID == 8 )
					{ /* wait */ }
					
					nHelpPage++;
					
					if( nHelpPage == 6 )
					{
						if(bWasPauseMenu)
							m_nGameState = 17;						
						else						
							m_nGameState = 3;
						
						hilight = 0;
						sHelpText = null;
					}							
				}
				
				
				
			}
			
			/**
			 * Two-item confirmation: item 0 zeroes both high scores and saves them at once, item 1
			 * keeps them; either returns to the main menu with the cursor on the first item.
			 */
			private void gsResetScores()
			{
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;		
				reset();
				sSpriteList.numsprites = 0; sSpriteList.index = 0;				
				sSpriteList.initNext(bowling.IDB_TOPPINFALLEN, Phone.MAINMENU_CURSOR_X, Phone.MAINMENU_CURSOR_Y+(hilight)*Phone.MENUITEM_YDISTANCE-8, 2);
				wait(1,0);
								
				if( nButtonID == 6 ) { while( nButtonID == 6 ) {}
								
					if( hilight < 1 ) hilight++;
					else {hilight = 0;}				
				}	
				
				if ( nButtonID == 1 ) { while( nButtonID == 1 ) {}								
					if ( hilight > 0 )hilight--;
					else hilight = 1;
				
				}
				
				if( nButtonID == 8 )
				{
					while(nButtonID == 8){}
					switch (hilight)
					{	
						case 0:
							highScore = 0;
							highSeriesScore = 0;
							savehiscores();
							m_nGameState = 3;							
							hilight = 0;
							break;					
						case 1:																				
							m_nGameState = 3;							
							hilight = 0;
							break;
					}
				}
			}
		
			/**
			 * Zeroes the game's counters and starts frame 0 on a full rack, since m_pinsRemaining
			 * is 0; old m_score values stay but only entries below m_ballsThrown are read.
			 */
			private void NewGame()
			{	
				m_currentGameScore = 0;
				m_ballsThrown = 0;
				m_pinsRemaining = 0;					
				m_currentFrame = 0;
				m_ballsThrownInFrame = 0;					
			
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;		
				Init3DViewScreen(); 
			}
		
			/**
			 * Sets up a ball in state 7: pins are reset with true when m_pinsRemaining is 0, at a
			 * frame start or a tenth-frame bonus rack, and with false when pins left by the
			 * previous ball stay; then the ball is reset and the full 3D view drawn.
			 */
			private void Init3DViewScreen()
			{
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
				
				sBGLayer = null;			
				if(m_pinsRemaining != 0) Physics.Physics_ResetPins(false);
				else Physics.Physics_ResetPins(true);						
				Physics.Physics_ResetBall(); m_ball.animFrame = 0;
			
				m_nGameState = 7;
				bowling.m_bProcessKeyPress = false; nButtonID = 0;
			
			   Draw3DView(eUpdate3DView);  
			}

			/**
			 * Queues the 3D scene for the current state and repaints. Pins and their diagram
			 * markers are drawn on a full redraw or while the ball rolls (state 11); the ball is
			 * drawn sized by distance in state 11, and large in states 7 and 8 or on a full
			 * redraw; power, aim and spin meters are added for states 8 to 10, 9 to 10 and 10.
			 */
			void Draw3DView(int mode)
			{
				int i, iBall; Vec3D temp;
				
				// A null background means a new 3D screen, so per-screen state is cleared and the
				// shared 3D background used.
				if(sBGLayer == null) {reset(); sBGLayer = bowling.IDB_3DBACKGROUND;}
				if (mode == eUpdate3DView) sBGLayer.m_bIgnoreClip = false; 
				else sBGLayer.m_bIgnoreClip = true;
				
				sSpriteList.numsprites = 0; sSpriteList.index = 0;
				
				if(mode == eUpdate3DView || m_nGameState == 11)
				{
					for (i = 0; i < 10; i++)
					{
						if(m_pins[i].state == Pin.STATUS_UPRIGHT) 
						{
							// Sprites are placed by their top-left corner, so the projected centre
							// is shifted by half the sprite size.
							temp = Physics.Physics_TransformTo3DView(m_pins[i].pos);	
							temp.x -= ((bowling.imsize[Phone.ID_3DPIN].cx) / 2);
							temp.y -= ((bowling.imsize[Phone.ID_3DPIN].cy) / 2);
							sSpriteList.initNext(bowling.image[Phone.ID_3DPIN],temp.x,temp.y,0);	
							
							sSpriteList.initNext(bowling.image[Phone.ID_QUICKPIN], 
												 QUICKPIN_X + QuickPinPos[i].x * 2, 
												 QUICKPIN_Y + QuickPinPos[i].y*3,0);	
						}
					}
				}
				
				if(m_nGameState == 11)
				{
					//find desired ball sprite					
					temp = Physics.Physics_TransformTo3DView(m_ball.pos);
					// iBall is the radius above the smallest ball: a radius of SMALL_BALL_RADIUS+2
					// picks image[ID_3DBALLSMALL+2], so the ball sprite IDs must step by one from
					// the smallest.
					iBall = Physics.Physics_GetBallRadius(temp.z) - Physics.SMALL_BALL_RADIUS;
					//adjust coordinates to top/left
					temp.x -= (bowling.imsize[Phone.ID_3DBALLSMALL + iBall].cx / 2);
					temp.y -= ((bowling.imsize[Phone.ID_3DBALLSMALL + iBall].cy) / 2);
					//queue the ball instance
					sSpriteList.initNext(bowling.image[Phone.ID_3DBALLSMALL + iBall], temp.x, temp.y, m_ball.animFrame);					
				}
			   	else if(m_nGameState == 7 || m_nGameState == 8 || mode == eUpdate3DView)
			   	{
			  		temp = Physics.Physics_TransformTo3DView(m_ball.pos);
			   		temp.x -= (bowling.imsize[Phone.ID_3DBALLLARGE].cx / 2);
			   		temp.y -= ((bowling.imsize[Phone.ID_3DBALLLARGE].cy) / 2);				  	
			   		sSpriteList.initNext(bowling.image[Phone.ID_3DBALLLARGE], temp.x, temp.y, 0);		   				   		
				}				
	 			
	 			if(m_nGameState >= 8 && m_nGameState < 11)
	 			{
	 				sSpriteList.initNext(bowling.image[Phone.ID_POWERMETER], Phone.POWER_METER_X, Phone.POWER_METER_Y,0);
					// The marker rises above POWER_MARKER_YBASE by m_power converted with
					// FP.FP_TO_INTT.
					sSpriteList.initNext(bowling.image[Phone.ID_POWERMARKER], Phone.POWER_MARKER_XBASE, Phone.POWER_MARKER_YBASE - FP.FP_TO_INTT(m_power),0);				
				}				
	  			
	  			if(m_nGameState >= 9 && m_nGameState < 11)
	  			{
	  				// The aim marker is centred horizontally on the aim point but hangs from it
	  				// vertically.
	  				temp = Physics.Physics_GetAimPoint();
					sSpriteList.initNext(bowling.image[Phone.ID_AIMMARKER], temp.x - (bowling.imsize[Phone.ID_AIMMARKER].cx / 2), temp.y,0);					
	  			}
	  			
	  			if(m_nGameState >= 10 && m_nGameState < 11)
	  			{
	  					sSpriteList.initNext(bowling.image[Phone.ID_SPINMETER], Phone.SPIN_METER_X, Phone.SPIN_METER_Y,0);
						// The spin marker moves right of SPIN_MARKER_XBASE by meterValue converted
						// with FP.FP_TO_INTT.
						sSpriteList.initNext(bowling.image[Phone.ID_SPINMARKER], Phone.SPIN_MARKER_XBASE + FP.FP_TO_INTT(meterValue), Phone.SPIN_MARKER_YBASE,0);	
	  			}
	  		
	  			if(mode == eUpdateTopView)
	  			{
	  				sBGLayer.m_bIgnoreClip = true;
	  			}
	  			
				repaint();
				serviceRepaints();
			}
			
			/**
			 * Enters state 12 with a full-screen clip and paints the top background with pins and
			 * ball; a pending fire press is dropped so it does not skip the top view at once.
			 */
			void InitTopViewScreen()
			{
				bowling.m_bProcessKeyPress = false; nButtonID = 0;
				m_nGameState = 12;
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
								
				TopViewRedraw(0);																	
			}
		
			/**
			 * Mode 0 starts the screen on the top background; mode 1 keeps the background and only
			 * re-queues pins and ball.
			 */
			void TopViewRedraw(int mode)
			{
				int i;
				
				
				if (mode == 0)
				{
					reset();
					sBGLayer = bowling.IDB_TOPBACKGROUND;
				}
								
				sSpriteList.numsprites = 0; sSpriteList.index = 0;
				for(i = 0; i<10; i++)
				{					
					DrawTopPin(m_pins[i]);			
				}
				//queue the ball instance
				DrawTopBall(m_ball);
													
				repaint();
				serviceRepaints();
			}
			
			/**
			 * Queues one pin by its uprightness: standing pins are centred with the top-pin size,
			 * wobbling ones use a fixed 10-pixel offset, and fallen ones are centred with the
			 * fallen size; the last two take their frame from the pin's facing.
			 */
			void DrawTopPin(Pin pin)
			{		
				// Dead pins are not drawn in the top view.
				if(pin.state >= Pin.STATUS_DEAD) return;
				Vec vecTemp  = Physics.Physics_TransformToTopView(pin.pos.x,pin.pos.y);
				int animFrame = 0;
				
				switch(pin.uprightness)
				{
					case Pin.UPRIGHTNESS_UPRIGHT: // standing
						vecTemp.x -= (bowling.imsize[Phone.ID_TOPPIN].cx / 2);
						vecTemp.y -= ((bowling.imsize[Phone.ID_TOPPIN].cy) / 2);
						sSpriteList.initNext(bowling.image[Phone.ID_TOPPIN], vecTemp.x, vecTemp.y,0);						
						break;
					case Pin.UPRIGHTNESS_SPINNING: // wobbling
						animFrame = FP.FP_TO_INTT(pin.facing);
						vecTemp.x -= 10;
						vecTemp.y -= 10;	
						sSpriteList.initNext(bowling.IDB_TOPPINWOBBLE, vecTemp.x, vecTemp.y, animFrame);																		
						break;						
					case Pin.UPRIGHTNESS_FALLEN: // fallen
						animFrame = FP.FP_TO_INTT(pin.facing);
						vecTemp.x -= (bowling.imsize[Phone.ID_TOPPINFALLEN].cx / 2);
						vecTemp.y -= ((bowling.imsize[Phone.ID_TOPPINFALLEN].cy) / 2);									
						sSpriteList.initNext(bowling.IDB_TOPPINFALLEN, vecTemp.x, vecTemp.y, animFrame);
						break;
				}				
			}
		
			/**
			 * Centres the top-view ball on its projected position and uses the same animation
			 * frame as the 3D ball.
			 */
			void DrawTopBall(Ball ball)
			{
				//find desired ball sprite					
				Vec temp = Physics.Physics_TransformToTopView(ball.pos.x,ball.pos.y);
			
				//adjust coordinates to top/left
				temp.x -= (bowling.imsize[Phone.ID_TOPBALL].cx / 2);
				temp.y -= ((bowling.imsize[Phone.ID_TOPBALL].cy) / 2);
			
				//queue the ball instance
				sSpriteList.initNext(bowling.IDB_TOPBALL, temp.x, temp.y, m_ball.animFrame);						
			}
		
			/**
			 * Scores the ball just rolled and picks the next screen; pins knocked down are those
			 * up before the ball (m_pinsRemaining, or 10 for a full rack) less those still upright
			 * or wobbling. Example: a full rack leaving 3 up scores 7, and as a first ball with
			 * pins up it sets m_pinsRemaining to 3 for a re-rack; a second ball leaving 1 scores
			 * 3-1 = 2, ends the frame and shows the score card.
			 */
			void TermTopViewScreen()
			{
				int j, upcount;
				
				// count the pins still up
				upcount = 0;
				// Upright and wobbling pins count as still standing.
				for (j = 0; j < 10; j ++) 
					if(m_pins[j].state == Pin.STATUS_UPRIGHT || m_pins[j].state == Pin.STATUS_SPINNING) 
						upcount++;
									
				if(m_pinsRemaining != 0)
				{
					m_score[m_ballsThrown] = (m_pinsRemaining -  upcount);
				}
				else 
					m_score[m_ballsThrown] = (10 - upcount);		
				
				m_ballsThrown++;
				
				// In the tenth frame a ball earns another while fewer than two were thrown in it
				// and the last two balls total at least 10, so a strike then 7 gives a third ball
				// facing the 3 left; elsewhere only a first ball that leaves pins up gets a
				// second.
				if((m_currentFrame == 9 && m_ballsThrownInFrame < 2 && m_score[m_ballsThrown-1] + m_score[m_ballsThrown-2] >= 10)
				|| (upcount > 0 && m_ballsThrownInFrame < 1)) 
				{
					m_ballsThrownInFrame++;
					// A bonus ball after a tenth-frame strike or spare leaves no pins up, so
					// m_pinsRemaining is 0 and the score card comes first, then a full rack.
					m_pinsRemaining = upcount;
				}
				else
				{
					m_currentFrame++; 
					m_ballsThrownInFrame = 0; 
					m_pinsRemaining = 0;							
				}
				
				// three strikes in a row
				if(m_ballsThrown >= 3 && m_score[m_ballsThrown-3] == 10 && m_score[m_ballsThrown-2] == 10 && m_score[m_ballsThrown-1] == 10)				
				{
					// meterValue becomes the turkey tick counter, starting at 0 so the turkey
					// image shows first.
					meterValue = 0;
					m_nGameState = 14;
					clipX = 0; clipY = 0;
					clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
					bowling.m_bProcessKeyPress = false; nButtonID = 0;
					TurkeyScreenRedraw(0);						
				}
				else if(m_pinsRemaining != 0) 
					Init3DViewScreen();
				else InitScoreScreen();														
			}
		
			/**
			 * Enters state 13 and draws the card on a fresh background; a pending fire press is
			 * dropped so the card is not skipped at once.
			 */
			void InitScoreScreen()
			{
				m_nGameState = 13;
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
				bowling.m_bProcessKeyPress = false; nButtonID = 0;
									
				ScoreScreenRedraw(0);					
			}
		
			/**
			 * Rebuilds the score card from m_score, walking the balls in order: p sums pins in the
			 * current frame, j is the ball's box within it, framedex the frame, and firstroll
			 * whether the next ball starts a frame. A frame's running total is drawn only once its
			 * bonus balls are in: balls 10, 3, 4 total 10+3+4 = 17 then 17+7 = 24, while balls 10,
			 * 3 draw no total and the score shows 0.
			 */
			void ScoreScreenRedraw(int mode)
			{
				int i,j,k,p,score,frameborder,framedex, firstroll, rollbonus,frameadjust,cumscore;
				char glyph;
			
				i = 0; j = 0; p = 0; k = 0; framedex = 0; cumscore = 0; firstroll = 1;
				if(mode ==0)
				{
					reset();
					sBGLayer = bowling.IDB_SCOREBACKGROUND;
				}
				
				sSpriteList.numsprites = 0; sSpriteList.index = 0;
				
				while(i<m_ballsThrown)
				{
					rollbonus= 0;
					score = m_score[i];
					p += score;
					
					// glyph is the score font frame: digits 0-9 are pin counts, 11 marks a first ball
					// of 10, 10 a second ball that brings the frame to 10, and 12 a second ball of
					// 0. k records the frame's message category for ChooseStatusMessage.
					if(firstroll ==1)
					{
						if(p == 10) 
						{	
							glyph = 11;							
							// Outside the tenth frame a strike is drawn in the frame's second box.
							if(framedex != 9) ++j;							
							// k becomes 12 for a strike right after a 10-pin ball and 11
							// otherwise; the status message set here is replaced after the loop.
							if(i >0 && m_score[i-1] == 10) {statusMessage = Phone.IDS_GAME1SCORE; 
							k = 12;} else {statusMessage = Phone.IDS_SERIES_TITLE; k= 11;}
							firstroll = 1;
							rollbonus = 2;
						}
						else 
						{
							glyph = (char)score;
							firstroll = 0;
						}
					}
					else 
					{
						if(p  == 10) 
						{ 
							glyph = 10;
							rollbonus = 1;
						}
						else if(score == 0) 
						{
							glyph =12;
							rollbonus = 0;
						}
						else	
						{
							glyph = (char) score;
							rollbonus = 0;
						}		
					
						k = p;						
						firstroll = 1;			
					}
				
					// Four frames per row: framedex % 4 boxes across and framedex / 4 rows down,
					// so frame 9 sits in the second box of the third row.
					frameborder = framedex % 4*Phone.SCORE_BOX_WIDTH;
					frameadjust = (framedex) /4*Phone.SCORE_BOX_HEIGHT;

					if(glyph < 13)					{				
						sSpriteList.initNext(bowling.IDB_SCOREFONT, frameborder+Phone.FRAMESCORE_X_BASE+j*Phone.FRAMESCORE_BOX_WIDTH, Phone.FRAMESCORE_Y_BASE+frameadjust, glyph);
					}
				
					// j < 2 keeps the tenth frame's later balls from adding totals of their own:
					// after a tenth-frame strike then 3 and 4, the 3 and 4 close a pseudo-frame at
					// j 2 and are counted only in the strike's 10+3+4.
					if(firstroll == 1 && i + rollbonus < m_ballsThrown && j < 2)
					{					
						cumscore += p;
						for (int l = 1; l <= rollbonus; l++) cumscore+= m_score[i+l];
						// The tenth frame's total is moved 5 pixels right.
						if(framedex == 9) frameborder += 5; 
						DrawScore(cumscore, frameborder + Phone.SCORE_X_BASE,	 Phone.SCORE_Y_BASE + frameadjust);
					}
				
					if(firstroll == 1) p = 0;				
					if(firstroll == 1 && framedex < 9){j = 0; ++framedex;}
					else ++j;				
					++i;
				}				
				
				// On the summary card (frame set back to 0) the message rates the game total;
				// otherwise it rates the last frame's category k.
				scoreText = String.valueOf(cumscore);
				if(m_currentFrame == 0) statusMessage = ChooseGameStatusMessage(cumscore);
				else statusMessage = ChooseStatusMessage(k);
				
				if(m_currentGame != -1) m_gameScore[m_currentGame] = cumscore;	
				m_currentGameScore = cumscore;
				
				
				// High scores are checked only while the game-over card is up; the strict > means
				// repeated redraws of the same card, as during the turkey animation, save at most
				// once.
				if(m_currentFrame > 9)
				{				
					if(cumscore > highScore)
					{
						highScore = cumscore;
						savehiscores();
					}
					if(m_currentGame == 2)
					{
						int seriesTot = m_gameScore[0] + m_gameScore[1] + m_gameScore[2];
						if(seriesTot > highSeriesScore)
						{
							highSeriesScore = seriesTot;
							savehiscores();
						}
					}
				}
												
								
				repaint();
				serviceRepaints();								
			}
		
			/**
			 * Queues the digits right to left, least significant first, each one font width
			 * further left and all shifted right by alignOffset to centre the number on x. Example
			 * with font width w: 24 has 2 digits and offset 3w/2 in integer division, so '4' sits
			 * at x+3w/2 and '2' at x+3w/2-w; totals from 100 to 199 shift one pixel further left.
			 */
			void DrawScore(int score, int x, int y)
			{
				int alignOffset, glyph, digits;
			
				if(score > 99) digits =3;
				else if(score > 9) digits =2;
				else digits =1;
			
				alignOffset  = Phone.SCORE_FONT_WIDTH *(digits + 1)/2;
				if(digits == 3 && score < 200) --alignOffset;			
				for(int k = 0; k<digits; k++) 
				{
					glyph = score%10;
					sSpriteList.initNext(bowling.IDB_SCOREFONT, x-k*Phone.SCORE_FONT_WIDTH+alignOffset, y, glyph);
					score/=10;				
				}			
			}

			/**
			 * Picks a message for a frame category: 0 to 10 are pins in the frame, 11 a strike and
			 * 12 a strike after a 10-pin ball. r from rng.next(8) is compared against ascending
			 * thresholds, so each band's width sets how often its message appears; other
			 * categories return "e".
			 */
			String ChooseStatusMessage(int score)
			{
				String chooseMessage = "e";
				int r = rng.next(8);
				
				switch (score) 
				{
					case 0:				
						if(r < 128){chooseMessage = Phone.IDS_STATUS_GUTTERBALL;}
						else if(r < 171){chooseMessage = Phone.IDS_STATUS_OUCH;}
						else if(r < 223){chooseMessage = Phone.IDS_STATUS_POOR;}
						else {chooseMessage = Phone.IDS_STATUS_NOTGOOD;}					
						break;
					case 1:
					case 2: 
					case 3:				
						if(r <   86){chooseMessage = Phone.IDS_STATUS_OUCH;}
						else if(r < 171){chooseMessage = Phone.IDS_STATUS_POOR;}
						else {chooseMessage = Phone.IDS_STATUS_NOTGOOD;}					
						break;
					case 4:			
						if(r <  128){chooseMessage = Phone.IDS_STATUS_MERELYOK;}					
						else {chooseMessage = Phone.IDS_STATUS_NOTYOURBEST;}
						break;
					case 5:
					case 6:				
						if(r <  86){chooseMessage = Phone.IDS_STATUS_MERELYOK;}
						else if(r < 171){chooseMessage = Phone.IDS_STATUS_NICETRY;}
						else {chooseMessage = Phone.IDS_STATUS_NOTYOURBEST;}
						break;
					case 7:									
						if(r <  128){chooseMessage = Phone.IDS_STATUS_NICETRY;}					
						else {chooseMessage = Phone.IDS_STATUS_NOTBAD;}
						break;
					case 8:
					case 9: 				
						if(r <   50){chooseMessage = Phone.IDS_STATUS_NICETRY;}
						else if(r < 105){chooseMessage = Phone.IDS_STATUS_GOOD;}
						else if(r < 206){chooseMessage = Phone.IDS_STATUS_ALMOST;}
						else {chooseMessage = Phone.IDS_STATUS_NOTBAD;}					
						break;
					case 10:			
						if(r <   35){chooseMessage = Phone.IDS_STATUS_GREAT;}
						else if(r < 58)	chooseMessage = Phone.IDS_STATUS_GOOD;
						else if(r < 93)	chooseMessage = Phone.IDS_STATUS_VERYNICE;
						else if(r < 139) chooseMessage = Phone.IDS_STATUS_WELLDONE;
						else if(r < 185) chooseMessage = Phone.IDS_STATUS_NICEPICKUP;
						else {chooseMessage = Phone.IDS_STATUS_SPARE;}					
						break;
					case 11:			
						if(r <  46){chooseMessage = Phone.IDS_STATUS_GREAT;}
						else if(r < 92){chooseMessage = Phone.IDS_STATUS_VERYNICE;}
						else if(r <138){chooseMessage = Phone.IDS_STATUS_WOW;}					
						else {chooseMessage = Phone.IDS_STATUS_STRIKE;}
					    break;
					case 12:			
						if(r <   20){chooseMessage = Phone.IDS_STATUS_GREAT;}
						else if(r < 40){chooseMessage = Phone.IDS_STATUS_VERYNICE;}
						else if(r < 100){chooseMessage = Phone.IDS_STATUS_IMPRESSIVE;}
						else if(r < 160){chooseMessage = Phone.IDS_STATUS_WOW;}
						else {chooseMessage = Phone.IDS_STATUS_STRIKE;}					
				}				
				return chooseMessage;
			}
		
		
			/**
			 * Rates a game total in six bands: below 100, 100 to 130, 131 to 170, 171 to 210, 211
			 * to 299, and 300 or more.
			 */
			String ChooseGameStatusMessage(int score)
			{							
				if (score < 100) return Phone.IDS_GSTATUS1;
				if (score < 131) return Phone.IDS_GSTATUS2;
				if (score < 171) return Phone.IDS_GSTATUS3;
				if (score < 211) return Phone.IDS_GSTATUS4;
				if (score < 300) return Phone.IDS_GSTATUS5;
				return Phone.IDS_GSTATUS6;
			}
		
		
			/**
			 * Sets the series background and clears sprites; titles and totals are drawn as text
			 * by paint in state 15.
			 */
			void SeriesScreenRedraw(int mode)
			{	
				if (mode == 0) 
				{
					reset();
					sBGLayer = bowling.IDB_SERIESBACKGROUND;
				}
				sSpriteList.numsprites = 0; sSpriteList.index = 0;				
				repaint();
				serviceRepaints();
			}
		
		
			/**
			 * Draws one game's label on its own row, SERIES_SCORE_OFFSET_Y apart, and its score
			 * right-aligned at x 105 only for games up to m_currentGame.
			 */
			void DrawSeriesScore(Graphics g, int game)
			{	
				String gamestatusText = "e";
				int offsetY = game*Phone.SERIES_SCORE_OFFSET_Y;
				
				switch (game)
				{
					case 0:
						gamestatusText = Phone.IDS_GAME1SCORE;
						break;
					case 1:
						gamestatusText = Phone.IDS_GAME2SCORE;
						break;
					case 2:
						gamestatusText = Phone.IDS_GAME3SCORE;
						break;						
				}
				g.drawString(gamestatusText, Phone.SERIES_SCORE_X,Phone.SERIES_SCORE_Y+offsetY, GFX_TOP_LEFT );
				if(game <= m_currentGame)g.drawString(String.valueOf(m_gameScore[game]),	105,Phone.SERIES_SCORE_Y+offsetY, GFX_TOP_RIGHT );
			}
					
  
			/**
			 * Mode 0 shows the turkey image, or the score card when the tick is in the second half
			 * of its cycle; mode 1, called every pass of state 14, acts only on boundaries: the
			 * score card at tick 10 mod 20, the turkey at 0 mod 20, and state 13 at tick 50.
			 */
			void TurkeyScreenRedraw(int mode)
			{
				if (mode == 0) 
				{
					if(meterValue % TURKEY_CYCLE_TIME >= TURKEY_TIME_OFF) ScoreScreenRedraw(0);
					else
					{	
						if(mode ==0)
						{
							reset();
							sBGLayer = bowling.IDB_TURKEY;
							sSpriteList.numsprites = 0; sSpriteList.index = 0;
						}
						repaint();
						serviceRepaints();
					}
				}
				else
				{
					if( meterValue == TURKEY_TIME_FINISH) InitScoreScreen();
					if( meterValue % TURKEY_CYCLE_TIME == TURKEY_TIME_OFF) ScoreScreenRedraw(0);
					if(meterValue % TURKEY_CYCLE_TIME == 0)TurkeyScreenRedraw(0);									
				}										
			}		
			
			/**
			 * Four items, 0 to 3: continue, new game, help and quit. Continue restores the saved
			 * state and background and restarts the meter timer for states 8 to 10, and
			 * m_bGameIsResuming, still set by the pause key, makes that state repaint fully once.
			 * New game returns to the main menu, help comes back here after its last page, and
			 * quit asks for confirmation.
			 */
			private void gsPauseMenu()
			{
				bWasPauseMenu = true;
					
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;		
				reset();
				sSpriteList.numsprites = 0; sSpriteList.index = 0;				
				sSpriteList.initNext(bowling.IDB_TOPPINFALLEN, Phone.MAINMENU_CURSOR_X, Phone.MAINMENU_CURSOR_Y+(hilight)*Phone.MENUITEM_YDISTANCE-8, 2);
				wait(1,0);
											
				if( nButtonID == 6 )
				{
					while( nButtonID == 6 ) { /* wait */ }
					
					if( hilight < 3 ) hilight++;
					else hilight = 0;				
				}
				
				if ( nButtonID == 1 )
				{
					while( nButtonID == 1 ) { /* wait */ }
					if ( hilight > 0 ) hilight--;
					else hilight = 3;
				
				}
				
				if ( nButtonID == 8 )
				{
					while( nButtonID == 8 ) { /* wait */ }
					// The fire press that chose an item is dropped so the restored state does not
					// act on it.
					bowling.m_bProcessKeyPress = false;
					switch (hilight)
					{
						case 0:								
							bWasPauseMenu = false;
							m_nGameState = m_nOldGameState;					
							if(m_nGameState == 8 || m_nGameState == 9 || m_nGameState == 10)
							{
								bowling.m_sTimer = new Timer();
								bowling.m_sTimerTask = new MeterTimerTask();
								bowling.m_sTimer.schedule(bowling.m_sTimerTask,1L,50L);
							}
							clipX = 0; clipY = 0;
							clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;
							sBGLayer = sOldBGLayer;
							sSpriteList.numsprites = 0; sSpriteList.index = 0;
							break;
					case 1:	
							bWasPauseMenu = false;
							m_nGameState = 3;
							hilight = 0;
							break;					
					case 2:
							m_nGameState = 4; nHelpPage = 0;
							break;					
					case 3:
							m_nGameState = 18;
							break;
												
					}
					
					
					
				}	
			}
			
			/**
			 * Confirmation pass: code 777 from raw key -20 leaves to the main menu and code 888
			 * from raw key -21 goes back to the pause menu; other keys do nothing, and paint draws
			 * the two labels.
			 */
			private void gsAreYouSureMenu()
			{					
				bWasPauseMenu = true;
				
				clipX = 0; clipY = 0;
				clipW = Phone.SCREEN_WIDTH; clipH = Phone.SCREEN_HEIGHT;		
				reset();
				sSpriteList.numsprites = 0; sSpriteList.index = 0;				
				wait(1,0);
								
				if ( nButtonID == 777 )
				{
					while( nButtonID == 777 ) { /* wait */ }
					bWasPauseMenu = false;
					m_nGameState = 3;
					hilight = 0;
				}
				
				if ( nButtonID == 888 )
				{					
					bWasPauseMenu = true;				
					m_nGameState = 17;
					hilight = 0;
				}
			}

		} // class GameScreen
	
	} // Bowling
