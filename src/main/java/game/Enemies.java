/*
 * Keeps up to 24 enemies and bosses in parallel slot arrays, with positions in fixed point
 * carrying 8 fraction bits. addEnemies and addBoss claim free slots through spawn. run moves each
 * one, handles ramming the ship and fires through Bullet, and paint draws them. Bullet calls
 * runBullet to settle hits, either on enemies or on the ship. kill pays GameScreen.iCash and
 * starts Visual explosions, and remove frees a slot and keeps iNof in step. sinfix, cosfix and
 * atan2 share one 360-entry sine table scaled by 256.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The enemy waves and the bosses. An enemy's code picks its sprite (code/20) and, by code%20,
 * its path, weapon and group size from the tables below.
 */
public class Enemies
{
	private static final int MAX = 24;
	private static final int FIX = 8;
	private static final int BOSS = 200;	// iType of boss n is BOSS+n

	// path: 0 straight, 1 sine, 2 homing, 3 zigzag, 4 stop and go
	private static final int[] PATH = {0,1,0,1,2,3,0,1,3,4,2,4,0,1,3,4,1,2,3,4};
	// weapon: a Bullet type, 0 none, 2 slow aimed, 5 slow spread
	private static final int[] WEAPON = {100,0,0,100,200,0,200,113,100,200,0,5,2,0,200,113,2,113,5,200};
	/**
	 * How many enemies one code spawns, indexed by code%20 like PATH and WEAPON.
	 */
	private static final int[] GROUP = {1,3,2,1,1,2,1,1,1,1,3,1,2,3,1,1,2,1,1,1};
	/**
	 * Boss 1's only gun point is its centre, so its gun cycle has length 1.
	 */
	private static final int[] CENTRE = {0,0};

	private static final int[] SIN = new int[360];
	static
	{
		// Rounded to the nearest integer, so SIN[90] is 256 and SIN[30] is 128.
		for(int i=0; i<360; i++) SIN[i] = (int)Math.floor(Math.sin(Math.toRadians(i))*256 + 0.5);
	}

	/**
	 * Count of used slots; spawn adds one and remove takes one, so every freeing must go through
	 * remove.
	 */
	public int iNof = 0;

	int[] iType = new int[MAX];	// code, BOSS+n, -1 free
	int[] iX = new int[MAX];	// centre, fixed point
	int[] iY = new int[MAX];
	int[] iBaseY = new int[MAX];
	int[] iVY = new int[MAX];	// zigzag speed; boss swing counter
	int[] iLife = new int[MAX];
	int[] iTime = new int[MAX];
	int[] iFire = new int[MAX];
	Image2[] I2Sprite = new Image2[MAX];
	Image2[] I2E = new Image2[15];	// e0-e9, boss0-boss4

	/**
	 * iBossLife is the current boss's full life, used to grade its laser; iBossShot cycles its
	 * guns and weapons; iFrame counts run calls.
	 */
	int iBossLife, iBossShot, iFrame;
	int[] iGuns;

	Random random;
	Visual cVisuals;
	Bullet cBullets;
	Play play;

	public Enemies(Random random, Visual cVisuals, Bullet cBullets, Play play)
	{
		this.random = random;
		this.cVisuals = cVisuals;
		this.cBullets = cBullets;
		this.play = play;

		// Indices 0-9 are chosen by code/20 and 10-14 by boss number; loading now gives dx and dy
		// before spawn and addEnemies use them.
		for(int i=0; i<15; i++) I2E[i] = new Image2(i < 10 ? "/gfx/e"+i+".png" : "/gfx/boss"+(i-10)+".png", 1, 1, true);
		for(int i=0; i<MAX; i++) iType[i] = -1;
	}

	private int rnd(int n)
	{
		// The unsigned shift clears the sign bit, so the result is 0..n-1; n must be positive.
		return (random.nextInt()>>>1)%n;
	}

	/**
	 * Takes the first free slot or returns -1 when all 24 are used; iFire starts at 10..59 frames
	 * so new enemies do not all shoot at once.
	 */
	private int spawn(int code, Image2 im, int x, int y)
	{
		for(int i=0; i<MAX; i++)
		{
			if(iType[i] < 0)
			{
				iType[i] = code;
				I2Sprite[i] = im;
				iX[i] = x<<FIX;
				iY[i] = iBaseY[i] = y<<FIX;
				iVY[i] = iTime[i] = 0;
				iFire[i] = 10 + rnd(50);
				iNof++;
				return i;
			}
		}
		return -1;
	}

	public void addEnemies(int code)
	{
		// For example, code 47 gives k 7 and sprite e2.
		int k = code%20;
		Image2 im = I2E[code/20];
		int y = 36 + rnd(72);

		for(int n=0; n<GROUP[k]; n++)
		{
			// a group enters as a train, each one a little later on the same path
			int i = spawn(code, im, GameScreen.SCREENWIDTH + (im.dx>>1) + n*(im.dx+6), y);
			// A full table drops the rest of the group.
			if(i < 0) return;
			// For example, k 3 at level 0 with a 16 x 16 sprite gives 1+1+0+3 = 5.
			iLife[i] = 1 + (k&1) + 2*play.iLevel + im.dx*im.dy/80;
			iVY[i] = rnd(2) == 0 ? 256 : -256;
			// Later members start with a negative clock; sinfix folds negative angles, and
			// stop-and-go only waits for t 30..90.
			iTime[i] = -12*n;
		}
	}

