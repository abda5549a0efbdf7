/*
 * Runs the game's full-screen canvas. A thread started by the constructor repaints roughly every
 * 50 ms, and each paint first applies any pending key, then steps the script runner, then draws
 * according to screenState. Loading runs a LoadTask on a separate thread. updateLoading keeps the
 * loading screen up until loadRequested is cleared, then picks the next state from loadMode. Game
 * subsystems live in static fields shared with other classes. Saves write those subsystems to a
 * RecordStorage slot in a fixed order that loads must read back in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Owner of the canvas; run() calls its exit() once the frame loop ends.
     */
    GameMIDlet midlet;
    /**
     * The frame loop in run() continues only while runningThread is this same thread object, so
     * stopLoop() ends it by nulling runningThread.
     */
    public Thread gameThread = null;
    public Thread runningThread = null;
    public Thread loadThread = null;
    public static BitmapFont fontRenderer;
    public static RecordStorage saveStorage;
    public static ScriptCommand scriptHost;
    public static ScriptRunner scriptRunner;
    public static SpriteLoader resourceLoader;
    public static GameMap worldMap;
    public static ScreenDrawer screenDrawer;
    public static KeyDispatcher keyDispatcher;
    public static UiPanel uiPanel;
    public static ScreenView screenView;
    public static SmsSender saveFile;
    public static MidiPlayer soundPlayer;
    public static MenuScreen battleScreen;
    public static CharacterRoster roster;
    public static PartyData partyData;
    public static FlagTable questLog;
    public static TileGrid skillTables;
    public static Player2 hero;
    public static ItemList battleNumbers;
    /**
     * Runnable given a new thread by each startLoading() call; its progress is read back through
     * loadRequested and loadMode.
     */
    private LoadTask loadTask;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Last key code from keyPressed. paint() hands it to handleKey on the game thread while
     * keyActive is true, and a second press before the next paint replaces the first.
     */
    private int pendingKey;

    /**
     * Set true by startLoading(); updateLoading() leaves the loading screen only after it becomes
     * false, through setLoadRequested().
     */
    private boolean loadRequested;

    /**
     * Which load was requested. updateLoading() treats 0, 1, 2, 4, 5, 7 and 8 specially and sends
     * any other value to state 4. Modes 0, 7 and 8 show no tip.
     */
    private byte loadMode;

    /**
     * Three display names, index 0 to 2, filled by loadSlotLabels() from storage slots 1 to 3.
     */
    public static String[] slotLabels;
    /**
     * Offsets added to the menu frame and touch-area coordinates.
     */
    public static int panelX;
    public static int panelY;
    /**
     * Offsets applied to everything drawPauseScreen() draws.
     */
    public static int shakeX;
    public static int shakeY;
    /**
     * Gates every MIDI load in updateLoading() and the music stop in hideNotify().
     */
    public static boolean soundOn = false;
    /**
     * Drives paint(): -1 paused, 0 create drawer and start loading, 1 intro sprite, 2 music
     * prompt, 3 splash, 4/11/12 scene, 5 main menu, 6 loading, 9 help, 10 battle, 13 music menu,
     * 14 save slots, 33 and 34 message screens.
     */
    public byte screenState;
    /**
     * Last non-paused screenState, recorded by hideNotify().
     */
    public byte previousState;
    public byte savedScriptState;
    public byte randomTipIndex;
    public static boolean keyActive = false;
    /**
     * Main menu entry; it shifts menuEntriesImage up by 30 pixels per step inside a 30-pixel clip.
     */
    public byte menuIndex;
    private Image splashImage;


    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        fontRenderer = new BitmapFont("/data/font.dat", true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        if (screenHeight == 141 || screenHeight == 144) {
            // Short screens are laid out as 208 pixels high
            screenHeight = 208;
        }
        // The loader, script, sprite and key objects are built before startThread(), so the first
        // paint already finds them set.
        this.loadTask = new LoadTask(this);
        scriptHost = new ScriptCommand(this);
        scriptRunner = new ScriptRunner(scriptHost);
        resourceLoader = new SpriteLoader();
        keyDispatcher = new KeyDispatcher(this);
        GameAssets.loadColourfulSprite(true);
        saveFile = new SmsSender("/s.bin", 0, "xlsgRms", this.midlet, this, "112", "13");
        // The first screen shown is the music prompt (state 2).
        this.screenState = 2;
        startThread();
    }

    /**
     * The map must exist before hero and before loadBoxInfo(), because both take it. The start
     * script is loaded last, once every object it could touch has been created.
     */
    public void initGameObjects() {
        saveStorage = new RecordStorage("xlsg", 3, 540);
        soundPlayer = new MidiPlayer();
        screenView = new ScreenView(this);
        worldMap = new GameMap(this, screenWidth, screenHeight, false, 16, resourceLoader);
        DataLoader.loadBoxInfo(worldMap, "/data/box.bin");
        hero = new Player2(0, 0, 0, 0, 0, worldMap);
        roster = new CharacterRoster();
        partyData = new PartyData();
        skillTables = new TileGrid();
        battleNumbers = new ItemList();
        battleScreen = new MenuScreen(this);
        questLog = new FlagTable();
        scriptRunner.loadProgram("/script/start.sd");
    }

    /**
     * Each frame runs in this order: pending key, one script step, state drawing, then shake and
     * flash, then the UI panel on top. Script changes to screenState therefore take effect in the
     * same frame.
     */
    public void paint(Graphics g) {
        if (keyActive) {
            handleKey(this.pendingKey);
        }
        scriptRunner.execute(scriptRunner.program);
        // State 35 skips all state drawing, but shake, flash and the UI panel below still run.
        if (screenState != 35) {
            if (this.screenState == 0) {
                // The drawer is built from the first Graphics seen in state 0. States that draw
                // through ScreenDrawer.graphics depend on this having happened first.
                screenDrawer = new ScreenDrawer(g);
                this.screenState = 6;
                startLoading(0);
            } else if (this.screenState == 3) {
                // frameCounter goes past 40 on the 41st splash frame, which is about two seconds
                // at 50 ms per frame. It is then reset for the next state's use.
                GameAssets.frameCounter++;
                g.setColor(-1);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(this.splashImage, (screenWidth - this.splashImage.getWidth()) / 2, (screenHeight - this.splashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                if (GameAssets.frameCounter > 40) {
                    GameAssets.frameCounter = 0;
                    this.screenState = 1;
                }
            } else if (this.screenState == 1) {
                g.setColor(-1);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The sprite is centred as a 240 by 320 layout; on a 240 by 320 screen it sits at
                // 0,0.
                GameAssets.screenSprite.setPosition((screenWidth - 240) / 2, (screenHeight - 320) / 2);
                GameAssets.screenSprite.render(g);
                // When the intro sprite finishes its cycle, the loading assets are loaded and
                // state 0 starts the first load.
                if (GameAssets.screenSprite.pollCycleEnd()) {
                    GameAssets.loadLoadingAssets(true);
                    this.screenState = 0;
                }
            } else if (this.screenState == 33) {
                ScreenDrawer.graphics.setColor(-16777216);
                ScreenDrawer.graphics.fillRect(0, 0, screenWidth, screenHeight);
                // The text is centred as if 12-pixel glyphs wrap every 13 characters. Anything
                // longer than 13 is treated as 156 pixels wide. The vertical offset counts extra
                // rows as ceil(length/13)-1, at 14 pixels each, on top of a 12-pixel first row.
                // For example, 20 characters gives 1 extra row and a 26-pixel block.
                ScreenDrawer.drawWrappedText("\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301",
                        "\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301".length() > 13 ? (screenWidth - (13 * 12)) / 2
                                : (screenWidth - (12 * "\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301".length())) / 2,
                        (screenHeight - (("\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301".length() % 13 == 0
                                ? ("\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301".length() / 13) - 1
                                : "\u8bf7\u5728\u624b\u673a\u4e0a\u8fd0\u884c\u6e38\u620f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301".length() / 13) * 14) - 12) / 2 + 6,
                        160, 100, 12, -1, 0, 0, ScreenDrawer.graphics);
            } else if (this.screenState == 2) {
                drawMusicPrompt(g);
            } else if (this.screenState == 34) {
                drawInfoScreen(ScreenDrawer.graphics);
            } else if (this.screenState == -1) {
                drawPauseScreen(g);
            } else if (this.screenState != 7) {
                if (this.screenState == 6) {
                    updateLoading();
                } else if (this.screenState != 8) {
                    if (this.screenState == 5) {
                        drawMainMenu(ScreenDrawer.graphics);
                    } else if (this.screenState == 13) {
                        drawMusicMenu(ScreenDrawer.graphics);
                    } else if (this.screenState == 14) {
                        drawSlotMenu(ScreenDrawer.graphics);
                    } else if (this.screenState == 9) {
                        drawHelpPage(ScreenDrawer.graphics);
                    } else if (this.screenState == 4) {
                        // The scene frame is drawn; a running grid fade is advanced on top of it.
                        scriptHost.drawFrame();
                        if (ScriptCommand.fading) {
                            scriptHost.updateGridFade(true);
                        }
                    } else if (this.screenState == 11) {
                        scriptHost.drawFrame();
                    } else if (this.screenState == 10) {
                        // The battle screen can carry a dialog and a fade over it.
                        battleScreen.paint(ScreenDrawer.graphics);
                        if (ScriptCommand.showDialog) {
                            scriptHost.drawDialog();
                        }
                        if (ScriptCommand.fading) {
                            scriptHost.updateGridFade(true);
                        }
                    } else if (this.screenState == 12) {
                        scriptHost.drawFrame();
                        // State 12 redraws the scene until the transition reports it is done. It
                        // then switches to the scene and opens a UI page, so uiPanel must already
                        // exist.
                        if (ScreenDrawer.drawTransition(ScreenDrawer.graphics, false, -16777216, 1)) {
                            this.screenState = 4;
                            this.screenView.message = GameAssets.uiMessages[4];
                            this.uiPanel.openPage(this.uiPanel.createPage(1, 63, 13));
                        }
                    }
                }
            }
        }

        // Shake and flash are updated after state drawing in every state, including 35.
        if (ScriptCommand.shaking) {
            this.scriptHost.updateShake();
        }
        if (ScriptCommand.flashing) {
            this.scriptHost.updateFlash();
        }
        // The UI panel is drawn over every state except the paused screen (-1), so it must stay
        // null until loadInGameAssets() creates it.
        if (this.uiPanel != null && this.screenState != -1) {
            this.uiPanel.render(ScreenDrawer.graphics);
            if (uiPanel.getCurrentPage() != null && this.uiPanel.getCurrentPage().type == 12
                    && ScriptCommand.showTitle) {
                this.scriptHost.drawTitle();
            }
        }
    }

    /**
     * Centring assumes 12-pixel glyphs. A 5-character prompt on a 240-pixel screen starts at
     * (240-60)/2 = 90. The two button labels sit in the bottom corners.
     */
    private void drawMusicPrompt(Graphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, screenWidth, screenHeight);
        fontRenderer.drawString(GameAssets.startPrompts[0],
                (screenWidth - (12 * GameAssets.startPrompts[0].length())) / 2, (screenHeight - 12) / 2, -1, g);
        fontRenderer.drawString(GameAssets.commonButtons[0], 2, screenHeight - 15, -1, g);
        fontRenderer.drawString(GameAssets.commonButtons[1], screenWidth - 14, screenHeight - 15, -1, g);
    }



    private void drawMainMenu(Graphics g) {
        // menuTicks drives the scrolling and blinking; resetting it past 500 keeps the scroll
        // offsets bounded.
        if (GameAssets.menuTicks > 500) {
            GameAssets.menuTicks = 0;
        }
        drawBackground(g);
        drawLogo(g);
        // The 105x30 clip shows one entry of menuEntriesImage. With menuIndex 2 the image is drawn
        // 60 pixels higher, so its third 30-pixel band falls in the clip. The clip is then
        // restored to the full screen.
        if (GameAssets.menuShown) {
            g.drawImage(GameAssets.footerImage, (screenWidth - GameAssets.footerImage.getWidth()) / 2, screenHeight - 40, Graphics.TOP | Graphics.LEFT);
            g.setClip((screenWidth - GameAssets.menuEntriesImage.getWidth()) / 2, screenHeight - 60, 105, 30);
            g.drawImage(GameAssets.menuEntriesImage, (screenWidth - GameAssets.menuEntriesImage.getWidth()) / 2, (screenHeight - 60) - (this.menuIndex * 30), Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if ((GameAssets.menuTicks / 5) % 2 == 0) {
            // Blinking prompt
            fontRenderer.drawString(GameAssets.menuLabels[0],
                    (screenWidth - (12 * GameAssets.menuLabels[0].length())) / 2, (screenHeight - 45), -16777216, g);
        }
    }

    /**
     * Advances menuTicks once per call. Every menu screen calls it once per frame, so it acts as
     * the menu's frame clock.
     */
    private void drawBackground(Graphics g) {
        GameAssets.menuTicks++;
        g.drawImage(GameAssets.menuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The frame image is stretched to the full screen width and pinned to the bottom edge.
        ImageUtil.drawScaled(g, GameAssets.frameImage, false, 1.0d, 0, 0, screenWidth, GameAssets.frameImage.getHeight(), 0, screenHeight - GameAssets.frameImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        // Two layers scroll at 2 and 3 pixels per frame; copies are spaced 500 pixels apart so the
        // strip covers the width until menuTicks resets at 500.
        g.drawImage(GameAssets.menuStripImage, 0 - (GameAssets.menuTicks * 2), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        // At menuTicks 100 the slower layer's copies sit at -200, 300 and 800.
        g.drawImage(GameAssets.menuStripImage, 500 - (GameAssets.menuTicks * 2), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, 1000 - (GameAssets.menuTicks * 2), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, -250 - (GameAssets.menuTicks * 3), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, 250 - (GameAssets.menuTicks * 3), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, 750 - (GameAssets.menuTicks * 3), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, 1250 - (GameAssets.menuTicks * 3), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.menuStripImage, 1750 - (GameAssets.menuTicks * 3), screenHeight - 65, Graphics.TOP | Graphics.LEFT);
    }

    private void drawLogo(Graphics g) {
        if (!GameAssets.logoShown) {
            // Below 127 the logo fades in at menuTicks / 3. After that the plain logo image is
            // reloaded and logoShown stops any further fading.
            if (GameAssets.menuTicks < 127) {
                ImageUtil.drawFaded(g, GameAssets.menuTicks / 3, GameAssets.logoImage, (screenWidth - GameAssets.logoImage.getWidth()) / 2, ((screenHeight - GameAssets.logoImage.getHeight()) / 2) - 35, true);
                // fadeImage is reapplied to logoImage each frame with the current menuTicks while
                // the fade-in runs.
                GameAssets.logoImage = ImageUtil.fadeImage(GameAssets.logoImage, GameAssets.menuTicks);
            } else {
                ImageUtil.drawFaded(g, GameAssets.menuTicks / 3, GameAssets.logoImage, (screenWidth - GameAssets.logoImage.getWidth()) / 2, ((screenHeight - GameAssets.logoImage.getHeight()) / 2) - 35, true);
                GameAssets.logoShown = true;
                GameAssets.logoImage = ResourceLoader.loadImage("/ui/menu1.png");
            }
        } else {
            g.drawImage(GameAssets.logoImage, (screenWidth - GameAssets.logoImage.getWidth()) / 2, ((screenHeight - GameAssets.logoImage.getHeight()) / 2) - 35, Graphics.TOP | Graphics.LEFT);
        }
        // The first menu animation is drawn over the logo every frame, faded or not.
        GameAssets.menuBackground[0].render(g);
    }

    private void drawHelpPage(Graphics g) {
        drawBackground(g);
        ScreenDrawer.drawFrame((screenWidth - 160) / 2, panelY + 128, 160, 137, g, GameAssets.outShowImages);
        for (int i = 0; i < 9; i++) {
            if ((GameAssets.selectedIndex * 9) + i < GameAssets.controlsText.length) {
                fontRenderer.drawString(GameAssets.controlsText[(GameAssets.selectedIndex * 9) + i], (screenWidth - (12 * GameAssets.controlsText[(GameAssets.selectedIndex * 9) + i].length())) / 2, panelY + 128 + 7 + (14 * i), -16777216, g);
            }
        }
        // The two arrows move one pixel every 2 frames in opposite phase, so they appear to pulse
        // apart and together.
        g.drawImage(GameAssets.updownImages[2], (((screenWidth - 160) / 2) - 30) + ((GameAssets.menuTicks / 2) % 2), panelY + 128 + 70, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.updownImages[3], (((screenWidth - 160) / 2) + 169) + (1 - ((GameAssets.menuTicks / 2) % 2)), panelY + 128 + 70, Graphics.TOP | Graphics.LEFT);
        // The last menu label is drawn at the bottom right and bobs one pixel every 6 frames.
        fontRenderer.drawString(GameAssets.menuLabels[GameAssets.menuLabels.length - 1],
                (screenWidth - 33), (screenHeight - 21) + ((GameAssets.menuTicks / 6) % 2), -16777216, g);
    }

    private void drawMusicMenu(Graphics g) {
        drawBackground(g);
        ScreenDrawer.drawFrame((screenWidth - 160) / 2, panelY + 128, 160, 137, g, GameAssets.outShowImages);
        fontRenderer.drawString(GameAssets.menuLabels[1],(screenWidth - 72) / 2, panelY + 128 + 62, -16777216, g);
        // menuLabels[2] is shown when sound is on and menuLabels[3] when it is off.
        fontRenderer.drawString(GameAssets.menuLabels[soundOn ? 2 : 3],(screenWidth - 72) / 2 + 60, panelY + 128 + 62, -16777216, g);
        g.drawImage(GameAssets.updownImages[2], (((screenWidth - 72) / 2) - 25) + ((GameAssets.menuTicks / 2) % 2), panelY + 128 + 61, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameAssets.updownImages[3], (((screenWidth - 72) / 2) + 75) + (1 - ((GameAssets.menuTicks / 2) % 2)), panelY + 128 + 61, Graphics.TOP | Graphics.LEFT);
        fontRenderer.drawString(GameAssets.menuLabels[GameAssets.menuLabels.length - 1],
                (screenWidth - 33), (screenHeight - 21) + ((GameAssets.menuTicks / 6) % 2), -16777216, g);
    }

    private void drawSlotMenu(Graphics g) {
        drawBackground(g);
        ScreenDrawer.drawFrame((screenWidth - 160) / 2, panelY + 128, 160, 137, g, GameAssets.outShowImages);
        // The three save rows are 44 pixels high. Only the row matching selectedIndex gets the
        // highlight fill, and the label is passed ',' as its separator.
        for (int i = 0; i < 3; i++) {
            if (GameAssets.selectedIndex == i) {
                g.setColor(-11950914);
                g.fillRect(((screenWidth - 160) / 2) + 3, (panelY + 128) + 3 + (44 * i), 154, 44);
            }
            fontRenderer.drawStringWithSeparator(slotLabels[i], ',', ((screenWidth - 160) / 2) + 7, (panelY + 128) + 7 + (44 * i), -16777216, g);
        }
        // A divider is drawn under each row, at 3+(i+1)*44 below the frame top.
        for (int i2 = 0; i2 < 3; i2++) {
            g.setColor(-16777216);
            g.drawLine((screenWidth - 160) / 2, (panelY + 128) + 3 + ((i2 + 1) * 44), ((screenWidth - 160) / 2) + 160, (panelY + 128) + 3 + ((i2 + 1) * 44));
        }
        fontRenderer.drawString(GameAssets.menuLabels[GameAssets.menuLabels.length - 1],
                (screenWidth - 33), (screenHeight - 21) + ((GameAssets.menuTicks / 6) % 2), -16777216, g);
    }

    /**
     * run() sees the change at its next loop check, leaves the loop and exits the MIDlet.
     */
    public void stopLoop()
       {
           runningThread = null;
       }

       /**
        * The map part comes from worldMap, so the label shows the map where the game was saved.
        */
       private String buildSaveKey() {
           StringBuffer buff = new StringBuffer();
           // The save name is "mapName,dateTime"; loadSlotLabels() splits it at the first comma.
           buff.append(this.worldMap.getMapPath()).append(",");
           buff
                    .append(RandomUtil.formatDateTime());
           return buff.toString();
       }

    public void loadSlotLabels() {
        slotLabels = null;
        slotLabels = new String[3];
        GameAssets.hasSave = false;
        // Slots are numbered 1 to 3 in storage but 0 to 2 in slotLabels. hasSave ends up true
        // if any slot holds a save.
        for (byte i = 0; i < 3; i = (byte) (i + 1)) {
            // A null name means the storage slot is empty.
            slotLabels[i] = saveStorage.readName(i + 1);
            if (slotLabels[i] != null) {
                GameAssets.hasSave = true;
                // The short label is the part before the first comma, which is the map name written
                // by buildSaveKey(). If the name has no comma, slotMapNames keeps its old value.
                for (int j = 0; j < slotLabels[i].length(); j++) {
                    if (slotLabels[i].charAt(j) == ',') {
                        GameAssets.slotMapNames[i] = slotLabels[i].substring(0, j);
                        break;
                    }
                }
            } else {
                // Empty slots get fixed placeholder strings for both the long and short labels.
                slotLabels[i] = "\u6ca1\u6709\u8bb0\u5f55";
                GameAssets.slotMapNames[i] = "\u65e0\u8bb0\u5f55";
            }
        }
    }

       /**
        * The slot is passed straight to saveRecord. loadSlotLabels() reads names from slots 1 to
        * 3, so callers use those numbers.
        */
       public boolean saveGame(int slot) {
           boolean ret = true;
           ByteArrayOutputStream os = new ByteArrayOutputStream();
           if (os != null) {
               try {
                   DataOutputStream dos = new DataOutputStream(os);
                   if (dos != null) {
                       // The write order here must match the read order in loadGame exactly,
                       // since the stream has no field markers.
                       this.worldMap.save(dos);
                       this.scriptHost.save(dos);
                       this.roster.save(dos);
                       this.partyData.save(dos);
                       this.hero.save(dos);
                       this.questLog.save(dos);
                   }
                   // A failed store or an exception while writing gives false.
                   if (!saveStorage.saveRecord(os.toByteArray(), buildSaveKey(), slot)) {
                       ret = false;
                   }
                   dos.close();
                   dos = null;
                   os.close();
                   os = null;
               } catch (Exception e) {
                   ret = false;
                   e.printStackTrace();
                   System.out.println("saveStoryData() error!");
               }
           }
           return ret;
       }

        /**
         * Every subsystem is reset before the stream is read, the same reset resetGame() performs,
         * so no values from the current session remain. An empty slot returns false before any
         * reset.
         */
        public boolean loadGame(int slot) {
               byte[] data = saveStorage.loadRecord(slot);
               if (data != null) {
                   this.scriptHost.clearVariables();
                   this.worldMap.clearBoxes();
                   this.worldMap.resetOffset();
                   this.questLog.clear();
                   this.partyData.reset();
                   this.skillTables.init();
                   this.roster.init();
                   try {
                       ByteArrayInputStream is = new ByteArrayInputStream(data);
                       if (is != null) {
                           DataInputStream dis = new DataInputStream(is);
                           if (dis != null) {
                               // Same order as saveGame. A read exception gives false, as an
                               // empty slot does.
                               this.worldMap.load(dis);
                               this.scriptHost.load(dis);
                               this.roster.load(dis);
                               this.partyData.load(dis);
                               this.hero.load(dis);
                               this.questLog.load(dis);
                           }
                           dis.close();
                           dis = null;
                       }
                       is.close();
                       is = null;
                   } catch (Exception e) {
                       System.out.println("loadGame() error!");
                       return false;
                   }
                   return true;
               }
               // False means the slot held no record or an unreadable one.
               return false;

    }

    /**
     * Coordinates are relative to panelX and panelY. With both at 0, the bottom strip below y 295
     * maps x under 55 to the left soft key and x over 192 to the right. The middle band from 89 to
     * 151, below y 290, maps to 0.
     */
    protected void pointerPressed(int x, int y) {
        // Touch areas for the left soft key, right soft key and the 0 key
        if (x < panelX + 55 && y > panelY + 295) {
            keyPressed(-6);
        } else if (x > panelX + 192 && y > panelY + 295) {
            keyPressed(-7);
        } else if (x > panelX + 89 && x < panelX + 151 && y > panelY + 290) {
            keyPressed(KEY_NUM0);
        }
    }

    /**
     * Only the key is recorded. It is handled on the game thread at the next paint, so input and
     * drawing never run at the same time.
     */
    protected void keyPressed(int keyCode) {
        this.pendingKey = keyCode;
        keyActive = true;
    }

    protected void keyReleased(int keyCode) {
        // While the script state is above 1, releases are ignored. handleKey() clears keyActive
        // itself in that case.
        if (scriptRunner.getState() > 1) {
            return;
        }
        keyActive = false;
        this.keyDispatcher.handleRelease(keyCode);
    }

    public void showNotify() {

    }

    public void hideNotify() {

        // The running script state is saved and dropped to 1 so the scene pauses while hidden;
        // savedScriptState holds the value to restore.
        if (scriptRunner.getState() > 1) {
            this.savedScriptState = (byte) scriptRunner.getState();
            scriptRunner.setState(1);
        }
        // previousState is not overwritten when already paused, so repeated hides keep the real
        // screen to return to.
        if (this.screenState != -1) {
            this.previousState = this.screenState;
        }
        this.screenState = -1;
        if (soundOn) {
            soundPlayer.playOrStop((byte) 1, (byte) 0);
        }
    }

    /**
     * Checks run in a fixed order: paused input, dismissing text overlays, hero lock, modal input,
     * then script-time input. In the non-script path keyActive is not cleared, so a held key is
     * handled again on every paint until keyReleased.
     */
    private void handleKey(int keyCode) {
        boolean handled = false;
        if (this.screenState == -1) {
            this.keyDispatcher.handleKey(keyCode);
            return;
        }
        // Any key dismisses a title, message or subtitle and sets the script state to 3.
        if (ScriptCommand.showTitle || ScriptCommand.showMessage || ScriptCommand.showSubtitle) {
            ScriptCommand.showTitle = false;
            ScriptCommand.showMessage = false;
            ScriptCommand.showSubtitle = false;
            scriptRunner.setState(3);
        }
        // In hero states 2 and 3 input is dropped. keyActive stays set, so the same key is retried
        // on the next frame.
        if (this.hero != null && (this.hero.getState() == 3 || this.hero.getState() == 2)) {
            return;
        }
        if (ScriptCommand.waitingChoice || screenState == 11 || (this.scriptHost.awaitingWindow && !ScriptCommand.showDialog)) {
            handled = true;
            this.keyDispatcher.handleKey(keyCode);
        } else if (scriptRunner.getState() > 1 || ScriptCommand.fading) {
            if (this.uiPanel != null && this.uiPanel.isActive() && this.uiPanel.getPageType() == 62) {
                handled = true;
                this.keyDispatcher.handleKey(keyCode);
            }
        }
        if (scriptRunner.getState() > 1 || ScriptCommand.fading) {
            if (ScriptCommand.showDialog) {
                this.scriptHost.advanceDialog();
            }

            if (ScriptCommand.showCaption || ScriptCommand.flyingMode || ScriptCommand.openingMode) {
                this.scriptHost.checkSkip(keyCode);
            }
            // During a script or fade, each key press acts only once, because keyActive is cleared
            // here.
            keyActive = false;
        } else if (!handled) {
            this.keyDispatcher.handleKey(keyCode);
        }
    }

    public void startThread() {
           this.gameThread = new Thread(this);
           this.gameThread.start();
       }

       /**
        * Frames are paced to 50 ms, about 20 per second. serviceRepaints() waits for paint to
        * finish, so the time measured includes drawing. A 30 ms frame sleeps 20 ms; a frame of 50
        * ms or more does not sleep.
        */
       public void run() {
           this.runningThread = Thread.currentThread();
           while (this.runningThread == this.gameThread) {
               long startTime = System.currentTimeMillis();
               repaint();
               serviceRepaints();
               long elapsed = System.currentTimeMillis() - startTime;
               if (elapsed < 50) {
                   try {
                       Thread.sleep(50 - elapsed);
                   } catch (InterruptedException e) {
                   }
               }
           }
           this.midlet.exit();
       }

       /**
        * Music is stopped, the mode is recorded and a new LoadTask thread is started. The canvas
        * then shows the loading screen with a fresh tip until loadRequested is cleared.
        */
       public void startLoading(int requestedNext) {
           if (soundPlayer != null) {
           	soundPlayer.playOrStop((byte) 1, (byte) 0);
           }
           this.loadRequested = true;
           this.loadMode = (byte) requestedNext;
           this.loadThread = null;

           this.loadThread = new Thread(this.loadTask);
           this.loadThread.start();
           this.screenState = 6;
           pickRandomTip();
       }

    public void pickRandomTip() {
        // The tip index is drawn from 0 to the last tip through RandomUtil.
        this.randomTipIndex = (byte) RandomUtil.randomInRange(0, GameAssets.loadingTips.length - 1);
    }

    /**
     * Draws the loading screen every frame and, once loadRequested is false, picks the next state
     * from loadMode. Mode 0 chains straight into a mode 7 load.
     */
    public void updateLoading() {
        GameAssets.frameCounter++;
        ScreenDrawer.graphics.setColor(-16777216);
        ScreenDrawer.graphics.fillRect(0, 0, screenWidth, screenHeight);
        ScreenDrawer.graphics.drawImage(GameAssets.loadingBackground, (screenWidth - GameAssets.loadingBackground.getWidth()) / 2, (screenHeight - GameAssets.loadingBackground.getHeight()) - 110, Graphics.TOP | Graphics.LEFT);
        GameAssets.screenSprite.render(ScreenDrawer.graphics);
        if (!(this.loadMode == 0 || this.loadMode == 7 || this.loadMode == 8)) {
            ScreenDrawer.graphics.drawImage(GameAssets.tipFrameImage, ((screenWidth - GameAssets.tipFrameImage.getWidth()) / 2) - 3, (screenHeight - GameAssets.tipFrameImage.getHeight()) - 30, Graphics.TOP | Graphics.LEFT);
            ScreenDrawer.drawWrappedText(GameAssets.loadingTips[this.randomTipIndex], ((screenWidth - GameAssets.tipFrameImage.getWidth()) / 2) + 20, ((screenHeight - GameAssets.tipFrameImage.getHeight()) - 17) + 0, 140, 45, 12, -16777216, 0, 0, ScreenDrawer.graphics);
        }
        if (!this.loadRequested) {
            if (this.loadMode == 0) {
                this.screenState = 6;
                startLoading(7);
            } else if (this.loadMode == 2 || this.loadMode == 4) {
                System.out.println("load map finish...");
                this.screenState = 4;
                if (GameCanvas.soundOn) {
                    soundPlayer.loadMidi(GameAssets.getMusicPath(2));
                }
                // If the script was waiting on the load (state 2), it resumes at state 3.
                // Otherwise the hero is updated and put on the map.
                if (scriptRunner.getState() == 2) {
                    scriptRunner.setState(3);
                } else {
                    hero.updateAi();
                    this.worldMap.addObject(hero);
                }
            } else if (this.loadMode == 1) {
                this.screenState = 10;
                if (GameCanvas.soundOn) {
                    soundPlayer.loadMidi(GameAssets.getMusicPath(1));
                }
            } else if (this.loadMode == 5) {
                this.screenState = 5;
            } else if (this.loadMode == 7) {
                // Mode 7 stays on the loading state, drawing the menu background, until the
                // transition reports completion. Only then does it move to the main menu with its
                // music.
                drawBackground(ScreenDrawer.graphics);
                if (ScreenDrawer.drawTransition(ScreenDrawer.graphics, true, -1, 0)) {
                    this.screenState = 5;
                    if (GameCanvas.soundOn) {
                        soundPlayer.loadMidi(GameAssets.getMusicPath(3));
                    }
                }
            } else if (this.loadMode == 8) {
                this.screenState = 4;
                scriptRunner.setState(3);
            } else {
                this.screenState = 4;
            }
            // loadThread is dropped on every frame after loading ends, including the frames spent
            // in the mode 7 transition.
            this.loadThread = null;
        }
    }

    /**
     * Returns to the main menu. In-game images are released and the subsystems get the same reset
     * as in loadGame. Menu images are reloaded and uiPanel is cleared so paint() stops drawing it.
     * Frame images stay loaded because the menu frames use outShowImages.
     */
    public void resetGame() {
        this.worldMap.unload();
        GameAssets.loadUiWordImages(false);
        GameAssets.loadPlayerImages(false);
        GameAssets.loadSelectImages(false);
        GameAssets.loadOutShowImages(true);
        GameAssets.loadNumberImages(false);
        GameAssets.loadOtherImages(false);
        GameAssets.loadIconImages(false);
        GameAssets.loadGoodsAndSkillsImages(false);
        GameAssets.loadCloudImage(false);
        GameAssets.loadLightSprite(false);
        GameAssets.loadEmotionSprites(false);
        GameAssets.loadTalkImages(false);
        GameAssets.frameCounter = 0;
        this.uiPanel = null;
        System.gc();

        this.scriptHost.clearVariables();
        this.worldMap.clearBoxes();// clear boxes
        this.worldMap.resetOffset();
        this.questLog.clear();
        this.partyData.reset();
        this.skillTables.init();
        this.roster.init();
        GameAssets.loadUpdownImages(true);
        GameAssets.menuBackImage = ResourceLoader.loadImage("/ui/menu0.png");
        GameAssets.menuStripImage = ResourceLoader.loadImage("/ui/menu2.png");
        GameAssets.logoImage = ResourceLoader.loadImage("/ui/menu1.png");
        GameAssets.menuEntriesImage = ResourceLoader.loadImage("/ui/menu3.png");
        GameAssets.frameImage = ResourceLoader.loadImage("/ui/menu4.png");
        GameAssets.footerImage = ResourceLoader.loadImage("/ui/menu5.png");
        GameAssets.menuBackground = new AnimatedView[2];
        GameAssets.menuBackground[0] = new AnimatedView(this.resourceLoader.loadSprite("/ui/menuOther0" + ".anu"), 0, 0);
        GameAssets.menuBackground[1] = new AnimatedView(this.resourceLoader.loadSprite("/ui/menuOther1" + ".anu"), 0, 0);
        GameAssets.menuTicks = 0;
        // The logo starts at menuTicks 0 so drawLogo() fades it in from the start.
        GameAssets.logoImage = ImageUtil.fadeImage(GameAssets.logoImage, GameAssets.menuTicks);
        this.menuIndex = 0;
        GameAssets.selectedIndex = 0;
        GameAssets.logoShown = false;
        loadSlotLabels();
        // With at least one save, the menu starts on the second entry instead of the first.
        if (GameAssets.hasSave) {
            this.menuIndex = 1;
        }
    }

    /**
     * The reverse of resetGame(). Menu images are dropped and collected before the in-game sets
     * load, to keep both from being held at once. Creating uiPanel last makes paint() start
     * drawing it.
     */
    public void loadInGameAssets() {
        GameAssets.menuBackImage = null;
        GameAssets.menuStripImage = null;
        GameAssets.logoImage = null;
        GameAssets.frameImage = null;
        GameAssets.footerImage = null;
        GameAssets.menuBackground = null;
        GameAssets.menuEntriesImage = null;
        System.gc();
        GameAssets.loadUpdownImages(true);
        GameAssets.loadUiWordImages(true);
        GameAssets.loadPlayerImages(true);
        GameAssets.loadSelectImages(true);
        GameAssets.loadEmotionSprites(true);
        GameAssets.loadTalkImages(true);
        GameAssets.loadNumberImages(true);
        GameAssets.loadGoodsAndSkillsImages(true);
        GameAssets.loadOtherImages(true);
        GameAssets.loadIconImages(true);
        GameAssets.loadCloudImage(true);
        GameAssets.loadLightSprite(true);
        this.uiPanel = new UiPanel("/ui/ui.anu", this.resourceLoader, 5, this.screenView);
    }


    public void onStageChanged(int visibility) {
    }

    /**
     * Blocks the calling thread; on the game thread this also stops frames for that time.
     */
    public void pause(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void drawInfoScreen(Graphics g) {
        g.setColor(-16777216);
        g.fillRect(0, 0, screenWidth, screenHeight);
        ScreenDrawer.drawWrappedText(GameAssets.startPrompts[1], 20, (screenHeight - 24) / 2, screenWidth - 40, 40, 12, -1, 0, 1, g);
        fontRenderer.drawString(GameAssets.commonButtons[0], 2, screenHeight - 15, -1, g);
        fontRenderer.drawString(GameAssets.commonButtons[1], screenWidth - 14, screenHeight - 15, -1, g);
    }

    /**
     * Mode 8 leaves the loading screen for the scene (state 4) with the script resumed at state 3.
     */
    public void startIntro() {
           this.screenState = 6;
           startLoading(8);
       }

       /**
        * Everything is offset by shakeX and shakeY, so the pause screen moves with the shake.
        */
       public void drawPauseScreen(Graphics g) {
           g.setColor(-16777216);
           g.fillRect(0 + shakeX, 0 + shakeY, screenWidth, screenHeight);
           fontRenderer.drawString(GameAssets.uiMessages[47],
                   (screenWidth - (12 * GameAssets.uiMessages[47].length())) / 2 + shakeX, ((screenHeight - 12) / 2) + shakeY, -1, g);
           fontRenderer.drawString(GameAssets.commonButtons[6],
                   (screenWidth - 50) + shakeX, (screenHeight - 15) + shakeY, -1, g);
       }

 	/**
 	 * Static accessor that lets another object read the private loadMode of a given canvas.
 	 */
 	static byte getLoadMode(GameCanvas gameCanvas)  {
 		return gameCanvas.loadMode;
 	}

 	/**
 	 * Clearing the flag through here is what lets updateLoading() leave state 6. The assigned
 	 * value is returned.
 	 */
 	static boolean setLoadRequested(GameCanvas gameCanvas, boolean requested)  {
 		return gameCanvas.loadRequested = requested;
 	}



}
