/*
 * Keeps up to 100 projectiles in parallel arrays indexed by slot, where iType -1 marks a free slot
 * and iNof counts the used ones. Positions are fixed-point with 8 fraction bits. add fills the
 * first free slot. run moves each live shot, tests it against the enemies and frees it on a
 * non-laser hit, a horizontal exit or a timeout. paint draws sprites or three-line laser beams.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Bullet 
{
	Play cPlay;	//needed for ship fix pos
	
	private static final int FIX = 8;
	Image2[] I2Bullets = new Image2[8];
	private static final int MAXNOF = 100;
	
	int[] iType = new int[MAXNOF];	//0 bullet, 1 laser, 2 dial, 3 aimed, 100 movetoleft, 110-113 upbullets 101-108 lasers, 200 aimed at ship
	int[] iFixXPos = new int[MAXNOF];
	int[] iFixYPos = new int[MAXNOF];
	public int[] iAlpha = new int[MAXNOF];
	int[] iXSize = new int[MAXNOF];
	int[] iYSize = new int[MAXNOF];
	int[] iPower = new int[MAXNOF];
	int[] iKillTimer = new int[MAXNOF];
	boolean[] bEnemy = new boolean[MAXNOF];
	boolean[] bLaser = new boolean[MAXNOF];
	
	/**
	 * Must equal the number of slots whose iType is not -1, because run and paint stop scanning
	 * after visiting this many.
	 */
	int iNof = 0;
	
	int SCREENHEIGHT;
	int SCREENWIDTH;
	
	private int SPEEDBASE;
	
	public Bullet(Play cPlay)
	{
		this.cPlay = cPlay;
		
		SCREENWIDTH = GameScreen.SCREENWIDTH;
		SCREENHEIGHT =  GameScreen.SCREENHEIGHT;
		SPEEDBASE = 3750;
		
		for(int i = 0; i<8; i++)
		{
			I2Bullets[i] = new Image2("/gfx/t"+i+".png", 1, 1, true);
		}

		reset();
	}
	
	/**
	 * Returns the slot used, or -1 when all slots are full.
	 */
	public int add(int x, int y, int type, int power, boolean bEnemy)
	{
		// Fans out three type 3 shots 15 degrees apart: type 111 gives angles 75, 90 and 105.
		if( type>= 110 && type <=113 )	//up
		{
			int alpha = 90*(type-110) - 15;
			for(int i=0; i<3; i++)
			{
				add(x, y, alpha, 3, power, bEnemy);
				alpha = (alpha+15)%360;
			}
			return 0;//pobbly not OK
		}
		
		if( type == 200 )
		{
			// The ship position is fixed-point, so it is shifted to pixels before the offset is
			// taken.
			int dx = x-(cPlay.iFixXPos>>FIX);
			return add(x, y, (180+Enemies.atan2(y-(cPlay.iFixYPos>>FIX), dx))%360, 3, power, bEnemy);
		}
		
		for(int i=0; i<MAXNOF; i++)
		{
			if(iType[i] == -1)
			{
				bLaser[i] = false;
				
				iFixXPos[i] = x<<FIX;
				iFixYPos[i] = y<<FIX;
				
				iPower[i] = power;
				
				iKillTimer[i] = 1000;
				
				// Lasers are horizontal strips: iXSize is half their length and the stored x is
				// their center.
				if(type == 1 || (type>=101&&type<=108))
				{
					bLaser[i] = true;
					
					// Laser power doubles for 103-105 and quadruples for 106-108.
					if(type >=103 && type<=105)
					{
						iPower[i] = power << 1;
					}
					if(type >=106 && type<=108)
					{
						iPower[i] = power << 2;
					}

					if(type == 1 || type == 103 || type ==106)
					{
						// With x 28, screen width 128 and ship width 16, the half-length is
						// 50+4=54 and the center 78, so the beam spans 24 to 132.
						iXSize[i] = ((SCREENWIDTH-x)>>1) + (cPlay.I2Ship.dx>>2);
						iFixXPos[i] = (x+iXSize[i] - (cPlay.I2Ship.dx>>2))<<FIX;
					}
					if(type == 101 || type == 104 || type == 107)
					{
						iXSize[i] = x>>1;
						iFixXPos[i] = (x-iXSize[i])<<FIX;
					}
					if(type == 102 || type == 105 || type == 108)
					{
						iXSize[i] = SCREENWIDTH>>1;
						iFixXPos[i] = (SCREENWIDTH<<FIX)>>1;
					}
					iYSize[i] = 0;
				}
				else if(!bEnemy)
				{
					// The index (2+power)>>1 stays inside the 8 sprites only while power is at
					// most 13.
					int xy = I2Bullets[2+iPower[i]>>1].dy>>1;
					iXSize[i] = xy;
					iYSize[i] = xy;
				}
				else
				{
					iXSize[i] = 1;
					iYSize[i] = 1;
				}
				
				iType[i] = type;
				
				this.bEnemy[i] = bEnemy;
				iNof++;
				
				return i;
			}
		}
		return -1;
	}
	
	public int add(int x, int y, int alpha, int type, int power, boolean bEnemy)
	{
		int bullet = add(x, y, type, power, bEnemy);
		if(bullet >= 0) iAlpha[bullet] = alpha;
		return bullet;
	}
	
	void kill(int num)
	{
		// The check keeps iNof correct when a slot is killed twice in one pass.
		if(iType[num] != -1)
		{
			iType[num] = -1;
			iNof--;
		}
	}
	
	public void paint(Graphics g)
	{
		int iCounter = iNof;
		
		for(int i=0; i<MAXNOF; i++)
		{
			if(iType[i] != -1)
			{
				int x = iFixXPos[i]>>FIX;
				int y = iFixYPos[i]>>FIX;

				int type = iType[i];
					
				if( type == 0 || type == 2 || type == 100 || type == 3)
				{
					if(type==0)
					{
						int power = 2+iPower[i]>>1;
						I2Bullets[power].drawCentered(g, x, y);
					}
					else
						I2Bullets[0].drawCentered(g, x, y);
				}
				else
				{
					if(iKillTimer[i]>50)
						iKillTimer[i]-=100;
					
						g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);
						
						if(type == 1 || type == 101 || type == 102)
							{ g.setColor(216, 18, 18); }
						else if(type >= 103 && type <= 105)
							{ g.setColor(18, 18, 216); }
						else { g.setColor(18, 216, 18); }
						
						// Red for 1, 101 and 102, blue for 103 to 105, green for the rest; the
						// lighter lines above and below frame the dark center line.
						g.drawLine(x-iXSize[i], y, x+iXSize[i], y);
						if(type == 1 || type == 101 || type == 102)
							{ g.setColor(255, 143, 139); }
						else if(type >= 103 && type <= 105)
							{ g.setColor(143, 139, 255); }
						else { g.setColor(143, 255, 139); }
						
						g.drawLine(x-iXSize[i], y-1, x+iXSize[i], y-1);
						g.drawLine(x-iXSize[i], y+1, x+iXSize[i], y+1);
				}
				
				
				if(--iCounter==0) return;
			}
		}
	}
	
	public void reset()
	{
		iNof = 0;
		for(int i=0; i<MAXNOF; i++)
			iType[i] = -1;
	}
	
	public void run(Enemies cEnemies)
	{
		int iCounter = iNof;
		boolean bDelete;
		
		for(int i=0; i<MAXNOF; i++)
		{
			if(iType[i] != -1)
			{
				switch(iType[i])
				{
					// SPEEDBASE 3750 in fixed-point is about 14.6 pixels per run.
					case 100: iFixXPos[i] -= SPEEDBASE; break;	//to the left
					case 0: iFixXPos[i] += SPEEDBASE; break; //to the right
					case 2: iFixXPos[i] += (SPEEDBASE*Enemies.sinfix(iAlpha[i])) >> 11;  //spread
							iFixYPos[i] += (SPEEDBASE*Enemies.cosfix(iAlpha[i])) >> 11; break;
					// Shifting by 8 instead of 11 makes aimed shots move 8 times as far per step
					// as spread shots.
					case 3: iFixXPos[i] += (SPEEDBASE*Enemies.sinfix(iAlpha[i])) >> 8;  //aimed
							iFixYPos[i] += (SPEEDBASE*Enemies.cosfix(iAlpha[i])) >> 8; break;
					case 1: case 101: case 102: case 103: case 104: case 105:
					case 106: case 107: case 108:
						// A new laser's timer drops from 1000 to 100 on its first run; the per-run
						// decrement and paint's 100 then take it below zero, so with one run and
						// one paint per frame a beam lasts about two frames.
						if(iKillTimer[i] > 500)
							{
							 iKillTimer[i] -= 900;
							 if(iKillTimer[i]<=10)
								 kill(i);
							}
					break;
				}
				
				bDelete = false;

				if( cEnemies.runBullet(iFixXPos[i]>>FIX, iFixYPos[i]>>FIX, iXSize[i], iYSize[i],
								iPower[i], bEnemy[i], !bLaser[i] ))
				{
					// Lasers pierce: a hit keeps them alive, but bDelete still skips the exit and
					// timer checks for this frame.
					if(!bLaser[i])
					{
						kill(i);
					}
					bDelete = true;
				}
				
				if(!bDelete)	//remove bullets that left the screen horizontally
				{
					if(iFixXPos[i]>>FIX>SCREENWIDTH)
					{
						kill(i);
						bDelete = true;	//aktuelle bullet deleten
					}
					else if(iFixXPos[i]>>FIX<-10)
					{
						kill(i);
						bDelete = true;
					}
				}

				if(!bDelete)
					if(--iKillTimer[i]<0)
						kill(i);
				
				if(--iCounter==0) return;
			}
		}
	}
	
}
