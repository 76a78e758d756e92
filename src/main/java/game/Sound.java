/*
 * Seven player slots filled by loadMidiWaveFile; startMusic stops every slot and then plays slot
 * iSlot when music is on, and any failure leaves a slot empty or silent.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music through MMAPI players, one slot a tune; a phone without sound leaves the slots empty.
 */
public class Sound
{
	public static boolean useMusic = true;
	Player[] players = new Player[7];
	int iSlot = 0;

	public void loadMidiWaveFile(String path, boolean bMidi, boolean bLoop, int slot)
	{
		try
		{
			Player p = Manager.createPlayer(getClass().getResourceAsStream(path), bMidi ? "audio/midi" : "audio/x-wav");
			p.realize();
			// -1 loops forever.
			if(bLoop) p.setLoopCount(-1);
			players[slot] = p;
		}
		catch(Exception e) {}
	}

	public void startMusic(int slot)
	{
		iSlot = slot;
		startMusic();
	}

	public void startMusic()
	{
		stopMusic();
		if(!useMusic || players[iSlot] == null) return;
		try { players[iSlot].start(); } catch(Exception e) {}
	}

	public void stopMusic()
	{
		for(int i=0; i<players.length; i++)
		{
			try { if(players[i] != null) players[i].stop(); } catch(Exception e) {}
		}
	}
}
