/*
 * Pool of 20 effects. newVisual takes the first free slot and drops the effect when all are used.
 * run ages each effect and frees it after px*FRAMETIME frames, and paint draws frame age/FRAMETIME
 * centred on its start.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Short effects such as explosions, each centred where it started.
 */
public class Visual
{
	private static final int MAXNOF = 20;
	private static final int FRAMETIME = 2;

	MultiOutPut mu;
	Play cPlay;
	Random random;

	Image2[] I2Visuals = {new Image2("/gfx/explosion.png", 4, 1, true), new Image2("/gfx/explosion_big.png", 4, 1, true)};

	int[] iX = new int[MAXNOF];
	int[] iY = new int[MAXNOF];
	int[] iType = new int[MAXNOF];
	int[] iAge = new int[MAXNOF];

	public Visual(MultiOutPut mu, Play cPlay, Random random)
	{
		this.mu = mu;
		this.cPlay = cPlay;
		this.random = random;
		reset();
	}

	public void newVisual(int x, int y, int type)
	{
		for(int i=0; i<MAXNOF; i++)
		{
			if(iType[i] == -1)
			{
				iX[i] = x;
				iY[i] = y;
				iType[i] = type;
				iAge[i] = 0;
				return;
			}
		}
	}

	public void run()
	{
		for(int i=0; i<MAXNOF; i++)
		{
			// A 4-frame strip lives 8 run calls.
			if(iType[i] != -1 && ++iAge[i] >= I2Visuals[iType[i]].px*FRAMETIME) iType[i] = -1;
		}
	}

	public void paint(Graphics g)
	{
		for(int i=0; i<MAXNOF; i++)
		{
			if(iType[i] != -1) I2Visuals[iType[i]].drawCentered(g, iX[i], iY[i], iAge[i]/FRAMETIME);
		}
	}

	public void reset()
	{
		for(int i=0; i<MAXNOF; i++) iType[i] = -1;
	}
}
