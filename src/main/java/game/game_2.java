package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class game_2 extends MIDlet
{
	GameScreen screen = null;

	public void startApp()
	{
		// A second start after a pause keeps the running screen.
		if(screen == null) screen = new GameScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	public void pauseApp()
	{
		// Only sets the flag here; the screen stays as it is.
		GameScreen.bPauseApp = true;
	}

	public void destroyApp(boolean unconditional) {}

	public void quit()
	{
		// A MIDlet that ends itself calls destroyApp itself, then notifyDestroyed.
		destroyApp(true);
		notifyDestroyed();
	}
}
