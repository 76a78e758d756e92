/*
 * Checks parts against the running emulator: progress saved through GameScreen comes back from the
 * store, Image2 frames land where their anchors and clip put them, and MultiOutPut's key flags
 * follow presses, releases and resets.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PartsTest
{
	@Test
	public void progressSavedByGameScreenComesBackFromTheStore() throws Exception
	{
		GameScreen s = Host.start();
		GameScreen.iUpgrades[2] = 3;
		GameScreen.iCash = 77;
		GameScreen.iMaxLevel = 2;
		GameScreen.saveUpgrades();
		// Zeroed after saving so the values asserted below must come from the store.
		GameScreen.iUpgrades[2] = 0;
		GameScreen.iCash = 0;
		GameScreen.iMaxLevel = 0;
		s.loadUpgrades();
		assertEquals(3, GameScreen.iUpgrades[2]);
		assertEquals(3, GameScreen.iShipValues[2]);
		assertEquals(77, GameScreen.iCash);
		assertEquals(2, GameScreen.iMaxLevel);
		// Clears progress again for later tests.
		GameScreen.reset();
	}

	@Test
	public void anchoredFramesLandWhereTheCallersPutThem() throws Exception
	{
		Host.start();
		Image im = Image.createImage(128, 128);
		Graphics g = im.getGraphics();
		int[] px = new int[1];

		Image2 girl = new Image2("/gfx/sprite_girl.png", 1, 1, false);
		// Against the bottom right edge the last pixel is the sprite's, and the column just left
		// of it is not.
		girl.draw(g, 0, 0, Graphics.BOTTOM | Graphics.RIGHT);
		im.getRGB(px, 0, 1, 127, 127, 1, 1);
		int skin = px[0];
		im.getRGB(px, 0, 1, 128-girl.dx-1, 127, 1, 1);
		assertTrue(px[0] != skin);

		// flags: frame 2 (highlighted English) centred across, clipped to that frame
		Image2 flags = new Image2("/gfx/flags.png", 2, 6, true);
		// Frame 2 of a 2 x 6 sheet is the left column of row 1; the clip keeps the pixel past the
		// frame's width unchanged.
		flags.drawFrame(g, 0, 0, 2, Graphics.VCENTER);
		im.getRGB(px, 0, 1, (128-flags.dx)/2, 0, 1, 1);
		int lit = px[0];
		im.getRGB(px, 0, 1, (128+flags.dx)/2, 0, 1, 1);
		assertTrue(px[0] != lit);
		// Frame 3 is the right column of that row, so the left pixel differs.
		flags.drawFrame(g, 0, 0, 3, Graphics.VCENTER);
		im.getRGB(px, 0, 1, (128-flags.dx)/2, 0, 1, 1);
		assertTrue(px[0] != lit);
	}

	@Test
	public void keysReachTheFlagsThatPlayReads()
	{
		MultiOutPut mu = new MultiOutPut(3);
		mu.keyPressed(-1);
		mu.keyPressed(-5);
		mu.keyPressed(-6);
		mu.keyPressed('7');
		assertTrue(mu.up && mu.key_num[5] && mu.menu_left && mu.key_num[7]);
		mu.keyReleased(-5);
		mu.keyReleased(-6);
		// A release clears only the released flags.
		assertFalse(mu.key_num[5] || mu.menu_left);
		assertTrue(mu.up);
		mu.resetKeys();
		assertFalse(mu.up || mu.key_num[7]);
	}
}
