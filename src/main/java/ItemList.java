/*
 * Holds up to 36 hit effects in a packed array, and reset must run before add because reset
 * creates that array. draw first updates the effects through updateItems, which drops finished
 * ones by shifting later entries down, and then draws each survivor. For each effect the hit
 * animation plays first, then the skill animation. The number appears only once the skill
 * animation is gone or past frame 5.
 */
import javax.microedition.lcdui.Graphics;

public class ItemList {
  public HitEffect[] items;
  public int count;
  public final int capacity = 36;
  public boolean empty;
  public int[][] offsets = { { 12, -26 }, { 6, -45 }, { 1, -10 } };

  public void reset() {
    items = new HitEffect[36];
    count = 0;
    empty = true;
  }

  public boolean add(int x, int y, String text, int type, boolean dir) {
    if (count >= 36) return false;
    items[count] = new HitEffect(x, y, text, dir ? 0 : 1, type);
    // The hit image takes the offsets row chosen by count % 3, with x mirrored when dir is true.
    // For example, the fourth item (count 3) uses {12, -26}, so with dir true it sits at x - 12, y
    // - 26.
    if ((type == 0) || (type == 2))
      items[count].hitImage.setPosition(x + offsets[(count % 3)][0] * (dir ? -1 : 1), y + offsets[(count % 3)][1]);
    count += 1;
    empty = false;
    return true;
  }

  public void removeItem(int idx) {
    for (int i = idx; i < count - 1; i++) {
      items[i] = items[(i + 1)];
    }
    items[(count - 1)] = null;
    count -= 1;
  }

  public boolean updateItems() {
    if (count > 0) {
      for (int i = 0; i < count; i++)
        if ((items[i].skillImage == null) || (items[i].skillImage.getCurrentFrame() > 5)) {
          items[i].update();
          if (items[i].finished) {
            // After removal the next item moves into slot i, which is looked at again.
            removeItem(i--);
            if (count <= 0) {
              return false;
            }
          }
        }
      return true;
    }
    return false;
  }

  public void draw(Graphics g) {
    empty = !updateItems();
    if (!empty)
      for (int i = 0; i < count; i++) {
        // A text of "0" shows the miss image instead of digits.
        if (items[i].text.equals("0")) {
          g.drawImage(GameCanvas.battleScreen.missImage, items[i].x, items[i].y, Graphics.TOP | Graphics.LEFT);
        }
        else {
          if ((items[i].skillImage == null) || (items[i].skillImage.getCurrentFrame() > 5))
            ScreenDrawer.drawDigits(g, GameCanvas.battleScreen.hitNumImages[(items[i].kind < 3 ? items[i].kind : 1)], items[i].text, items[i].x, items[i].y, GameCanvas.battleScreen.hitNumImages[(items[i].kind < 3 ? items[i].kind : 1)].getWidth() / 10, 0, 0);
          if (items[i].hitImage != null)
          {
            items[i].hitImage.render(g);
            if (items[i].hitImage.pollCycleEnd())
            {
              items[i].hitImage = null;
            }
          }
          else if (items[i].skillImage != null)
          {
            items[i].skillImage.render(g);
            if (items[i].skillImage.pollCycleEnd())
            {
              items[i].skillImage = null;
            }
          }
        }
      }
  }
}
