/*
 * A base for sprite and image sources: subclasses supply actor lookups, sprite data and images,
 * while loadSprite parses a named sprite and returns null after printing any failure.
 */
import javax.microedition.lcdui.Image;

public abstract class ResourceLoader2 {
	public abstract byte getActorType(int offset);

	public abstract short getActorSpriteId(int offset);

	public abstract SpriteData getSpriteData(int type, int id);

	public abstract Image loadImage(String path, int sheet);

	public abstract void clearCache();

	public SpriteData loadSprite(String name) {
		try {
			return SpriteParser.parse(name, false, SpriteImageLoader.getInstance(), this);
		} catch (Exception e) {
			System.out.println("load sprite(" + name + ") data error.");
			e.printStackTrace();
		}
		return null;
	}
}
