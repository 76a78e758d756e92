/*
 * Runs one session of a side-scrolling shooter: the constructor reads the ship's stats, loads
 * images and enters the start level through nextLevel, then run() advances one frame of state and
 * paint() draws it. run clears the draw flag on entry and sets it again before returning 0, and
 * paint does nothing while that flag is false. Ship position and speed are kept in fixed point
 * with FIX fractional bits. Enemy waves are read from the level's row of iEnemylistPR until it
 * runs out, then a boss comes; its defeat sets bWon and leads to the next level. run returns 0 to
 * continue, -1 when the player quits from pause or loses the last life, and -99 once the last
 * level is won.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Play
{



/**
 * Vertical speed cap in 1/256 pixel per frame; drawShip also uses it as the scale when picking the
 * ship's tilt frame.
 */
private static final int MAXYSPEED = 1500;
/**
 * Charge at which the power shot fires, and the charge that fills the whole sword gauge.
 */
public static final int POWERSHOTMAX = 90000;

public static final int MAXXSPEED = 3000;

private static final int STARS = 12;
/**
 * Fixed-point shift: one pixel is 1<<8 = 256 units.
 */
private static final int FIX = 8;
/**
 * Multiplied by a layer's speed2 to give the period over which drawFront wraps that layer.
 */
private static final int FRONTSPACING = 10;

/**
 * Corners of the life bar; at iShipLife 100 it is 76-24+1 = 53 pixels wide and 4 high.
 */
private static final int X1LIFE = 24;
private static final int X2LIFE = 76;
private static final int Y1LIFE = 6;
private static final int Y2LIFE = 9;
private static final int XSWORD = 8;
private static final int YSWORD = 16;
/**
 * Right edge and bottom of the cash digits drawn by drawNumbers.
 */
private static final int XCASH = 113;
private static final int YCASH = 10;

int iLives;
public boolean bGotHit = false;
public int iShield = 0;


int[] iStarfieldfx = new int[STARS];
int[] iStarfieldfy = new int[STARS];


/**
 * One row per level. Each entry is passed to cEnemies.addEnemies. A 0 makes the next two entries
 * one wave: 0,22,23 spawns 22 and 23 together. Reaching the row's end sets bBringOutBoss.
 */
int[][] iEnemylistPR =
{
	{13,13,3,13,2,14,2,14,3,2,3,2,1,3,2,5,1,3,2,5,6,2,1,2,7,5,6,11,10,9,8,11,10,9,8,4,6,9,8,12,
	2,80,81,80,82,81,83,84,80,84,85,85,12,84,84,2,6,7,80,83,82,81,85},
	{28,29,0,28,28,0,22,23,0,23,22,0,22,23,24,25,27,24,26,24,26,1,2,3,0,24,0,25,0,26,27,0,
	6,3,27,0,20,21,24,0,22,23,0,26,25,1,1,1},
	{180,127,127,127,124,124,124,125,126,127,120,121,50,122,123,50,120,121,122,123,50,120,
	121,122,123,50},

 	{60,61,0,48,49,41,40,47,0,40,43,48,40,0,40,46,0,60,61,50,0,41,43,0,60,61,48,41,0,41,47,
	0,41,47,0,48,49,41,40,0,41,0,43,45,0,60,61,62,64,63,65,50,0,40,0,47,0,41,46,0,51,40,
	0,60,60,0,40,41,51,40,41,48,49,51,0,41,42,0,42,43,0,47,46,0,44,43,50,0,60,61,0,60,61,0,
	41,46,0,62,0,63,0,64,65,0,51,0,41,0,42,0,45,46,0,60,60,40,48,49,0,42,45,50,0,60,61,0,
	60,61,0,60,61},

	{180,144,145,146,147,140,141,142,143,182,182,166,0,168,146,167,0,147,169,0,182,183,166,
	168,173,0,175,146,174,172,0,147,168,148,0,182,183,182,0,144,145,147,146,148,149,0,140,
	143,0,141,142,0,144,145,146,147,0,149,148,182,183}
};
/**
 * Read position in the current level's row; set back to 0 once the boss is beaten.
 */
int iEnemylistindex = 0;

public int iWaitForEnemiesFrames;

