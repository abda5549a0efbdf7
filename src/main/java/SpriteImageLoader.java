/*
 * Lazily created shared ImageLoader that wraps one whole image per source, loaded through the
 * given ResourceLoader2, and declines sprite-sheet loading by returning null.
 */
import javax.microedition.lcdui.Image;

public class SpriteImageLoader implements ImageLoader
{

	/**
	 * 实例
	 */
	private static SpriteImageLoader instance;


	/**
	 * 获取实例
	 *
	 * @return 实例
	 */
	public static SpriteImageLoader getInstance()
	{
		if( instance == null )
		{
			instance = new SpriteImageLoader();
		}
		return instance;
	}


	@Override
	public Image[] loadImages( String src, int sheet, int orientation, ResourceLoader2 rl )
	{
		// The orientation argument is not used; the array always holds exactly one image.
		Image[] data = new Image[1];
		data[0] = rl.loadImage( src, sheet );
		return data;
	}


	@Override
	public Image[] loadSpriteSheet( String src, int w, int h, int rows, int columns, int xpad, int ypad )
	{
		// 不加载动画表
		return null;
	}

}
