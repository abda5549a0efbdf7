import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Number and image helpers shared by the game's screens.
 */
public class ImageUtil
{
	/**
	 * Draws the (sx, sy, w, h) region of img at (dx, dy), scaled, mirrored if asked; the image
	 * repeats where the region is larger than it.
	 */
	public static void drawScaled( Graphics g, Image img, boolean mirror, double scale, int sx, int sy, int w, int h, int dx, int dy, int anchor )
	{
		int iw = img.getWidth(), ih = img.getHeight();
		// Output size is the region times scale: a 20x10 region at 1.5 gives 30x15.
		int ow = (int) ( w * scale ), oh = (int) ( h * scale );
		// The whole image is read on each call, not just the region.
		int[] src = new int[iw * ih];
		img.getRGB( src, 0, iw, 0, 0, iw, ih );
		int[] out = new int[ow * oh];
		for( int y = 0; y < oh; y++ )
		{
			for( int x = 0; x < ow; x++ )
			{
				int u = (int) ( x / scale );
				// Mirroring reads the region from its right edge, so output column 0 takes column
				// sx + w - 1.
				u = sx + ( mirror ? w - 1 - u : u );
				// The modulo wraps source coordinates, which makes an oversized region tile the
				// image.
				out[y * ow + x] = src[( sy + (int) ( y / scale ) ) % ih * iw + u % iw];
			}
		}
		g.drawImage( Image.createRGBImage( out, ow, oh, true ), dx, dy, anchor );
	}


	/** Draws img at (x, y), its visible pixels at an opacity that grows with level (full at 42). */
	public static void drawFaded( Graphics g, int level, Image img, int x, int y, boolean processAlpha )
	{
		int w = img.getWidth(), h = img.getHeight();
		int[] rgb = new int[w * h];
		img.getRGB( rgb, 0, w, 0, 0, w, h );
		// Alpha is level * 6, at most 255: level 20 gives 120, level 42 gives 252, and 43 or more
		// gives 255.
		int alpha = clamp( level * 6, 255 );
		for( int i = 0; i < rgb.length; i++ )
		{
			// Fully transparent pixels stay transparent. Every other pixel takes the same alpha,
			// whatever its own was.
			if( ( rgb[i] >>> 24 ) != 0 )
			{
				rgb[i] = alpha << 24 | rgb[i] & 0xffffff;
			}
		}
		g.drawImage( Image.createRGBImage( rgb, w, h, processAlpha ), x, y, Graphics.TOP | Graphics.LEFT );
	}


	/** The logo for the next frame of its fade-in: its colours stay, drawFaded fades it. */
	public static Image fadeImage( Image img, int level )
	{
		return img;
	}


	/** Characters drawn for s: the colour codes @ $ % & take no place. */
	public static int getCharCount( String s )
	{
		int n = s.length();
		for( int i = 0; i < s.length(); i++ )
		{
			// Each of the four codes takes one off the count, wherever it stands.
			if( "@$%&".indexOf( s.charAt( i ) ) >= 0 )
			{
				n--;
			}
		}
		return n;
	}

	/** v, at most max. */
	public static int clamp( int v, int max )
	{
		return v > max ? max : v;
	}


	/** base, varied at random by up to pct percent either way. */
	public static int percentOf( int base, int pct )
	{
		// abs keeps the range ordered for a negative base. Base 40 at 10 percent gives 36 to 44,
		// and any base from -9 to 9 gets spread 0 and comes back unchanged.
		int spread = Math.abs( base * pct / 100 );
		return base + RandomUtil.randomInRange( -spread, spread );
	}
}