/**
 * Stays 0 until the star positions have been seeded on the first draw of background 22.
 */
char cStarfieldsinit = 0;
int iShipFrame = 3;

/**
 * Ship centre in 1/256 pixels.
 */
public int iFixXPos, iFixYPos, iShipXSize, iShipYSize;
/**
 * Ship velocity in 1/256 pixels per frame.
 */
int iFixdXPos, iFixdYPos;

boolean draw = false;
/**
 * True while the ship flies in from the left by itself.
 */
boolean bEnter;
public boolean bBossOut, bBringOutBoss;
/**
 * Bullet requested this frame; it is added at the end of run, after bullets and enemies have
 * moved.
 */
boolean bNewBullet;
int iNewBulletType, iNewBulletDamage;
boolean bGirlTalk;
/**
 * Index into GameScreen.iLipEyeFrames for the talking animation; iGirlTalkLine is the first text
 * line shown and iGirlTalkLines how many fit in the box.
 */
int iGirlTalk = 0;
int iGirlTalkLine, iGirlTalkLines;

int SCREENWIDTH = 128;

int SCREENHEIGHT = 128;

/**
 * Music track to start once iNewMusicStart counts down to zero in run.
 */
int iNewMusic = 0;
int iNewMusicStart = 0;

 //cheat mode
public final static boolean cheat = false;

/**
 * Frame counter used for blinking and firing rates; it is held still while paused.
 */
int frames = 0;

/**
 * Scroll counter, raised once per unpaused game frame and read by drawBacks and drawFront.
 */
int iBackPos = 0;

public Enemies cEnemies = null;
Bullet cBullets = null;
Visual cVisuals;

public Image2 I2Ship = null;
public Image2 I2Shield = null;
Image2 I2Interface,I2Sword,I2Life,I2Numbers, I2Girl, I2GirlTalk, I2Bulle;

int iShipLife, iShipReg, iShipDamage, iShipTurrets, iShipLifeMax;
/**
 * Damage of power-shot bullets; 0 while no power shot runs.
 */
public static int iShipShield, iShipSuperBullet = 0;

Image2[] I2I;

Sound cSound;

GameScreen cGameScreen;

/**
 * Power-shot charge, 0 to POWERSHOTMAX.
 */
public static int iPowerShot;
boolean bPowerShotOn;

public static boolean bPause = false;
public static boolean bPowerBonus = false;
public static boolean bWon;

int iLevel = 0;
int iOldLevel = -1;

MultiOutPut mu;

boolean bDie, bLost, bWaitWin;

private Random random;

public Play(int iStartLevel, MultiOutPut mu, GameScreen cGameScreen, Sound cSound, int[] ShipArray)
{
	random = new Random();

	this.mu = mu;
	this.cGameScreen = cGameScreen;
	this.cSound = cSound;

	bPause = false;
	bPowerBonus = false;


	//Setting the begin ship strenghts
	cVisuals = new Visual(mu, this, random);
	cBullets = new Bullet(this);
	cEnemies = new Enemies(random, cVisuals, cBullets, this);

	bBossOut = false;
	bBringOutBoss = false;

	// ShipArray order: life, shield, regeneration, damage, turrets, lives.
	iShipLife = ShipArray[0];
	iShipLifeMax = iShipLife;
	iShipShield = ShipArray[1];
	iShipReg = ShipArray[2];
	iShipDamage = ShipArray[3];
	iShipTurrets = ShipArray[4];
	iLives = ShipArray[5];
	iShipSuperBullet = 0;

	iLevel = iStartLevel;
	iPowerShot = 0;
	bPowerShotOn = false;

	System.gc();

	I2I = new Image2[28];

		I2Ship = new Image2("/gfx/Player_ship.png", 1,7, true);
		I2Shield = new Image2("/gfx/shield.png", 1,1, true);

		I2Numbers = new Image2("/gfx/interface_3.png", 10,1,true);

		iShipXSize = I2Ship.dx;
		iShipYSize = I2Ship.dy;

		I2Interface = new Image2("/gfx/interface_1.png", 1,1, true);
		I2Sword = new Image2("/gfx/interface_2.png", 1,1, true);
		I2Life = new Image2("/gfx/interface_4.png", 1,1, true);

		//only load the levels actual data
		for(int i=0;i<28;i++) I2I[i] = new Image2("/gfx/"+i+".png", 1,1, false);

		I2Girl = new Image2("/gfx/sprite_girl.png", 1,1,false);
		I2GirlTalk = new Image2("/gfx/sprite_girl_faces.png", 3,1,false);
		I2Bulle = new Image2("/gfx/bulle.png", 1,1,false);

	// nextLevel adds one, so this step makes it set up iStartLevel itself.
	iLevel--;
	nextLevel();
	System.gc();
}

