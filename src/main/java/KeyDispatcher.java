/*
 * Turns each key press into game actions for whichever screen or window is current. handleKey
 * first clears the shared keyActive flag, except on the map screen. While the static uiPanel has
 * an active page and the game is not paused, it hands the key to dispatchWindowKey, which picks a
 * handler by page type; otherwise it switches on game.screenState. Nearly all state sits in static
 * fields of GameCanvas and GameAssets, so handlers talk by leaving values there; for example, a
 * shop grid stores a price and an item index in a page's cursorRow and cursorCol for
 * handleWindowAction to read on confirmation. Keys come in pairs: -1 or KEY_NUM2 for up, -2 or
 * KEY_NUM8 for down, -3 or KEY_NUM4 for left, -4 or KEY_NUM6 for right, -5, -6 or KEY_NUM5 to
 * select, and -7 mostly backs out.
 */
import javax.microedition.lcdui.Canvas;

public class KeyDispatcher {

    /**
     * Canvas that owns screenState, previousState, savedScriptState, menuIndex, the save and load
     * calls and the main loop; the screen changes made in this class are writes to its fields or
     * calls on it.
     */
    private GameCanvas game;
    /**
     * Wall-clock time in milliseconds of the last key handled at screen level. It is public and is
     * written only in handleKey.
     */
    public long lastInputTime;

    /**
     * Keeps the canvas reference and sets up nothing else, because everything else the handlers
     * use is static on GameCanvas and GameAssets.
     */
    public KeyDispatcher(GameCanvas game) {
        this.game = game;
    }

    /**
     * Entry point for each key press. An active window gets the key first, and the current
     * screen's handler runs only when no window takes it. Screen values with no case, for example
     * 1 or 6, ignore the key apart from the keyActive and timestamp updates.
     */
    public void handleKey(int keyCode) {
        // keyActive survives only on the map screen (4); on every other screen it is cleared
        // before any handler runs, and most handlers clear it again themselves.
        if (game.screenState != 4) {
            GameCanvas.keyActive = false;
        }
        // Windows are skipped on the pause screen (-1), so the key reaches handlePauseKey even
        // while a page is open. On any other screen an active panel swallows the key, because
        // dispatchWindowKey returns true whenever a page is active.
        if (GameCanvas.uiPanel != null && GameCanvas.uiPanel.isActive() && game.screenState != -1) {
            if (this.dispatchWindowKey(keyCode)) {
                return;
            }
        }
        // Each screen value maps to one handler. Screen 33 has no handler of its own and stops the
        // main loop on any key.
        switch (game.screenState) {
            case 2: {
                this.handleMusicPromptKey(keyCode);
                break;
            }
            case 5: {
                this.handleMainMenuKey(keyCode);
                break;
            }
            case 4: {
                this.handleMapKey(keyCode);
                break;
            }
            case 10: {
                this.handleBattleKey(keyCode);
                break;
            }
            case -1: {
                this.handlePauseKey(keyCode);
                break;
            }
            case 9: {
                this.handleHelpKey(keyCode);
                break;
            }
            case 13: {
                this.handleMusicMenuKey(keyCode);
                break;
            }
            case 14: {
                this.handleLoadSlotKey(keyCode);
                break;
            }
            case 33: {
                game.stopLoop();
                break;
            }
            // Case 11 is the last one, so the missing break only runs on to the end of the switch.
            case 11: {
                this.handleChoiceKey(keyCode);
            }
        }
        // Stamped after screen-level handling; a key consumed by an open window returns above and
        // leaves the previous time in place.
        this.lastInputTime = System.currentTimeMillis();
    }

    /**
     * Pause screen: only -7 does anything, returning to the screen saved in previousState.
     */
    private void handlePauseKey(int keyCode) {
        GameCanvas.keyActive = false;
        if (keyCode == -7) {
            game.screenState = game.previousState;
            // Scene numbers above 1 saved while leaving are restored only when not going back to
            // screen 10, and savedScriptState is then cleared so the same scene is not restored
            // twice.
            if (game.screenState != 10 && game.savedScriptState > 1) {
                GameCanvas.scriptRunner.setState(game.savedScriptState);
                game.savedScriptState = 0;
            }
            // Music restarts on resume when sound is enabled. The (1, 1) arguments match the play
            // request sent by the music menu when it turns sound on, while (1, 0) is sent
            // elsewhere to stop.
            if (GameCanvas.soundOn) {
                GameCanvas.soundPlayer.playOrStop((byte) 1, (byte) 1);
            }
        }
    }

