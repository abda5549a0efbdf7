import javax.microedition.lcdui.Image;

/**
 * Stand-in for the sheet-loader interface of the .anu animation runtime (outside code that no
 * registry serves): SpriteParser asks it for the image of each sheet an animation names.
 */
public interface ImageLoader
{
	Image[] loadImages( String anuName, int sheet, int orientation, ResourceLoader2 rl );

	/** Split-clip mode; the game never parses in that mode. */
	Image[] loadSpriteSheet( String anuName, int sheet, int x, int y, int w, int h, int orientation );
}