	public void addBoss(int n)
	{
		Image2 im = I2E[10+n];
		int i = spawn(BOSS+n, im, GameScreen.SCREENWIDTH + (im.dx>>1), 73);
		if(i < 0) return;
		// 80 at level 0, 200 at level 2.
		iLife[i] = iBossLife = 80 + 60*play.iLevel;
		int[][] guns = {GameScreen.iBossAxy, CENTRE, GameScreen.iBossCxy, GameScreen.iBossDxy, GameScreen.iBossExy};
		iGuns = guns[n];
		iBossShot = 0;
	}

	private boolean overlap(int x, int y, int xHalf, int yHalf, int i)
	{
		// Box test in screen pixels on half sizes; the caller gives its own half sizes.
		return Math.abs(x - (iX[i]>>FIX)) <= xHalf + (I2Sprite[i].dx>>1)
			&& Math.abs(y - (iY[i]>>FIX)) <= yHalf + (I2Sprite[i].dy>>1);
	}

	private boolean active()
	{
		return !play.bEnter && !play.bDie && !Play.bWon;
	}

	private void hurt(int power)
	{
		// The shield is taken off each hit: power 8 against shield 2 costs 6, and power at or
		// below the shield costs nothing but still counts as a hit.
		if(power > Play.iShipShield) play.iShipLife -= power - Play.iShipShield;
		play.bGotHit = true;
		if(Play.iShipShield > 0) play.iShield = 16;
	}

	private void remove(int i, boolean bQuiet)
	{
		if(!bQuiet) cVisuals.newVisual(iX[i]>>FIX, iY[i]>>FIX, 0);
		iType[i] = -1;
		iNof--;
	}

	private void kill(int i)
	{
		int c = iType[i];
		if(c >= BOSS)
		{
			GameScreen.iCash += 200 + 100*play.iLevel;
			int w = I2Sprite[i].dx, h = I2Sprite[i].dy;
			// ~n&1 alternates effect types 1 and 0 over the six explosions.
			for(int n=0; n<6; n++) cVisuals.newVisual((iX[i]>>FIX) + rnd(w) - (w>>1), (iY[i]>>FIX) + rnd(h) - (h>>1), ~n&1);
		}
		else
		{
			// Code 47 at level 0 pays 5+4+0+3 = 12.
			GameScreen.iCash += 5 + c/10 + 2*play.iLevel + (c&3);
			if(c%20 == 7 || c%20 == 9)
			{
				Play.bPowerBonus = true;
				Play.iPowerShot = Play.POWERSHOTMAX;
				Play.iShipSuperBullet = 12;
			}
		}
		remove(i, false);
	}

	private void fire(int type, int x, int y, int power)
	{
		// atan2 gives the direction from the ship to the shooter, and adding 180 turns it around:
		// from (90,30) to a ship at (30,90), atan2(-60,60) is 135, so the shot flies at 315.
		if(type == 2) cBullets.add(x, y, (180 + atan2(y - (play.iFixYPos>>FIX), x - (play.iFixXPos>>FIX)))%360, 2, power, true);
		else if(type == 5) for(int a=250; a<=290; a+=20) cBullets.add(x, y, a, 2, power, true);
		else if(type > 0) cBullets.add(x, y, type, power, true);
	}

	public boolean runBullet(int x, int y, int xHalf, int yHalf, int power, boolean bEnemy, boolean bOnce)
	{
		if(bEnemy)
		{
			if(!active() || Math.abs(x - (play.iFixXPos>>FIX)) > xHalf + (play.iShipXSize>>1)
				|| Math.abs(y - (play.iFixYPos>>FIX)) > yHalf + (play.iShipYSize>>1)) return false;
			hurt(power);
			return bOnce;	// a laser must still expire by itself (Bullet keeps lasers that hit)
		}

		boolean bHit = false;
		for(int i=0; i<MAX; i++)
		{
			if(iType[i] >= 0 && overlap(x, y, xHalf, yHalf, i))
			{
				bHit = true;
				// kill frees the slot inside the loop, which is harmless because later slots are
				// tested on their own iType.
				if((iLife[i] -= power) <= 0) kill(i);
				// Without bOnce one shot damages every enemy it overlaps.
				if(bOnce) break;
			}
		}
		return bHit;
	}

