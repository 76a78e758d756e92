package game;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu: play, the music switch, credits, hiscore, a reset of all progress and quit.
 */
public class Menu
{
	/**
	 * Text line and run() result of each entry; 2 (music) and 6 (reset) are handled here.
	 */
	private static final int[] ENTRYTEXT = {2, 3, 5, 6, 7, 9};
	/**
	 * Indexed by the same position as ENTRYTEXT, so both arrays must keep one order and one
	 * length.
	 */
	private static final int[] ENTRYRESULT = {1, 2, 3, 4, 6, 5};
	private static final int ROWHEIGHT = 16;

	MultiOutPut mu;
	Image2 I2Back, I2Cursor;
	Sound cSound;

	public boolean bSoundWas;
	public int iMenuScreen = 0;	// 0 the entries, 1 "game over" until a key
	int iChoice = 0;

	public Menu(MultiOutPut mu, Image2 I2Back, Image2 I2Cursor, Sound cSound)
	{
		this.mu = mu;
		this.I2Back = I2Back;
		this.I2Cursor = I2Cursor;
		this.cSound = cSound;
		bSoundWas = Sound.useMusic;
		cSound.startMusic(0);
	}

	public int run()
	{
		// The left soft key, or the centre or 5 key, counts as ok.
		boolean bOk = mu.menu_left || mu.key_num[5];
		if(iMenuScreen == 1)
		{
			if(bOk || mu.menu_right)
			{
				// Clearing after each use makes a held key act once.
				mu.resetKeys();
				iMenuScreen = 0;
			}
			return 0;
		}

		int n = ENTRYTEXT.length;
		if(mu.up || mu.key_num[2])
		{
			mu.resetKeys();
			// Adding n-1 keeps the result non-negative, so 0 wraps to 5.
			iChoice = (iChoice+n-1)%n;
		}
		if(mu.down || mu.key_num[8])
		{
			mu.resetKeys();
			iChoice = (iChoice+1)%n;
		}
		if(bOk)
		{
			mu.resetKeys();
			int r = ENTRYRESULT[iChoice];
			if(r == 2)
			{
				Sound.useMusic = !Sound.useMusic;
				if(Sound.useMusic) cSound.startMusic(0);
				else cSound.stopMusic();
			}
			else if(r == 6) GameScreen.reset();
			else return r;
		}
		return 0;
	}

	public void paint(Graphics g)
	{
		I2Back.draw(g, 0, 0);
		mu.setFont(1);
		if(iMenuScreen == 1)
		{
			mu.print(g, 0, 0, 10, Graphics.VCENTER | Graphics.HCENTER);
			return;
		}

		// Six rows of 16 take 96 px, so on a screen 128 high the first row starts at 16.
		int y = (GameScreen.SCREENHEIGHT - ENTRYTEXT.length*ROWHEIGHT)>>1;
		for(int i=0; i<ENTRYTEXT.length; i++)
		{
			if(i == iChoice) I2Cursor.drawFrame(g, 0, y+1, 0, Graphics.VCENTER);
			int line = ENTRYTEXT[i];
			if(line == 3 && !Sound.useMusic) line = 4;
			mu.print(g, 0, y + ((ROWHEIGHT - mu.iCharSizeY[1])>>1), line, Graphics.VCENTER);
			y += ROWHEIGHT;
		}
	}
}
