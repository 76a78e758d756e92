/*
 * Shop screen polled once a frame. Up and down move over eight wrapping rows, and left and right
 * on the level row keep iLevel within 0..iMaxLevel. Ok on an upgrade row buys it when canBuy
 * allows: the cost comes off GameScreen.iCash, the count rises, ship values are recomputed and
 * everything is saved. Ok on the level or start row returns 1, the right soft key returns -1, and
 * anything else returns 0.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * The upgrade shop and the choice of the start level.
 */
public class PrePlay
{
	private static final int UPGRADES = 6;	// life, shield, regeneration, damage, turrets, lives
	private static final int ROWS = UPGRADES+2;	// then the level, then start

	MultiOutPut mu;
	GameScreen cGameScreen;
	int iMaxLevel;
	Image2 I2Back, I2Cursor;

	public int iLevel;
	int iChoice = 0;

	public PrePlay(MultiOutPut mu, GameScreen gameScreen, int iMaxLevel, Image2 I2Back, Image2 I2Cursor)
	{
		this.mu = mu;
		cGameScreen = gameScreen;
		this.iMaxLevel = iMaxLevel;
		this.I2Back = I2Back;
		this.I2Cursor = I2Cursor;
		// Starts at the highest level reached.
		iLevel = iMaxLevel;
	}

	boolean canBuy(int i)
	{
		return GameScreen.iCash >= GameScreen.iCost[i] && GameScreen.iUpgrades[i] < cGameScreen.iUpgradesMax[i];
	}

	public int run()
	{
		if(mu.up || mu.key_num[2])
		{
			mu.resetKeys();
			iChoice = (iChoice+ROWS-1)%ROWS;
		}
		if(mu.down || mu.key_num[8])
		{
			mu.resetKeys();
			iChoice = (iChoice+1)%ROWS;
		}
		if(iChoice == UPGRADES && (mu.left || mu.key_num[4]))
		{
			mu.resetKeys();
			if(iLevel > 0) iLevel--;
		}
		if(iChoice == UPGRADES && (mu.right || mu.key_num[6]))
		{
			mu.resetKeys();
			if(iLevel < iMaxLevel) iLevel++;
		}
		if(mu.menu_right)
		{
			mu.resetKeys();
			return -1;
		}
		if(mu.menu_left || mu.key_num[5])
		{
			mu.resetKeys();
			// The level row and the start row both start the game.
			if(iChoice >= UPGRADES) return 1;
			if(canBuy(iChoice))
			{
				GameScreen.iCash -= GameScreen.iCost[iChoice];
				GameScreen.iUpgrades[iChoice]++;
				// Recomputed and then saved, so the store holds the new count and cash together.
				GameScreen.calcShipValues();
				GameScreen.saveUpgrades();
			}
		}
		return 0;
	}

	public void paint(Graphics g)
	{
		I2Back.draw(g, 0, 0);
		mu.setFont(2);
		int h = mu.iCharSizeY[2];
		int y = 2;
		for(int i=0; i<ROWS; i++)
		{
			String s;
			if(i < UPGRADES)
			{
				s = mu.getText(17+i)+" "+GameScreen.iUpgrades[i]+"/"+cGameScreen.iUpgradesMax[i];
				if(GameScreen.iUpgrades[i] < cGameScreen.iUpgradesMax[i]) s += "  $"+GameScreen.iCost[i];
			}
			else if(i == UPGRADES) s = mu.getText(23)+" < "+(iLevel+1)+" >";
			else s = mu.getText(24);

			// the bar: frame 0 level and start, 1 an upgrade that can be bought, 2 one that can't
			if(i == iChoice) I2Cursor.drawFrame(g, 0, y, i < UPGRADES ? (canBuy(i) ? 1 : 2) : 0, Graphics.VCENTER);
			mu.print(g, 6, y, s, 0);
			y += h;
		}
		mu.print(g, 1, -1, mu.getText(15)+" $"+GameScreen.iCash, Graphics.BOTTOM);
		mu.print(g, -1, -1, 11, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