/**
 * Levels 2 to 4 share images 22 and 25 (and level 4 also uses 26 and 27), so leaving level 2 or 3
 * unloads only that level's own image.
 */
void deloadlevel(int level)  //unload the level if is not needed anymore
{
	if(level < 2 || level ==4) for(int i=0;i<28;i++) I2I[i].deLoad();
	if(level == 2) I2I[23].deLoad();
	if(level == 3) I2I[24].deLoad();
}


void drawBacks(Graphics g, int level, int speed, int anchor)
{
	I2I[level].load();

	// Tiles the image leftward: with width 100, iBackPos 30 and speed 2 the offset is -60, and
	// (127/100)+2 = 3 tiles are drawn at -60, 40 and 140, enough to cover the screen at any
	// offset.
	int i = -(((iBackPos*speed)%(I2I[level].dx)));
	int i2 = (((SCREENWIDTH-1)/I2I[level].dx)+2);

	for(int ii=0;ii<i2;ii++)
	{
		I2I[level].draw(g, i, 0, anchor);
		i += I2I[level].dx;
	}

	if(level == 22)
	{

		if(cStarfieldsinit == 0)
		{
			for(int ii=0;ii<STARS;ii++)
			{
				// Stars are seeded once in fixed point, across the screen and within the height of
				// image 22.
				iStarfieldfx[ii] = (Math.abs(random.nextInt()%SCREENWIDTH)<<FIX);
				iStarfieldfy[ii] = (Math.abs(random.nextInt()%I2I[level].dy)<<FIX);
			}

			cStarfieldsinit = 1;
		}

		g.setClip(0, 0, SCREENWIDTH, I2I[level].dy);
		g.setColor(255, 255, 255);
		for(int ii=0;ii<STARS;ii++)
		{
			// Star ii moves (3000*ii>>2)/12 units per frame, so star 4 moves 250 (about a pixel)
			// and star 0 never moves; stars freeze during dialogue and pause.
			if(!bGirlTalk && !bPause)iStarfieldfx[ii] -= (3000*ii>>2)/STARS;
			// A star past the left edge wraps to 5 pixels beyond the right edge.
			if(iStarfieldfx[ii] < 0) iStarfieldfx[ii] = (SCREENWIDTH+5)<<FIX;
			int i3 = 1;
			// Stars with index above 6 are drawn 2x2, the others 1x1.
			if(ii>STARS/2) i3 = 2;
			g.fillRect(iStarfieldfx[ii]>>FIX, iStarfieldfy[ii]>>FIX, i3,i3);
		}
	}
}

void drawFront(Graphics g, int level, int speed1, int speed2, int anchor)
{
	I2I[level].load();

	// Layer slides in from the right edge and repeats every speed2*10 units; the 2000*level term
	// offsets layers from each other. For level 2, speed 3 and 80: (4000*3)%800 = 0, so it starts
	// at x 128.
	int i = (((iBackPos+(2000*level))*speed1)%(speed2*FRONTSPACING));

	I2I[level].draw(g, (SCREENWIDTH-i) , 0, anchor);
}

void drawNumbers(Graphics g, int x, int y, int number)
{
	int ix = x - I2Numbers.dx;
	int iy = y - I2Numbers.dy;

	// Forces one pass so a zero still draws the digit 0.
	boolean b = true;

	while(number > 0 || b)
	{
		b = false;
		// Digits are drawn right to left from x, each one digit width plus a pixel further left;
		// 305 draws 5, then 0, then 3.
		I2Numbers.drawFrame(g, ix, iy, (number%10));
		number /= 10;
		ix -= I2Numbers.dx+1;
	}
}

