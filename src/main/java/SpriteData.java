import java.util.Vector;

/**
 * The arrays hold parsed frame and clip tables, and splitClips is fixed at construction.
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
	public short[] partStarts;
	public short[] parts;
	short[] clipSheets;
	boolean splitClips;
	Vector sheets;

	protected SpriteData(boolean splitClips) {
		this.sheets = new Vector();
		this.splitClips = splitClips;
	}
}
