/*
 * Draws the game's overlay panels onto a J2ME Graphics context and holds the cursor, page and
 * selection state those panels share. paintOverlay is the entry point. It picks one panel body
 * from the entity's type, then paints activeMenu on top unless the screen is one of the black
 * full-screen ones, then adds a card or a message layer. Panels read party data through static
 * GameCanvas fields such as roster, partyData, questLog and saveFile, and place everything
 * relative to the entity's x and y. The type 54 message screen also polls the save file each frame
 * and, on success, swaps pages and grants a reward chosen by subState. applyShopAction and
 * openShopMenu open pages through uiPanel and set activeMenu, so a shop menu shows only after
 * openShopMenu has run.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Draws the in-game panels (party member, inventory, shop, skill, message and reward screens) as
 * overlays. Each panel is a MapObject whose type selects the view and whose x/y anchor the drawing.
 * Most panels read their cursor from the entity's cursorCol and cursorRow fields and their state
 * from the public fields below.
 */
public class ScreenView implements EntityManager {
   /**
    * Cursor and paging counters shared by every panel. reset zeroes all of them together with
    * phase and the selection fields, but it leaves message, subState, the origin and activeMenu as
    * they are.
    */
   public int selectedRow;
   public int selectedColumn;
   public int scrollOffset;
   /**
    * Page of 16 grid cells. A cell's list index is column + row * 4 + pageIndex * 16, so column 3,
    * row 2 on page 1 is 3 + 8 + 16 = 27.
    */
   public int pageIndex;
   public int listOffset;
   /**
    * Number of items on a stackable trade card. Card type 106 reads it instead as the roster index
    * of the member whose skill is shown.
    */
   public int quantity;
   /**
    * Tab index on the bag and quest pages, where each tab's highlight sits 41 px right of the
    * previous one. It is also the highlighted row on system page modes 2, 3 and 5, and the goods
    * index handed to the type 28 card.
    */
   public int selection;
   /**
    * Entry of the current shop list. The shop screens test it against the list length before use,
    * and drawTradeCard reads units[itemIndex] for the description line.
    */
   public int itemIndex;
   /**
    * Mode of the current panel. Each draw method gives the values its own meaning, and a value a
    * panel has no branch for leaves the mode-specific part of that panel blank.
    */
   public int phase;
   /**
    * Text for the message and dialog layers. It starts non-null, so the length arithmetic in
    * drawMessage works before any text has been set.
    */
   public String message = "";
   /**
    * Top-left corner that centers a 176 by 208 layout on the screen, and createEntity gives every
    * page this position. On a 240 by 320 screen it is (32, 56). A screen smaller than the layout
    * makes it negative.
    */
   public int originX;
   public int originY;
   /**
    * Menu painted over most panels by paintOverlay. The status, bag, skill and card views also
    * read its selectedIndex, ids and items, so it must match the panel on show.
    */
   public Menu activeMenu;
   /** The mall row being bought, or 8 (rescue in battle) and 9 (offered by a script). */
   public int subState;
   /**
    * Read only to switch the canvas to screen state 33 when the save file reports state 2.
    */
   private GameCanvas canvas;

   public ScreenView(GameCanvas canvas) {
      this.canvas = canvas;
      // Integer division rounds down here, so a leftover width of 65 px gives 32 and the spare
      // pixel falls on the right.
      this.originX = (GameCanvas.screenWidth - 176) / 2;
      this.originY = (GameCanvas.screenHeight - 208) / 2;
   }

   /**
    * Returns every cursor, scroll, page and mode counter to zero, then clears the per-entry
    * selection through resetSelection.
    */
   public void reset() {
      this.selectedRow = 0;
      this.selectedColumn = 0;
      this.scrollOffset = 0;
      this.listOffset = 0;
      this.pageIndex = 0;
      this.phase = 0;
      this.resetSelection();
   }

   /**
    * Clears tab selection, item index and quantity without touching pages or mode.
    */
   public void resetSelection() {
      this.selection = 0;
      this.itemIndex = 0;
      this.quantity = 0;
   }

