/**
 * Holds where one frame is drawn: which sheet it uses, its drawing offset, and its table data.
 */
public class FrameInfo {

    /**
     * Index into the sheets that the sprite loader's loadImage returns for the animation.
     */
    public int sheetIndex;
    public int offsetX;
    public int offsetY;
    public DataTable image;
}