	public void run()
	{
		iFrame++;
		boolean bFire = active();
		int sx = play.iFixXPos>>FIX, sy = play.iFixYPos>>FIX;
		int power = 4 + 2*play.iLevel;

		for(int i=0; i<MAX; i++)
		{
			int c = iType[i];
			if(c < 0) continue;
			Image2 im = I2Sprite[i];
			int t = ++iTime[i];

			if(c >= BOSS)
			{
				// enter, then swing up and down with the right edge 4 px from the screen's
				if((iX[i]>>FIX) > 124 - (im.dx>>1)) iX[i] -= 256;
				else iY[i] = (73<<FIX) + ((106 - im.dy)>>1)*sinfix(3*iVY[i]++);
			}
			else
			{
				int k = c%20, p = PATH[k];
				// 256+48*(k%3) is 1, 1.1875 or 1.375 px a frame; stop-and-go halts across for
				// frames 30..90.
				if(p != 4 || t < 30 || t > 90) iX[i] -= 256 + 48*(k%3);
				// Sine path: ±16 px around the spawn row with a 60-frame period.
				if(p == 1) iY[i] = iBaseY[i] + 16*sinfix(6*t);
				// Homing moves 96/256 = 0.375 px a frame toward the ship's row.
				if(p == 2) iY[i] += (sy<<FIX) > iY[i] ? 96 : -96;
				if(p == 3)
				{
					// Zigzag flips every 24 frames or on leaving the 24..120 band.
					if(t%24 == 0 || iY[i] < 24<<FIX || iY[i] > 120<<FIX) iVY[i] = -iVY[i];
					iY[i] += iVY[i];
				}
				if(iY[i] < 24<<FIX) iY[i] = 24<<FIX;
				if(iY[i] > 120<<FIX) iY[i] = 120<<FIX;
			}

			int x = iX[i]>>FIX, y = iY[i]>>FIX;
			// Once fully past the left edge the enemy is removed without a reward or an explosion.
			if(x + (im.dx>>1) < 0)
			{
				remove(i, true);
				continue;
			}

			// The ship's box is shrunk by 2 px on each side for contact.
			if(bFire && overlap(sx, sy, (play.iShipXSize>>1) - 2, (play.iShipYSize>>1) - 2, i))
			{
				if(c < BOSS)
				{
					// Ramming a regular enemy costs double power, and the enemy dies and pays as
					// if shot.
					hurt(2*power);
					kill(i);
					continue;
				}
				// A boss in contact hurts the ship only every 8th frame.
				if((iFrame&7) == 0) hurt(power);
			}

			// No firing until x < 124, so enemies still entering stay silent.
			if(bFire && x < 124 && --iFire[i] <= 0)
			{
				if(c >= BOSS)
				{
					// cycle the gun points; aimed, fan, aimed, laser (stronger as life falls)
					iFire[i] = 20 - 2*play.iLevel;
					// Index of the gun's x; with 3 gun points, shots 0,1,2,3 use g 0,2,4,0.
					int g = (iBossShot % (iGuns.length>>1))<<1;
					int w = iBossShot++ & 3;
					// The laser type steps by life lost: under a third gives 101, up to two thirds
					// 104, and beyond that 107.
					fire(w == 1 ? 113 : w == 3 ? 101 + 3*(3*(iBossLife - iLife[i])/iBossLife) : 200,
						x + iGuns[g], y + iGuns[g+1], power);
				}
				else
				{
					// The next regular shot comes 50..89 frames later, fired from the sprite's
					// left edge.
					iFire[i] = 50 + rnd(40);
					fire(WEAPON[c%20], x - (im.dx>>1), y, power);
				}
			}
		}
	}

	public void paint(Graphics g)
	{
		for(int i=0; i<MAX; i++)
		{
			if(iType[i] >= 0) I2Sprite[i].drawCentered(g, iX[i]>>FIX, iY[i]>>FIX);
		}
	}

	public void reset(boolean bBoss, boolean bQuiet)
	{
		for(int i=0; i<MAX; i++)
		{
			// With bBoss false a boss stays while regular enemies go.
			if(iType[i] >= 0 && (bBoss || iType[i] < BOSS)) remove(i, bQuiet);
		}
	}

	public static int sinfix(int deg)
	{
		// Folds any int angle into 0..359: -30 gives 330.
		return SIN[(deg%360 + 360)%360];
	}

	public static int cosfix(int deg)
	{
		return sinfix(deg%360 + 90);
	}

	/**
	 * The angle whose (sinfix, cosfix) points along (dx, dy): the one in front with the least
	 * cross product.
	 */
	public static int atan2(int dy, int dx)
	{
		// Scans every degree. Only directions with a positive dot product to (dx,dy) count, and
		// the least cross product wins. atan2(0,5) gives 90 and atan2(5,0) gives 0; (0,0) passes
		// no test and gives 0.
		int best = 0;
		long min = Long.MAX_VALUE;
		for(int a=0; a<360; a++)
		{
			long s = SIN[a], c = SIN[(a+90)%360];
			long cross = Math.abs(dy*s - dx*c);
			if(dx*s + dy*c > 0 && cross < min)
			{
				min = cross;
				best = a;
			}
		}
		return best;
	}
}