void drawShip(Graphics g)
{
	// Tilt follows vertical speed: dy 0 gives 750*7/1500 = frame 3, dy -1500 frame 0, dy +1500
	// frame 7, clamped to the last frame.
	int iShipzoomlvl = ((MAXYSPEED+iFixdYPos)>>1);

	iShipFrame = ((iShipzoomlvl*7)/MAXYSPEED);

	if(iShipFrame < 0) iShipFrame = 0;
	if(iShipFrame >= I2Ship.py) iShipFrame = I2Ship.py-1;

	// Bullets and enemies are painted first so the ship lies over them.
	cBullets.paint(g);
	cEnemies.paint(g);
	I2Ship.drawCentered(g, (iFixXPos>>FIX), (iFixYPos>>FIX), iShipFrame);

	// shield blinks while it runs out
	if(iShield > 0 && (iShield-- & 2) == 0) I2Shield.drawCentered(g, (iFixXPos>>FIX), (iFixYPos>>FIX));
}

public void nextLevel()
{
	iLevel++;

	// Records the highest level reached in GameScreen and through setLevelsCompleted.
	if(iLevel > GameScreen.iMaxLevel)
	{
		GameScreen.iMaxLevel = iLevel;
		cGameScreen.setLevelsCompleted(iLevel);
	}

	bGirlTalk = true;
	// Text for level n starts at entry 4+n of mu's text tables.
	iGirlTalkLine = mu.iTextFirst[4+iLevel];
	bEnter = true;
	bDie = false;
	bWon = false;
	bWaitWin = false;
	iFixXPos = -I2Ship.dx<<FIX;

	// SCREENHEIGHT<<7 is half the screen height in fixed point: 64 pixels.
	iFixYPos = (SCREENHEIGHT)<<(FIX-1);

	iFixdYPos = 0;
	iFixdXPos = 0;

	// The ship starts half its width off the left edge, which the entry flight then crosses.
	iFixXPos = (-I2Ship.dx/2)<<FIX;

	draw = false;
	bLost = false;

	cVisuals.reset();

	cSound.stopMusic();

	iNewMusic = 1 + iLevel;
	// Music starts after five calls to run.
	iNewMusicStart = 5;

	draw = true;
}

