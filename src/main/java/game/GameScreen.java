/*
 * Runs the game on its own thread as a mode loop. After a language choice, translation and music
 * loading and an optional music prompt, it keeps driving whichever of menu, preplay, play or
 * window is non-null: it calls that mode's run, repaints and sleeps 30 ms. A mode hands over by
 * being set to null, with the next one created from its result code. paint reads the same fields
 * when the repaint is served, drawing the splash or the active mode. Upgrades, cash, the highest
 * level and the music setting live in static fields and persist in hiscore integer slots 0 to 12.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class GameScreen extends GameCanvas implements Runnable
{
	static String RECNAME = "ebrid";
	
	public Image2 I2Cache;		// Cache Grafic
	public Image2 I2Back;
	public Image2 I2BackEnd;
	private Image2 I2Cursor;
	Image2 I2Flags = new Image2("/gfx/flags.png", 2, 6, false);
	
	public static final int SCREENWIDTH = 128;
	public static final int SCREENHEIGHT = 128;

	/**
	 * Wraps between 0 and 5 as the player moves through the six flags.
	 */
	int iChoosedLang = 0;	//0=fr 5=pt
	boolean bChooseLang = true;
	boolean bChooseSoundOnOff = false;
	boolean bTestCache = true;
	
 	int level;
	static boolean bPauseApp = false;
	private static final int MAXUPGRADES = 10;

	game_2 midlet;
	boolean vibrate = true;
	int splash = 20;
	
	public static Sound cSound = null;
	
	public static int[] iUpgrades = new int[MAXUPGRADES];
	public static int[] iShipValues = new int[MAXUPGRADES];

	public static int[] iCost = new int[MAXUPGRADES];
	public static int       iCash = 0;
	public static int[]		iBossAxy = {2,-3, 8,0, 15,-1, 22,-2, 24,8, 11,11, 9,-8, 13,-6};
	public static int[]		iBossCxy = {-2,18};
	public static int[]		iBossDxy = {-6,14, 0,0, -4,3, -9,4, -14,5, -22,8, -17,24, -9,28, -4,30};
	public static int[]		iBossExy = {10,-17, 4,-4, 18,-16};
	public static final int[] iLipEye = {29,11};
	static int iMaxLevel = 0;

	public static final int[] iLipEyeFrames = {0,0, 1,0, 3,2, 3,0, 1,0, 3,2, 2,3, 2,3, 0,2, 3,2, 0,2, 3,1};
	
	public static final int iDXScreen = 0;
	public static final int iDYScreen = 0;
	
	public static final int[] iLivesPoss = {119,5,7};

	public int[] iUpgradesMax = {8, 3, 5, 11, 4, 2};
	
	Menu			menu = null;
	Play			play = null;
	Window      window = null;
	PrePlay		preplay = null;

	MultiOutPut 	mu;
	
	public GameScreen(game_2 m)
	{
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
				
		midlet = m;
						
		new Thread(this).start();	//run()
		
		sleep(50);
	}

	public static void calcShipValues()
	{
		// Hit points grow by 10 per upgrade level, so level 2 gives 40.
		iShipValues[0] = 20 + iUpgrades[0]*10;	//lebensenergie
		iShipValues[1] = 0 + iUpgrades[1];
		iShipValues[2] = 0 + iUpgrades[2];
		iShipValues[3] = 1 + iUpgrades[3];
		iShipValues[4] = 1 + iUpgrades[4];
		iShipValues[5] = 1 + iUpgrades[5];

		// Cost grows triangularly: 1, 3, 6, 10 times the base for levels 0-3, so HP costs 120, 360,
		// 720, 1200.
		iCost[0] = triangular(iUpgrades[0])*120;	//HP
		iCost[1] = triangular(iUpgrades[1])*500;
		iCost[2] = triangular(iUpgrades[2])*600;
		iCost[3] = triangular(iUpgrades[3])*50;
		iCost[4] = triangular(iUpgrades[4])*200;
		iCost[5] = triangular(iUpgrades[5])*1000;
	}
	void clr(Graphics g, int col)
	{
			int add = 0;
			// When the cache image is loaded, this also clears the strip below the screen where
			// paint shows it.
			if(I2Cache.loaded) { add = I2Cache.dy; }
			
			g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT+add);
			g.setColor(col, col, col);
			g.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT+add);
			
	}
	
	int getLevelsCompleted()
	{
		final int iLC = 11;
		hiscore rs = new hiscore();

		// Slot 11 is the same slot saveUpgrades fills with iMaxLevel; a negative stored value
		// reads as 0.
		int iLevels = rs.iInts[iLC];
		if(iLevels<0) iLevels=0;

		rs = null;
		System.gc();
		return iLevels;
	}
	
	void setLevelsCompleted(int iLevels)
	{
		hiscore rs = new hiscore();
		// Only a higher count is written, so the stored value never decreases.
		if(rs.iInts[11]<iLevels) rs.saveInt(11, iLevels);
		rs.closeRecStore();
		rs = null;
		System.gc();
	}
	
	public void keyPressed(int key)
	{
		mu.keyPressed(key);
	}
	
	public void keyReleased(int key) { mu.keyReleased(key); }
	
	public void loadUpgrades()
	{
		hiscore rs = new hiscore();

		for(int i=0; i<MAXUPGRADES; i++)
		{
			iUpgrades[i] = rs.iInts[i];
		}
		
		calcShipValues();
		
		iCash = rs.iInts[MAXUPGRADES];
		iMaxLevel = rs.iInts[MAXUPGRADES+1];
		
		// Only the value 1971 in slot 12 turns music off; any other value leaves it on.
		if(rs.iInts[MAXUPGRADES+2] == 1971) Sound.useMusic = false;
		else Sound.useMusic = true;
		
		rs = null;
		System.gc();
	}
		
	public void paint(Graphics g)
	{
		if(bPauseApp)
		{
			bPauseApp = false;
			mu.resetKeys();
		}
		
		// A local copy is used because the run thread can set I2Flags to null between the check
		// and the draws.
		Image2 flags = I2Flags;
		if(bChooseLang && flags != null)
		{
			clr(g, 0);
			
			int y = 16;
			for(int i=0; i<6; i++)
			{
				// Frame 2*i is used for the chosen language and frame 2*i+1 for the others; the
				// flags stack 16 pixels apart from y 16.
				if(iChoosedLang == i)
					flags.drawFrame(g, 0, y, 2*i, 2);
				else
					flags.drawFrame(g, 0, y, 2*i+1, 2);
				y += 16;
			}
			return;
		}
		if(bChooseSoundOnOff)
		{
			clr(g, 0);
			
			// Prints three texts: one centered, one at the bottom-left corner and one at the
			// bottom-right corner.
			mu.print(g, 0, 0, 8, Graphics.VCENTER | Graphics.HCENTER);
			mu.print(g, 1, -1, 0, Graphics.BOTTOM);
			mu.print(g, -1, -1, 1, Graphics.BOTTOM | Graphics.RIGHT);
			return;
		}
		
		if(splash > 0)
		{
			splash--;
			// Paints with splash 19 to 16 show the first splash image on white; at 15 the intro
			// image replaces it and stays until splash reaches 0.
			if(splash>15)
			{
				clr(g, 255);
				if(I2Back == null)
					I2Back = new Image2("/gfx/mediaplazza.png", 1, 1, true);
					
				I2Back.draw(g, 0, 0, Graphics.VCENTER|Graphics.HCENTER);
			}
			else
			{
				if(splash==15)
				{
					I2Back = new Image2("/gfx/introscreen.png", 1, 1, true);//introscreen
					System.gc();
				}
				I2Back.draw(g, 0, 0);
			}
		}

		// Draws the cache image just below the 128-pixel screen area.
		if(bTestCache && I2Cache.loaded)
		{
			g.setClip(0, SCREENHEIGHT, SCREENWIDTH, I2Cache.dy);
			g.drawImage(I2Cache.im, 0, SCREENHEIGHT, 0);
		}
		
		if(play != null) play.paint(g);
		if(menu != null) menu.paint(g);
		if(window != null) window.paint(g);
		if(preplay != null) preplay.paint(g);
	}
	
	public static void reset()
	{
		for(int i=0; i<MAXUPGRADES; i++)
			iUpgrades[i] = 0;
		iCash = 0;
		calcShipValues();
		iMaxLevel = 0;
		saveUpgrades();
	}
	public void run()
	{
		I2Cache = new Image2("/gfx/cache.png", 1, 1, true);
		
		mu = new MultiOutPut(3);
		
		cSound = new Sound();
		
		String sLang[] = {"fr", "de", "en", "es", "it", "pt"};
		
		if(mu.bUnicode()) { bChooseLang = false; }
		
		while(bChooseLang)
		{				
			// Left, up and keys 2 and 4 step back; right, down and keys 6 and 8 step forward.
			// resetKeys makes each press count once.
			if(mu.left || mu.key_num[4] || mu.key_num[2] || mu.up)
			{
				mu.resetKeys();
				if(--iChoosedLang < 0) iChoosedLang = 5;
			}
			if(mu.right || mu.key_num[6] || mu.key_num[8] || mu.down)
			{
				mu.resetKeys();
				if(++iChoosedLang > 5) iChoosedLang = 0;
			}
			if(mu.menu_left || mu.key_num[5])
			{
				bChooseLang = false;
				I2Flags = null;
			}
			
			repaint();
			sleep(50);
		}
		
		// Also cleared when the loop was skipped, freeing the flag image.
		I2Flags = null;
		
		mu.loadTradManually(sLang[iChoosedLang]);
		
		for(int i= 0; i<7; i++)
			cSound.loadMidiWaveFile("/level/"+i+".mid", true, true, i);
		
		sleep(200);
		loadUpgrades();

		// The music prompt appears only when the stored setting has music on; the right soft key
		// turns music off and saves at once.
		if(Sound.useMusic)
		{
			bChooseSoundOnOff = true;
			
			while(bChooseSoundOnOff)
			{
				if(mu.menu_left)
				{ bChooseSoundOnOff = false; }
				if(mu.menu_right)
				{ bChooseSoundOnOff = false;
					Sound.useMusic = false;
					saveUpgrades();					
				}
				
				sleep(50);
				repaint();
			}
			
			mu.resetKeys();
		}
		
			
		boolean bExit = false;

		while(!bExit)
		{
			// At splash 1 (or past it, when two paints came between two turns of this loop) the intro
			// image is swapped once for the menu assets; the menu then starts the
			// mode loops below.
			if( splash <= 1 && I2Cursor == null )
			{
				I2Back.deLoad();
				System.gc();
				I2Back = new Image2("/gfx/menuscreen.png", 1, 1, true);
				System.gc();
				I2Cursor = new Image2("/gfx/barredemenu.png", 1, 3, false);
				menu = new Menu(mu, I2Back, I2Cursor, cSound);
			
				// I2BackEnd gets load only on a win and deLoad when the ending window closes.
				I2BackEnd = new Image2("/gfx/endingscreen.png", 1, 1, false);
			}
			
			// The splash counts paints: a pause between them keeps it on the screen for about two seconds.
			if( splash > 0 ) { repaint(); sleep(100); }
			
			while(menu != null)
			{				
				int m = menu.run();
				repaint();
				// Any nonzero result ends the menu; the settings are saved when the menu changed
				// the music option.
				if( m != 0 )
				{
					if(menu.bSoundWas != Sound.useMusic)
					{
						saveUpgrades();
					}
					
					menu = null;
					System.gc();
				}
				
				if(m == 1)	//play
				{
					if(iMaxLevel > 4 ) iMaxLevel = 4;
					preplay = new PrePlay(mu, this, iMaxLevel, I2Back, I2Cursor);
				}

				if(m == 3) //Credits
					window = new Window(mu, 1, I2Back, false);
				if(m == 4) //HiScore
					window = new Window(mu, 0, I2Back, false);
				
				if(m == 5)	//quit
					bExit = true;
				
				sleep(30);
			}
			
			while(preplay != null)
			{				
				int m = preplay.run();
				repaint();
				
				if( m != 0)
				{
					// A result of -1 goes back to the menu; any other nonzero result unloads the
					// menu images and starts Play at the chosen level.
					if(m == -1)
					{
						menu = new Menu(mu, I2Back, I2Cursor, cSound);
						preplay = null;
					}
					else
					{
						level = preplay.iLevel;
						
						preplay = null;
						I2Back.deLoad();
						I2Cursor.deLoad();
						
						play = new Play(level, mu, this, cSound, iShipValues);
					}
				}
				sleep(30);
			}
			
			while(play != null )
			{
				int m = play.run();
				repaint();
				
				if(m!=0)
				{
					mu.resetKeys();
					
					// Cash is saved after every nonzero result, so it is kept even when the game
					// is not won.
					hiscore rs = new hiscore();
					rs.saveInt(MAXUPGRADES, iCash);
					rs.save();
					rs = null;
					
					if(m<0)	//game ended: -99 means won, otherwise back to menu
					{
						boolean bWin = false;
						
						play = null;
						if(m==-99) { bWin = true; }
						
						if(bWin)
						{
							mu.setFont(0);
							
							I2BackEnd.load();
							if(I2BackEnd.loaded)
								window = new Window(mu, 9, I2BackEnd, true);
							else
								window = new Window(mu, 9, I2Back, true);
						}
						else
						{
							menu = new Menu(mu, I2Back, I2Cursor, cSound);
							menu.iMenuScreen = 1;
						}
					}
					// Any nonzero play result, positive ones included, restarts music track 0.
					cSound.startMusic(0);
				}
				sleep(30);
			} 
			
			while(window != null )
			{
				int m = window.run();
				repaint();
				
				// Result 1 closes the window, unloads the ending image and returns to the menu.
				if(m==1) //exit was ok
				{
					window = null;
					I2BackEnd.deLoad();
					System.gc();
					menu = new Menu(mu, I2Back, I2Cursor, cSound);
				}
				sleep(30);
			}
				

		}
		
		cSound.stopMusic();
		midlet.quit();
	}
	
	public static void saveUpgrades()
	{
		hiscore rs = new hiscore();

		for(int i=0; i<MAXUPGRADES; i++)	//uses _all_ paramters !
			rs.saveInt(i, iUpgrades[i]);
		
		rs.saveInt(MAXUPGRADES, iCash);
		rs.saveInt(MAXUPGRADES+1, iMaxLevel);
		// Music on is stored as 0 and music off as 1971, the value loadUpgrades tests for.
		if(Sound.useMusic)
			rs.iInts[MAXUPGRADES+2] = 0;
		else rs.iInts[MAXUPGRADES+2] = 1971;
		
		rs.closeRecStore();
		rs = null;
		System.gc();
	}
	
	public void sleep(int time)
	{
		try { Thread.sleep(time); } catch (InterruptedException ie) {};
	}
	
	static int triangular(int n)
	{
		// Returns (n+1)(n+2)/2: the first n++ raises n, and the second multiplies the old value by
		// the new one, so n 2 gives 3*4/2=6.
		n++; return (n++)*n>>1;
	}
}
