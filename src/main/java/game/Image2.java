package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture of px frames across and py down; frames count across, then down.
 */
public class Image2
{
	public Image im = null;
	public boolean loaded = false;
	public int dx, dy, px, py, he;
	String sPath;

	/**
	 * Without load, the sizes stay 0 until the first draw loads the file.
	 */
	public Image2(String path, int px, int py, boolean load)
	{
		sPath = path;
		this.px = px;
		this.py = py;
		if(load) load();
	}

	public void load()
	{
		if(loaded) return;
		try
		{
			im = Image.createImage(sPath);
			he = im.getHeight();
			// Frame size is the image size over the frame count; a 64 px strip of 4 frames gives
			// 16.
			dx = im.getWidth()/px;
			dy = he/py;
			loaded = true;
		}
		catch(Exception e) { im = null; }	// missing or broken: stays unloaded
	}

	public void deLoad()
	{
		im = null;
		loaded = false;
	}

	/**
	 * Placement on the 128 x 128 screen: VCENTER centres across, RIGHT against the right edge.
	 */
	static int anchorX(int x, int w, int anchor)
	{
		// x is an offset from the anchored place; with anchor 0 it is used as given.
		if((anchor & Graphics.VCENTER) != 0) x += (GameScreen.SCREENWIDTH-w)>>1;
		if((anchor & Graphics.RIGHT) != 0) x += GameScreen.SCREENWIDTH-w;
		return x;
	}

	/**
	 * HCENTER centres down, BOTTOM against the bottom edge.
	 */
	static int anchorY(int y, int h, int anchor)
	{
		if((anchor & Graphics.HCENTER) != 0) y += (GameScreen.SCREENHEIGHT-h)>>1;
		if((anchor & Graphics.BOTTOM) != 0) y += GameScreen.SCREENHEIGHT-h;
		return y;
	}

	public void draw(Graphics g, int x, int y) { drawFrame(g, x, y, 0); }

	public void draw(Graphics g, int x, int y, int anchor) { drawFrame(g, x, y, 0, anchor); }

	public void drawCentered(Graphics g, int x, int y) { drawCentered(g, x, y, 0); }

	public void drawCentered(Graphics g, int x, int y, int frame)
	{
		load();
		drawFrame(g, x-(dx>>1), y-(dy>>1), frame);
	}

	public void drawFrame(Graphics g, int x, int y, int frame, int anchor)
	{
		load();
		drawFrame(g, anchorX(x, dx, anchor), anchorY(y, dy, anchor), frame);
	}

	public void drawFrame(Graphics g, int x, int y, int frame)
	{
		load();
		if(!loaded) return;
		// Clipping to one frame hides the rest of the sheet. Example: frame 5 with px 2 is column
		// 1, row 2.
		g.setClip(x, y, dx, dy);
		g.drawImage(im, x-(frame%px)*dx, y-(frame/px)*dy, Graphics.TOP|Graphics.LEFT);
	}
}
