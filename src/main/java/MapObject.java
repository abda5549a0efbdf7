/**
 * Hit box offsets are stored as bytes, so values outside -128 to 127 wrap around.
 */
public class MapObject {
	public int tileX, tileY;
	public byte hitLeft, hitTop, hitRight, hitBottom;
	public boolean blocking;
	public int cursorCol, cursorRow;
	public AnimatedView sprite;
	public boolean enabled, active;

	public MapObject(int tileX, int tileY, int hitLeft, int hitTop, int hitRight, int hitBottom, boolean enabled) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.hitLeft = (byte) hitLeft;
		this.hitTop = (byte) hitTop;
		this.hitRight = (byte) hitRight;
		this.hitBottom = (byte) hitBottom;
		this.enabled = enabled;
	}
}
