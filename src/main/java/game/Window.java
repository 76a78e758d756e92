package game;

import javax.microedition.lcdui.Graphics;

/**
 * A text block over a picture: credits, the hiscore (block 0) and the ending.
 */
public class Window
{
	MultiOutPut mu;
	int iBlock;
	Image2 I2Back;
	String[] sLines;
	int iScroll = 0;

	public Window(MultiOutPut mu, int block, Image2 I2Back, boolean bEnd)
	{
		this.mu = mu;
		iBlock = block;
		this.I2Back = I2Back;

		int first = mu.iTextFirst[block];
		// The block's lines come from the range loadTradManually recorded.
		int n = mu.iTextLast[block] - first + 1;
		// the hiscore adds what the record store keeps: levels reached and cash
		sLines = new String[block == 0 ? n+2 : n];
		for(int i=0; i<n; i++) sLines[i] = mu.getText(first+i);
		if(block == 0)
		{
			sLines[n] = mu.getText(26)+": "+(GameScreen.iMaxLevel+1);
			sLines[n+1] = mu.getText(15)+": $"+GameScreen.iCash;
		}
	}

	public int run()
	{
		if(mu.up || mu.key_num[2])
		{
			mu.resetKeys();
			// Scrolling stays between the first line and the last.
			if(iScroll > 0) iScroll--;
		}
		if(mu.down || mu.key_num[8])
		{
			mu.resetKeys();
			if(iScroll < sLines.length-1) iScroll++;
		}
		if(mu.menu_left || mu.menu_right || mu.key_num[5])
		{
			mu.resetKeys();
			return 1;
		}
		return 0;
	}

	public void paint(Graphics g)
	{
		I2Back.draw(g, 0, 0);
		// Uses whichever font was set last.
		int h = mu.iCharSizeY[mu.iActualFont];
		// Each scroll step moves all lines up by one line height.
		int y = 4 - iScroll*h;
		for(int i=0; i<sLines.length; i++)
		{
			mu.print(g, 0, y, sLines[i], Graphics.VCENTER);
			y += h;
		}
		mu.print(g, 1, -1, 0, Graphics.BOTTOM);
	}
}
