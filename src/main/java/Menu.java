/*
 * A paged list menu that shows four rows per page and tracks a cursor within the current page.
 * Types 1 and 2 draw an icon cell beside each item from the goods or skills sheet, type 3 draws
 * text only, and type 4 draws a framed list whose first item is a title and whose remaining items
 * are options. moveCursor wraps the cursor and the page, then stores the absolute item index.
 */
import javax.microedition.lcdui.Graphics;

public class Menu {
	public String[] items;
	public byte[] ids;
	public byte[] icons;
	public int cursor, menuType;
	public int page;
	public int posX, posY;
	/**
	 * It is updated only by moveCursor, so it stays 0 until the first move.
	 */
	public int selectedIndex;

	/**
	 * Items are always copied. ids and icons are copied only when idBytes is non-null, and
	 * icons only when iconBytes is also non-null.
	 */
	public Menu(String[] names, byte[] idBytes, int menuType, int posX, int posY, byte[] iconBytes) {
		this.menuType = menuType;
		this.page = 0;
		this.posX = posX;
		this.posY = posY;

		this.items = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			this.items[i] = names[i];
		}
		if (idBytes != null) {
			this.ids = new byte[idBytes.length];
			if (iconBytes != null)
				this.icons = new byte[iconBytes.length];
			// The loop runs over idBytes.length, so iconBytes must be at least as long as
			// idBytes.
			for (int i = 0; i < idBytes.length; i++) {
				this.ids[i] = idBytes[i];
				if (iconBytes != null)
					this.icons[i] = iconBytes[i];
			}
			if (iconBytes != null && iconBytes.length > 0)
				this.icons[iconBytes.length - 1] = iconBytes[iconBytes.length - 1];
		}
	}

	public void paint(Graphics g) {
		if (this.menuType == 1 || this.menuType == 2) {
			for (int i = 0; i < 4; i++) {
				if (this.cursor == i) {
					ScreenDrawer.drawHorizontalBar(this.posX - 2, this.posY - 2 + i * 20, 92, g, true);
				}
				g.drawImage(GameAssets.uiWordImages[15], this.posX + 1, this.posY + i * 20, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameAssets.uiWordImages[4], this.posX + 21, this.posY + i * 20, Graphics.TOP | Graphics.LEFT);
			}

			// This is the number of rows on the page: 10 items show 4 rows on pages 0 and 1 and 2
			// rows on page 2.
			int num = this.items.length / 4 == this.page ? this.items.length % 4 : 4;
			for (int i = 0; i < num; i++) {
				// icons must parallel items, because both use the same absolute index.
				ScreenDrawer.drawCell(g, this.posX + 1, this.posY + i * 20, this.icons[i + this.page * 4], menuType == 1 ? GameAssets.goodsImage : GameAssets.skillsImage);
				// Text is centered in a 60 pixel slot at 12 pixels per character, so 3 characters
				// start (60 - 36) / 2 = 12 pixels into the slot.
				GameCanvas.fontRenderer.drawString(this.items[i + this.page * 4], this.posX + 24 + (60 - this.items[i + this.page * 4].length() * 12) / 2, this.posY + 3 + i * 20, -16777216, g);
			}
			if (this.items.length > 4) {
				// The two arrows shift one pixel in opposite directions every 300 ms.
				g.drawImage(GameAssets.updownImages[2], this.posX - 24 + (int) (System.currentTimeMillis() / 300L % 2L), this.posY + 34, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameAssets.updownImages[3], this.posX + 90 + (1 - (int) (System.currentTimeMillis() / 300L % 2L)), this.posY + 34, Graphics.TOP | Graphics.LEFT);
			}
		} else if (this.menuType == 3) {
			for (int i = 0; i < 4; i++) {
				if (this.cursor == i) {
					ScreenDrawer.drawHorizontalBar(this.posX + 2, this.posY - 2 + i * 20, 72, g, true);
				}
				g.drawImage(GameAssets.uiWordImages[4], this.posX + 5, this.posY + i * 20, Graphics.TOP | Graphics.LEFT);
			}

			int num = this.items.length / 4 == this.page ? this.items.length % 4 : 4;
			for (int i = 0; i < num; i++) {
				GameCanvas.fontRenderer.drawString(this.items[i + this.page * 4], this.posX + 9 + (58 - this.items[i + this.page * 4].length() * 12) / 2, this.posY + 3 + i * 20, -16777216, g);
			}
			if (this.items.length > 4) {
				g.drawImage(GameAssets.updownImages[2], this.posX - 24 + (int) (System.currentTimeMillis() / 300L % 2L), this.posY + 34, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameAssets.updownImages[3], this.posX + 74 + (1 - (int) (System.currentTimeMillis() / 300L % 2L)), this.posY + 34, Graphics.TOP | Graphics.LEFT);
			}
		} else if (this.menuType == 4) {
			ScreenDrawer.drawFrame(this.posX, this.posY, 106, 115, g, GameAssets.outShowImages);
			ScreenDrawer.drawFrame(this.posX + 18, this.posY + 9, 70, 20, g, GameAssets.outShowImages);
			GameCanvas.fontRenderer.drawString(this.items[0], this.posX + 53 - this.items[0].length() * 6, this.posY + 12, -16776961, g);
			// Options start at items[1], so row i shows items[i + 1] and cursor i refers to that
			// option.
			for (int i = 0; i < this.items.length - 1; i++) {
				if (this.cursor == i)
					ScreenDrawer.drawHorizontalBar(this.posX + 10, this.posY + 41 + i * 20, 86, g, true);
				ScreenDrawer.drawFrame(this.posX + 12, this.posY + 43 + i * 20, 82, 18, g, GameAssets.outShowImages);
				GameCanvas.fontRenderer.drawString(this.items[i + 1], this.posX + 53 - this.items[i + 1].length() * 6, this.posY + 46 + i * 20, -16777216, g);
			}
		}
	}

	/**
	 * Direction 1 is up, 2 is down, 3 is the previous page and any other value is the next page.
	 * Paging works only with more than four items, and it resets the cursor to 0.
	 */
	public void moveCursor(int direction) {
		if (direction == 1) {
			this.cursor--;
			if (this.cursor < 0)
				this.cursor = (this.items.length / 4 == this.page ? this.items.length % 4 : 4) - 1 - ((this.menuType == 4) ? 1 : 0);
		} else if (direction == 2) {
			this.cursor++;
			if (this.cursor >= (this.items.length / 4 == this.page ? this.items.length % 4 : 4) - ((this.menuType == 4) ? 1 : 0))
				this.cursor = 0;
		} else if (direction == 3) {
			if (this.items.length > 4) {
				this.page--;
				if (this.page < 0)
					this.page = this.items.length % 4 == 0 ? this.items.length / 4 - 1 : this.items.length / 4;
				this.cursor = 0;
			}
		} else {
			if (this.items.length > 4) {
				this.page++;
				if (this.page > (this.items.length % 4 == 0 ? this.items.length / 4 - 1 : this.items.length / 4))
					this.page = 0;
				this.cursor = 0;
			}
		}

		this.selectedIndex = this.cursor + this.page * 4;
	}
}
