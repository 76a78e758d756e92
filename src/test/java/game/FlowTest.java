/*
 * Tests run in name order against one GameScreen started by Host. Each continues from the screen
 * the one before left, so none can run alone. Keys go in through Host with the codes
 * MultiOutPut.setKey reads, and await polls for the next screen.
 */
package game;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One game session through GameScreen's own loop, screen by screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowTest
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFTLEFT = -6, SOFTRIGHT = -7;
	static GameScreen s;

	@Test
	public void a_startsAskingForTheLanguage() throws Exception
	{
		s = Host.start();
		assertTrue(s.bChooseLang);
	}

	@Test
	public void b_thirdFlagGivesEnglish() throws Exception
	{
		Host.press(RIGHT);
		Host.press(RIGHT);
		Host.press(LEFT);
		Host.press('6');
		Host.press(FIRE);
		Host.await(new Host.Until() { public boolean done() { return s.bChooseSoundOnOff; } });
		assertEquals(2, s.iChoosedLang);
		assertEquals("Play music?", s.mu.getText(8));
	}

	@Test
	public void c_noMusicIsSaved() throws Exception
	{
		Host.press(SOFTRIGHT);
		Host.await(new Host.Until() { public boolean done() { return s.menu != null; } });
		assertFalse(Sound.useMusic);
		// The music flag is read back from slot 12 of the store through a fresh hiscore.
		assertEquals(1971, new hiscore().iInts[12]);
	}

	@Test
	public void d_menuReachesCreditsAndBack() throws Exception
	{
		// Two steps down reach entry 2, whose result opens the window of block 1.
		Host.press(DOWN);
		Host.press(DOWN);
		Host.press(FIRE);
		Host.await(new Host.Until() { public boolean done() { return s.window != null; } });
		assertEquals(1, s.window.iBlock);
		Host.press(SOFTRIGHT);
		Host.await(new Host.Until() { public boolean done() { return s.menu != null; } });
	}

	@Test
	public void e_shopBuysAndRefuses() throws Exception
	{
		// The asserts below show upgrade 0 costs 120 here: 130 leaves 10.
		GameScreen.iCash = 130;
		GameScreen.iMaxLevel = 1;
		Host.press(FIRE);
		Host.await(new Host.Until() { public boolean done() { return s.preplay != null; } });
		Host.press(FIRE);
		assertEquals(1, GameScreen.iUpgrades[0]);
		assertEquals(10, GameScreen.iCash);
		assertEquals(30, GameScreen.iShipValues[0]);
		assertEquals(1, new hiscore().iInts[0]);
		// A second buy is refused, so count and cash stay the same.
		Host.press(FIRE);	// 360 needed, 10 left
		assertEquals(1, GameScreen.iUpgrades[0]);
		assertEquals(10, GameScreen.iCash);
	}

	@Test
	public void f_levelChoiceIsBoundedAndStarts() throws Exception
	{
		// Six steps down from the first upgrade land on the level row.
		for(int i=0; i<6; i++) Host.press(DOWN);
		// iLevel starts at iMaxLevel 1, so right stays at 1.
		Host.press(RIGHT);
		assertEquals(1, s.preplay.iLevel);
		Host.press(LEFT);
		Host.press(LEFT);
		assertEquals(0, s.preplay.iLevel);
		Host.press(RIGHT);
		// One more step down reaches the start row.
		Host.press(DOWN);
		Host.press(FIRE);
		Host.await(new Host.Until() { public boolean done() { return s.play != null; } });
		assertEquals(1, s.play.iLevel);
		// The life bought in e_ carries into the new Play.
		assertEquals(30, s.play.iShipLifeMax);
	}

	@Test
	public void g_briefingSkipsPausesAndQuitsToGameOver() throws Exception
	{
		assertTrue(s.play.bGirlTalk);
		Host.press(SOFTRIGHT);
		assertFalse(s.play.bGirlTalk);
		Host.press(SOFTRIGHT);
		assertTrue(Play.bPause);
		Host.press(SOFTLEFT);
		Host.await(new Host.Until() { public boolean done() { return s.menu != null; } });
		assertEquals(1, s.menu.iMenuScreen);
		Host.press(FIRE);
		assertEquals(0, s.menu.iMenuScreen);
	}

	@Test
	public void h_resetClearsProgress() throws Exception
	{
		// Four steps down reach the reset entry, which clears cash, upgrades and the store.
		for(int i=0; i<4; i++) Host.press(DOWN);
		Host.press(FIRE);
		assertEquals(0, GameScreen.iUpgrades[0]);
		assertEquals(0, GameScreen.iCash);
		assertEquals(0, new hiscore().iInts[0]);
	}
}
