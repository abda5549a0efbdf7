/**
 * The host that ScriptRunner hands its opcodes to; the comment after each method is its opcode.
 */
public interface GameView
{
	/**
	 * The host writes boxOpened[a - 1], so a counts from 1.
	 */
	void markBoxOpened(int a); // -1010
	int getSize(int a); // -1003
	/**
	 * Only meaningful once the page 67 offer has closed; a new game starts it at 0.
	 */
	int getOfferAnswer(); // -1002
	void startFlash(int a); // -1001
	int getState(); // -1000
	void drawTextAt(int a, int b, String s); // -906
	void drawSprite(int a, int b, int c, int d); // -905
	/**
	 * The runner stays paused until updateGridFade sees the grid transition finish.
	 */
	void fadeIn(); // -904
	void setTitle(String s); // -903
	void setSpacing(int a, int b); // -902
	void fadeToMessage(); // -901
	/**
	 * Uses the centred message box; addQuest shows the same flag in the quest box instead.
	 */
	void showMessage(String s); // -900
	void setSelection(int a); // -803
	void setCursor(int a); // -802
	void setFocus(int a); // -801
	void setSelect(int a); // -800
	void setQuestStatus(int a, int b); // -708
	int getQuestStatus(int a); // -707
	void removeQuest(int a); // -706
	void addQuest(int a, String s, String t); // -705
	void setCaption(String s); // -704
	void setLimit(int a, int b); // -701
	int getValue(int a); // -700
	int getCount(); // -604
	void addHero(int a, int b); // -603
	int getGoodsCount(int a); // -602
	void give(int a, int b); // -601
	int getAt(int a, int b); // -600
	void drawPanel(int a, int b, int c, int d, int e); // -501
	void updateFrame(); // -500
	void setOffset(int a, int b); // -413
	void setMode(int a); // -412
	void drawLabel(int a, int b, int c); // -411
	void drawNamedText(int a, int b, int c, String s); // -410
	void setWidth(int a); // -409
	/**
	 * Page 67 pauses without the window wait, so only its answer resumes the script; the other
	 * pages resume once the panel closes on screen 4, and only if the same program is still
	 * running.
	 */
	void openPage(int a); // -408
	void drawMarker(int a, int b, int c); // -314
	void setPoint(int a, int b); // -313
	void setSize(int a, int b); // -312
	void setPosition(int a, int b); // -311
	void setAnchor(int a, int b); // -310
	void showHeroEmotion(int a); // -309
	void setAlpha(int a); // -308
	void setVisible(int a); // -307
	void setDelay(int a); // -306
	void stepPerson(int a, int b, int c, int d, int e); // -305
	void showPersonEmotion(int a, int b, int c, int d, int e); // -304
	void addActor(int a, int b, int c, int d, int e, int f); // -303
	void setPersonState(int a, int b, int c, int d, int e); // -302
	void removeActor(int a, int b, int c, int d); // -301
	void fillRect(int a, int b, int c, int d); // -300
	void toggleTiles(int a, int b, int c, int d); // -214
	void drawFrames(int a, int b, int c, int d, int e, int f, int g); // -213
	void drawFrame(int a, int b, int c, int d, int e, int f, int g); // -212
	void setScale(int a, int b); // -211
	int getTotal(); // -210
	void freeTiles(int a, int b, int c, int d); // -209
	/**
	 * The runner pauses before LoadTask starts the battle, so the script cannot run ahead of the
	 * battle intro.
	 */
	void startBattle(int a, int b, int c, int d); // -208
	void drawBorder(int a, int b, int c, int d); // -207
	void setClip(int a, int b, int c, int d); // -206
	void removeScript(int a, int b); // -205
	void addScript(String s, int b, int c); // -204
	void lineTo(int a, int b); // -203
	void moveBy(int a, int b); // -202
	void placeHero(int a, int b); // -201
	/**
	 * The config string is also what save writes, so a loaded game returns to this map.
	 */
	void loadMap(String s); // -200
	/**
	 * drawFrame counts the timer down once per map frame; with a of 0 or below it never resumes
	 * the script itself.
	 */
	void setTimer(int a); // -111
	int getChoice(); // -110
	void drawInfoBox(int a, int b, int c, int d, String s, int f, String t); // -109
	void showMenu(String s, String t, String u, String v, String w); // -104
	void showChoice(String s, String t, String u, String v); // -103
	/**
	 * Text shows in pages of 45 characters; with 100 characters, pages 0 to 2 show and the third
	 * advance resumes the script.
	 */
	void showDialog(String s, String t, String u); // -102
	void showText(String s); // -101
	/**
	 * Clearing the waiting script stops the window check from resuming it, leaving that to the
	 * battle's end.
	 */
	void waitForBattle(); // -36
	String getMapConfig(String s, int b); // -35
	void setSpeed(int a); // -34
	void setLevel(int a); // -33
	/**
	 * Index a runs from 0 to 63, the size of flags.
	 */
	void setFlag(int a); // -32
	void clearFlag(int a); // -31
	int getFlag(int a); // -30
	void playMusic(int a); // -27
	void setHeroDirection(int a); // -26
	void playCutscene(int a); // -25
	void stopMusic(); // -24
	void startShake(int a); // -23
	/**
	 * Cutscenes, fades, shakes and the choice screen are left as they are.
	 */
	void endScript(); // -6
}
