import java.util.Vector;

/**
 * The arrays hold parsed frame and clip tables, and looping is fixed at construction.
 */
public class SpriteData {
	public int[] frameStarts;
	public int[] frameOffsetX;
	public int[] frameOffsetY;
	public int[] frameDelays;
	public short[] clipX;
	public short[] clipY;
	public short[] clipW;
	public short[] clipH;
	public short[] paletteIndex;
	public short[] paletteData;
	short[] extraData;
	boolean looping;
	Vector frameList;

	protected SpriteData(boolean looping) {
		this.frameList = new Vector();
		this.looping = looping;
	}
}