   /**
    * Member status panel. entity.cursorCol is the party member index and entity.cursorRow is the selected
    * equipment slot (0..4). The mode picks the lower half: 0 is the overview, 1 is the equipment
    * slots, 2 is the equipment choice list, and 5 compares the worn item with the candidate.
    */
   private void drawStatusPage(MapObject entity, Graphics graphics) {
      // The header word images and bar outlines are drawn for every mode, before the mode branch.
      graphics.drawImage(GameAssets.uiWordImages[0], entity.x + 128, entity.y + 2, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[1], entity.x + 96, entity.y + 18, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[2], entity.x + 96, entity.y + 31, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 118, entity.y + 22, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 118, entity.y + 35, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(-65536);
      // HP bar is 50 px wide at full health. Width is hp * 50 / maxHp, multiplied before dividing
      // so small values are not cut to zero, so 30 of 120 HP gives 1500 / 120 = 12 px.
      graphics.fillRect(entity.x + 120, entity.y + 23, GameCanvas.roster.units[entity.cursorCol].hp * 50 / GameCanvas.roster.units[entity.cursorCol].maxHp, 3);
      graphics.setColor(-16776961);
      // MP bar uses the same 50 px scale: 45 of 60 MP gives 37 px after integer division.
      graphics.fillRect(entity.x + 120, entity.y + 37, GameCanvas.roster.units[entity.cursorCol].mp * 50 / GameCanvas.roster.units[entity.cursorCol].maxMp, 3);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[3], GameCanvas.roster.units[entity.cursorCol].hp + "/" + GameCanvas.roster.units[entity.cursorCol].maxHp, entity.x + 123, entity.y + 15, 7, 0, -1);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[4], GameCanvas.roster.units[entity.cursorCol].mp + "/" + GameCanvas.roster.units[entity.cursorCol].maxMp, entity.x + 123, entity.y + 28, 7, 0, -1);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], GameCanvas.roster.units[entity.cursorCol].level + "", entity.x + 150, entity.y + 2, 9, 0, 1);
      // Mode 0 shows the portrait, the stat block and a blinking hint.
      if(this.phase == 0) {
         // Arrows for switching member appear only with more than one member. Their offset flips
         // between 0 and 1 px every 300 ms, and the right arrow moves opposite to the left one, so
         // they look like they pulse apart.
         if(GameCanvas.roster.count > 1) {
            graphics.drawImage(GameAssets.updownImages[2], entity.x + 53 + (int)(System.currentTimeMillis() / 300 % 2), entity.y + 60, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.updownImages[3], entity.x + 150 + (int)(1L - System.currentTimeMillis() / 300L % 2L), entity.y + 60, Graphics.TOP | Graphics.LEFT);
         }

         // playerImages is indexed by kind - 1, so kinds start at 1. Kind 3 is drawn 15 px further
         // right than the others.
         graphics.drawImage(GameAssets.playerImages[GameCanvas.roster.units[entity.cursorCol].kind - 1], entity.x + 63 + (GameCanvas.roster.units[entity.cursorCol].kind == 3?15:0), entity.y + 48, Graphics.TOP | Graphics.LEFT);
         this.drawStats(entity, graphics, entity.cursorCol);
         // The hint shows during even 800 ms intervals only. It is drawn twice: first in black 1
         // px down and right as a shadow, then in color on top.
         if(System.currentTimeMillis() / 800L % 2L == 0L) {
            GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[45], entity.x + 45, entity.y + 212, -16777216, graphics);
            GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[45], entity.x + 44, entity.y + 211, -16715535, graphics);
         }
      } else if(this.phase == 1) {
         // Mode 1 draws the equipment silhouette at frameSizes[5] and the five slot frames at
         // frameSizes[0..4]. The highlight starts 2 px up and left of the slot at cursorRow so
         // that it surrounds that slot.
         graphics.drawImage(GameAssets.playerImages[GameAssets.playerImages.length - 1], entity.x + GameAssets.frameSizes[5][0], entity.y + GameAssets.frameSizes[5][1], Graphics.TOP | Graphics.LEFT);
         ScreenDrawer.drawHorizontalBar(entity.x + GameAssets.frameSizes[entity.cursorRow][0] - 2, entity.y + GameAssets.frameSizes[entity.cursorRow][1] - 2, 22, graphics, true);

         for(int i = 0; i < 5; ++i) {
            graphics.drawImage(GameAssets.uiWordImages[15], entity.x + GameAssets.frameSizes[i][0], entity.y + GameAssets.frameSizes[i][1], Graphics.TOP | Graphics.LEFT);
            // A filled slot shows its item icon, and an empty slot shows its slot name from
            // equipmentSlots. Only the slot under the cursor puts its name and description in the
            // bottom text box.
            if(GameCanvas.roster.units[entity.cursorCol].items[i] != null) {
               ScreenDrawer.drawCell(graphics, entity.x + GameAssets.frameSizes[i][0], entity.y + GameAssets.frameSizes[i][1], GameCanvas.roster.units[entity.cursorCol].items[i].icon, GameAssets.goodsImage);
               if(entity.cursorRow == i) {
                  ScreenDrawer.drawWrappedText(GameCanvas.roster.units[entity.cursorCol].items[entity.cursorRow].name + "\uff1a" + GameCanvas.roster.units[entity.cursorCol].items[entity.cursorRow].description, entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
               }
            } else {
               GameCanvas.fontRenderer.drawString(GameAssets.equipmentSlots[i], entity.x + GameAssets.frameSizes[i][0] + 3, entity.y + GameAssets.frameSizes[i][1] + 3, -16777216, graphics);
            }
         }

         // An empty cursor slot gets a fixed "not equipped" line in the text box instead of a
         // description.
         if(GameCanvas.roster.units[entity.cursorCol].items[entity.cursorRow] == null) {
            ScreenDrawer.drawWrappedText("未装备", entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         }
      } else if(this.phase == 2) {
         // Menu row 0 is not an equipment entry, so item rows are shifted by one: row n maps to
         // ids[n - 1]. With selectedIndex 3 the description comes from equipment[ids[2]], and row
         // 0 shows no description.
         if(this.activeMenu.selectedIndex > 0) {
            ScreenDrawer.drawWrappedText(GameCanvas.partyData.equipment[this.activeMenu.ids[this.activeMenu.selectedIndex - 1]].description, entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         }
      } else if(this.phase == 5) {
         // Mode 5 shows the member's stats, then the differences between the worn item and the
         // candidate. Menu row 0 passes a null candidate, so every bonus is compared against 0.
         this.drawStats(entity, graphics, entity.cursorCol);
         this.drawCompare(entity, GameCanvas.roster.units[entity.cursorCol].items[entity.cursorRow], this.activeMenu.selectedIndex == 0?null:GameCanvas.partyData.equipment[this.activeMenu.ids[this.activeMenu.selectedIndex - 1]], graphics);
      }

      // Name image and the experience bar frame are drawn in every mode: two end caps and nine
      // middle pieces spaced 19 px apart.
      graphics.drawImage(GameAssets.nameImages[GameCanvas.roster.units[entity.cursorCol].kind - 1], entity.x + 155, entity.y + 110, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[17], entity.x + 2, entity.y + 151, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[19], entity.x + 170, entity.y + 151, Graphics.TOP | Graphics.LEFT);

      for(int i = 0; i < 9; ++i) {
         graphics.drawImage(GameAssets.uiWordImages[18], entity.x + 3 + i * 19, entity.y + 151, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setColor(-256);
      // Experience bar is 170 px when full. Width is exp * 170 / nextExp, so 45 of 90 gives 85 px.
      graphics.fillRect(entity.x + 3, entity.y + 152, GameCanvas.roster.units[entity.cursorCol].exp * 170 / GameCanvas.roster.units[entity.cursorCol].nextExp, 2);
      // The exp text is right-aligned by moving left 7 px per character. "45/90" has 5 characters,
      // so it starts at x + 150 - 35 = x + 115. The label image sits 25 px further left of the
      // digits.
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[6], GameCanvas.roster.units[entity.cursorCol].exp + "/" + GameCanvas.roster.units[entity.cursorCol].nextExp, entity.x + 150 - (GameCanvas.roster.units[entity.cursorCol].exp + "/" + GameCanvas.roster.units[entity.cursorCol].nextExp).length() * 7, entity.y + 144, 7, 0, 1);
      graphics.drawImage(GameAssets.uiWordImages[16], entity.x + 125 - (GameCanvas.roster.units[entity.cursorCol].exp + "/" + GameCanvas.roster.units[entity.cursorCol].nextExp).length() * 7, entity.y + 144, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Draws three stat labels in each of two columns, 12 px apart, with their values. The left
    * column holds getStat values and the right column holds dodge, crit and hit rates. member is a
    * roster index, not a kind.
    */
   private void drawStats(MapObject entity, Graphics graphics, int member) {
      int i;
      for(i = 0; i < 3; ++i) {
         graphics.drawImage(GameAssets.uiWordImages[9 + i], entity.x + 14, entity.y + 163 + i * 12, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[12 + i], entity.x + 89, entity.y + 163 + i * 12, Graphics.TOP | Graphics.LEFT);
      }

      for(i = 0; i < 3; ++i) {
         // getStat receives i + 2, so the left column shows stats 2, 3 and 4 in that order.
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[0], GameCanvas.roster.units[member].getStat(i + 2) + "", entity.x + 45, entity.y + 166 + i * 12, 5, 0, 1);
      }

      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[0], GameCanvas.roster.units[member].dodgeRate + "", entity.x + 120, entity.y + 166, 5, 0, 1);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[0], GameCanvas.roster.units[member].critRate + "", entity.x + 120, entity.y + 178, 5, 0, 1);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[0], GameCanvas.roster.units[member].hitRate + "", entity.x + 120, entity.y + 190, 5, 0, 1);
   }

   /**
    * Inventory grid page. tab 0 is items and tab 1 is equipment. Each page is a 4x4 grid of 16
    * cells. Mode 0 browses, mode 1 has a cell cursor (cursorCol is the column, cursorRow is the
    * row), and mode 2 picks a member to use or equip on.
    */
   private void drawBagPage(MapObject entity, Graphics graphics) {
      // Modes 0 and 1 draw the grid for the tab in selection. The count passed is goodsCount on
      // tab 0 and equipmentCount on tab 1, so trailing cells past the count show only empty
      // frames.
      switch(this.phase) {
      case 0:
         if(this.selection == 0) {
            this.drawGrid(graphics, this.selection, this.pageIndex, entity.x + 73, entity.y + 63, GameCanvas.partyData.goods, this.selection == 0?GameCanvas.partyData.goodsCount:GameCanvas.partyData.equipmentCount);
         } else {
            this.drawGrid(graphics, this.selection, this.pageIndex, entity.x + 73, entity.y + 63, GameCanvas.partyData.equipment, this.selection == 0?GameCanvas.partyData.goodsCount:GameCanvas.partyData.equipmentCount);
         }

         // Browse mode shows a generic hint in the text box instead of an item description.
         ScreenDrawer.drawWrappedText(GameAssets.uiMessages[26], entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         break;
      case 1:
         // Cell highlight moves in 20 px steps and starts 2 px up and left of the grid origin at
         // (x + 73, y + 63).
         ScreenDrawer.drawHorizontalBar(entity.x + 71 + entity.cursorCol * 20, entity.y + 61 + entity.cursorRow * 20, 22, graphics, true);
         if(this.selection == 0) {
            this.drawGrid(graphics, this.selection, this.pageIndex, entity.x + 73, entity.y + 63, GameCanvas.partyData.goods, this.selection == 0?GameCanvas.partyData.goodsCount:GameCanvas.partyData.equipmentCount);
         } else {
            this.drawGrid(graphics, this.selection, this.pageIndex, entity.x + 73, entity.y + 63, GameCanvas.partyData.equipment, this.selection == 0?GameCanvas.partyData.goodsCount:GameCanvas.partyData.equipmentCount);
         }

         // The cell index reaches into the whole list: column 1, row 2 on page 2 is 1 + 8 + 32 =
         // 41. An empty cell draws no description. Goods show their name, a multiplication sign
         // and the count in full-width digits before the description, while equipment shows only
         // name and description.
         if(this.selection == 0?GameCanvas.partyData.goods[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16] != null:GameCanvas.partyData.equipment[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16] != null) {
            ScreenDrawer.drawWrappedText(this.selection == 0?GameCanvas.partyData.goods[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16].name + "\u00d7" + BitmapFont.toFullWidth(GameCanvas.partyData.goods[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16].count) + "\uff1a" + GameCanvas.partyData.goods[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16].description:GameCanvas.partyData.equipment[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16].name + "\uff1a" + GameCanvas.partyData.equipment[entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16].description, entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         }
         break;
      case 2:
         // On the goods tab, mode 2 shows the target menu plus HP and MP bars of the chosen
         // member. Here the menu's selectedIndex is used directly as the roster index.
         if(this.selection == 0) {
            this.activeMenu.paint(graphics);
            graphics.drawImage(GameAssets.uiWordImages[1], entity.x + 15, entity.y + 174, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.uiWordImages[2], entity.x + 15, entity.y + 188, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 38, entity.y + 178, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 38, entity.y + 193, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(-65536);
            // Same 50 px bar scale as the status page, but placed in the lower text box.
            graphics.fillRect(entity.x + 39, entity.y + 179, GameCanvas.roster.units[this.activeMenu.selectedIndex].hp * 50 / GameCanvas.roster.units[this.activeMenu.selectedIndex].maxHp, 3);
            graphics.setColor(-16776961);
            graphics.fillRect(entity.x + 39, entity.y + 194, GameCanvas.roster.units[this.activeMenu.selectedIndex].mp * 50 / GameCanvas.roster.units[this.activeMenu.selectedIndex].maxMp, 3);
            ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[3], GameCanvas.roster.units[this.activeMenu.selectedIndex].hp + "/" + GameCanvas.roster.units[this.activeMenu.selectedIndex].maxHp, entity.x + 42, entity.y + 171, 7, 0, -1);
            ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[4], GameCanvas.roster.units[this.activeMenu.selectedIndex].mp + "/" + GameCanvas.roster.units[this.activeMenu.selectedIndex].maxMp, entity.x + 42, entity.y + 185, 7, 0, -1);
         } else {
            // On the equipment tab, the item code's tens digit minus one gives the slot to compare
            // with, so code 32 gives 32 / 10 - 1 = 2. The menu's ids then turn the menu row into a
            // roster index for both the stats and the worn item.
            int slot = entity.cursorCol + entity.cursorRow * 4 + this.pageIndex * 16;
            int equipSlot = GameCanvas.partyData.equipment[slot].code / 10 - 1;
            this.activeMenu.paint(graphics);
            this.drawStats(entity, graphics, this.activeMenu.ids[this.activeMenu.selectedIndex]);
            this.drawCompare(entity, GameCanvas.roster.units[this.activeMenu.ids[this.activeMenu.selectedIndex]].items[equipSlot], GameCanvas.partyData.equipment[slot], graphics);
         }
         break;
      default:
         break;
      }

      // Tab frames, tab labels, page arrows, page number and gold are drawn after the mode content
      // so they stay on top.
      ScreenDrawer.drawHorizontalBar(entity.x + 73 + this.selection * 41, entity.y + 38, 39, graphics, true);
      ScreenDrawer.drawFrame(entity.x + 75, entity.y + 40, 35, 18, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawFrame(entity.x + 116, entity.y + 40, 35, 18, graphics, GameAssets.outShowImages);
      graphics.drawImage(GameAssets.uiWordImages[20], entity.x + 79, entity.y + 44, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[21], entity.x + 120, entity.y + 44, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.updownImages[2], entity.x + 49 + (int)(System.currentTimeMillis() / 300 % 2), entity.y + 80, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.updownImages[3], entity.x + 154 + (int)(1L - System.currentTimeMillis() / 300L % 2L), entity.y + 80, Graphics.TOP | Graphics.LEFT);
      // Page label is pageIndex + 1 over a fixed total of 3, so page 0 reads 1/3.
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[6], this.pageIndex + 1 + "/" + 3, entity.x + 147, entity.y + 145, 7, 0, 1);
      // Gold is right-aligned at 8 px per digit: 12345 has 5 digits and starts at x + 128. The
      // coin image is placed 15 px left of the digits using the same length.
      graphics.drawImage(GameAssets.uiWordImages[26], entity.x + 153 - (GameCanvas.partyData.gold + "").length() * 8, entity.y + 13, Graphics.TOP | Graphics.LEFT);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], GameCanvas.partyData.gold + "", entity.x + 168 - (GameCanvas.partyData.gold + "").length() * 8, entity.y + 15, 9, 0, -1);
   }

   /**
    * Skill page for member entity.cursorCol. Mode 0 repeats the member overview. Mode 1 shows the
    * party's points and the selected skill.
    */
   private void drawSkillPage(MapObject entity, Graphics graphics) {
      // The member's name image is drawn in both modes.
      graphics.drawImage(GameAssets.nameImages[GameCanvas.roster.units[entity.cursorCol].kind - 1], entity.x + 155, entity.y + 110, Graphics.TOP | Graphics.LEFT);
      // Mode 0 repeats the status page header, with bars, HP and MP text, level and portrait, plus
      // the generic hint in the text box.
      if(this.phase == 0) {
         if(GameCanvas.roster.count > 1) {
            graphics.drawImage(GameAssets.updownImages[2], entity.x + 53 + (int)(System.currentTimeMillis() / 300 % 2), entity.y + 60, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.updownImages[3], entity.x + 150 + (int)(1L - System.currentTimeMillis() / 300L % 2L), entity.y + 60, Graphics.TOP | Graphics.LEFT);
         }

         ScreenDrawer.drawWrappedText(GameAssets.uiMessages[26], entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         graphics.drawImage(GameAssets.uiWordImages[0], entity.x + 128, entity.y + 2, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[1], entity.x + 96, entity.y + 18, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[2], entity.x + 96, entity.y + 31, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 118, entity.y + 22, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[3], entity.x + 118, entity.y + 35, Graphics.TOP | Graphics.LEFT);
         graphics.setColor(-65536);
         graphics.fillRect(entity.x + 120, entity.y + 23, GameCanvas.roster.units[entity.cursorCol].hp * 50 / GameCanvas.roster.units[entity.cursorCol].maxHp, 3);
         graphics.setColor(-16776961);
         graphics.fillRect(entity.x + 120, entity.y + 37, GameCanvas.roster.units[entity.cursorCol].mp * 50 / GameCanvas.roster.units[entity.cursorCol].maxMp, 3);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[3], GameCanvas.roster.units[entity.cursorCol].hp + "/" + GameCanvas.roster.units[entity.cursorCol].maxHp, entity.x + 123, entity.y + 15, 7, 0, -1);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[4], GameCanvas.roster.units[entity.cursorCol].mp + "/" + GameCanvas.roster.units[entity.cursorCol].maxMp, entity.x + 123, entity.y + 28, 7, 0, -1);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], GameCanvas.roster.units[entity.cursorCol].level + "", entity.x + 150, entity.y + 2, 9, 0, 1);
         graphics.drawImage(GameAssets.playerImages[GameCanvas.roster.units[entity.cursorCol].kind - 1], entity.x + 63 + (GameCanvas.roster.units[entity.cursorCol].kind == 3?15:0), entity.y + 48, Graphics.TOP | Graphics.LEFT);
      } else if(this.phase == 1) {
         // Mode 1 shows the party's potential points right-aligned at 10 px per digit from x +
         // 185, so 350 starts at x + 155.
         graphics.drawImage(GameAssets.uiWordImages[25], entity.x + 115, entity.y + 2, Graphics.TOP | Graphics.LEFT);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], GameCanvas.partyData.potential + "", entity.x + 185 - (GameCanvas.partyData.potential + "").length() * 10, entity.y + 17, 9, 0, 0);
         // A learned skill, with a level above 0, shows its level, a separator text and the
         // description of its current level. skills is indexed by skill id - 1 and level - 1, so
         // id 4 at level 2 reads skills[3][1]. An unlearned skill shows its menu name and two
         // fixed lines.
         if(GameCanvas.roster.units[entity.cursorCol].skillLevels[this.activeMenu.selectedIndex] > 0) {
            ScreenDrawer.drawWrappedText("等级" + BitmapFont.toFullWidth(GameCanvas.roster.units[entity.cursorCol].skillLevels[this.activeMenu.selectedIndex]) + GameAssets.uiMessages[41] + GameCanvas.skillTables.skills[GameCanvas.roster.units[entity.cursorCol].skillIds[this.activeMenu.selectedIndex] - 1][GameCanvas.roster.units[entity.cursorCol].skillLevels[this.activeMenu.selectedIndex] - 1].description, entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         } else {
            GameCanvas.fontRenderer.drawString(this.activeMenu.items[this.activeMenu.selectedIndex] + "\uff1a" + GameAssets.uiMessages[31], entity.x + 15, entity.y + 164, -16777216, graphics);
            GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[30], entity.x + 15, entity.y + 178, -16777216, graphics);
         }
      }

   }

   /**
    * Two-tab list of questLog entries. Tab 0 shows only questLog.mainQuest. Other tabs show entries
    * from index cursorCol (the scroll top) with cursorRow as the selected entry.
    */
   private void drawQuestPage(MapObject entity, Graphics graphics) {
      // Tab header: the highlight moves 41 px per tab, and both tab frames and labels are always
      // drawn.
      ScreenDrawer.drawHorizontalBar(entity.x + 73 + this.selection * 41, entity.y + 38, 39, graphics, true);
      ScreenDrawer.drawFrame(entity.x + 75, entity.y + 40, 35, 18, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawFrame(entity.x + 116, entity.y + 40, 35, 18, graphics, GameAssets.outShowImages);
      graphics.drawImage(GameAssets.uiWordImages[27], entity.x + 79, entity.y + 44, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(GameAssets.uiWordImages[28], entity.x + 120, entity.y + 44, Graphics.TOP | Graphics.LEFT);
      // Mode 0 browses with the hint and side arrows. Mode 1 selects entries with the row
      // highlight and description.
      if(this.phase == 0) {
         ScreenDrawer.drawWrappedText(GameAssets.uiMessages[26], entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
         graphics.drawImage(GameAssets.updownImages[2], entity.x + 49 + (int)(System.currentTimeMillis() / 300 % 2), entity.y + 80, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[3], entity.x + 154 + (int)(1L - System.currentTimeMillis() / 300L % 2L), entity.y + 80, Graphics.TOP | Graphics.LEFT);
      } else if(this.phase == 1) {
         // Up and down arrows appear only on the side tab and only when there are more than four
         // entries, which is the number of rows shown at once.
         if(this.selection != 0 && GameCanvas.questLog.count > 4) {
            graphics.drawImage(GameAssets.updownImages[0], entity.x + 156, entity.y + 75 + (int)(System.currentTimeMillis() / 300 % 2), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(GameAssets.updownImages[1], entity.x + 156, entity.y + 131 + (int)(1L - System.currentTimeMillis() / 300L % 2L), Graphics.TOP | Graphics.LEFT);
         }

         // The highlight row is the selection's offset from the scroll top, so cursorRow must stay
         // within cursorCol..cursorCol+3.
         ScreenDrawer.drawHorizontalBar(entity.x + 70, entity.y + 71 + (entity.cursorRow - entity.cursorCol) * 20, 84, graphics, true);
         // On the side tab cursorRow indexes sideQuests directly, and on tab 0 only mainQuest is
         // read. A null entry shows no description.
         if((this.selection == 0?GameCanvas.questLog.mainQuest:GameCanvas.questLog.sideQuests[entity.cursorRow]) != null) {
            ScreenDrawer.drawTextLines((this.selection == 0?GameCanvas.questLog.mainQuest:GameCanvas.questLog.sideQuests[entity.cursorRow]).description, entity.x + 15, entity.y + 164, 56);
         }
      }

      // The four row frames are always drawn. On the side tab, row i shows sideQuests[cursorCol +
      // i], so with cursorCol 2 the rows show entries 2 to 5.
      for(int i = 0; i < 4; ++i) {
         ScreenDrawer.drawFrame(entity.x + 72, entity.y + 73 + i * 20, 80, 18, graphics, GameAssets.outShowImages);
         // on the first tab only the top row holds an entry
         if((this.selection == 0?GameCanvas.questLog.mainQuest:GameCanvas.questLog.sideQuests[entity.cursorCol + i]) != null && (this.selection == 0 && i == 0 || this.selection > 0)) {
            GameCanvas.fontRenderer.drawString((this.selection == 0?GameCanvas.questLog.mainQuest:GameCanvas.questLog.sideQuests[entity.cursorCol + i]).caption, entity.x + 88, entity.y + 76 + i * 20, -16777216, graphics);
         }
      }

   }

   private void drawTextPage(MapObject entity, Graphics graphics) {
      ScreenDrawer.drawFrame(entity.x + 60, entity.y + 19, 126, 131, graphics, GameAssets.outShowImages);

      for(int i = 0; i < 8; ++i) {
         if(i + this.pageIndex * 8 < GameAssets.introText.length) {
            GameCanvas.fontRenderer.drawString(GameAssets.introText[i + this.pageIndex * 8], entity.x + 123 - GameAssets.introText[i + this.pageIndex * 8].length() * 6, entity.y + 30 + i * 14, -16777216, graphics);
         }

         // Page arrows blink in opposite phase every 300 ms on both sides of the frame.
         graphics.drawImage(GameAssets.updownImages[2], entity.x + 45 + (int)(System.currentTimeMillis() / 300 % 2), entity.y + 80, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[3], entity.x + 180 + (int)(1L - System.currentTimeMillis() / 300L % 2L), entity.y + 80, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Button column per mode. Modes 0 and 1 show four buttons, and mode 1 adds a highlight on
    * entity.cursorRow. Modes 2 and 5 show three 36 px spaced rows keyed on tab. Mode 3 shows two rows
    * 40 px apart.
    */
   private void drawSystemPage(MapObject entity, Graphics graphics) {
      int i;
      // Mode 4 and any other unlisted mode fall out of the switch and draw nothing.
      switch(this.phase) {
      case 0:
         // Mode 0 lists four button frames 20 px apart, labelled with word images 29 to 32,
         // without a highlight.
         for(i = 0; i < 4; ++i) {
            ScreenDrawer.drawFrame(entity.x + 77, entity.y + 53 + i * 20, 80, 18, graphics, GameAssets.outShowImages);
            graphics.drawImage(GameAssets.uiWordImages[29 + i], entity.x + 89, entity.y + 58 + i * 20, Graphics.TOP | Graphics.LEFT);
         }

         return;
      case 1:
         for(i = 0; i < 4; ++i) {
            // Mode 1 draws the highlight before the frame so the frame and label sit on top of the
            // bar.
            if(i == entity.cursorRow) {
               ScreenDrawer.drawHorizontalBar(entity.x + 75, entity.y + 51 + i * 20, 84, graphics, true);
            }

            ScreenDrawer.drawFrame(entity.x + 77, entity.y + 53 + i * 20, 80, 18, graphics, GameAssets.outShowImages);
            graphics.drawImage(GameAssets.uiWordImages[29 + i], entity.x + 89, entity.y + 58 + i * 20, Graphics.TOP | Graphics.LEFT);
         }

         return;
      case 2:
      case 5:
         // Three save-slot rows 36 px apart. The highlighted row also puts slotLabels[selection]
         // in the bottom text box, and each slot name is centered on x + 116 at 6 px per half
         // character.
         for(i = 0; i < 3; ++i) {
            if(this.selection == i) {
               ScreenDrawer.drawHorizontalBar(entity.x + 62, entity.y + 40 + this.selection * 36, 117, graphics, true);
               ScreenDrawer.drawWrappedText(GameCanvas.slotLabels[i], entity.x + 15, entity.y + 164, 146, 45, 12, -16777216, 0, 0, graphics);
            }

            ScreenDrawer.drawFrame(entity.x + 64, entity.y + 42 + i * 36, 113, 18, graphics, GameAssets.outShowImages);
            GameCanvas.fontRenderer.drawString(GameAssets.slotMapNames[i], entity.x + 116 - GameAssets.slotMapNames[i].length() * 6, entity.y + 46 + i * 36, -16777216, graphics);
         }

         return;
      case 3:
         // Mode 3 has two rows 40 px apart with word images 34 and 35. Its highlight follows
         // selection rather than cursorRow.
         ScreenDrawer.drawHorizontalBar(entity.x + 75, entity.y + 61 + this.selection * 40, 84, graphics, true);
         ScreenDrawer.drawFrame(entity.x + 77, entity.y + 63, 80, 18, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawFrame(entity.x + 77, entity.y + 103, 80, 18, graphics, GameAssets.outShowImages);
         graphics.drawImage(GameAssets.uiWordImages[34], entity.x + 89, entity.y + 68, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.uiWordImages[35], entity.x + 89, entity.y + 108, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Shop buy screen for shopGoods. itemIndex is the selected entry and must be below list.length
    * before anything is read from it.
    */
   private void drawGoodsShop(Action[] list, MapObject entity, Graphics graphics) {
      // Layout order: outer frame, title, price box, cell highlight, then the grid so the icons
      // sit on the highlight, then the gold line.
      ScreenDrawer.drawFrame(entity.x + 25, entity.y + 19, 126, 131, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawFrame(entity.x + 54, entity.y + 25, 70, 20, graphics, GameAssets.outShowImages);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[0], entity.x + 60, entity.y + 29, -16777216, graphics);
      ScreenDrawer.drawFrame(entity.x + 41, entity.y + 152, 100, 20, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawHorizontalBar(entity.x + 46 + entity.cursorCol * 20, entity.y + 50 + entity.cursorRow * 20, 22, graphics, true);
      // list.length is the count, so cells past the end of the list on the last page show only
      // empty frames.
      this.drawGrid(graphics, 0, this.pageIndex, entity.x + 48, entity.y + 52, list, list.length);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[2], entity.x + 65, entity.y + 132, -25600, graphics);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + GameCanvas.partyData.gold, entity.x + 139 - ("" + GameCanvas.partyData.gold).length() * 8, entity.y + 134, 9, 0, -1);
      if(list.length > 0 && this.itemIndex < list.length) {
         // Price is base price times a factor over 10. The factor is 10 in shopMode 1, 15 in
         // shopMode 4 and 5 in every other mode, so base 120 gives 120, 180 or 60. Multiplying
         // first keeps even prices exact, and odd results round down: 25 * 5 / 10 = 12.
         int price = list[this.itemIndex].price * (GameCanvas.partyData.shopMode == 1?10:(GameCanvas.partyData.shopMode == 4?15:5)) / 10;
         GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[3], entity.x + 54, entity.y + 157, -16777216, graphics);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + price, entity.x + 131 - ("" + price).length() * 8, entity.y + 158, 9, 0, -1);
         // shopMode 4 writes the description in white at the top of the screen. Other modes use a
         // talk box at the bottom, and shopMode 2 adds the stock count in full-width digits after
         // the name.
         if(GameCanvas.partyData.shopMode == 4) {
            ScreenDrawer.drawWrappedText(list[this.itemIndex].description, 18, 11, GameCanvas.screenWidth - 24, 26, 12, -1, 0, 0, graphics);
         } else {
            graphics.drawImage(GameAssets.talkImages[0], 0, GameCanvas.screenHeight - 68, Graphics.TOP | Graphics.LEFT);
            ScreenDrawer.drawWrappedText(list[this.itemIndex].name + (GameCanvas.partyData.shopMode == 2?"×" + BitmapFont.toFullWidth(list[this.itemIndex].count):"") + "\uff1a" + list[this.itemIndex].description, 18, GameCanvas.screenHeight - 54, GameCanvas.screenWidth - 24, 45, 12, -16777216, 0, 0, graphics);
         }
      }

      // Page arrows appear only when the list needs more than one 16-cell page. They blink every
      // 200 ms.
      if(list.length > 16) {
         graphics.drawImage(GameAssets.updownImages[2], entity.x + 24 + (int)(System.currentTimeMillis() / 200L % 2L), entity.y + 88, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[3], entity.x + 128 + (int)(1L - System.currentTimeMillis() / 200L % 2L), entity.y + 88, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Same layout as the goods shop, but with the equipment title and tab 1. The price factor is 10
    * in shopMode 1 and 5 in every other mode, and the description always goes into the bottom talk
    * box without a count.
    */
   private void drawEquipmentShop(ItemDesc[] list, MapObject entity, Graphics graphics) {
      ScreenDrawer.drawFrame(entity.x + 25, entity.y + 19, 126, 131, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawFrame(entity.x + 54, entity.y + 25, 70, 20, graphics, GameAssets.outShowImages);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[1], entity.x + 60, entity.y + 29, -16777216, graphics);
      ScreenDrawer.drawFrame(entity.x + 41, entity.y + 152, 100, 20, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawHorizontalBar(entity.x + 46 + entity.cursorCol * 20, entity.y + 50 + entity.cursorRow * 20, 22, graphics, true);
      this.drawGrid(graphics, 1, this.pageIndex, entity.x + 48, entity.y + 52, list, list.length);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[2], entity.x + 65, entity.y + 132, -25600, graphics);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + GameCanvas.partyData.gold, entity.x + 139 - ("" + GameCanvas.partyData.gold).length() * 8, entity.y + 134, 9, 0, -1);
      if(list.length > 0 && this.itemIndex < list.length) {
         int price = list[this.itemIndex].price * (GameCanvas.partyData.shopMode == 1?10:5) / 10;
         GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[3], entity.x + 54, entity.y + 157, -16777216, graphics);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + price, entity.x + 131 - ("" + price).length() * 8, entity.y + 158, 9, 0, -1);
         graphics.drawImage(GameAssets.talkImages[0], 0, GameCanvas.screenHeight - 68, Graphics.TOP | Graphics.LEFT);
         ScreenDrawer.drawWrappedText(list[this.itemIndex].name + "\uff1a" + list[this.itemIndex].description, 18, GameCanvas.screenHeight - 54, GameCanvas.screenWidth - 24, 45, 12, -16777216, 0, 0, graphics);
      }

      if(list.length > 16) {
         graphics.drawImage(GameAssets.updownImages[2], entity.x + 24 + (int)(System.currentTimeMillis() / 200L % 2L), entity.y + 88, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[3], entity.x + 128 + (int)(1L - System.currentTimeMillis() / 200L % 2L), entity.y + 88, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Confirmation cards and dialogs chosen by type. For the shop cards (101..104), the card
    * index is the cursorCol of the top entity on the UI panel, not this entity's own cursor.
    */
   private void drawCard(MapObject entity, Graphics graphics) {
      // Shop cards 101 to 104 take their entry from the current page's cursorCol. Type 28 uses
      // selection instead. Dialog types pass a style to drawDialog.
      switch(entity.type) {
      case 28:
         // Type 28 shows the goods entry at selection as a stackable card with quantity arrows.
         this.drawTradeCard(entity, graphics, GameCanvas.partyData.goods, this.selection, 0);
         return;
      case 29:
         this.drawDialog(entity, graphics, GameAssets.DISCARD_MESSAGES[2], 0);
         return;
      case 101:
         // Cards 101 and 102 draw shopEquipment as a non-stackable card, and 103 and 104 draw
         // shopGoods as a stackable one.
         this.drawTradeCard(entity, graphics, GameCanvas.partyData.shopEquipment, GameCanvas.uiPanel.getCurrentPage().cursorCol, 1);
         return;
      case 102:
         this.drawTradeCard(entity, graphics, GameCanvas.partyData.shopEquipment, GameCanvas.uiPanel.getCurrentPage().cursorCol, 1);
         return;
      case 103:
         this.drawTradeCard(entity, graphics, GameCanvas.partyData.shopGoods, GameCanvas.uiPanel.getCurrentPage().cursorCol, 0);
         return;
      case 104:
         this.drawTradeCard(entity, graphics, GameCanvas.partyData.shopGoods, GameCanvas.uiPanel.getCurrentPage().cursorCol, 0);
         return;
      case 106:
         // Type 106 uses quantity as the member index and the menu row as the skill slot. Both id
         // and level are made zero-based before drawSkillCard, so an unlearned skill arrives with
         // level -1.
         this.drawSkillCard(entity, graphics, GameCanvas.roster.units[this.quantity].skillIds[this.activeMenu.selectedIndex] - 1, GameCanvas.roster.units[this.quantity].skillLevels[this.activeMenu.selectedIndex] - 1);
         return;
      case 107:
         // 107 is a black wrapped dialog and 108 a per-character colored one, both showing
         // message.
         this.drawDialog(entity, graphics, this.message, 1);
         return;
      case 108:
         this.drawDialog(entity, graphics, this.message, 2);
         return;
      default:
         return;
      }
   }

   /**
    * skillLevel is zero-based. From index 2 upward only the current level's card is shown. Below
    * that the next level, skillLevel + 1, is shown with its cost and confirm and cancel keys. An
    * unlearned skill at -1 therefore offers skills[t][0], and one at index 1 offers index 2.
    */
   private void drawSkillCard(MapObject entity, Graphics graphics, int skillType, int skillLevel) {
      if(skillLevel >= 2) {
         ScreenDrawer.drawFrame(entity.x + 25, entity.y + 47, 126, 104, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawFrame(entity.x + 31, entity.y + 80, 114, 56, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawCell(graphics, entity.x + 43, entity.y + 55, GameCanvas.skillTables.skills[skillType][skillLevel].icon, GameAssets.skillsImage);
         graphics.drawImage(GameAssets.uiWordImages[4], entity.x + 63, entity.y + 55, Graphics.TOP | Graphics.LEFT);
         GameCanvas.fontRenderer.drawString(GameCanvas.skillTables.skills[skillType][skillLevel].name, entity.x + 96 - GameCanvas.skillTables.skills[skillType][skillLevel].name.length() * 6, entity.y + 58, -16777216, graphics);
         ScreenDrawer.drawWrappedText(GameCanvas.skillTables.skills[skillType][skillLevel].description, entity.x + 37, entity.y + 85, 102, 45, 12, -16777216, 0, 1, graphics);
      } else {
         ScreenDrawer.drawFrame(entity.x + 25, entity.y + 27, 126, 154, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawFrame(entity.x + 31, entity.y + 74, 114, 56, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawCell(graphics, entity.x + 45, entity.y + 35, GameCanvas.skillTables.skills[skillType][skillLevel + 1].icon, GameAssets.skillsImage);
         graphics.drawImage(GameAssets.uiWordImages[4], entity.x + 65, entity.y + 35, Graphics.TOP | Graphics.LEFT);
         GameCanvas.fontRenderer.drawString(GameCanvas.skillTables.skills[skillType][skillLevel + 1].name, entity.x + 98 - GameCanvas.skillTables.skills[skillType][skillLevel + 1].name.length() * 6, entity.y + 38, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[3], entity.x + 64, entity.y + 59, -16711936, graphics);
         ScreenDrawer.drawWrappedText(GameCanvas.skillTables.skills[skillType][skillLevel + 1].description, entity.x + 37, entity.y + 80, 102, 45, 12, -16777216, 0, 1, graphics);
         // Cost line: the next level's point cost in full-width digits between two fixed texts,
         // wrapped to 114 px.
         ScreenDrawer.drawWrappedText(GameAssets.uiMessages[34] + BitmapFont.toFullWidth(GameCanvas.skillTables.skills[skillType][skillLevel + 1].pointCost) + GameAssets.uiMessages[35], entity.x + 31, entity.y + 130, 114, 30, 12, -16777216, 0, 1, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[0], entity.x + 30, entity.y + 164, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[1], entity.x + 134, entity.y + 164, -16777216, graphics);
      }

   }

   /**
    * Draws a message box whose size fits the message at 13 characters per line. Extra lines beyond
    * the first are (len % 13 == 0 ? len/13 - 1 : len/13): 26 characters give 1 and 27 give 2. The
    * box is centered vertically and 14 px is added per extra line. type 30 draws nothing.
    */
   private void drawMessage(MapObject entity, Graphics graphics) {
      if(entity.type != 30) {
         // Type 62 uses a 166 px frame at entity.x + 20 and colors each character from charColors.
         if(entity.type == 62) {
            // Worked example for 30 characters: 30 % 13 = 4, so there are 30 / 13 = 2 extra lines.
            // The frame height is 2 * 14 + 26 = 54 and its top is (screenHeight - 40) / 2.
            ScreenDrawer.drawFrame(entity.x + 20, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2, 166, (this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 26, graphics, GameAssets.outShowImages);
            // Messages longer than 13 characters start at the left edge of a 156 px block. Shorter
            // ones are centered at 12 px per character, so 5 characters on a 240 px screen start
            // at 90.
            ScreenDrawer.drawWrappedTextColored(this.message, this.message.length() > 13?(GameCanvas.screenWidth - 156) / 2:(GameCanvas.screenWidth - this.message.length() * 12) / 2, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2 + 6, 160, 100, 12, GameAssets.charColors, 0, 0, graphics);
         } else if(entity.type == 34) {
            // Type 34 uses a full-width frame of (extra + 1) * 14 + 12 px, so a message of 13
            // characters or fewer gets a 26 px frame.
            ScreenDrawer.drawFrame(0, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2, GameCanvas.screenWidth, ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) + 1) * 14 + 12, graphics, GameAssets.outShowImages);
            ScreenDrawer.drawWrappedText(this.message, this.message.length() > 13?(GameCanvas.screenWidth - 156) / 2:(GameCanvas.screenWidth - this.message.length() * 12) / 2, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2 + 6, 160, 100, 12, -16777216, 0, 0, graphics);
            // The soft-key frames and their labels are shown unless the message is
            // purchaseMessages[2].
            if(!this.message.equals(GameAssets.purchaseMessages[2])) {
               ScreenDrawer.drawFrame(2, GameCanvas.screenHeight - 26, 36, 22, graphics, GameAssets.outShowImages);
               ScreenDrawer.drawFrame(GameCanvas.screenWidth - 38, GameCanvas.screenHeight - 26, 36, 22, graphics, GameAssets.outShowImages);
               GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[2], 8, GameCanvas.screenHeight - 20, -16777216, graphics);
               GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[3], GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 20, -16777216, graphics);
            }
         } else if(entity.type == 54) {
            // Type 54 is a black waiting screen that checks the save file's state each time it is
            // painted.
            graphics.setColor(-16777216);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            ScreenDrawer.drawCenteredMessage(GameAssets.sendStatus[0]);
            // Starting from 0, one increment passes the > 0 test, so the check runs and the
            // counter goes back to 0. A negative start delays the check by that many frames.
            ++GameAssets.frameCounter;
            if(GameAssets.frameCounter > 0) {
               GameAssets.frameCounter = 0;
               // State 1 means success. The panel is replaced by the type 52 result screen and
               // the reward picked by screenView.selectedIndex is applied once, since the state
               // is checked only while this screen is up.
               if(GameCanvas.saveFile.getState() == 1) {
                  GameCanvas.uiPanel.closePage();
                  GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(1, 52, 13));
                  // grant the reward chosen in the menu
                  switch(GameCanvas.screenView.subState) {
                  case 0:
                     GameCanvas.hero.unlocked = true;
                     break;
                  case 1:
                     GameCanvas.roster.rate = 2;
                     break;
                  case 2:
                     GameCanvas.roster.bonusRate = 2;
                     break;
                  // Each member is raised by three levels. exp is saved before raiseToLevel and
                  // written back afterwards, so any change raiseToLevel makes to exp is undone.
                  case 3:
                     for(int i = 0; i < GameCanvas.roster.count; ++i) {
                        int speed = GameCanvas.roster.units[i].exp;
                        GameCanvas.roster.raiseToLevel(GameCanvas.roster.units[i].kind, GameCanvas.roster.units[i].level + 3);
                        GameCanvas.roster.units[i].exp = speed;
                     }
                     break;
                  case 4:
                     GameCanvas.partyData.applyChange(-1, 20000);
                     break;
                  case 5:
                     GameCanvas.partyData.applyChange(-2, 6000);
                     break;
                  case 6:
                     // Each item code is granted through its own applyChange call with the given
                     // amount.
                     GameCanvas.partyData.applyChange(511, 10);
                     GameCanvas.partyData.applyChange(512, 10);
                     GameCanvas.partyData.applyChange(513, 10);
                     GameCanvas.partyData.applyChange(514, 10);
                     GameCanvas.partyData.applyChange(515, 3);
                     GameCanvas.partyData.applyChange(516, 3);
                     GameCanvas.partyData.applyChange(528, 2);
                     GameCanvas.partyData.applyChange(529, 2);
                     break;
                  // Case 7 combines item grants, an applyChange on code -1 and one extra level for
                  // every member, again with exp kept.
                  case 7:
                     GameCanvas.partyData.applyChange(536, 30);
                     GameCanvas.partyData.applyChange(537, 30);
                     GameCanvas.partyData.applyChange(538, 30);
                     GameCanvas.partyData.applyChange(539, 30);
                     GameCanvas.partyData.applyChange(-1, 5000);

                     for(int i = 0; i < GameCanvas.roster.count; ++i) {
                        int speed = GameCanvas.roster.units[i].exp;
                        GameCanvas.roster.raiseToLevel(GameCanvas.roster.units[i].kind, GameCanvas.roster.units[i].level + 1);
                        GameCanvas.roster.units[i].exp = speed;
                     }
                     break;
                  case 8:
                     // Works on battleScreen.players rather than the roster. Dead fighters are
                     // revived with the sprite at the same index, then every fighter, alive or
                     // not, gets HP and MP set to their maxima.
                     for(int i = 0; i < GameCanvas.battleScreen.players.length; ++i) {
                        System.out.println("i = " + GameCanvas.battleScreen.players[i].name);
                        if(GameCanvas.battleScreen.players[i].dead) {
                           System.out.println("i2 = " + GameCanvas.battleScreen.players[i].name);
                           GameCanvas.battleScreen.players[i].revive(GameCanvas.battleScreen.playerSprites[i]);
                        }

                        GameCanvas.battleScreen.players[i].hp = GameCanvas.battleScreen.players[i].maxHp;
                        GameCanvas.battleScreen.players[i].mp = GameCanvas.battleScreen.players[i].maxMp;
                     }
                     break;
                  default:
                     break;
                  }
               } else if(GameCanvas.saveFile.getState() == -1) {
                  GameCanvas.uiPanel.closePage();
                  GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(1, 53, 13));
               } else if(GameCanvas.saveFile.getState() == 2) {
                  GameCanvas.uiPanel.closeAll();
                  this.canvas.screenState = 33;
               }
            }
         } else if(entity.type == 53) {
            graphics.setColor(-16777216);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Type 53 text is centered at 12 px per character and moved 12 px left and up for the
            // box border. A back key box sits at the bottom left.
            ScreenDrawer.drawMessageBox(GameAssets.sendStatus[2], (GameCanvas.screenWidth - GameAssets.sendStatus[2].length() * 12) / 2 - 12, (GameCanvas.screenHeight - 12) / 2 - 12);
            ScreenDrawer.drawMessageBox(GameAssets.commonButtons[2], 1, GameCanvas.screenHeight - 26);
         } else if(entity.type == 52) {
            graphics.setColor(-16777216);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Type 52 shows sendStatus[1] when saveFile.isAvailable(subState) is true and
            // sendStatus[3] otherwise.
            ScreenDrawer.drawMessageBox(GameAssets.sendStatus[GameCanvas.saveFile.isAvailable(GameCanvas.screenView.subState)?1:3], (GameCanvas.screenWidth - GameAssets.sendStatus[GameCanvas.saveFile.isAvailable(GameCanvas.screenView.subState)?1:3].length() * 12) / 2 - 12, (GameCanvas.screenHeight - 12) / 2 - 12);
            ScreenDrawer.drawMessageBox(GameAssets.commonButtons[2], 1, GameCanvas.screenHeight - 26);
         } else {
            // Every other message type gets a full-width frame and black wrapped text, sized by
            // the same line-count formula as type 34.
            ScreenDrawer.drawFrame(0, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2, GameCanvas.screenWidth, ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) + 1) * 14 + 12, graphics, GameAssets.outShowImages);
            ScreenDrawer.drawWrappedText(this.message, this.message.length() > 13?(GameCanvas.screenWidth - 156) / 2:(GameCanvas.screenWidth - this.message.length() * 12) / 2, (GameCanvas.screenHeight - ((this.message.length() % 13 == 0?this.message.length() / 13 - 1:this.message.length() / 13) * 14 + 12)) / 2 + 6, 160, 100, 12, -16777216, 0, 0, graphics);
         }
      }

   }

   /**
    * Draws nothing; page content is painted by paintOverlay.
    */
   public void paintEntity(MapObject entity, Graphics graphics) {}

   /**
    * Dispatches on type. The panel body comes first, then the shared menu, then any message or
    * card. Later layers cover earlier ones.
    */
   public void paintOverlay(MapObject entity, Graphics graphics) {
      // An else-if chain, so at most one panel body is drawn, and types not listed draw no body.
      if(entity.type == 67) {
         this.drawPurchaseOffer(entity, graphics);
      } else if(entity.type == 1) {
         this.drawStatusPage(entity, graphics);
      } else if(entity.type == 4) {
         this.drawBagPage(entity, graphics);
      } else if(entity.type == 2) {
         this.drawSkillPage(entity, graphics);
      } else if(entity.type == 5) {
         this.drawQuestPage(entity, graphics);
      } else if(entity.type == 6) {
         this.drawTextPage(entity, graphics);
      } else if(entity.type == 7) {
         this.drawSystemPage(entity, graphics);
      } else if(entity.type == 9) {
         this.drawGoodsShop(GameCanvas.partyData.shopGoods, entity, graphics);
      } else if(entity.type == 127) {
         this.drawEquipmentShop(GameCanvas.partyData.shopEquipment, entity, graphics);
      } else if(entity.type == 12) {
         this.drawMallPage(entity, graphics);
      }

      if(entity.type == 70 || entity.type == 71) {
         this.drawOverlay(entity, graphics);
      }

      // The menu is skipped for the black full-screen types 12, 52, 53, 54 and 67, which paint the
      // whole screen themselves.
      if(this.activeMenu != null && entity.type != 12 && entity.type != 67 && entity.type != 52 && entity.type != 53 && entity.type != 54) {
         this.activeMenu.paint(graphics);
      }

      // type values 17..26, 28, 29 and 101..108 are cards drawn by drawCard. The message ids
      // in the inner list go to drawMessage. Any other value gets no extra layer.
      if(entity.type != 17 && entity.type != 18 && entity.type != 19 && entity.type != 20 && entity.type != 21 && entity.type != 22 && entity.type != 23 && entity.type != 24 && entity.type != 25 && entity.type != 26 && entity.type != 28 && entity.type != 29 && entity.type != 101 && entity.type != 102 && entity.type != 103 && entity.type != 104 && entity.type != 106 && entity.type != 107 && entity.type != 108) {
         if(entity.type == 30 || entity.type == 31 || entity.type == 32 || entity.type == 58 || entity.type == 33 || entity.type == 36 || entity.type == 37 || entity.type == 34 || entity.type == 35 || entity.type == 38 || entity.type == 39 || entity.type == 40 || entity.type == 41 || entity.type == 42 || entity.type == 43 || entity.type == 44 || entity.type == 45 || entity.type == 46 || entity.type == 47 || entity.type == 48 || entity.type == 51 || entity.type == 49 || entity.type == 50 || entity.type == 52 || entity.type == 53 || entity.type == 54 || entity.type == 55 || entity.type == 56 || entity.type == 57 || entity.type == 59 || entity.type == 60 || entity.type == 61 || entity.type == 62 || entity.type == 63) {
            this.drawMessage(entity, graphics);
         }
      } else {
         this.drawCard(entity, graphics);
      }

   }

   /**
    * Full-screen reward list on black. The entity.cursorRow row is highlighted, and rows are 22 px
    * apart in a block centered on a height of 180.
    */
   private void drawMallPage(MapObject entity, Graphics graphics) {
      graphics.setColor(-16777216);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // Eight rows 22 px apart fit in a 180 px block whose top is (screenHeight - 180) / 2. On a
      // 320 px screen row 0 is at y 70 and row 7 at y 224.
      int height = 180;
      int count = 8;

      for(int i = 0; i < count; ++i) {
         if(entity.cursorRow == i) {
            // The highlight bar is 8 px wider than the centered name and starts 4 px left of it
            // and 5 px above it. Every row is drawn in white.
            ScreenDrawer.drawHorizontalBar((GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2 - 4, (GameCanvas.screenHeight - height) / 2 + i * 22 - 5, GameAssets.rewardNames[i].length() * 12 + 8, graphics, true);
            GameCanvas.fontRenderer.drawString(GameAssets.rewardNames[i], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2, (GameCanvas.screenHeight - height) / 2 + i * 22, -1, graphics);
         } else {
            GameCanvas.fontRenderer.drawString(GameAssets.rewardNames[i], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2, (GameCanvas.screenHeight - height) / 2 + i * 22, -1, graphics);
         }

         // A row the save file marks available shows a status text when its flag is set. A row not
         // available shows a notice instead: row 4 when gold is at least 999999, row 5 when
         // potential is at least 99999, and row 3 when roster.allReady is set.
         if(GameCanvas.saveFile.isAvailable(i + (count == 10?1:0))) {
            if(GameCanvas.saveFile.hasFlag(i + (count == 10?1:0))) {
               GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[46], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2 + GameAssets.rewardNames[i].length() * 12 + 15, (GameCanvas.screenHeight - height) / 2 + i * 22, -1, graphics);
            }
         } else if(i == 4) {
            if(GameCanvas.partyData.gold >= 999999) {
               GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[36], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2 + GameAssets.rewardNames[i].length() * 12 + 10, (GameCanvas.screenHeight - 180) / 2 + i * 22, -1, graphics);
            }
         } else if(i == 5) {
            if(GameCanvas.partyData.potential >= 99999) {
               GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[37], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2 + GameAssets.rewardNames[i].length() * 12 + 10, (GameCanvas.screenHeight - 180) / 2 + i * 22, -1, graphics);
            }
         } else if(i == 3 && GameCanvas.roster.allReady) {
            GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[38], (GameCanvas.screenWidth - GameAssets.rewardNames[i].length() * 12) / 2 + GameAssets.rewardNames[i].length() * 12 + 10, (GameCanvas.screenHeight - 180) / 2 + i * 22, -1, graphics);
         }
      }

      // Soft-key labels sit in the bottom corners, drawn straight on the black background without
      // frames.
      GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[2], 3, GameCanvas.screenHeight - 26, -1, graphics);
      GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[3], GameCanvas.screenWidth - 27, GameCanvas.screenHeight - 26, -1, graphics);
   }

   /**
    * Asks whether to buy the selected reward (the script's text for the other purchases); the
    * left soft key sends the request (KeyDispatcher.handleConfirmKey), the right one declines.
    */
   private void drawPurchaseOffer(MapObject entity, Graphics graphics) {
      graphics.setColor(-16777216);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // A subState at or past the end of rewardNames shows message instead of a reward name.
      String text = this.subState < GameAssets.rewardNames.length ? GameAssets.rewardNames[this.subState] : this.message;
      // The question is centered at 12 px per character and moved 6 px left and 12 px up for the
      // box border.
      ScreenDrawer.drawMessageBox(text, (GameCanvas.screenWidth - text.length() * 12) / 2 - 6, (GameCanvas.screenHeight - 12) / 2 - 12);
      ScreenDrawer.drawMessageBox(GameAssets.commonButtons[0], 1, GameCanvas.screenHeight - 26);
      ScreenDrawer.drawMessageBox(GameAssets.commonButtons[1], GameCanvas.screenWidth - 25, GameCanvas.screenHeight - 26);
   }

   public void addEntity(MapObject entity) {}

   /**
    * Builds a six-row table of bonuses, with column 0 for the current item and column 1 for the
    * candidate. A null item counts as all zeros. Rows 0 to 2 go in the left column and rows 3 to 5
    * go 75 px right: i / 3 picks the column and i % 3 the 12 px row.
    */
   public void drawCompare(MapObject entity, ItemDesc current, ItemDesc candidate, Graphics graphics) {
      int[][] values = new int[6][2];
      values[0][0] = current == null?0:current.attackBonus;
      values[0][1] = candidate == null?0:candidate.attackBonus;
      values[1][0] = current == null?0:current.defenseBonus;
      values[1][1] = candidate == null?0:candidate.defenseBonus;
      values[2][0] = current == null?0:current.magicBonus;
      values[2][1] = candidate == null?0:candidate.magicBonus;
      values[3][0] = current == null?0:current.dodgeBonus;
      values[3][1] = candidate == null?0:candidate.dodgeBonus;
      values[4][0] = current == null?0:current.critBonus;
      values[4][1] = candidate == null?0:candidate.critBonus;
      values[5][0] = current == null?0:current.hitBonus;
      values[5][1] = candidate == null?0:candidate.hitBonus;

      for(int i = 0; i < 6; ++i) {
         // A rise draws "u" plus the gain with numberImages[1], and a drop draws "d" plus the loss
         // with numberImages[2]. Attack going from 5 to 8 draws u3, and from 8 to 5 draws d3.
         // Equal values draw a pair of dashes.
         if(values[i][0] != values[i][1]) {
            ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[values[i][0] < values[i][1]?1:2], values[i][0] < values[i][1]?"u" + (values[i][1] - values[i][0]):"d" + (values[i][0] - values[i][1]), entity.x + 63 + i / 3 * 75, entity.y + 166 + i % 3 * 12, 5, 0, 1);
         } else {
            GameCanvas.fontRenderer.drawString("\u2014\u2014", entity.x + 63 + i / 3 * 75, entity.y + 166 + i % 3 * 12, -16777216, graphics);
         }
      }

   }

   /**
    * Applies a shop action, then reopens the matching shop list. Kinds 1, 2 and 6 return to the
    * item shop (type 9). Kinds 3 and 4 return to the equipment shop (127). Kind 5 and unknown
    * kinds do nothing.
    */
   public void applyShopAction(int kind) {
      switch(kind) {
      case 1:
         // prepareGoods takes the shop mode: kinds 1, 2 and 6 map to modes 1, 2 and 4, which also
         // set the price factor used by drawGoodsShop.
         GameCanvas.partyData.prepareGoods(1);
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 9, 13));
         break;
      case 2:
         GameCanvas.partyData.prepareGoods(2);
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 9, 13));
         break;
      case 3:
         // Equipment kinds 3 and 4 map to modes 1 and 2, and only mode 1 keeps full prices in
         // drawEquipmentShop.
         GameCanvas.partyData.prepareEquipment(1);
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 127, 13));
         return;
      case 4:
         GameCanvas.partyData.prepareEquipment(2);
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 127, 13));
         break;
      case 5:
      default:
         return;
      case 6:
         GameCanvas.partyData.prepareGoods(4);
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 9, 13));
      }

   }

   /**
    * Opens shop menu 0 (kind 109) or 1 (kind 111) under a type 70/71 entity. The menu is 106 px
    * wide and centered, with 14 px per row plus 40 px of frame.
    */
   public void openShopMenu(int kind) {
      switch(kind) {
      case 109:
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 70, 13));
         // Worked example: a 3-row menu on a 320 px tall screen starts at (320 - 42 - 40) / 2 =
         // 119, and on a 240 px wide screen at x 67.
         this.activeMenu = new Menu(GameAssets.shopMenus[0], null, 4, (GameCanvas.screenWidth - 106) / 2, (GameCanvas.screenHeight - GameAssets.shopMenus[0].length * 14 - 40) / 2, null);
         break;
      case 110:
      // Kind 110 and any unknown kind open nothing and leave activeMenu as it was.
      default:
         return;
      case 111:
         GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0, 71, 13));
         this.activeMenu = new Menu(GameAssets.shopMenus[1], null, 4, (GameCanvas.screenWidth - 106) / 2, (GameCanvas.screenHeight - GameAssets.shopMenus[1].length * 14 - 40) / 2, null);
      }

   }

   /**
    * Draws nothing for any type. Types 70 and 71 show only the activeMenu that paintOverlay paints
    * afterwards.
    */
   public void drawOverlay(MapObject entity, Graphics graphics) {
      switch(entity.type) {
      default:
         return;
      }
   }

   /**
    * Buy/sell confirmation card for units[index]. type 0 is a stackable item: it gets a sell price
    * line, up/down arrows, and a quantity shown at least two digits wide ("05"). Otherwise the
    * quantity is 1. The total is the quantity times entity.cursorRow.
    */
   public void drawTradeCard(MapObject entity, Graphics graphics, Unit[] units, int index, int type) {
      ScreenDrawer.drawFrame(entity.x + 25, entity.y + 19, 126, 131, graphics, GameAssets.outShowImages);
      ScreenDrawer.drawFrame(entity.x + 54, entity.y + 25, 70, 20, graphics, GameAssets.outShowImages);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[0], entity.x + 60, entity.y + 29, -16777216, graphics);
      // The item name is centered on x + 95 at 6 px per half character, to the right of the icon
      // and its frame image.
      ScreenDrawer.drawCell(graphics, entity.x + 40, entity.y + 58, units[index].icon, GameAssets.goodsImage);
      graphics.drawImage(GameAssets.uiWordImages[4], entity.x + 62, entity.y + 58, Graphics.TOP | Graphics.LEFT);
      GameCanvas.fontRenderer.drawString(units[index].name, entity.x + 95 - units[index].name.length() * 6, entity.y + 61, -16777216, graphics);
      if(type == 0) {
         // Owned count is countGoods(id) after the shopLabels[4] prefix, right-aligned at 12 px
         // per full-width character from x + 139.
         GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[4] + BitmapFont.toFullWidth(GameCanvas.partyData.countGoods(units[index].id)), entity.x + 139 - (GameAssets.shopLabels[4] + BitmapFont.toFullWidth(GameCanvas.partyData.countGoods(units[index].id))).length() * 12, entity.y + 85, -16777216, graphics);
         // Left and right arrows flank the quantity and up and down arrows sit above and below it,
         // each pair blinking every 200 ms in opposite phase.
         graphics.drawImage(GameAssets.updownImages[2], entity.x + 30 + (int)(System.currentTimeMillis() / 200L % 2L), entity.y + 108, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[3], entity.x + 72 + (int)(1L - System.currentTimeMillis() / 200L % 2L), entity.y + 108, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[0], entity.x + 54, entity.y + 85 + (int)(System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(GameAssets.updownImages[1], entity.x + 54, entity.y + 120 + (int)(1L - System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
         ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], (GameCanvas.screenView.quantity < 10?"0":"") + GameCanvas.screenView.quantity, entity.x + 52, entity.y + 109, 9, 0, -1);
      } else {
         // A non-stackable card shows uiMessages[11] in shopMode 1 and uiMessages[42] in any other
         // mode, in place of the quantity controls.
         GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[GameCanvas.partyData.shopMode == 1?11:42], entity.x + 35, entity.y + 107, -16777216, graphics);
      }

      // The total is quantity, or 1 for non-stackable cards, times entity.cursorRow, right-aligned
      // at 8 px per digit. Quantity 5 with cursorRow 40 gives "200", starting at x + 139 - 24 = x
      // + 115.
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + (type == 0?GameCanvas.screenView.quantity:1) * entity.cursorRow, entity.x + 139 - ("" + (type == 0?GameCanvas.screenView.quantity:1) * entity.cursorRow).length() * 8, entity.y + 109, 9, 0, -1);
      GameCanvas.fontRenderer.drawString(GameAssets.shopLabels[2], entity.x + 65, entity.y + 132, -25600, graphics);
      ScreenDrawer.drawDigits(graphics, GameAssets.numberImages[5], "" + GameCanvas.partyData.gold, entity.x + 139 - ("" + GameCanvas.partyData.gold).length() * 8, entity.y + 134, 9, 0, -1);
      if(GameCanvas.partyData.shopMode == 4) {
         // The description uses itemIndex, not index, so both must point at the same entry. For
         // type 0 at difficulty 2 the stock shown is read from shopGoods.
         ScreenDrawer.drawWrappedText(units[this.itemIndex].description, 18, 11, GameCanvas.screenWidth - 24, 26, 12, -1, 0, 0, graphics);
      } else {
         graphics.drawImage(GameAssets.talkImages[0], 0, GameCanvas.screenHeight - 68, Graphics.TOP | Graphics.LEFT);
         ScreenDrawer.drawWrappedText(units[this.itemIndex].name + (type == 0?(GameCanvas.partyData.shopMode == 2?"×" + BitmapFont.toFullWidth(GameCanvas.partyData.shopGoods[this.itemIndex].count):""):"") + "\uff1a" + units[this.itemIndex].description, 18, GameCanvas.screenHeight - 54, GameCanvas.screenWidth - 36, 45, 12, -16777216, 0, 1, graphics);
      }

   }

   /**
    * style 0 shows one centered line. style 2 shows wrapped text in a taller box using
    * GameAssets.charColors as the color argument. Any other style shows wrapped black text. All
    * styles show the confirm/cancel buttons.
    */
   public void drawDialog(MapObject entity, Graphics graphics, String text, int style) {
      // Style 0 centers a single line at 6 px per half character in a 166 px box, so its center is
      // entity.x + 103.
      if(style == 0) {
         ScreenDrawer.drawFrame(entity.x + 20, entity.y + 80, 166, 35, graphics, GameAssets.outShowImages);
         GameCanvas.fontRenderer.drawString(text, entity.x + 20 + 83 - text.length() * 6, entity.y + 85, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[0], entity.x + 24, entity.y + 100, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[1], entity.x + 169, entity.y + 100, -16777216, graphics);
      } else if(style == 2) {
         // Style 2 uses a 65 px tall box and puts the soft-key labels 15 px lower than style 0
         // does.
         ScreenDrawer.drawFrame(entity.x + 20, entity.y + 65, 166, 65, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawWrappedTextColored(text, entity.x + 20 + 4, entity.y + 70, 160, 100, 12, GameAssets.charColors, 0, 0, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[0], entity.x + 24, entity.y + 115, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[1], entity.x + 169, entity.y + 115, -16777216, graphics);
      } else {
         // The default style uses a 50 px box with black wrapped text and soft keys at the same
         // height as style 2.
         ScreenDrawer.drawFrame(entity.x + 20, entity.y + 80, 166, 50, graphics, GameAssets.outShowImages);
         ScreenDrawer.drawWrappedText(text, entity.x + 20 + 4, entity.y + 85, 160, 100, 12, -16777216, 0, 0, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[0], entity.x + 24, entity.y + 115, -16777216, graphics);
         GameCanvas.fontRenderer.drawString(GameAssets.commonButtons[1], entity.x + 169, entity.y + 115, -16777216, graphics);
      }

   }

   /**
    * Draws all 16 empty cell frames first, then icons for the cells whose list index column + row
    * * 4 + pageIndex * 16 is below count. With count 20 on page 1, indices 16 to 19 fill the first
    * row and the other cells stay empty. Every icon comes from goodsImage.
    */
   private void drawGrid(Graphics graphics, int tabIndex, int pageIndex, int x, int y, Unit[] units, int count) {
      for(int row = 0; row < 4; ++row) {
         for(int column = 0; column < 4; ++column) {
            graphics.drawImage(GameAssets.uiWordImages[15], x + column * 20, y + row * 20, Graphics.TOP | Graphics.LEFT);
         }
      }

      for(int row = 0; row < 4; ++row) {
         for(int column = 0; column < 4; ++column) {
            if(column + row * 4 + pageIndex * 16 < count) {
               ScreenDrawer.drawCell(graphics, x + column * 20, y + row * 20, units[column + row * 4 + pageIndex * 16].icon, GameAssets.goodsImage);
            }
         }
      }

   }

   /**
    * Pages made here start at originX and originY, so every panel offset is measured from the
    * centered 176 by 208 area.
    */
   public MapObject createEntity(int kind, int type, int layer) {
      return new MapObject(this.originX, this.originY, kind, type, layer, 1, true);
   }
}
