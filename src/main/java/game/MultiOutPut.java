/*
 * Holds the key state as flags that keyPressed and keyReleased set and screens poll, until
 * resetKeys clears them. Builds bold proportional fonts whose sizes cycle large, medium, small.
 * loadTradManually fills sText and records each block's first and last line, which getText, print
 * and Window read. print places text with Image2's anchor rules.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Keys, the phone's fonts and the game's texts.
 */
public class MultiOutPut
{
	/**
	 * This suite ships Latin-script texts only and asks for the language.
	 */
	private static final boolean UNICODE = false;
	/**
	 * Block numbers in the text file must be 0..9 to index iTextFirst and iTextLast.
	 */
	private static final int MAXBLOCKS = 10;
	private static final int[] FONTSIZES = {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};

	public boolean up, down, left, right, menu_left, menu_right;
	public boolean[] key_num = new boolean[10];

	Font[] fonts;
	public int iActualFont = 0;
	public int[] iCharSizeY;

	String[] sText = new String[0];
	public int[] iTextFirst = new int[MAXBLOCKS];
	public int[] iTextLast = new int[MAXBLOCKS];

	public MultiOutPut(int nofFonts)
	{
		fonts = new Font[nofFonts];
		iCharSizeY = new int[nofFonts];
		for(int i=0; i<nofFonts; i++)
		{
			// With more than three fonts the sizes repeat.
			fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, FONTSIZES[i%3]);
			iCharSizeY[i] = fonts[i].getHeight();
		}
	}

	public boolean bUnicode() { return UNICODE; }

	public void setFont(int font) { iActualFont = font; }

	public void keyPressed(int key) { setKey(key, true); }

	public void keyReleased(int key) { setKey(key, false); }

	void setKey(int key, boolean b)
	{
		// Digits are matched by character code and negative codes by the switch below.
		if(key >= '0' && key <= '9') key_num[key-'0'] = b;
		switch(key)
		{
			case -1: up = b; break;
			case -2: down = b; break;
			case -3: left = b; break;
			case -4: right = b; break;
			case -5: key_num[5] = b; break;	// fire is the centre key
			case -6: menu_left = b; break;
			case -7: menu_right = b; break;
		}
	}

	public void resetKeys()
	{
		up = down = left = right = menu_left = menu_right = false;
		for(int i=0; i<10; i++) key_num[i] = false;
	}

	/**
	 * Reads /text/lang.txt (UTF-8): a line a text; a line "#b" starts text block b.
	 */
	public void loadTradManually(String lang)
	{
		String s = "";
		try
		{
			InputStream in = getClass().getResourceAsStream("/text/"+lang+".txt");
			byte[] b = new byte[512];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads until read returns 0 or -1.
			for(int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
			in.close();
			s = new String(bytes.toByteArray(), "UTF-8");
		}
		catch(Exception e) {}

		Vector lines = new Vector();
		int block = -1;
		int start = 0;
		while(start < s.length())
		{
			int end = s.indexOf('\n', start);
			if(end < 0) end = s.length();
			// Splits on '\n'; trim also drops a trailing '\r'.
			String line = s.substring(start, end).trim();
			start = end+1;
			if(line.startsWith("#"))
			{
				block = Integer.parseInt(line.substring(1));
				// Header lines are not stored. With "#0","A","B","#1","C", block 0 spans 0..1 and
				// block 1 spans 2..2; an empty block gets last = first-1.
				iTextFirst[block] = lines.size();
				iTextLast[block] = lines.size()-1;
			}
			else
			{
				lines.addElement(line);
				// Lines before the first header belong to no block.
				if(block >= 0) iTextLast[block] = lines.size()-1;
			}
		}
		sText = new String[lines.size()];
		lines.copyInto(sText);
	}

	public String getText(int line)
	{
		return (line >= 0 && line < sText.length) ? sText[line] : "";
	}

	public void print(Graphics g, int x, int y, int line, int anchor)
	{
		print(g, x, y, getText(line), anchor);
	}

	/**
	 * Draws white text with a black outline, placed as Image2's anchored draw.
	 */
	public void print(Graphics g, int x, int y, String s, int anchor)
	{
		Font f = fonts[iActualFont];
		x = Image2.anchorX(x, f.stringWidth(s), anchor);
		y = Image2.anchorY(y, f.getHeight(), anchor);
		// The clip is reset because Image2.drawFrame leaves it set to one frame.
		g.setClip(0, 0, GameScreen.SCREENWIDTH, GameScreen.SCREENHEIGHT);
		g.setFont(f);
		g.setColor(0, 0, 0);
		for(int i=0; i<4; i++)
			g.drawString(s, x+(i&1)*2-1, y+(i&2)-1, Graphics.TOP|Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawString(s, x, y, Graphics.TOP|Graphics.LEFT);
	}
}