public void paint(Graphics g)
{
	//check if the frame paint should take place
	if(!draw) return;

	if(iLevel == 0)
	{
		drawBacks(g, 0, 1, 0);
		drawBacks(g, 1, 2, Graphics.BOTTOM);
		drawFront(g, 2, 3, 80, Graphics.BOTTOM);
		drawFront(g, 3, 3, 110, Graphics.BOTTOM);
		drawFront(g, 4, 3, 130, Graphics.BOTTOM);
		drawFront(g, 5, 3, 150, Graphics.BOTTOM);
		// The ship is drawn between back and front layers, so front layers cover it.
		drawShip(g);
		drawFront(g, 6, 4, 72, Graphics.BOTTOM);
		drawFront(g, 7, 4, 93, Graphics.BOTTOM);
		drawFront(g, 8, 4, 124, Graphics.BOTTOM);
	}
	if(iLevel == 1)
	{
		drawBacks(g, 9, 1, 0);
		drawFront(g, 10, 2, 80, Graphics.BOTTOM);
		drawFront(g, 11, 2, 110, Graphics.BOTTOM);
		drawFront(g, 12, 2, 150, Graphics.BOTTOM);
		drawShip(g);
		drawFront(g, 13, 3, 92, Graphics.BOTTOM);
		drawFront(g, 14, 3, 113, Graphics.BOTTOM);

		drawFront(g, 15, 3, 187, Graphics.BOTTOM);
		drawFront(g, 16, 4, 62, Graphics.BOTTOM);
		drawFront(g, 17, 4, 83, Graphics.BOTTOM);
		drawFront(g, 18, 4, 99, Graphics.BOTTOM);
	}
	if(iLevel == 2)
	{
		drawBacks(g,22, 1, 0);
		drawBacks(g, 23, 3, Graphics.BOTTOM);
		drawShip(g);
	}
	if(iLevel == 3)
	{
		drawBacks(g, 22, 1, 0);
		drawBacks(g, 24, 2, Graphics.BOTTOM);
		drawBacks(g, 25, 3, 0);
		drawShip(g);
	}
	if(iLevel == 4)
	{
		drawBacks(g, 22, 1, 0);
		drawBacks(g, 26, 2, 0);
		drawBacks(g, 25, 3, 0);
		drawBacks(g, 27, 5, Graphics.BOTTOM);
		drawShip(g);
	}

	cVisuals.paint(g);

	int ix,iy, ix2, iy2, iytext;

	if(bGirlTalk)
	{
		mu.setFont(2);
		I2Girl.draw(g, 0, 0, Graphics.BOTTOM|Graphics.RIGHT);

		int iTalkframe = 0;

		if(GameScreen.iLipEyeFrames.length > iGirlTalk)
		{
			iTalkframe = GameScreen.iLipEyeFrames[iGirlTalk];

			// Frame value 1 advances at once; others advance only when the random value falls in
			// 81..99, about one frame in five.
			if(iTalkframe == 1)
			{
				iGirlTalk++;
			}
			else
			{
				if(Math.abs(random.nextInt()%100)>80) iGirlTalk++;
			}
		}

		// Value 0 draws no face; value n draws face frame n-1.
		if(iTalkframe > 0) I2GirlTalk.drawFrame(g, GameScreen.iLipEye[0] - I2Girl.dx+SCREENWIDTH, GameScreen.iLipEye[1]-I2Girl.dy+SCREENHEIGHT, iTalkframe-1);

		// Margin is 128/30 = 4 pixels around the white text box.
		ix = SCREENWIDTH/30;
		iy = SCREENHEIGHT - I2Girl.he;

		ix2 = SCREENWIDTH - (ix<<1);
		iy2 = iy - (ix<<1);
		iytext = ix;

		g.setClip(0 ,0 ,SCREENWIDTH, SCREENHEIGHT);

		//rectangle
		g.setColor(255, 255, 255);
		g.fillRect(ix , ix, ix2, iy2);
		g.setColor(0, 0, 0);
		g.drawRect(ix , ix, ix2, iy2);

		//textbox
		I2Bulle.draw(g, 0, iy-ix, Graphics.VCENTER);

		// Lines that fit in the box; half the leftover height is added above to centre them
		// vertically.
		iGirlTalkLines = (iy2-2)/mu.iCharSizeY[mu.iActualFont];
		iytext += (((iy2)%(mu.iCharSizeY[mu.iActualFont]))>>1);

		for(int i=0;i<iGirlTalkLines;i++)
		{
			if((iGirlTalkLine+i) <= mu.iTextLast[4+iLevel]) mu.print(g, 2, iytext, iGirlTalkLine+i, Graphics.VCENTER);
			iytext += mu.iCharSizeY[mu.iActualFont];
		}

		// Once the page passes the level's last text line, the dialogue ends and its images are
		// unloaded.
		if(iGirlTalkLine > mu.iTextLast[4+iLevel])
		{
			bGirlTalk = false;
			I2Girl.deLoad();
			I2Bulle.deLoad();
		}
	}
	else
	{
		ix = 0;
		iy = 0;
		g.setClip(ix, iy ,ix+SCREENWIDTH, iy+SCREENHEIGHT);

		int i1,i2;

		i1 = 255; i2 = 255;
		// Red and green crossfade: life 75 gives red (25*255)/50 = 127 and green 255; below 50 red
		// stays 255 and green falls.
		if(iShipLife < 50)
		{
			i2 = ((iShipLife*255)/50); if(i2 < 0) i2 = 0; if(i2 > 255) i2 = 255;
		}else{
			i1 = (((100-(iShipLife))*255)/50); if(i1 < 0) i1 = 0; if(i1 > 255) i1 = 255;
		}

		g.setColor(i1,i2,0);
		g.fillRect(ix + X1LIFE, iy + Y1LIFE, ((X2LIFE-X1LIFE+1)*iShipLife/100), (Y2LIFE-Y1LIFE+1));


		I2Interface.draw(g,0,0);

		for(int i=0;i<iLives;i++)
		{
			I2Life.draw(g,GameScreen.iLivesPoss[0], GameScreen.iLivesPoss[1]+(GameScreen.iLivesPoss[2]*i));
		}

		if(iPowerShot > 0)
		{
			// Clips the sword image to the charge: 45000 shows half its width.
			g.setClip(ix + XSWORD, iy + YSWORD, (I2Sword.dx*iPowerShot/POWERSHOTMAX), I2Sword.dy);
			g.drawImage(I2Sword.im, ix + XSWORD, iy + YSWORD, 0);
		}

		drawNumbers(g, (ix + XCASH), (iy + YCASH), GameScreen.iCash);
	}

	// The win text shows in 6 of every 8 frames.
	if(bWon && ((frames>>1)&3) != 0) mu.print(g, 0, 0, 25, Graphics.VCENTER | Graphics.HCENTER);

	if(bGirlTalk)
	{
		mu.print(g, 1, -1, 0, Graphics.BOTTOM);
		mu.print(g, -1, -1, 16, Graphics.BOTTOM | Graphics.RIGHT);
	}
	else
	{
		if(bPause)
		{
			mu.print(g, 0, 0, 12, Graphics.VCENTER | Graphics.HCENTER);
			mu.print(g, 1, -1, 14, Graphics.BOTTOM);
			mu.print(g, -1, -1, 13, Graphics.BOTTOM | Graphics.RIGHT);
			// Cancels the frames++ below, so counters stand still while paused.
			frames--;
		}
		else
		{
			mu.print(g, -1, -1, 12, Graphics.BOTTOM | Graphics.RIGHT);

			if(bPowerBonus)
			{
				if(!bPowerShotOn)
				{
					if(!bBossOut)
					{
						if(iLevel == 0)
						{
							// Level 0 blinks a hint while a bonus power shot is ready and no boss
							// is out.
							if(((frames>>1)&1) == 0)
							{
								mu.setFont(0);
								mu.print(g, 0, 0, 28, Graphics.VCENTER | Graphics.HCENTER);
								mu.setFont(2);
							}
						}
					}
				}
			}
		}
	}

	frames++;
}

