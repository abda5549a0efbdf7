/**
 * One tile script of the map (Camera.scripts): its slot, its tile and the loaded script.
 */
public class FrameInfo {

    /**
     * Its index in Camera.scripts, or -1 once removeScript has freed it.
     */
    public int slot;
    public int tileX;
    public int tileY;
    public DataTable script;
}
