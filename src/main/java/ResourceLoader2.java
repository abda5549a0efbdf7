import javax.microedition.lcdui.Image;

public abstract class ResourceLoader2 {
	public abstract byte byteAt(int offset);

	public abstract short shortAt(int offset);

	public abstract SpriteData getSpriteData(int resId, int paramType);

	public abstract Image loadImage(String path, int paramType);

	public abstract void clearCache();

	/**
	 * Parse failures are logged and return null.
	 */
	public SpriteData loadSprite(String name) {
		try {
			return SpriteParser.parse(name, false, SpriteImageLoader.getInstance(), this);
		} catch (Exception e) {
			System.out.println(new StringBuffer("load sprite(").append(name).append(") data error.").toString());
			e.printStackTrace();
		}
		return null;
	}
}
