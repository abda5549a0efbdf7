/**
 * One in-game window page (UiPanel): its position, kind, type and animation; kind, type and
 * anim are stored as bytes, so values outside -128 to 127 wrap around.
 */
public class MapObject {
	public int x, y;
	public byte kind, type, anim, hitBottom;
	public boolean blocking;
	public int cursorCol, cursorRow;
	public AnimatedView sprite;
	public boolean enabled, active;

	public MapObject(int x, int y, int kind, int type, int anim, int hitBottom, boolean enabled) {
		this.x = x;
		this.y = y;
		this.kind = (byte) kind;
		this.type = (byte) type;
		this.anim = (byte) anim;
		this.hitBottom = (byte) hitBottom;
		this.enabled = enabled;
	}
}