public int run()
{
	draw = false;
	bNewBullet = false;

	if(iNewMusicStart > 0)
	{
		iNewMusicStart--;
		if(iNewMusicStart == 0) cSound.startMusic(iNewMusic);
	}

	// During dialogue, left soft key or 5 turns a page and right soft key skips; no game state
	// moves.
	if(bGirlTalk)
	{
		if(mu.menu_left || mu.key_num[5])
		{
			iGirlTalk = 0;
			iGirlTalkLine += iGirlTalkLines;
		}
		if(mu.menu_right)
		{
			bGirlTalk = false;
			I2Girl.deLoad();
			I2Bulle.deLoad();
		}
		mu.resetKeys();
		draw = true;
		return 0;
	}

	if(mu.menu_right && !bPause)
	{
		mu.menu_right = false;
		cSound.stopMusic();
		bPause = true;
	}

	if(bPause)
	{
		// From pause, the left soft key quits the session with -1 without setting draw.
		if(mu.menu_left) {mu.menu_left = false; return -1;}
		else if(mu.menu_right) {
			mu.menu_right = false;
			cSound.startMusic();
			bPause = false;
		}
		draw = true;
		return 0;
	}

	// Regenerates one point every 46/iShipReg frames, e.g. every 23 frames for regeneration 2,
	// capped at iShipLifeMax.
	if(iShipReg > 0)if((frames%(46/iShipReg)) == 1) if(++iShipLife > iShipLifeMax) iShipLife = iShipLifeMax;

	if(bPowerShotOn == false)
	{

		// Holding fire charges 1500 per frame, full after 60 frames; with a bonus it fires at once
		// instead.
		if(mu.key_num[5] || mu.menu_left)
		{
			if(bPowerBonus)
			{
				bPowerShotOn = true;
			}
			else
			{
				iPowerShot += 1500;
				if(iPowerShot >= POWERSHOTMAX) iPowerShot = POWERSHOTMAX;
			}
		}
		else
		{
			if(!bPowerBonus)
			{
				// Releasing at full charge fires the power shot; otherwise the charge drains 1000
				// per frame.
				if(iPowerShot >= POWERSHOTMAX)
				{
					iPowerShot = POWERSHOTMAX;
					bPowerShotOn = true;
					if(iShipSuperBullet == 0)
					{
						iShipSuperBullet = iShipDamage;
					}
				}

				iPowerShot -= 1000;
				if(iPowerShot < 0) iPowerShot = 0;
			}
		}
	}
	else
	{
		// A running power shot drains 3000 per frame and fires a bullet every third frame with
		// iShipSuperBullet damage; reaching 0 ends it and any bonus.
		iPowerShot -= 3000;
		if(iPowerShot <= 0)
		{
			iPowerShot = 0;
			bPowerShotOn = false;
			bPowerBonus = false;
			iShipSuperBullet = 0;
		}

		if((frames%3) == 0)
		{
			bNewBullet = true;
			iNewBulletType = 0;
			iNewBulletDamage = iShipSuperBullet;
		}
	}

	//Set bWon when no Enemies left
	if(bWaitWin && cEnemies.iNof == 0)
	{
		bWaitWin = false;
		bWon = true;
	}

	if(bEnter)
	{
		// Enters at 600 units (about 2.3 pixels) per frame until its centre passes half its width;
		// sideways keys are cleared so the player cannot steer.
		iFixXPos += 600;
		if((iFixXPos>>FIX) > (I2Ship.dx/2))
		{
			bEnter = false;
		}

		mu.left = mu.right = mu.key_num[4] = mu.key_num[6] = false;
	}

	if(bWon)
	{
		iPowerShot = 0;
		bPowerBonus = false;
		// After a win the ship flies off to the right; once fully off, the level is unloaded and
		// the next one starts, or -99 ends the game after level 4.
		iFixXPos += 500;
		if((iFixXPos>>FIX) > SCREENWIDTH+(I2Ship.dx/2))
		{
			bWon = false;
			deloadlevel(iLevel);
			if(iLevel == 4) return -99;
			nextLevel();
			bEnter = true;
			iFixXPos = (-I2Ship.dx/2)<<FIX;
		}

		mu.left = mu.right = mu.key_num[4] = mu.key_num[6] = false;
	}

	if(!bDie && !bEnter)//no automatic fire while dying or entering
	{
		if(iPowerShot <= 0)
		{
			// Auto fire every 14-2*turrets frames, e.g. every 10 frames for 2 turrets, only while
			// no charge is held.
			if((frames%(14-(iShipTurrets*2))) == 0)
			{
				bNewBullet = true;
				iNewBulletType = 0;
				iNewBulletDamage = iShipDamage;
			}
		}
	}

	if(!bEnter && !bDie && !bWon)
	{
		if(!bBossOut)
		{
			if(bBringOutBoss)
			{
				if(cEnemies.iNof == 0)
				{
					// Boss per level: level 0 gets boss 4, level 1 gets boss 1, and so on.
					int bossOrder[] = {4,1,0,2,3};

					cEnemies.addBoss(bossOrder[iLevel]);
					bBossOut = true;
					cSound.stopMusic();
					iNewMusic = 6;
					iNewMusicStart = 5;
					bBringOutBoss = false;
				}
			}
			else
			{
				iWaitForEnemiesFrames--;
				// A new wave comes every 80 frames or as soon as the field is empty.
				if(iWaitForEnemiesFrames <= 0 || cEnemies.iNof == 0)
				{
					iWaitForEnemiesFrames = 80;

					int iAmount = 1;

					while(iAmount-- > 0)
					{
						int i = iEnemylistPR[iLevel][iEnemylistindex++];
						if(i == 0) {iAmount++;i = iEnemylistPR[iLevel][iEnemylistindex++];}
						cEnemies.addEnemies( i);

						if(iEnemylistindex == iEnemylistPR[iLevel].length){bBringOutBoss = true;iAmount=0;}
					}
				}
			}
		}
		else
		{
			// The boss counts as beaten when no enemies remain; the row restarts for a later pass.
			if(cEnemies.iNof == 0)
			{
				bBossOut = false;
				bWon = true;
				cEnemies.reset(true, true);
				iEnemylistindex = 0;
			}
		}
	}

	if(bDie)
	{
		bPowerShotOn = false;
		iPowerShot = 0;
		// A dying ship falls faster each frame; the speed caps below are skipped, so it is not
		// limited.
		iFixdYPos += 214;
	}

	//keycontrol
	if(mu.left || mu.key_num[1] || mu.key_num[4] || mu.key_num[7])
	{
		// Reversing first halves the opposite velocity, so turns are quicker; keypad 1, 3, 7 and 9
		// move diagonally.
		if(iFixdXPos > 0) iFixdXPos /= 2;
		iFixdXPos -= 562;
	}
	if(mu.right || mu.key_num[3] || mu.key_num[6] || mu.key_num[9])
	{
		if(iFixdXPos < 0) iFixdXPos /= 2;
		iFixdXPos += 562;
	}
	if(!bDie && (mu.up || mu.key_num[1] || mu.key_num[2] || mu.key_num[3]))
	{
		if(iFixdYPos > 0) iFixdYPos /= 2;
		iFixdYPos -= 375;

	}
	if(mu.down || mu.key_num[7] || mu.key_num[8] || mu.key_num[9])
	{
		if(iFixdYPos < 0) iFixdYPos /= 2;
		iFixdYPos += 375;
	}

	iFixXPos += iFixdXPos;
	iFixYPos += iFixdYPos;

	// Friction: x keeps 90% and y 87.5% of speed per frame.
	iFixdXPos = (iFixdXPos*9)/10;
	iFixdYPos = (iFixdYPos*7)/8;

	//check if ship is out of the screen
	if(!bEnter && iFixXPos < (I2Ship.dx)<<(FIX-1))
	{
		iFixdXPos = 0;
		iFixXPos = (I2Ship.dx)<<(FIX-1);
	}

	if(!bWon && (iFixXPos>>FIX) > SCREENWIDTH-(I2Ship.dx>>1))
	{
		iFixdXPos = 0;
		iFixXPos = (SCREENWIDTH-(I2Ship.dx>>1))<<FIX;
	}

	if(iFixYPos < (I2Ship.dy)<<(FIX-1)) iFixYPos = (I2Ship.dy)<<(FIX-1);

	if(!bDie)
	{
		if((iFixYPos>>FIX) > SCREENHEIGHT-(I2Ship.dy>>1))
		{
			iFixYPos = (SCREENHEIGHT-(I2Ship.dy>>1))<<FIX;
		}

		//maximum speed for the ship
		if(iFixdXPos >  MAXXSPEED)iFixdXPos =  MAXXSPEED;
		if(iFixdXPos < -MAXXSPEED)iFixdXPos = -MAXXSPEED;
		if(iFixdYPos >  MAXYSPEED)iFixdYPos =  MAXYSPEED;
		if(iFixdYPos < -MAXYSPEED)iFixdYPos = -MAXYSPEED;
	}

	// Once the falling ship is fully below the screen a life is lost; below zero lives run returns
	// -1, otherwise enemies and bullets are cleared and the ship re-enters from the left with full
	// life.
	if(bDie && (((iFixYPos>>FIX)-(I2Ship.dy>>1))) > SCREENHEIGHT)
	{
		iLives--;
		if(iLives < 0) {return -1;}

		cEnemies.reset(false, false);
		cBullets.reset();

	 	iShipLife = iShipLifeMax;
	 	bDie = false;

		bEnter = true;
		iFixXPos = -I2Ship.dx<<FIX;
		iFixYPos = SCREENHEIGHT<<(FIX-1);
	}

	if(iShipLife <= 0)
	{
		bDie = true;
		// While dead, about one frame in ten adds an explosion visual at the ship.
		if((random.nextInt()%10) == 0) bGotHit = true;
	}

	if(bGotHit)
	{
		bGotHit = false;
		cVisuals.newVisual(iFixXPos>>FIX, iFixYPos>>FIX, 0);
	}



	// Bullets are checked against enemies before enemies move; the new bullet starts at the ship's
	// front edge.
	cBullets.run(cEnemies);
	cEnemies.run();
	cVisuals.run();

	if(bNewBullet) cBullets.add((iFixXPos>>FIX)+(I2Ship.dx>>1), iFixYPos>>FIX, iNewBulletType, iNewBulletDamage, false);

	iBackPos++;
	draw = true;
	return 0;
}
}
