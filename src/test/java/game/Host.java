package game;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

/**
 * Starts the suite once in MicroEmulator without a window, through game_2 as the host starts it,
 * and presses its keys.
 */
class Host
{
	static GameScreen screen;

	static synchronized GameScreen start() throws Exception
	{
		if(screen == null)
		{
			// Starts the emulator once; later calls reuse the same screen.
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "game.game_2"});
			// Waits until the screen is current and its MultiOutPut exists.
			Display d = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
			while(d.getCurrent() == null || ((GameScreen) d.getCurrent()).mu == null) Thread.sleep(20);
			screen = (GameScreen) d.getCurrent();
		}
		return screen;
	}

	static void press(int key) throws Exception
	{
		screen.keyPressed(key);
		// Each press is held 150 ms, then followed by 150 ms idle, so the game's loop can see it.
		Thread.sleep(150);
		screen.keyReleased(key);
		Thread.sleep(150);
	}

	interface Until { boolean done(); }

	static void await(Until u) throws Exception
	{
		// Gives up after 400 x 25 ms, 10 seconds.
		for(int i=0; i<400 && !u.done(); i++) Thread.sleep(25);
		if(!u.done()) throw new AssertionError("timed out");
	}
}
