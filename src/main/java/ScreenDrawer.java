/*
 * Static drawing helpers for a J2ME screen: frames tiled on a 14-pixel grid, a tiled selection
 * bar, sprite-sheet cells and digit strips shown through clip windows, paged and colour-coded
 * text, and timed block transitions. The constructor stores the Graphics used by the methods that
 * take none, so it must run before them. Text layout assumes 12-pixel characters and 13 per line.
 * Transition and pen state live in GameAssets fields shared with callers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenDrawer {
    public static Graphics graphics;

    public ScreenDrawer(Graphics g) {
        graphics = g;
    }

    /**
     * Draws the base image above the bottom 68 pixels. For kind below 2 it adds a row above that:
     * a left cap, text.length()+1 middle tiles 10 pixels apart, and a right cap. side 0 keeps the
     * row at the left; side 1 shifts it right by screenWidth - (n+1)*12 - 2, e.g. 178 for a
     * 3-character text on a 240-wide screen.
     */
    public static void drawLabelBubble(String text, byte kind, byte side) {
        graphics.drawImage(GameAssets.talkImages[0], 0, GameCanvas.screenHeight - 68, Graphics.TOP | Graphics.LEFT);
        if (kind < 2) {
            int i = text.length() + 1;

            graphics.drawImage(GameAssets.talkImages[1], 0 + side * (GameCanvas.screenWidth - (i + 1) * 12 - 2), GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);
            for (byte b2 = 0; b2 < i; b2++) {
                graphics.drawImage(GameAssets.talkImages[2], 12 + side * (GameCanvas.screenWidth - (i + 1) * 12 - 2) + b2 * 10, GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawImage(GameAssets.talkImages[3], 12 + side * (GameCanvas.screenWidth - (i + 1) * 12 - 2) + i * 10, GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void fillScreen(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void flashBackground() {
        // Fills with -1 (white in the low 24 bits) during the second half of each 200 ms period,
        // so the background flickers.
        if (System.currentTimeMillis() % 200L > 100L) {
            fillScreen(-1);
        }
    }

    /**
     * Advances the shared GameAssets.frameCounter once per call. On the call that ends the effect,
     * it resets the counter to 0 and returns true. The caller keeps calling once per frame until
     * then, and only one transition can use the counter at a time.
     */
    public static boolean drawTransition(Graphics g, boolean reveal, int color, int type) {
    	GameAssets.frameCounter++;
        g.setColor(color);
        if (type == 0) {
            int inset;

            for (int col = 0; col < GameCanvas.screenWidth / 40; col++) {
                // Type 0 covers the screen in 40-pixel cells. With reveal, squares are inset by
                // the counter, so they shrink from 38 to 10 pixels over 15 calls. Without it, the
                // inset is 20 minus the counter, so they grow from 2 to 30.
                for (int row = 0; row < GameCanvas.screenHeight / 40; row++) if (reveal) {
                	g.fillRect(col * 40 + GameAssets.frameCounter, row * 40 + GameAssets.frameCounter, 40 - GameAssets.frameCounter * 2, 40 - GameAssets.frameCounter * 2);
                } else {
                	 g.fillRect(col * 40 + (inset = 20 - GameAssets.frameCounter), row * 40 + inset, 40 - inset * 2, 40 - inset * 2);
                }
            }
            if (GameAssets.frameCounter >= 15) {
            	 GameAssets.frameCounter = 0;
                return true;
            }
            return false;
        }
        // Other types run for 50 calls on a fixed 6-by-8 grid. Squares grow on calls 1-14, the
        // whole screen is filled on 15-34, and squares shrink on 35-49. Call 50 draws nothing and
        // finishes.
        if (GameAssets.frameCounter < 15) {
            int i;

            for (int j = 0; j < 6; j++) {
                for (int k = 0; k < 8; k++) {
                	g.fillRect(j * 40 + (i = 20 -GameAssets.frameCounter), k * 40 + i, 40 - i * 2, 40 - i * 2);
                }
            }
        } else if (GameAssets.frameCounter >= 15 && GameAssets.frameCounter < 35) {
        	g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else if (GameAssets.frameCounter >= 35 && GameAssets.frameCounter < 50) {
            int l;

            for (int k1 = 0; k1 < 6; k1++) {
                for (int l1 = 0; l1 < 8; l1++) {
                	g.fillRect(k1 * 40 + (l = GameAssets.frameCounter - 35), l1 * 40 + l, 40 - l * 2, 40 - l* 2);
                }
            }
        } else if (GameAssets.frameCounter >= 50) {
        	 GameAssets.frameCounter = 0;
            return true;
        }
        return false;
    }

    /**
     * Draws one page of a fixed grid: areaWidth/charWidth characters per row and
     * areaHeight/(charWidth+1+lineGap) rows, with page choosing the page. With areaWidth 160,
     * charWidth 12, areaHeight 100 and lineGap 0, that is 13 per row, 7 rows and 91 per page.
     */
    public static void drawWrappedText(String text, int x0, int y0, int areaWidth, int areaHeight, int charWidth, int color, int page, int lineGap, Graphics g) {
    	char[] chars = text.toCharArray();
    	// i counts cells on the page, and i + perPage*page indexes the text, where perPage is
    	// cells per row times rows. The loop stops at the end of the text, so a page past it draws
    	// nothing.
    	for (int i = 0; (i < areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) && (i + (areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) * page < chars.length); i++) {
            GameCanvas.fontRenderer.drawChar(chars[i + (areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) * page], x0 + i % (areaWidth / charWidth) * charWidth, y0 + (i / (areaWidth / charWidth) * (charWidth + 1 + lineGap)), color, g);
        }
    }
    /**
     * As drawWrappedText, but colors gives one colour per character index, so it must be at
     * least as long as the text drawn.
     */
    public static void drawWrappedTextColored(String text, int x0, int y0, int areaWidth, int areaHeight, int charWidth,  int[] colors, int page, int lineGap, Graphics g) {
    	char[] chars = text.toCharArray();
    	for (int i = 0; (i < areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) && (i + (areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) * page < chars.length); i++) {
            // colors uses the same absolute index as the text, which matches arrays built by
            // buildColorArray.
            GameCanvas.fontRenderer.drawChar(chars[i + (areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) * page], x0 + i % (areaWidth / charWidth) * charWidth, y0 + (i / (areaWidth / charWidth) * (charWidth + 1 + lineGap)), colors[i + (areaWidth / charWidth * (areaHeight / (charWidth + 1 + lineGap))) * page], g);
        }
    }
    /**
     * Builds a per-character colour array: each character of s1..s5 gets the colour given for its
     * string, in order. It is also kept in GameAssets.charColors.
     */
    public static int[] buildColorArray(String s1, String s2, String s3, String s4, String s5, int c1, int c2, int c3, int c4, int c5) {
        String[] texts = new String[5];
        int[] colors = new int[5];

        texts[0] = s1;
        texts[1] = s2;
        texts[2] = s3;
        texts[3] = s4;
        texts[4] = s5;
        // All five strings must be non-null. For example, "ab", "c" and three empty strings give
        // {c1, c1, c2}.
        int length = s1.length() + s2.length() + s3.length() + s4.length() + s5.length();
        colors[0] = c1;
        colors[1] = c2;
        colors[2] = c3;
        colors[3] = c4;
        colors[4] = c5;
        int[] result = new int[length];
        int n = 0;

        for (int t = 0; t < texts.length; t++) {
            for (int i = 0; i < texts[t].length(); i++) result[n++] = colors[t];
        }
        GameAssets.charColors = result;
        return result;
    }

    /**
     * Draws each character as one cell of a horizontal strip cellWidth pixels wide, clipped to that
     * cell. Digits '0'-'9' map to cells 0-9 and the listed symbols to cells 10-14.
     */
    public static void drawDigits(Graphics g, Image image, String text, int x, int y, int cellWidth, int gap, int spacing) {
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipWidth = g.getClipWidth();
        int savedClipHeight = g.getClipHeight();
        for (int i = 0; i < text.length(); i++){
        	// The hashCode of a one-character string is that character's code, so '7' gives 55
        	// and, after subtracting 48, cell 7. The symbols are first moved to 58-62 so they land
        	// on cells 10-14.
        	int cell = text.substring(i, i + 1).hashCode();
        	int cellY = y; 
        	int cellX = i * (cellWidth + spacing + gap) + x;
        	switch(cell)
        	{
        		case 47: // '/'
        		case 117: // 'u'
        			cell = 58;
        			break;
        		case 45: // '-'
        		case 100: // 'd'
        			cell = 59;
        			break;
        		case 43: // '+'
        			cell = 60;
        			break;
        		case 42: // '*'
        			cell = 61;
        			break;
        		case 37: // '%'
        			cell = 62;
        			break;
        	}
        	 cell -= 48;
        	 g.setClip(cellX, cellY, cellWidth, image.getHeight());
        	 // The whole strip is drawn shifted left by cell*cellWidth, so the clip shows only
        	 // that cell; '2' with cellWidth 8 draws the strip at cellX - 16. Each character
        	 // advances by cellWidth + spacing + gap.
        	 g.drawImage(image, cellX - cell * cellWidth, cellY, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

   

  

    /**
     * Draws the left cap at x0 and the right cap at x0 + width - 14, with middle tiles between.
     * Width 28 or less gets no middle tile. Widths 29 and 30 get one tile pulled left, to x0+12 or
     * x0+13. From 31 there is a tile at x0 + width - 31, plus (width-28)/17 tiles every 17 pixels
     * from x0+14. Width 60, for example, puts tiles at x0+14 and x0+29.
     */
    public static void drawHorizontalBar(int x0, int y0, int width, Graphics g, boolean selected) {
        g.drawImage(GameAssets.selectImages[0], x0, y0, Graphics.TOP | Graphics.LEFT);
        if (width > (14 + 14)) {
        	g.drawImage(GameAssets.selectImages[2], width < (14 + 15 + 2) ? x0 + 14 - ((14 + 15 + 2) - width) : x0 + 14, y0, Graphics.TOP | Graphics.LEFT);
            if (width > (14 + 15 + 2)) {
            	g.drawImage(GameAssets.selectImages[2], x0 + width - (14 + 15 + 2), y0, Graphics.TOP | Graphics.LEFT);
                for (int j0 = 0; j0 < (width - (14 + 14)) / (14 + 1 + 2); j0++) g.drawImage(GameAssets.selectImages[2], x0 + 14 + j0 * (14 + 1 + 2), y0, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(GameAssets.selectImages[1], x0 + width - 14, y0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * imageArray is a 3x3 tile set by position: 0-2 are top-left, top and top-right; 3-5 are left,
     * centre and right; 6-8 are the bottom row. Edges and centre repeat (w0-28)/14+1 times, e.g. 3
     * times for w0 = 60 (at x0+14, 28 and 42). Corners are drawn last so they cover any edge tile
     * that runs past them.
     */
    public static void drawFrame(int x0, int y0, int w0, int h0, Graphics g, Image[] imageArray) {
        if ((w0 > (14 + 14)) && (h0 > (14 + 14))) {
            for (int i0 = 0; i0 < (w0 - (14 + 14)) / 14 + 1; i0++) {
                for (int j0 = 0; j0 < (h0 - (14 + 14)) / 14 + 1; j0++) g.drawImage(imageArray[4], x0 + (i0 + 1) * 14, y0 + (j0 + 1) * 14, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (w0 > (14 + 14)) {
            for (int k0 = 0; k0 < (w0 - (14 + 14)) / 14 + 1; k0++) {
            	g.drawImage(imageArray[1], x0 + (k0 + 1) * 14, y0, Graphics.TOP | Graphics.LEFT);
            	g.drawImage(imageArray[7], x0 + (k0 + 1) * 14, (y0 + h0) - 14, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (h0 > (14 + 14)) {
            for (int l0 = 0; l0 < (h0 - (14 + 14)) / 14 + 1; l0++) {
            	g.drawImage(imageArray[3], x0, y0 + (l0 + 1) * 14, Graphics.TOP | Graphics.LEFT);
            	g.drawImage(imageArray[5], (x0 + w0) - 14, y0 + (l0 + 1) * 14, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(imageArray[0], x0, y0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imageArray[6], x0, (y0 + h0) - 14, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imageArray[2], (x0 + w0) - 14, y0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imageArray[8], (x0 + w0) - 14, (y0 + h0) - 14, Graphics.TOP | Graphics.LEFT);
    }

   

    /**
     * The number of lines beyond the first is L = ceil(n/13) - 1 for n counted characters, so 20
     * characters give L = 1. The full-width frame is (L+1)*14 + 12 pixels high. Text over 13
     * characters starts at the left of a 156-pixel line; shorter text is centred by n*12.
     */
    public static void drawCenteredMessage(String text) {
        drawFrame(0, (GameCanvas.screenHeight - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13) * 14 - 12) / 2, GameCanvas.screenWidth, (((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13) + 1) * 14 + 12, graphics, GameAssets.outShowImages);
        drawTextLines(text, (ImageUtil.getCharCount(text) > 13) ? (GameCanvas.screenWidth - 156) / 2 : (GameCanvas.screenWidth - ImageUtil.getCharCount(text) * 12) / 2, (GameCanvas.screenHeight - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13) * 14 - 12) / 2 + 6, 14 * 3);
    }

    /**
     * Draws a 166-wide frame, then a 56-by-20 frame inside it holding uiMessages[2]. The text
     * starts 35 pixels below the outer frame's top, using the same L as drawCenteredMessage.
     */
    public static void drawDialog(String text) {
        drawFrame((GameCanvas.screenWidth - 166) / 2, (GameCanvas.screenHeight - 37 - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13)) / 2, 166, 47 + (((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13) + 1) * 14, graphics, GameAssets.outShowImages);
        drawFrame((GameCanvas.screenWidth - 56) / 2, (GameCanvas.screenHeight - 37 - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13)) / 2 + 6, 56, 14 + 6, graphics, GameAssets.outShowImages);
        GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[2], (GameCanvas.screenWidth - 56) / 2 + 4, (GameCanvas.screenHeight - 37 - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13)) / 2 + 10, -16776961, graphics);
        drawTextLines(text, (ImageUtil.getCharCount(text) > 13) ? (GameCanvas.screenWidth - 156) / 2 : (GameCanvas.screenWidth - ImageUtil.getCharCount(text) * 12) / 2, (GameCanvas.screenHeight - 37 - ((ImageUtil.getCharCount(text) % 13 == 0) ? ImageUtil.getCharCount(text) / 13 - 1 : ImageUtil.getCharCount(text) / 13)) / 2 + 6 + 14 + 15, 14 * 3);
    }

    public static void drawCell(Graphics g, int x0, int y0, int n, Image image) {
    	// n is 1-based over a sheet of 18-pixel cells, five per row. n = 7 is column 1, row 1, so
    	// the sheet is drawn 18 pixels left and up and the clip shows that cell. The clip then
    	// goes back to the full screen.
    	g.setClip(x0, y0, 18, 18);
    	g.drawImage(image, x0 - ((n - 1) % 5) * 18, y0 - ((n - 1) / 5) * 18, Graphics.TOP | Graphics.LEFT);
    	g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void drawMenu(String str, String[] items, int selected) {
    	// The prompt wraps at 8 characters per line, so lines is ceil(n/8); 9 characters give 2.
    	// Each item then takes a 24-pixel row below it.
    	int lines = (ImageUtil.getCharCount(str) / 8 + (((ImageUtil.getCharCount(str) % 8) == 0) ? -1 : 0)) + 1;
        int height = 38 + lines * 13 + items.length * 24;
        drawFrame((GameCanvas.screenWidth - 126) / 2, (GameCanvas.screenWidth - height) / 2, 126, height, graphics, GameAssets.outShowImages);
        drawFrame((GameCanvas.screenWidth - 126) / 2 + 6, (GameCanvas.screenWidth - height) / 2 + 10, 114, lines * 13 + 18, graphics, GameAssets.outShowImages);
        drawTextLines(str, (GameCanvas.screenWidth - 126) / 2 + 15, (GameCanvas.screenWidth - height) / 2 + 19, 82);
        int itemsY = (GameCanvas.screenWidth - height) / 2 + lines * 13 + 37;

        for (byte b = 0; b < items.length; b++) {
            int itemX = (GameCanvas.screenWidth - items[b].length() * 12) / 2;

            // Items are centred by length*12. The selected one gets a bar that starts 6 pixels
            // left of its text and is 12 pixels wider.
            if (b == selected) {
                drawHorizontalBar(itemX - 6, itemsY - 5 + b * 24, items[b].length() * 12 + 12, graphics, false);
                GameCanvas.fontRenderer.drawString(items[b], itemX, itemsY + b * 24, -1, graphics);
            } else {
                GameCanvas.fontRenderer.drawString(items[b], itemX, itemsY + b * 24, -16777216, graphics);
            }
        }
    }

    public static void drawMessageBox(String text, int x, int y) {
        // Width is min(length, 13)*12 + 12, and height is one 14-pixel row per 13 characters plus
        // 12. The 160-by-100 text grid fits 13 by 7, so only the first 91 characters are drawn.
        drawFrame(x, y, (text.length() <= 13 ? text.length() * 12 : 156) + 12, (((text.length() % 13 == 0) ? text.length() / 13 - 1 : text.length() / 13) + 1) * 14 + 12, graphics, GameAssets.outShowImages);
        drawWrappedText(text, x + 6, y + 6, 160, 100, 12, -16777216, 0, 0, graphics);
    }

    /**
     * Starts a new line when the pen reaches 240-margin, so margin is the right margin on a
     * 240-pixel-wide layout. GameAssets.skipChar marks a colour code, which is not drawn.
     */
    public static void drawTextLines(String text, int x, int y, int margin) {
    	// The pen position lives in GameAssets, so after the call penX and penY mark where the
    	// text ended.
    	GameAssets.penX = x;
    	 GameAssets.penY = y;
    	 GameAssets.skipChar = false;
        int color = -16777216;
        char[] chars = text.toCharArray();

        // '@', '$', '%' and '&' switch the text colour and are not drawn
        for (int i = 0; i < text.length(); i++) {
            if (chars[i] == 64) {
                color = -327166;
                GameAssets.skipChar = true;
            } else if (chars[i] == 36) {
                color = -9240474;
                GameAssets.skipChar = true;
            } else if (chars[i] == 37) {
                color = -15465479;
                GameAssets.skipChar = true;
            } else if (chars[i] == 38) {
                color = -16777216;
                GameAssets.skipChar = true;
            }
            if (!GameAssets.skipChar) {
                GameCanvas.fontRenderer.drawChar(chars[i], GameAssets.penX, GameAssets.penY, color, graphics);
                GameAssets.penX += GameCanvas.fontRenderer.getCharWidth();
                // For example, margin 42 wraps once the pen reaches x 198, whatever x the text
                // started at.
                if (GameAssets.penX >= 240 - margin) {
                	GameAssets.penX = x;
                	GameAssets.penY += GameCanvas.fontRenderer.getCharHeight() + 1;
                }
            }
            // Clearing skipChar after every character makes a colour code hide only itself.
            GameAssets.skipChar = false;
        }
    }
}