    /**
     * Load picker (screen 14): three save entries, 0 to 2, held in the shared
     * GameAssets.selectedIndex and moved with wrap-around, e.g. up from 0 goes to 2 and down from
     * 2 goes to 0.
     */
    private void handleLoadSlotKey(int keyCode) {
        GameCanvas.keyActive = false;
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                --GameAssets.selectedIndex;
                if (GameAssets.selectedIndex >= 0) break;
                GameAssets.selectedIndex = 2;
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                ++GameAssets.selectedIndex;
                if (GameAssets.selectedIndex <= 2) break;
                GameAssets.selectedIndex = 0;
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                // Slots on disk are numbered from 1, so entry 0 loads slot 1; when loadGame
                // returns false the picker stays open.
                if (!game.loadGame(GameAssets.selectedIndex + 1)) break;
                // The loaded game's next script, from scriptHost.nextScript, is put in place
                // before startIntro runs.
                GameCanvas.scriptRunner.loadProgram(GameCanvas.scriptHost.nextScript);
                game.startIntro();
                break;
            }
            // Back to the main menu (5). selectedIndex is zeroed because help and the load picker
            // share it, so the next of those screens opens at its first entry.
            case -7: {
                game.screenState = 5;
                GameAssets.selectedIndex = 0;
                break;
            }
        }
    }

    /**
     * Help screen (9): left and right page through controlsText, nine entries per page, wrapping
     * at both ends.
     */
    private void handleHelpKey(int keyCode) {
        GameCanvas.keyActive = false;
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4: {
                --GameAssets.selectedIndex;
                if (GameAssets.selectedIndex >= 0) break;
                // The last page index is length / 9, minus one when length is an exact multiple of
                // 9. For example, 20 entries give 20 / 9 = 2 with a remainder, so pages 0 to 2; 18
                // entries give 2 - 1 = 1, so pages 0 and 1.
                GameAssets.selectedIndex = GameAssets.controlsText.length / 9 - (GameAssets.controlsText.length % 9 != 0 ? 0 : 1);
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                ++GameAssets.selectedIndex;
                // Same last-page bound as above; stepping past it wraps back to page 0.
                if (GameAssets.selectedIndex <= GameAssets.controlsText.length / 9 - (GameAssets.controlsText.length % 9 != 0 ? 0 : 1)) break;
                GameAssets.selectedIndex = 0;
                break;
            }
            // Leaving help resets the shared index, as the load picker does.
            case -7: {
                game.screenState = 5;
                GameAssets.selectedIndex = 0;
                break;
            }
        }
    }

    /**
     * Music menu (13): left, right and every select key flip soundOn, so the screen works as a
     * single on/off switch; -7 returns to the main menu.
     */
    private void handleMusicMenuKey(int keyCode) {
        GameCanvas.keyActive = false;
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4:
            case -4:
            case Canvas.KEY_NUM6:
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                GameCanvas.soundOn = !GameCanvas.soundOn;
                if (GameCanvas.soundOn) {
                    // When sound turns on, track 3 from getMusicPath is loaded before play is
                    // requested; turning it off skips the load and only sends the stop.
                    GameCanvas.soundPlayer.loadMidi(GameAssets.getMusicPath(3));
                }
                // The second argument follows the new soundOn value: 1 when on, 0 when off.
                GameCanvas.soundPlayer.playOrStop((byte) 1, GameCanvas.soundOn ? (byte) 1 : 0);
                break;
            }
            case -7: {
                game.screenState = 5;
                GameAssets.selectedIndex = 0;
                break;
            }
        }
    }

    public void handleRelease(int keyCode) {
    }

    /**
     * Sound prompt (2): -6 turns sound on and -7 turns it off, and both continue to screen 1.
     * Every other key is ignored, so one of the two must be pressed to move on.
     */
    private void handleMusicPromptKey(int keyCode) {
        GameCanvas.keyActive = false;
        switch (keyCode) {
            case -6: {
                GameCanvas.soundOn = true;
                game.screenState = 1;
                break;
            }
            case -7: {
                GameCanvas.soundOn = false;
                game.screenState = 1;
                break;
            }
        }
    }

    /**
     * The first key press after menuShown is cleared only sets it and is swallowed, so a key still
     * held from the screen before does not pick a menu entry.
     */
    public void handleMainMenuKey(int keyCode) {
        if (!GameAssets.menuShown) {
            GameAssets.menuShown = true;
            return;
        }
        switch (keyCode) {
            // Left and right call onStageChanged with 1 or 2 before moving menuIndex through five
            // entries, 0 to 4, wrapping at both ends.
            case -3:
            case Canvas.KEY_NUM4: {
                game.onStageChanged(1);
                --game.menuIndex;
                if (game.menuIndex < 0) {
                    game.menuIndex = 4;
                    break;
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                game.onStageChanged(2);
                ++game.menuIndex;
                if (game.menuIndex > 4) {
                    game.menuIndex = 0;
                    break;
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                // Entry 0 starts a new game from /script/start.sd. When sound is on, the current
                // music is stopped and track 4 is loaded, with no play request made here.
                if (game.menuIndex == 0) {
                    GameCanvas.scriptRunner.loadProgram("/script/start.sd");
                    game.startIntro();
                    if (GameCanvas.soundOn) {
                        GameCanvas.soundPlayer.playOrStop((byte) 1, (byte) 0);
                        GameCanvas.soundPlayer.loadMidi(GameAssets.getMusicPath(4));
                    }
                    break;
                }
                // Entry 1 opens the load picker and refreshes the slot labels it shows.
                if (game.menuIndex == 1) {
                    game.screenState = 14;
                    game.loadSlotLabels();
                    break;
                }
                // Entries 3 and 2 open help (9) and the music menu (13); neither resets
                // selectedIndex here, because leaving those screens already did.
                if (game.menuIndex == 3) {
                    game.screenState = 9;
                    break;
                }
                if (game.menuIndex == 2) {
                    game.screenState = 13;
                    break;
                }
                if (game.menuIndex == 6) break;
                if (game.menuIndex == 5) break;
                // Entry 4 is the entry on this menu that ends the main loop.
                if (game.menuIndex != 4) break;
                game.stopLoop();
                break;
            }
        }
    }

    private void handleAltKey(int n, int keyCode) {
        switch (keyCode) {
        }
    }

    /**
     * Map screen: the four directions move the hero (Player2.DIR_UP, DIR_DOWN, DIR_LEFT,
     * DIR_RIGHT). keyActive stays set for movement, so a held key keeps the hero walking, while the
     * other keys clear it.
     */
    public void handleMapKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.hero.move(Player2.DIR_UP);
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                GameCanvas.hero.move(Player2.DIR_DOWN);
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                GameCanvas.hero.move(Player2.DIR_LEFT);
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                GameCanvas.hero.move(Player2.DIR_RIGHT);
                break;
            }
            // -6 opens a page of type 1, which dispatchWindowKey hands to handleStatusKey.
            // keyActive is cleared after opening, unlike for the movement keys above.
            case -6: {
                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 1, 0));
                GameCanvas.keyActive = false;
                break;
            }
            // -7 calls roster.reset first and then opens a type 12 page, which dispatchWindowKey
            // hands to handleMallKey.
            case -7: {
                GameCanvas.roster.reset();
                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 12, (byte) 13));
                GameCanvas.keyActive = false;
                break;
            }
            // KEY_NUM0 changes the hero's riding pose. It acts only on the map screen, with the
            // script runner below state 2 and the hero unlocked. Each refusal is explained with a
            // rideMessages entry shown on a type 63 page, which closes every window when
            // dismissed.
            case Canvas.KEY_NUM0: {
                if (GameCanvas.hero.unlocked && game.screenState == 4 && GameCanvas.scriptRunner.getState() < 2) {
                    // rideMessages[0] is shown when the current map has canRide cleared.
                    if (!GameCanvas.worldMap.canRide) {
                        GameCanvas.screenView.message = GameAssets.rideMessages[0];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 63, (byte) 13));
                    } else if (GameCanvas.hero.isIdle()) {
                        if (!GameCanvas.hero.freeMode) {
                            GameCanvas.hero.setPose(2);
                        } else if (GameCanvas.worldMap.getTile(GameCanvas.hero.getX() / GameCanvas.worldMap.getTileWidth(), GameCanvas.hero.getY() / GameCanvas.worldMap.getTileHeight()) >= 0) {
                            GameCanvas.hero.setPose(3);
                        } else {
                            GameCanvas.screenView.message = GameAssets.rideMessages[2];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 63, (byte) 13));
                        }
                    }
                } else if (!GameCanvas.hero.unlocked) {
                    GameCanvas.screenView.message = GameAssets.rideMessages[1];
                    GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 63, (byte) 13));
                }
                GameCanvas.keyActive = false;
            }
        }
    }

    /**
     * Screen 10 passes every key to battleScreen.
     */
    public void handleBattleKey(int keyCode) {
        GameCanvas.battleScreen.handleKey(keyCode);
    }

    /**
     * Returns true whenever a page is active, whether or not its type has a handler, so handleKey
     * stops there. Types not listed, for example 3 or 8, consume the key with no effect. Returns
     * false when there is no panel or no active page.
     */
    private boolean dispatchWindowKey(int keyCode) {
        if (GameCanvas.uiPanel != null && GameCanvas.uiPanel.isActive()) {
            // keyActive is cleared before any page handler runs, so a held key does not repeat
            // inside a window.
            GameCanvas.keyActive = false;
            switch (GameCanvas.uiPanel.getPageType()) {
                case 1: {
                    this.handleStatusKey(keyCode);
                    break;
                }
                case 2: {
                    this.handleSkillKey(keyCode);
                    break;
                }
                case 4: {
                    this.handleBagKey(keyCode);
                    break;
                }
                case 5: {
                    this.handleQuestKey(keyCode);
                    break;
                }
                case 6: {
                    this.handleTextKey(keyCode);
                    break;
                }
                case 7: {
                    this.handleSystemKey(keyCode);
                    break;
                }
                case 9: {
                    this.handleGoodsShopKey(keyCode);
                    break;
                }
                case 12: {
                    this.handleMallKey(keyCode);
                    break;
                }
                case 13: {
                    this.handleAltKey(0, keyCode);
                    break;
                }
                case 14: {
                    this.handleAltKey(1, keyCode);
                    break;
                }
                // These types share handleWindowAction, which tells them apart by
                // getCurrentPage().type. Listed types without a case there only close on -7.
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 28:
                case 29:
                case 101:
                case 102:
                case 103:
                case 104:
                case 106:
                case 107:
                case 108: {
                    this.handleWindowAction(GameCanvas.uiPanel.getPageType(), keyCode);
                    break;
                }
                // Types 30 to 63 are notice pages. handleSpecialKey reacts to the select keys and
                // -7 on them and ignores the arrow keys.
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63: {
                    this.handleSpecialKey(keyCode);
                    break;
                }
                // Type 67 is the page handled by handleConfirmKey. The mall and handleSpecialKey
                // both set screenView.subState before opening it, and the handler acts on that
                // value.
                case 67: {
                    this.handleConfirmKey(keyCode);
                    break;
                }
                // Types 70 and 71 dereference screenView.activeMenu without a null check, so a
                // menu must be in place before either page opens.
                case 70: {
                    this.handleGoodsShopMenuKey(keyCode);
                    break;
                }
                case 71: {
                    this.handleEquipmentShopMenuKey(keyCode);
                    break;
                }
                case 127: {
                    this.handleEquipmentShopKey(keyCode);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mall page (type 12): eight rows, 0 to 7, with wrap-around. Selecting a row copies it into
     * screenView.subState and opens a type 67 page, subject to the checks below; -7 closes the
     * mall.
     */
    private void handleMallKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                GameCanvas.uiPanel.closePage();
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow < 0) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 7;
                    break;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow > 7) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                    break;
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                // A row the save file reports as available is offered only while its flag is not
                // set. An available row with the flag set does nothing, and the per-row checks
                // below are not reached for it.
                if (GameCanvas.saveFile.isAvailable(GameCanvas.uiPanel.getCurrentPage().cursorRow)) {
                    if (!GameCanvas.saveFile.hasFlag(GameCanvas.uiPanel.getCurrentPage().cursorRow)) {
                        GameCanvas.screenView.subState = GameCanvas.uiPanel.getCurrentPage().cursorRow;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
                    }
                    break;
                }
                // Row 4 is refused once gold has reached 999999, and row 5 once potential has
                // reached 99999.
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 4) {
                    if (GameCanvas.partyData.gold < 999999) {
                        GameCanvas.screenView.subState = GameCanvas.uiPanel.getCurrentPage().cursorRow;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
                    }
                    break;
                }
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 5) {
                    if (GameCanvas.partyData.potential < 99999) {
                        GameCanvas.screenView.subState = GameCanvas.uiPanel.getCurrentPage().cursorRow;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
                    }
                    break;
                }
                // Row 3 is refused while roster.allReady is set.
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 3) {
                    if (!GameCanvas.roster.allReady) {
                        GameCanvas.screenView.subState = GameCanvas.uiPanel.getCurrentPage().cursorRow;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
                    }
                    break;
                }
                // Rows without a check of their own (0 to 2, 6 and 7) go straight to confirmation
                // when the save file does not report them available.
                GameCanvas.screenView.subState = GameCanvas.uiPanel.getCurrentPage().cursorRow;
                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
            }
        }
    }

    /**
     * Confirmation page (type 67): -6 accepts and -7 declines; every other key does nothing.
     */
    private void handleConfirmKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                switch (GameCanvas.screenView.subState) {
                    // subState 8 with battleScreen in mode 7 leaves for loading state 7 and closes
                    // every window; in any other mode it only closes this page.
                    case 8: {
                        if (GameCanvas.battleScreen.state == 7) {
                            GameCanvas.battleScreen.endBattle();
                            // A script that waits on this battle stops with it.
                            if (GameCanvas.scriptHost.battleAwaited) {
                                GameCanvas.scriptHost.battleAwaited = false;
                                GameCanvas.scriptRunner.setState(1);
                            }
                            GameCanvas.uiPanel.closeAll();
                            game.screenState = 6;
                            game.startLoading(7);
                            return;
                        }
                        // Outside battle mode 7, subState 8 only clears subState and closes this
                        // page.
                        GameCanvas.screenView.subState = 0;
                        GameCanvas.uiPanel.closePage();
                        return;
                    }
                    case 9: {
                        // Declining an offer (subState 9) answers 0 to the script: a runner
                        // waiting in state 2 moves to 3, and waitingChoice is dropped. Accepting
                        // the same offer through a type 52 notice answers 1 in handleSpecialKey.
                        if (GameCanvas.scriptRunner.getState() == 2) {
                            GameCanvas.scriptRunner.setState(3);
                        }
                        ScriptCommand.waitingChoice = false;
                        GameCanvas.scriptHost.offerAnswer = 0;
                        GameCanvas.screenView.subState = 0;
                        GameCanvas.uiPanel.closePage();
                        return;
                    }
                }
                // Any other subState is cleared and this page closes.
                GameCanvas.screenView.subState = 0;
                GameCanvas.uiPanel.closePage();
                return;
            }
            case -6: {
                // Accepting passes subState to saveFile.sendInBackground and shows a type 54 page,
                // which handleSpecialKey does not close on any key. GameAssets.frameCounter
                // restarts at 0.
                GameCanvas.saveFile.sendInBackground(GameCanvas.screenView.subState);
                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 54, (byte) 13));
                GameAssets.frameCounter = 0;
            }
        }
    }

    /**
     * Equipment shop list of shopEquipment, 4 columns by 4 rows, 16 items per page. itemIndex = col
     * + row*4 + page*16; for example col 2, row 1, page 1 gives 22.
     */
    private void handleEquipmentShopKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                // The mode is read before finishShop changes it, so the list reopened below lands
                // its cursor on row mode - 1.
                int mode = GameCanvas.partyData.shopMode;
                GameCanvas.partyData.finishShop(GameCanvas.partyData.shopMode == 1 ? 1 : 3);
                GameCanvas.screenView.activeMenu = null;
                GameCanvas.screenView.reset();
                GameCanvas.uiPanel.closePage();
                GameCanvas.screenView.openShopMenu(111);
                GameCanvas.uiPanel.getCurrentPage().cursorRow = mode - 1;
                break;
            }
            case -2:
            // Up and down wrap cursorRow over 0 to 3 within the current page, and each move
            // recomputes itemIndex from column, row and page.
            case Canvas.KEY_NUM8: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow > 3) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow < 0) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 3;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -4:
            // Moving right past column 3 turns to the next page at column 0. The last page is
            // length / 16, less one when length is a multiple of 16; 33 items give pages 0 to 2
            // and 32 give 0 and 1. Going past the last page wraps to 0, and with no items the
            // bound is -1, so the page stays 0.
            case Canvas.KEY_NUM6: {
                GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                if (GameCanvas.uiPanel.getCurrentPage().cursorCol > 3) {
                    ++GameCanvas.screenView.pageIndex;
                    if (GameCanvas.screenView.pageIndex > (GameCanvas.partyData.shopEquipment.length % 16 == 0 ? GameCanvas.partyData.shopEquipment.length / 16 - 1 : GameCanvas.partyData.shopEquipment.length / 16)) {
                        GameCanvas.screenView.pageIndex = 0;
                    }
                    GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -3:
            // Moving left past column 0 turns back a page to column 3. From page 0 it wraps to the
            // last page, clamped to 0 for an empty list.
            case Canvas.KEY_NUM4: {
                GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                if (GameCanvas.uiPanel.getCurrentPage().cursorCol < 0) {
                    --GameCanvas.screenView.pageIndex;
                    if (GameCanvas.screenView.pageIndex < 0) {
                        GameCanvas.screenView.pageIndex = GameCanvas.partyData.shopEquipment.length % 16 == 0 ? GameCanvas.partyData.shopEquipment.length / 16 - 1 : GameCanvas.partyData.shopEquipment.length / 16;
                        if (GameCanvas.screenView.pageIndex < 0) {
                            GameCanvas.screenView.pageIndex = 0;
                        }
                    }
                    GameCanvas.uiPanel.getCurrentPage().cursorCol = 3;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                // Empty grid cells, where itemIndex is at or past the end of shopEquipment, ignore
                // the select key.
                if (GameCanvas.screenView.itemIndex >= GameCanvas.partyData.shopEquipment.length) break;
                switch (GameCanvas.partyData.shopMode) {
                    // shopMode 1 buys at the listed price. The price and the item index travel in
                    // the new type 101 page's cursorRow and cursorCol for handleWindowAction to
                    // read.
                    case 1: {
                        int index = GameCanvas.screenView.itemIndex;
                        int price = GameCanvas.partyData.shopEquipment[index].price;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 101, (byte) 13));
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = price;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = index;
                        break;
                    }
                    case 2: {
                        if (GameCanvas.partyData.shopEquipment.length <= 0) break;
                        int index = GameCanvas.screenView.itemIndex;
                        // shopMode 2 sells for half the price with integer division, so 45 gives
                        // 22, and opens a type 102 page.
                        int price = GameCanvas.partyData.shopEquipment[index].price * 5 / 10;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 102, (byte) 13));
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = price;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = index;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same grid as handleEquipmentShopKey, over shopGoods.
     */
    private void handleGoodsShopKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                // finishShop gets 2 for mode 2 and 1 otherwise. Modes 1 and 2 then reopen the shop
                // menu (109) with the cursor on row mode - 1; mode 4 hands over to
                // battleScreen.collectGoods; mode 3 just closes the grid.
                int mode = GameCanvas.partyData.shopMode;
                GameCanvas.partyData.finishShop(GameCanvas.partyData.shopMode != 2 ? 1 : 2);
                GameCanvas.screenView.activeMenu = null;
                GameCanvas.screenView.reset();
                GameCanvas.uiPanel.closePage();
                if (mode < 3) {
                    GameCanvas.screenView.openShopMenu(109);
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = mode - 1;
                    break;
                }
                if (mode == 4) {
                    GameCanvas.battleScreen.collectGoods();
                }
                break;
            }
            case -2:
            // Cursor and page movement works as in the equipment grid, bounded by shopGoods.length
            // instead of shopEquipment.length.
            case Canvas.KEY_NUM8: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow > 3) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow < 0) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = 3;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                if (GameCanvas.uiPanel.getCurrentPage().cursorCol > 3) {
                    ++GameCanvas.screenView.pageIndex;
                    if (GameCanvas.screenView.pageIndex > (GameCanvas.partyData.shopGoods.length % 16 == 0 ? GameCanvas.partyData.shopGoods.length / 16 - 1 : GameCanvas.partyData.shopGoods.length / 16)) {
                        GameCanvas.screenView.pageIndex = 0;
                    }
                    GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                if (GameCanvas.uiPanel.getCurrentPage().cursorCol < 0) {
                    --GameCanvas.screenView.pageIndex;
                    if (GameCanvas.screenView.pageIndex < 0) {
                        // An empty goods list gives a last page of -1, which is clamped here to 0.
                        GameCanvas.screenView.pageIndex = GameCanvas.partyData.shopGoods.length % 16 == 0 ? GameCanvas.partyData.shopGoods.length / 16 - 1 : GameCanvas.partyData.shopGoods.length / 16;
                        if (GameCanvas.screenView.pageIndex < 0) {
                            GameCanvas.screenView.pageIndex = 0;
                        }
                    }
                    GameCanvas.uiPanel.getCurrentPage().cursorCol = 3;
                }
                GameCanvas.screenView.itemIndex = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                // A selection past the last item is ignored.
                if (GameCanvas.screenView.itemIndex >= GameCanvas.partyData.shopGoods.length) break;
                switch (GameCanvas.partyData.shopMode) {
                    case 1: 
                    case 4: {
                        int index = GameCanvas.screenView.itemIndex;
                        // Mode 4 charges one and a half times the price, so 40 becomes 60, while
                        // mode 1 charges the plain price.
                        int price = GameCanvas.partyData.shopMode == 4 ? GameCanvas.partyData.shopGoods[index].price * 15 / 10 : GameCanvas.partyData.shopGoods[index].price;
                        // selection holds how many more of this item fit under a total of 99; for
                        // example, 95 owned leaves 4. quantity starts at 1, or at 0 when nothing
                        // more fits, and the type 103 page keeps it between those bounds.
                        GameCanvas.screenView.selection = 99 - GameCanvas.partyData.countGoods(GameCanvas.partyData.shopGoods[index].id);
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 103, (byte) 13));
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = price;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = index;
                        GameCanvas.screenView.quantity = GameCanvas.screenView.selection == 0 ? 0 : 1;
                        break;
                    }
                    case 2: {
                        if (GameCanvas.partyData.shopGoods.length <= 0) break;
                        int index = GameCanvas.screenView.itemIndex;
                        // Selling pays half the price, rounded down.
                        int price = GameCanvas.partyData.shopGoods[index].price * 5 / 10;
                        // Selling reads goods at the same index as shopGoods, so both arrays
                        // must stay in the same order.
                        GameCanvas.screenView.selection = GameCanvas.partyData.goods[index].count;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 104, (byte) 13));
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = price;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = index;
                        // The sale quantity starts at 1; on the type 104 page it is bounded by
                        // shopGoods[index].count.
                        GameCanvas.screenView.quantity = 1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Equipment shop menu (type 71): up and down move activeMenu. Select on entry 0 or 1 clears
     * the menu, closes the page and calls applyShopAction with 3 or 4; entry 2 just closes. -7
     * also closes.
     */
    private void handleEquipmentShopMenuKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.screenView.activeMenu.moveCursor(1);
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                GameCanvas.screenView.activeMenu.moveCursor(2);
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.activeMenu.selectedIndex) {
                    case 0: {
                        // activeMenu is cleared and the page closed before applyShopAction runs,
                        // so it starts with the shop menu already gone.
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.applyShopAction(3);
                        return;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.applyShopAction(4);
                        return;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        return;
                    }
                }
                return;
            }
            case -7: {
                GameCanvas.screenView.activeMenu = null;
                GameCanvas.uiPanel.closePage();
            }
        }
    }

    /**
     * Same as handleEquipmentShopMenuKey, but the entries enter menus 1 and 2.
     */
    private void handleGoodsShopMenuKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                GameCanvas.screenView.activeMenu.moveCursor(1);
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                GameCanvas.screenView.activeMenu.moveCursor(2);
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.activeMenu.selectedIndex) {
                    case 0: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.applyShopAction(1);
                        return;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.applyShopAction(2);
                        return;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.uiPanel.closePage();
                        return;
                    }
                }
                return;
            }
            case -7: {
                GameCanvas.screenView.activeMenu = null;
                GameCanvas.uiPanel.closePage();
            }
        }
    }

    /**
     * Shared dialog handler. -7 cancels and zeroes quantity and selection; the select keys act by
     * page type; the arrow keys adjust quantity on pages 28, 103 and 104.
     */
    private void handleWindowAction(int pageType, int keyCode) {
        switch (keyCode) {
            case -7: {
                GameCanvas.screenView.quantity = 0;
                GameCanvas.screenView.selection = 0;
                GameCanvas.uiPanel.closePage();
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.uiPanel.getCurrentPage().type) {
                    // Type 106 raises a skill. quantity holds the member index set in
                    // handleSkillKey and activeMenu.selectedIndex the skill slot. The page closes
                    // first. A skill already at level 3 is left alone, a failed canLearnSkill
                    // shows purchaseMessages[2], and otherwise the next level's pointCost is
                    // weighed against partyData.potential.
                    case 106: {
                        GameCanvas.uiPanel.closePage();
                        if (GameCanvas.roster.units[GameCanvas.screenView.quantity].skillLevels[GameCanvas.screenView.activeMenu.selectedIndex] >= 3) {
                            GameCanvas.screenView.quantity = 0;
                            GameCanvas.screenView.selection = 0;
                            break;
                        }
                        if (!GameCanvas.roster.canLearnSkill(GameCanvas.screenView.quantity, GameCanvas.screenView.activeMenu.selectedIndex)) {
                            GameCanvas.screenView.quantity = 0;
                            GameCanvas.screenView.selection = 0;
                            GameCanvas.screenView.message = GameAssets.purchaseMessages[2];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 34, (byte) 13));
                            break;
                        }
                        // Skill table rows are indexed by skill id - 1 and then by the current
                        // level, so raising a level 1 skill with id 4 costs
                        // skills[3][1].pointCost.
                        if (GameCanvas.partyData.potential >= GameCanvas.skillTables.skills[GameCanvas.roster.units[GameCanvas.screenView.quantity].skillIds[GameCanvas.screenView.activeMenu.selectedIndex] - 1][GameCanvas.roster.units[GameCanvas.screenView.quantity].skillLevels[GameCanvas.screenView.activeMenu.selectedIndex]].pointCost) {
                            // The label is refreshed before raiseSkill raises the level.
                            GameCanvas.screenView.activeMenu.items[GameCanvas.screenView.activeMenu.selectedIndex] = GameCanvas.skillTables.skills[GameCanvas.roster.units[GameCanvas.screenView.quantity].skillIds[GameCanvas.screenView.activeMenu.selectedIndex] - 1][GameCanvas.roster.units[GameCanvas.screenView.quantity].skillLevels[GameCanvas.screenView.activeMenu.selectedIndex]].name;
                            GameCanvas.roster.units[GameCanvas.screenView.quantity].raiseSkill(GameCanvas.screenView.activeMenu.selectedIndex, 0);
                            GameCanvas.screenView.quantity = 0;
                            GameCanvas.screenView.selection = 0;
                            break;
                        }
                        // With too little potential, purchaseMessages[1] appears on a type 34
                        // page; pressing -6 there leads to the mall confirmation with subState 5.
                        GameCanvas.screenView.quantity = 0;
                        GameCanvas.screenView.selection = 0;
                        GameCanvas.screenView.message = GameAssets.purchaseMessages[1];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 34, (byte) 13));
                        break;
                    }
                    // Type 107 removes one unit through takeGoods, passing the menu's ids entry
                    // for the chosen line.
                    case 107: {
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.partyData.takeGoods(GameCanvas.screenView.activeMenu.ids[GameCanvas.screenView.activeMenu.selectedIndex], 1);
                        break;
                    }
                    // Type 108 charges 50 gold per menu position, so entry 0 costs 50 and entry 2
                    // costs 150. The chosen entry goes into scriptHost.flags[43], every window
                    // closes, and /script/busstation.sd is loaded with the runner set to state 3.
                    case 108: {
                        if (GameCanvas.partyData.gold >= (GameCanvas.screenView.activeMenu.selectedIndex + 1) * 50) {
                            GameCanvas.partyData.gold -= (GameCanvas.screenView.activeMenu.selectedIndex + 1) * 50;
                            GameCanvas.scriptHost.flags[43] = (byte)GameCanvas.screenView.activeMenu.selectedIndex;
                            GameCanvas.screenView.activeMenu = null;
                            GameCanvas.uiPanel.closeAll();
                            GameCanvas.scriptRunner.loadProgram("/script/busstation.sd");
                            GameCanvas.scriptRunner.setState(3);
                            break;
                        }
                        // When gold is short, purchaseMessages[0] appears on a type 34 page;
                        // handleSpecialKey compares the message text and chooses subState 4 when
                        // -6 is pressed there.
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.message = GameAssets.purchaseMessages[0];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 34, (byte) 13));
                        break;
                    }
                    // Type 101 buys equipment. A full equipment bag (equipmentCount at
                    // maxEquipment) is refused first, with two bag messages joined; then gold is
                    // checked against the price in cursorRow.
                    case 101: {
                        if (GameCanvas.partyData.equipmentCount >= GameCanvas.partyData.maxEquipment) {
                            GameCanvas.uiPanel.closePage();
                            GameCanvas.screenView.message = GameAssets.bagMessages[0] + GameAssets.bagMessages[2];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                            break;
                        }
                        // cursorRow holds the price set by handleEquipmentShopKey and cursorCol the
                        // item index.
                        if (GameCanvas.partyData.gold >= GameCanvas.uiPanel.getCurrentPage().cursorRow) {
                            GameCanvas.partyData.gold -= GameCanvas.uiPanel.getCurrentPage().cursorRow;
                            // Gold is taken before addEquipment adds the shop entry at cursorCol.
                            GameCanvas.partyData.addEquipment(GameCanvas.partyData.shopEquipment[GameCanvas.uiPanel.getCurrentPage().cursorCol]);
                            GameCanvas.uiPanel.closePage();
                            GameCanvas.screenView.message = GameAssets.tradeResults[0];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                            break;
                        }
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.message = GameAssets.purchaseMessages[0];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 34, (byte) 13));
                        break;
                    }
                    // Type 102 sells equipment: the half price in cursorRow is paid through
                    // addGold, and shopEquipment is replaced by the array withoutEquipment returns
                    // for index cursorCol.
                    case 102: {
                        GameCanvas.partyData.addGold(GameCanvas.uiPanel.getCurrentPage().cursorRow);
                        GameCanvas.partyData.shopEquipment = GameCanvas.partyData.withoutEquipment(GameCanvas.uiPanel.getCurrentPage().cursorCol, GameCanvas.partyData.shopEquipment);
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.message = GameAssets.tradeResults[1];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        break;
                    }
                    // Type 103 buys goods. A full goods bag is refused first; after that, shopMode
                    // must be 1 or 4 and gold must cover price times quantity, e.g. 60 × 3 = 180.
                    // quantity is zeroed whichever branch runs.
                    case 103: {
                        if (GameCanvas.partyData.goodsCount >= GameCanvas.partyData.maxGoods) {
                            GameCanvas.uiPanel.closePage();
                            GameCanvas.screenView.message = GameAssets.bagMessages[1] + GameAssets.bagMessages[2];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        } else if ((GameCanvas.partyData.shopMode == 1 || GameCanvas.partyData.shopMode == 4) && GameCanvas.partyData.gold >= GameCanvas.uiPanel.getCurrentPage().cursorRow * GameCanvas.screenView.quantity) {
                            GameCanvas.partyData.gold -= GameCanvas.uiPanel.getCurrentPage().cursorRow * GameCanvas.screenView.quantity;
                            GameCanvas.partyData.addGoods(GameCanvas.partyData.shopGoods[GameCanvas.uiPanel.getCurrentPage().cursorCol], GameCanvas.screenView.quantity);
                            GameCanvas.uiPanel.closePage();
                            GameCanvas.screenView.message = GameAssets.tradeResults[0];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        } else {
                            GameCanvas.uiPanel.closePage();
                            GameCanvas.screenView.message = GameAssets.purchaseMessages[0];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 34, (byte) 13));
                        }
                        GameCanvas.screenView.quantity = 0;
                        break;
                    }
                    // Type 104 sells goods: price times quantity is paid out, and shopGoods is
                    // replaced by what decayEffect returns for that index and quantity.
                    case 104: {
                        GameCanvas.partyData.addGold(GameCanvas.uiPanel.getCurrentPage().cursorRow * GameCanvas.screenView.quantity);
                        GameCanvas.partyData.shopGoods = GameCanvas.partyData.decayEffect(GameCanvas.uiPanel.getCurrentPage().cursorCol, GameCanvas.partyData.shopGoods, GameCanvas.screenView.quantity);
                        GameCanvas.uiPanel.closePage();
                        GameCanvas.screenView.message = GameAssets.tradeResults[1];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        GameCanvas.screenView.quantity = 0;
                        break;
                    }
                    // Type 29 discards the equipment at index selection and then fits the cursor
                    // to the shorter list, where cursorCol is a page of 10 and cursorRow the row
                    // within it.
                    case 29: {
                        GameCanvas.partyData.removeEquipmentAt(GameCanvas.screenView.selection);
                        GameCanvas.screenView.quantity = 0;
                        GameCanvas.screenView.selection = 0;
                        GameCanvas.uiPanel.closePage();
                        if (GameCanvas.partyData.equipmentCount <= 0) {
                            GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                            GameCanvas.screenView.activeMenu = null;
                            GameCanvas.screenView.phase = 0;
                        } else {
                            // The last page is count / 10, less one on an exact multiple, so 23
                            // items give page 2. If the cursor then points past the end, e.g. page
                            // 2 row 5 (index 25) with 23 items, the row moves to 23 % 10 - 1 = 2.
                            if (GameCanvas.uiPanel.getCurrentPage().cursorCol > (GameCanvas.partyData.equipmentCount % 10 == 0 ? GameCanvas.partyData.equipmentCount / 10 - 1 : GameCanvas.partyData.equipmentCount / 10)) {
                                GameCanvas.uiPanel.getCurrentPage().cursorCol = GameCanvas.partyData.equipmentCount % 10 == 0 ? GameCanvas.partyData.equipmentCount / 10 - 1 : GameCanvas.partyData.equipmentCount / 10;
                            }
                            if (GameCanvas.uiPanel.getCurrentPage().cursorRow + GameCanvas.uiPanel.getCurrentPage().cursorCol * 10 >= GameCanvas.partyData.equipmentCount) {
                                GameCanvas.uiPanel.getCurrentPage().cursorRow = GameCanvas.partyData.equipmentCount % 10 - 1;
                            }
                            GameCanvas.screenView.activeMenu = null;
                            GameCanvas.screenView.phase = 1;
                        }
                        // Whichever branch ran above, the view ends in phase 1 with no menu.
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    // Type 28 removes quantity units of the goods at index selection;
                    // clampCursor(1) then fits the cursor to the remaining goods count.
                    case 28: {
                        GameCanvas.partyData.takeGoods(GameCanvas.screenView.selection, GameCanvas.screenView.quantity);
                        GameCanvas.screenView.quantity = 0;
                        GameCanvas.screenView.selection = 0;
                        GameCanvas.uiPanel.closePage();
                        this.clampCursor(1);
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                    }
                }
                break;
            }
            // Down lowers the quantity by one and wraps from below 1 to the top value. The top
            // value is the held count on page 28, the room left (selection) on 103, and the shop
            // stock shopGoods[cursorCol].count on 104.
            case -2:
            case Canvas.KEY_NUM8: {
                if (GameCanvas.uiPanel.getCurrentPage().type == 28) {
                    --GameCanvas.screenView.quantity;
                    if (GameCanvas.screenView.quantity < 1) {
                        GameCanvas.screenView.quantity = GameCanvas.partyData.goods[GameCanvas.screenView.selection].count;
                    }
                    break;
                }
                if (GameCanvas.uiPanel.getCurrentPage().type == 103) {
                    --GameCanvas.screenView.quantity;
                    if (GameCanvas.screenView.quantity < 1) {
                        GameCanvas.screenView.quantity = GameCanvas.screenView.selection;
                    }
                    break;
                }
                if (GameCanvas.uiPanel.getCurrentPage().type != 104) break;
                --GameCanvas.screenView.quantity;
                if (GameCanvas.screenView.quantity >= 1) break;
                GameCanvas.screenView.quantity = GameCanvas.partyData.shopGoods[GameCanvas.uiPanel.getCurrentPage().cursorCol].count;
                break;
            }
            // Up raises the quantity by one and wraps past the top back to 1; on page 103 with no
            // room left (selection 0) it wraps to 0.
            case -1:
            case Canvas.KEY_NUM2: {
                if (GameCanvas.uiPanel.getCurrentPage().type == 28) {
                    ++GameCanvas.screenView.quantity;
                    if (GameCanvas.screenView.quantity > GameCanvas.partyData.goods[GameCanvas.screenView.selection].count) {
                        GameCanvas.screenView.quantity = 1;
                    }
                    break;
                }
                if (GameCanvas.uiPanel.getCurrentPage().type == 103) {
                    ++GameCanvas.screenView.quantity;
                    if (GameCanvas.screenView.quantity > GameCanvas.screenView.selection) {
                        GameCanvas.screenView.quantity = GameCanvas.screenView.selection == 0 ? 0 : 1;
                    }
                    break;
                }
                if (GameCanvas.uiPanel.getCurrentPage().type != 104) break;
                ++GameCanvas.screenView.quantity;
                if (GameCanvas.screenView.quantity <= GameCanvas.partyData.shopGoods[GameCanvas.uiPanel.getCurrentPage().cursorCol].count) break;
                GameCanvas.screenView.quantity = 1;
                break;
            }
            // Left takes 10 off and stops at 1, so 7 becomes 1 rather than -3; on page 103 it
            // stops at 0 when nothing more fits.
            case -3:
            case Canvas.KEY_NUM4: {
                if (GameCanvas.uiPanel.getCurrentPage().type == 28) {
                    GameCanvas.screenView.quantity -= 10;
                    if (GameCanvas.screenView.quantity < 1) {
                        GameCanvas.screenView.quantity = 1;
                    }
                }
                else if (GameCanvas.uiPanel.getCurrentPage().type == 103) {
                    GameCanvas.screenView.quantity -= 10;
                    if (GameCanvas.screenView.quantity < 1) {
                        GameCanvas.screenView.quantity = GameCanvas.screenView.selection == 0 ? 0 : 1;
                    }
                }
                else if (GameCanvas.uiPanel.getCurrentPage().type == 104) {
                    GameCanvas.screenView.quantity -= 10;
                    if (GameCanvas.screenView.quantity < 1) {
                        GameCanvas.screenView.quantity = 1;
                    }
                }
                break;
            }
            // Right adds 10 up to the same top value that down uses, so 20 of 25 held becomes 25,
            // not 30.
            case -4:
            case Canvas.KEY_NUM6: {
                if (GameCanvas.uiPanel.getCurrentPage().type == 28) {
                    GameCanvas.screenView.quantity += 10;
                    if (GameCanvas.screenView.quantity > GameCanvas.partyData.goods[GameCanvas.screenView.selection].count) {
                        GameCanvas.screenView.quantity = GameCanvas.partyData.goods[GameCanvas.screenView.selection].count;
                    }
                }
                else if (GameCanvas.uiPanel.getCurrentPage().type == 103) {
                    GameCanvas.screenView.quantity += 10;
                    if (GameCanvas.screenView.quantity > GameCanvas.screenView.selection) {
                        GameCanvas.screenView.quantity = GameCanvas.screenView.selection;
                    }
                }
                else if (GameCanvas.uiPanel.getCurrentPage().type == 104) {
                    GameCanvas.screenView.quantity += 10;
                    if (GameCanvas.screenView.quantity > GameCanvas.partyData.shopGoods[GameCanvas.uiPanel.getCurrentPage().cursorCol].count) {
                        GameCanvas.screenView.quantity = GameCanvas.partyData.shopGoods[GameCanvas.uiPanel.getCurrentPage().cursorCol].count;
                    }
                }
            }
        }
    }

    /**
     * Notice pages (types 30 to 63) respond to the select keys and -7. Types without a case below
     * close on any of those keys.
     */
    private void handleSpecialKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case -6:
            case -7:
            case Canvas.KEY_NUM5: {
                // Type 54, shown while handleConfirmKey's background send runs, cannot be
                // dismissed from here.
                if (GameCanvas.uiPanel.getCurrentPage().type == 54) {
                    return;
                }
                // Type 53 closes; in battle (screen 10), every remaining window closes too.
                if (GameCanvas.uiPanel.getCurrentPage().type == 53) {
                    GameCanvas.uiPanel.closePage();
                    if (game.screenState == 10) {
                        GameCanvas.uiPanel.closeAll();
                    }
                    return;
                }
                // Type 34 carries the refusals from handleWindowAction. -7 closes it. -6 opens the
                // mall confirmation (type 67) with subState 4 when the message is
                // purchaseMessages[0], or subState 5 for any other message except
                // purchaseMessages[2], which only closes. -5 and KEY_NUM5 leave it open.
                if (GameCanvas.uiPanel.getCurrentPage().type == 34) {
                    if (keyCode == -7) {
                        GameCanvas.uiPanel.closePage();
                        return;
                    }
                    if (keyCode == -6) {
                        GameCanvas.uiPanel.closePage();
                        if (GameCanvas.screenView.message.equals(GameAssets.purchaseMessages[0])) {
                            GameCanvas.screenView.subState = 4;
                        } else {
                            if (GameCanvas.screenView.message.equals(GameAssets.purchaseMessages[2])) {
                                return;
                            }
                            GameCanvas.screenView.subState = 5;
                        }
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, (byte) 67, (byte) 13));
                    }
                    return;
                }
                // Type 52 closes this page, resets the roster, closes the page beneath it, and
                // then acts on subState.
                if (GameCanvas.uiPanel.getCurrentPage().type == 52) {
                    GameCanvas.uiPanel.closePage();
                    GameCanvas.roster.reset();
                    GameCanvas.uiPanel.closePage();
                    // subState 9 answers 1 to the waiting script; this is the accept side of the
                    // decline in handleConfirmKey, which answers 0.
                    if (GameCanvas.screenView.subState == 9) {
                        if (GameCanvas.scriptRunner.getState() == 2) {
                            GameCanvas.scriptRunner.setState(3);
                        }
                        ScriptCommand.waitingChoice = false;
                        GameCanvas.scriptHost.offerAnswer = 1;
                        return;
                    }
                    // subStates 6 and 7 load /script/gifts1.sd and /script/gifts2.sd (subState -
                    // 5) and set the runner to state 3.
                    if (GameCanvas.screenView.subState == 6 || GameCanvas.screenView.subState == 7) {
                        GameCanvas.scriptRunner.loadProgram("/script/gifts" + (GameCanvas.screenView.subState - 5) + ".sd");
                        GameCanvas.scriptRunner.setState(3);
                        return;
                    }
                    if (GameCanvas.screenView.subState == 2) {
                        return;
                    }
                    // subState 8 ends the fight through battleScreen: currentUnit becomes
                    // enemies.length + 2 (5 with three enemies), enemyTurn is cleared, state is
                    // set to 5 and startExit is called. The println only writes a line to standard
                    // output.
                    if (GameCanvas.screenView.subState == 8) {
                        System.out.println("必杀放出");
                        GameCanvas.battleScreen.currentUnit = GameCanvas.battleScreen.enemies.length + 2;
                        GameCanvas.battleScreen.enemyTurn = false;
                        GameCanvas.battleScreen.state = 5;
                        GameCanvas.battleScreen.startExit();
                        if (game.screenState == 10) {
                            GameCanvas.uiPanel.closeAll();
                        }
                        return;
                    }
                    // subStates 3 to 5 show sendStatus[subState + 1], entries 4 to 6, on a type 63
                    // page.
                    if (GameCanvas.screenView.subState == 3 || GameCanvas.screenView.subState == 4 || GameCanvas.screenView.subState == 5) {
                        GameCanvas.screenView.message = GameAssets.sendStatus[GameCanvas.screenView.subState + 1];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 63, (byte) 13));
                        return;
                    }
                    return;
                }
                // Type 63 closes every window at once.
                if (GameCanvas.uiPanel.getCurrentPage().type == 63) {
                    GameCanvas.uiPanel.closeAll();
                    return;
                }
                GameCanvas.uiPanel.closePage();
            }
        }
    }

    /**
     * Status window (type 1), driven by screenView.phase. Phase 0 picks a member with cursorCol, 1
     * picks an equipment slot with cursorRow, 2 lists candidate items in activeMenu, and 5 applies
     * the choice on the next select. Phases 3 and 4 move quantity or cursorCol.
     */
    private void handleStatusKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                // -7 steps back one phase; phase 0 closes every window, and phase 3 also zeroes
                // quantity.
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.phase = 0;
                        GameCanvas.screenView.reset();
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 3: {
                        GameCanvas.screenView.quantity = 0;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 5: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                    }
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Phase 0 moves on to slot selection only when the roster has at least one
                        // member.
                        if (GameCanvas.roster.count <= 0) break;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 1: {
                        // Two passes over the party's equipment: the first counts items for the
                        // chosen slot that the member can wear, and the second fills arrays of
                        // exactly that size. An item's slot is code / 10 - 1, so code 23 belongs
                        // to slot 1.
                        int count = 0;
                        for (int i = 0; i < GameCanvas.partyData.equipmentCount; i++) {
                            if (GameCanvas.uiPanel.getCurrentPage().cursorRow != GameCanvas.partyData.equipment[i].code / 10 - 1 || !GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].canEquip(GameCanvas.partyData.equipment[i].code)) continue;
                            ++count;
                        }
                        byte[] equipmentIndexes = new byte[count];
                        String[] names = new String[count + 1];
                        // Menu entry 0 is the unequip label with icon 0, so item entries start at
                        // 1 and the menu's ids are later read with selectedIndex - 1.
                        names[0] = GameAssets.unequipLabels[0];
                        byte[] icons = new byte[count + 1];
                        icons[0] = 0;
                        int filled = 0;
                        for (int i = 0; i < GameCanvas.partyData.equipmentCount; i++) {
                            if (GameCanvas.uiPanel.getCurrentPage().cursorRow != GameCanvas.partyData.equipment[i].code / 10 - 1 || !GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].canEquip(GameCanvas.partyData.equipment[i].code)) continue;
                            equipmentIndexes[filled] = (byte)i;
                            names[filled + 1] = GameCanvas.partyData.equipment[i].name;
                            icons[filled + 1] = GameCanvas.partyData.equipment[i].icon;
                            ++filled;
                        }
                        // The list opens at a fixed offset from the page's origin, and phase 2
                        // gives the arrow keys to it.
                        GameCanvas.screenView.activeMenu = new Menu(names, equipmentIndexes, 1, GameCanvas.uiPanel.getCurrentPage().x + 68, GameCanvas.uiPanel.getCurrentPage().y + 53, icons);
                        GameCanvas.screenView.phase = 2;
                        break;
                    }
                    case 2: {
                        // Entry 0 (unequip) moves on to phase 5 only when the slot holds an item.
                        if (GameCanvas.screenView.activeMenu.selectedIndex == 0) {
                            if (GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].items[GameCanvas.uiPanel.getCurrentPage().cursorRow] == null) break;
                            GameCanvas.screenView.phase = 5;
                            break;
                        }
                        // The member's level must reach the item's requirement.
                        int levelReached = GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].level >= GameCanvas.partyData.equipment[GameCanvas.screenView.activeMenu.ids[GameCanvas.screenView.activeMenu.selectedIndex - 1]].requirement ? 1 : 0;
                        // canEquip is checked before the level: uiMessages[40] for an item the
                        // member cannot use, uiMessages[39] for too low a level. Both leave the
                        // phase at 2, so another item can be picked.
                        if (!GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].canEquip(GameCanvas.partyData.equipment[GameCanvas.screenView.activeMenu.ids[GameCanvas.screenView.activeMenu.selectedIndex - 1]].code)) {
                            GameCanvas.screenView.message = GameAssets.uiMessages[40];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        } else if (levelReached == 0) {
                            GameCanvas.screenView.message = GameAssets.uiMessages[39];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        } else {
                            GameCanvas.screenView.phase = 5;
                        }
                        break;
                    }
                    case 3: {
                        // Phase 3 swaps the member at cursorRow with the one at quantity and
                        // returns to slot selection.
                        GameCanvas.roster.swap(GameCanvas.uiPanel.getCurrentPage().cursorRow, GameCanvas.screenView.quantity);
                        GameCanvas.screenView.quantity = 0;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 5: {
                        // Phase 5 applies the choice: entry 0 unequips the slot, and any other
                        // entry equips the party item at ids[selectedIndex - 1]. Either way the
                        // list is dropped.
                        if (GameCanvas.screenView.activeMenu.selectedIndex == 0) {
                            GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].unequipItem(GameCanvas.uiPanel.getCurrentPage().cursorRow);
                        } else {
                            GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].equipItem(GameCanvas.screenView.activeMenu.ids[GameCanvas.screenView.activeMenu.selectedIndex - 1], true);
                        }
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                        // Phase 0 cycles cursorCol over the roster.count members.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol < GameCanvas.roster.count) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                        break;
                    }
                    case 1: {
                        // Phase 1 slots form a cross with 2 in the centre, 1 above, 3 below, 0 on
                        // the left and 4 on the right. Right moves from the middle column to 4 and
                        // from 0 to the centre.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 2 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 3 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 1) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 4;
                            break;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow != 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 2;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(4);
                    }
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol >= 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = GameCanvas.roster.count - 1;
                        break;
                    }
                    case 1: {
                        // Left mirrors right: from the middle column it goes to 0, and from 4 back
                        // to the centre.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 2 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 3 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 1) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                            break;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow != 4) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 2;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(3);
                    }
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // In phase 0, down switches to the skill window (type 2) and up to the bag
                        // (type 4) through openWindow, which closes this page first.
                        this.openWindow((byte) 3, (byte) 2, 2);
                        break;
                    }
                    case 1: {
                        // In the cross, down goes to 3 from 0, 2 or 4, and from 1 back to 2; up,
                        // below, mirrors it toward 1.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 2 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 0 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 4) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 3;
                            break;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow != 1) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 2;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(2);
                        break;
                    }
                    case 3: {
                        // Phase 3 cycles quantity over 0 to roster.count - 1, and phase 4 flips
                        // cursorCol between 0 and 1.
                        GameCanvas.screenView.quantity++;
                        if (GameCanvas.screenView.quantity <= GameCanvas.roster.count - 1) break;
                        GameCanvas.screenView.quantity = 0;
                        break;
                    }
                    case 4: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol <= 1) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                    }
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // The bag grid is opened at page 0.
                        this.openWindow((byte) 12, (byte) 4, 2);
                        GameCanvas.screenView.pageIndex = 0;
                        break;
                    }
                    case 1: {
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow == 2 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 0 || GameCanvas.uiPanel.getCurrentPage().cursorRow == 4) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 1;
                            break;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow != 3) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 2;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(1);
                        break;
                    }
                    case 3: {
                        GameCanvas.screenView.quantity--;
                        if (GameCanvas.screenView.quantity >= 0) break;
                        GameCanvas.screenView.quantity = GameCanvas.roster.count - 1;
                        break;
                    }
                    case 4: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol >= 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 1;
                    }
                }
                break;
            }
        }
    }

    /**
     * Bag window (type 4). Phase 0 chooses goods (selection 0) or equipment (1) with left and
     * right; phase 1 walks a 4 by 4 grid over three pages; phase 2 picks the party member in
     * activeMenu.
     */
    private void handleBagKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // In phase 0, up switches to the quest window (type 5) and down to the
                        // status window (type 1).
                        this.openWindow((byte) 10, (byte) 5, 2);
                        GameCanvas.screenView.pageIndex = 0;
                        break;
                    }
                    case 1: {
                        GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow < 0) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 3;
                        }
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(1);
                    }
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        this.openWindow((byte) 1, (byte) 1, 2);
                        GameCanvas.screenView.pageIndex = 0;
                        break;
                    }
                    case 1: {
                        GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow <= 3) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(2);
                    }
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // selection flips between 0 and 1, so left and right both just toggle.
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                        break;
                    }
                    case 1: {
                        // Left past column 0 goes back a page to column 3, wrapping from page 0 to
                        // page 2; right mirrors it, which gives 48 slots in all.
                        GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol >= 0) break;
                        GameCanvas.screenView.pageIndex--;
                        if (GameCanvas.screenView.pageIndex < 0) {
                            GameCanvas.screenView.pageIndex = 2;
                        }
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 3;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(3);
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                        break;
                    }
                    case 1: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol <= 3) break;
                        GameCanvas.screenView.pageIndex++;
                        if (GameCanvas.screenView.pageIndex > 2) {
                            GameCanvas.screenView.pageIndex = 0;
                        }
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu.moveCursor(4);
                    }
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 1: {
                        int count;
                        int index;
                        if (GameCanvas.screenView.selection == 0) {
                            // Slot index = col + row*4 + page*16; for example, col 3, row 2, page
                            // 1 gives 27. An empty slot ignores the key.
                            index = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                            if (GameCanvas.partyData.goods[index] == null) break;
                            // Goods of kind 11 get itemUseMessages[1], and kinds 4 and above other
                            // than 8 get itemUseMessages[0]. The rest can be used and open a list
                            // of every roster member, with null ids, so the menu index is the
                            // member index.
                            if (GameCanvas.partyData.goods[index].kind == 11) {
                                GameCanvas.screenView.message = GameAssets.itemUseMessages[1];
                                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                return;
                            }
                            if (GameCanvas.partyData.goods[index].kind >= 4 && GameCanvas.partyData.goods[index].kind != 8) {
                                GameCanvas.screenView.message = GameAssets.itemUseMessages[0];
                                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                return;
                            }
                            GameCanvas.screenView.phase = 2;
                            String[] names = new String[GameCanvas.roster.count];
                            for (int i = 0; i < GameCanvas.roster.count; ++i) {
                                names[i] = GameCanvas.roster.units[i].name;
                            }
                            GameCanvas.screenView.activeMenu = new Menu(names, null, 3, GameCanvas.uiPanel.getCurrentPage().x + 73, GameCanvas.uiPanel.getCurrentPage().y + 68, null);
                            GameCanvas.screenView.phase = 2;
                            return;
                        }
                        index = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                        if (GameCanvas.partyData.equipment[index] == null) break;
                        // For equipment, the list holds only the members whose canEquip accepts
                        // the item's code, built with a count pass and a fill pass; ids keeps each
                        // line's roster index.
                        count = 0;
                        for (int i = 0; i < GameCanvas.roster.count; i++) {
                            if (!GameCanvas.roster.units[i].canEquip(GameCanvas.partyData.equipment[index].code)) continue;
                            ++count;
                        }
                        if (count > 0) {
                            String[] names = new String[count];
                            byte[] members = new byte[count];
                            int filled = 0;
                            for (int j = 0; j < GameCanvas.roster.count; j++) {
                                if (!GameCanvas.roster.units[j].canEquip(GameCanvas.partyData.equipment[index].code)) continue;
                                names[filled] = GameCanvas.roster.units[j].name;
                                members[filled] = (byte)j;
                                ++filled;
                            }
                            GameCanvas.screenView.activeMenu = new Menu(names, members, 3, GameCanvas.uiPanel.getCurrentPage().x + 73, GameCanvas.uiPanel.getCurrentPage().y + 68, null);
                            GameCanvas.screenView.phase = 2;
                            break;
                        }
                        // When no member can wear the item, uiMessages[1] is shown and the grid
                        // stays in phase 1.
                        GameCanvas.screenView.message = GameAssets.uiMessages[1];
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        break;
                    }
                    case 2: {
                        // The slot is recomputed from the grid cursor, which does not move in
                        // phase 2 because the arrow keys drive the menu.
                        int index = GameCanvas.uiPanel.getCurrentPage().cursorCol + GameCanvas.uiPanel.getCurrentPage().cursorRow * 4 + GameCanvas.screenView.pageIndex * 16;
                        if (GameCanvas.screenView.selection == 0) {
                            int member = GameCanvas.screenView.activeMenu.selectedIndex;
                            // getUseResult's result: 1 heals, 2 replaces, 3 consumes silently, 4 to
                            // 6 refuse, and other values do nothing.
                            int result = GameCanvas.roster.getUseResult(member, GameCanvas.partyData.goods[index]);
                            if (result == 1) {
                                // Result 1: percentOf with 15, applied to the item's hpBonus and
                                // mpBonus, gives the amounts passed to heal and addMana. The
                                // message reports the HP gain when there is one, otherwise the MP
                                // gain, and says the member is full instead of giving a number
                                // when the value is at its maximum afterwards. The item is used up
                                // either way.
                                int hpGain = ImageUtil.percentOf(GameCanvas.partyData.goods[index].hpBonus, 15);
                                int mpGain = ImageUtil.percentOf(GameCanvas.partyData.goods[index].mpBonus, 15);
                                GameCanvas.roster.units[member].heal(hpGain);
                                GameCanvas.roster.units[member].addMana(mpGain);
                                if (hpGain > 0) {
                                    if (GameCanvas.roster.units[member].hp < GameCanvas.roster.units[member].maxHp) {
                                        GameCanvas.screenView.message = GameCanvas.roster.units[member].name + GameAssets.useResultMessages[6] + GameAssets.useResultMessages[9] + BitmapFont.toFullWidth(hpGain) + GameAssets.useResultMessages[8];
                                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                    } else {
                                        GameCanvas.screenView.message = GameCanvas.roster.units[member].name + GameAssets.useResultMessages[6] + GameAssets.useResultMessages[10];
                                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                    }
                                } else if (mpGain > 0) {
                                    if (GameCanvas.roster.units[member].mp < GameCanvas.roster.units[member].maxMp) {
                                        GameCanvas.screenView.message = GameCanvas.roster.units[member].name + GameAssets.useResultMessages[7] + GameAssets.useResultMessages[9] + BitmapFont.toFullWidth(mpGain) + GameAssets.useResultMessages[8];
                                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                    } else {
                                        GameCanvas.screenView.message = GameCanvas.roster.units[member].name + GameAssets.useResultMessages[7] + GameAssets.useResultMessages[10];
                                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                    }
                                }
                                GameCanvas.partyData.takeGoods(index, 1);
                                GameCanvas.screenView.activeMenu = null;
                                GameCanvas.screenView.phase = 1;
                                break;
                            }
                            if (result == 2) {
                                // Result 2 applies the item through applyBonus and uses one up.
                                GameCanvas.roster.applyBonus(member, GameCanvas.partyData.goods[index]);
                                GameCanvas.screenView.message = GameCanvas.roster.units[member].name + GameAssets.useResultMessages[11];
                                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                GameCanvas.partyData.takeGoods(index, 1);
                                GameCanvas.screenView.activeMenu = null;
                                GameCanvas.screenView.phase = 1;
                                break;
                            }
                            // Result 3 uses the item up with no message.
                            if (result == 3) {
                                GameCanvas.partyData.takeGoods(index, 1);
                                GameCanvas.screenView.activeMenu = null;
                                GameCanvas.screenView.phase = 1;
                                break;
                            }
                            // Results 4 to 6 show a refusal, keep the member list open and do not
                            // consume the item.
                            if (result == 4) {
                                GameCanvas.screenView.message = GameAssets.useResultMessages[3] + GameAssets.useResultMessages[5];
                                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                break;
                            }
                            if (result == 5) {
                                GameCanvas.screenView.message = GameAssets.useResultMessages[4] + GameAssets.useResultMessages[5];
                                GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                                break;
                            }
                            if (result != 6) break;
                            GameCanvas.screenView.message = GameAssets.itemUseMessages[1];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                            break;
                        }
                        // For equipment, the member is the roster index at ids[selectedIndex]. If
                        // equipItem returns 1, uiMessages[39] is shown and the list stays open;
                        // any other return closes the list.
                        if (GameCanvas.roster.units[GameCanvas.screenView.activeMenu.ids[GameCanvas.screenView.activeMenu.selectedIndex]].equipItem(index, true) == 1) {
                            GameCanvas.screenView.message = GameAssets.uiMessages[39];
                            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                            break;
                        }
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                }
                break;
            }
            // -7 steps back one phase; from phase 0, every window closes.
            case -7: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.phase = 0;
                        GameCanvas.screenView.reset();
                        break;
                    }
                    case 2: {
                        GameCanvas.screenView.activeMenu = null;
                        GameCanvas.screenView.phase = 1;
                    }
                }
            }
        }
    }

    /**
     * Skill window (type 2): phase 0 picks a member with left and right and switches tabs with up
     * and down; phase 1 moves through that member's skill list in activeMenu.
     */
    private void handleSkillKey(int keyCode) {
        switch (keyCode) {
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Down goes to the text window (type 6) and up to the status window (type
                        // 1).
                        this.openWindow((byte) 5, (byte) 6, 2);
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu.moveCursor(2);
                    }
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        this.openWindow((byte) 2, (byte) 1, 2);
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu.moveCursor(1);
                    }
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol >= 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = GameCanvas.roster.count - 1;
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu.moveCursor(3);
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorCol < GameCanvas.roster.count) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.activeMenu.moveCursor(4);
                    }
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Select in phase 0 builds an eight-line list for the member at cursorCol,
                        // one line per skill slot, with slots[i] = i as the menu ids.
                        String[] names = new String[8];
                        byte[] slots = new byte[8];
                        byte[] icons = new byte[8];
                        for (int i = 0; i < slots.length; i++) {
                            // The name shown is the table entry at level - 1, or entry 0 for a
                            // level 0 skill, so a level 2 skill with id 4 shows skills[3][1].
                            if (GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillLevels[i] - 1 < 0) {
                                names[i] = GameCanvas.skillTables.skills[GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillIds[i] - 1][GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillLevels[i]].name;
                            } else {
                                names[i] = GameCanvas.skillTables.skills[GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillIds[i] - 1][GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillLevels[i] - 1].name;
                            }
                            slots[i] = (byte)i;
                            // The icon always comes from entry 2 of the same skill, whatever its
                            // level.
                            icons[i] = GameCanvas.skillTables.skills[GameCanvas.roster.units[GameCanvas.uiPanel.getCurrentPage().cursorCol].skillIds[i] - 1][2].icon;
                        }
                        GameCanvas.screenView.activeMenu = new Menu(names, slots, 2, GameCanvas.uiPanel.getCurrentPage().x + 68, GameCanvas.uiPanel.getCurrentPage().y + 48, icons);
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 1: {
                        // Phase 1 select stores the member index in quantity and opens a type 106
                        // page, where handleWindowAction raises the skill at
                        // activeMenu.selectedIndex.
                        GameCanvas.screenView.quantity = GameCanvas.uiPanel.getCurrentPage().cursorCol;
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 106, (byte) 13));
                    }
                }
                break;
            }
            case -7: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                        break;
                    }
                    // -7 from the list returns to member choice and drops the menu.
                    case 1: {
                        GameCanvas.screenView.phase = 0;
                        GameCanvas.screenView.reset();
                        GameCanvas.screenView.activeMenu = null;
                    }
                }
            }
        }
    }

    /**
     * Text window (type 6) acts only in phase 0. Up and down switch to the skill (type 2) or
     * system (type 7) window with pageIndex zeroed, and left and right page through introText.
     */
    private void handleTextKey(int keyCode) {
        switch (keyCode) {
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.pageIndex = 0;
                        this.openWindow((byte) 7, (byte) 7, 2);
                    }
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.pageIndex = 0;
                        this.openWindow((byte) 4, (byte) 2, 2);
                    }
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        --GameCanvas.screenView.pageIndex;
                        if (GameCanvas.screenView.pageIndex >= 0) break;
                        // Pages run from 0 to introText.length / 8, eight lines each, so 20 lines
                        // give pages 0 to 2. Left from 0 wraps to the last page, and right past it
                        // wraps to 0.
                        GameCanvas.screenView.pageIndex = GameAssets.introText.length / 8;
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        ++GameCanvas.screenView.pageIndex;
                        if (GameCanvas.screenView.pageIndex <= GameAssets.introText.length / 8) break;
                        GameCanvas.screenView.pageIndex = 0;
                    }
                }
                break;
            }
            case -7: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                    }
                }
            }
        }
    }

    /**
     * Quest window (type 5): phase 0 switches tabs or flips selection between two lists, and phase
     * 1 scrolls the quest list only when selection is not 0. In phase 1, cursorRow is the chosen
     * entry and cursorCol the first of four visible rows.
     */
    private void handleQuestKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Up goes to the system window (type 7) and down to the bag (type 4).
                        this.openWindow((byte) 8, (byte) 7, 2);
                        break;
                    }
                    case 1: {
                        if (GameCanvas.screenView.selection == 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                        // Moving above the visible window scrolls it up by one. Wrapping from the
                        // top puts the cursor on the last entry with the window showing the last
                        // four, so 10 entries give row 9 and top 6; lists of fewer than four keep
                        // the top at 0.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow < GameCanvas.uiPanel.getCurrentPage().cursorCol) {
                            GameCanvas.uiPanel.getCurrentPage().cursorCol--;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow < 0) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = GameCanvas.questLog.count - 1;
                            GameCanvas.uiPanel.getCurrentPage().cursorCol = GameCanvas.questLog.count - 4;
                            if (GameCanvas.questLog.count == 0) {
                                GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                                GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                            }
                            if (GameCanvas.uiPanel.getCurrentPage().cursorCol < 0) {
                                GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                            }
                        }
                    }
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        this.openWindow((byte) 11, (byte) 4, 2);
                        GameCanvas.screenView.pageIndex = 0;
                        break;
                    }
                    case 1: {
                        if (GameCanvas.screenView.selection == 0) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                        // Moving past the fourth visible row scrolls down by one, so row 4 with
                        // top 0 makes top 1; moving past the last entry sets both back to 0.
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow > GameCanvas.uiPanel.getCurrentPage().cursorCol + 3) {
                            GameCanvas.uiPanel.getCurrentPage().cursorCol++;
                        }
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow >= GameCanvas.questLog.count) {
                            GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                            GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                        }
                    }
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Left and right in phase 0 toggle selection between 0 and 1.
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                    }
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                    }
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // Select enters phase 1; -7 from there goes back to phase 0, and from
                        // phase 0 it closes every window.
                        GameCanvas.screenView.phase = 1;
                    }
                }
                break;
            }
            case -7: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.phase = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Fits the goods cursor to partyData.goodsCount after goods are removed, using pages of 10,
     * with cursorCol as the page and cursorRow as the row; only n == 1 is handled. An empty bag
     * resets the cursor, drops the menu and returns the view to phase 0.
     */
    public void clampCursor(int n) {
        if (n == 1) {
            if (GameCanvas.partyData.goodsCount <= 0) {
                GameCanvas.uiPanel.getCurrentPage().cursorCol = 0;
                GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                GameCanvas.screenView.activeMenu = null;
                GameCanvas.screenView.phase = 0;
            } else {
                // The page is clamped to the last one, count / 10 less one on an exact multiple,
                // so 15 goods give page 1; a row beyond the end then moves to count % 10 - 1,
                // which is 4 here.
                if (GameCanvas.uiPanel.getCurrentPage().cursorCol > (GameCanvas.partyData.goodsCount % 10 == 0 ? GameCanvas.partyData.goodsCount / 10 - 1 : GameCanvas.partyData.goodsCount / 10)) {
                    GameCanvas.uiPanel.getCurrentPage().cursorCol = GameCanvas.partyData.goodsCount % 10 == 0 ? GameCanvas.partyData.goodsCount / 10 - 1 : GameCanvas.partyData.goodsCount / 10;
                }
                if (GameCanvas.uiPanel.getCurrentPage().cursorRow + GameCanvas.uiPanel.getCurrentPage().cursorCol * 10 >= GameCanvas.partyData.goodsCount) {
                    GameCanvas.uiPanel.getCurrentPage().cursorRow = GameCanvas.partyData.goodsCount % 10 - 1;
                }
            }
        }
    }

    /**
     * System window (type 7). Phase 1 lists four rows: 0 saves, 1 loads, 2 sets sound and 3 leaves
     * for the loading screen. Phases 2 and 5 choose a slot from 0 to 2, and phase 3 chooses sound
     * on (0) or off (1).
     */
    private void handleSystemKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        // In phase 0, up switches to the text window (type 6) and down to the
                        // quest window (type 5).
                        this.openWindow((byte) 6, (byte) 6, 2);
                        break;
                    }
                    case 1: {
                        GameCanvas.uiPanel.getCurrentPage().cursorRow--;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow >= 0) break;
                        // Wrapping the row resets scrollOffset to 0; moves that stay inside rows 0
                        // to 3 leave it unchanged.
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 3;
                        GameCanvas.screenView.scrollOffset = 0;
                        break;
                    }
                    case 5: 
                    case 2: {
                        GameCanvas.screenView.selection--;
                        if (GameCanvas.screenView.selection >= 0) break;
                        GameCanvas.screenView.selection = 2;
                        break;
                    }
                    case 3: {
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                    }
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        this.openWindow((byte) 9, (byte) 5, 2);
                        break;
                    }
                    case 1: {
                        GameCanvas.uiPanel.getCurrentPage().cursorRow++;
                        if (GameCanvas.uiPanel.getCurrentPage().cursorRow <= 3) break;
                        GameCanvas.uiPanel.getCurrentPage().cursorRow = 0;
                        GameCanvas.screenView.scrollOffset = 0;
                        break;
                    }
                    case 5: 
                    case 2: {
                        ++GameCanvas.screenView.selection;
                        if (GameCanvas.screenView.selection <= 2) break;
                        GameCanvas.screenView.selection = 0;
                        break;
                    }
                    case 3: {
                        GameCanvas.screenView.selection = 1 - GameCanvas.screenView.selection;
                    }
                }
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 1: {
                        switch (GameCanvas.uiPanel.getCurrentPage().cursorRow) {
                            case 0: {
                                GameCanvas.screenView.phase = 2;
                                break;
                            }
                            case 1: {
                                GameCanvas.screenView.phase = 5;
                                break;
                            }
                            case 2: {
                                // The sound chooser opens on the current setting, with 0 meaning
                                // on.
                                GameCanvas.screenView.selection = GameCanvas.soundOn ? 0 : 1;
                                GameCanvas.screenView.phase = 3;
                                break;
                            }
                            case 3: {
                                // The last row closes every window and sends the game to screen 6
                                // with startLoading(7), as the battle exit in handleConfirmKey
                                // does.
                                GameCanvas.screenView.reset();
                                GameCanvas.uiPanel.closeAll();
                                game.screenState = 6;
                                game.startLoading(7);
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Slot numbers on disk start at 1, so selection 0 saves to slot 1.
                        // loadSlotLabels refreshes the labels after writing, and the success or
                        // failure text goes on a type 61 page while the phase stays at 2.
                        boolean saved = game.saveGame(GameCanvas.screenView.selection + 1);
                        game.loadSlotLabels();
                        GameCanvas.screenView.message = saved ? "存档成功" : "存档失败";
                        GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 1, (byte) 61, (byte) 13));
                        break;
                    }
                    case 3: {
                        // selection 0 means on. Turning sound on loads track 2 before play is
                        // requested; turning it off sends the stop request.
                        GameCanvas.soundOn = GameCanvas.screenView.selection == 0;
                        if (GameCanvas.soundOn) {
                            GameCanvas.soundPlayer.loadMidi(GameAssets.getMusicPath(2));
                        }
                        if (GameCanvas.soundOn) {
                            GameCanvas.soundPlayer.playOrStop((byte) 1, (byte) 1);
                        } else {
                            GameCanvas.soundPlayer.playOrStop((byte) 1, (byte) 0);
                        }
                        GameCanvas.screenView.phase = 1;
                        break;
                    }
                    case 5: {
                        // A failed load keeps the slot list open. A successful one loads the saved
                        // next script, closes the windows, resets the view and starts the intro,
                        // as the load picker does.
                        if (!game.loadGame(GameCanvas.screenView.selection + 1)) break;
                        GameCanvas.scriptRunner.loadProgram(GameCanvas.scriptHost.nextScript);
                        GameCanvas.uiPanel.closeAll();
                        GameCanvas.screenView.reset();
                        game.startIntro();
                    }
                }
                break;
            }
            case -7: {
                switch (GameCanvas.screenView.phase) {
                    case 0: {
                        GameCanvas.screenView.reset();
                        GameCanvas.uiPanel.closeAll();
                        break;
                    }
                    case 1: {
                        GameCanvas.screenView.phase = 0;
                        GameCanvas.screenView.reset();
                        break;
                    }
                    // Backing out of the save, load or sound chooser returns to the row list and
                    // zeroes selection.
                    case 5: 
                    case 3: 
                    case 2: {
                        GameCanvas.screenView.phase = 1;
                        GameCanvas.screenView.selection = 0;
                    }
                }
            }
        }
    }

    /**
     * Script choice screen (11): up and down move scriptHost.choice within 0 to choices.length - 1
     * without wrapping.
     */
    private void handleChoiceKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                if (GameCanvas.scriptHost.choice <= 0) break;
                GameCanvas.scriptHost.choice--;
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                // With an empty choices array the bound is -1, so down leaves choice where it is.
                if (GameCanvas.scriptHost.choice >= GameCanvas.scriptHost.choices.length - 1) break;
                GameCanvas.scriptHost.choice++;
                break;
            }
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                game.screenState = 4;
                ScriptCommand.showChoices = false;
                // Select returns to the map screen (4), hides the choices and moves the runner to
                // state 3, leaving the picked index in scriptHost.choice.
                GameCanvas.scriptRunner.setState(3);
            }
        }
    }

    /**
     * Switches windows. cursorRow is read first so that with action 1 it can be copied to the
     * newly opened page. action above 1 closes the current page and resets screenView, action
     * below 3 opens a page of pageType at newPageIndex, and action 1 opens without closing and
     * carries the row over. Every call in this class passes 2, which closes and then opens.
     */
    public void openWindow(byte newPageIndex, byte pageType, int action) {
        int cursorRow = GameCanvas.uiPanel.getCurrentPage().cursorRow;
        if (action > 1) {
            GameCanvas.uiPanel.closePage();
            GameCanvas.screenView.reset();
        }
        if (action < 3) {
            GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage((byte) 0, pageType, newPageIndex));
        }
        if (action == 1) {
            GameCanvas.uiPanel.getCurrentPage().cursorRow = cursorRow;
        }
    }
}
