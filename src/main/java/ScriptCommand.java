import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The host of the scripts (GameCanvas.scriptHost): it carries out what ScriptRunner's opcodes
 * ask for on the map, in the windows and in battle, and paints the map screen with the dialogs,
 * choices and cutscenes the scripts show. An opcode that has to wait sets the runner to state 2;
 * a key, a closed window, a loaded map or the end of a battle or cutscene sets it back to 3.
 */
public class ScriptCommand implements GameView
{
	/**
	 * Set by fadeIn. updateGridFade clears it and resumes the script once the transition is done.
	 */
	public static boolean fading;
	public static boolean showDialog;
	/**
	 * Set by startShake and cleared by updateShake when its frames run out.
	 */
	public static boolean shaking;
	/** A white flash over the screen (updateFlash). */
	public static boolean flashing;
	public static boolean showTitle;
	public static boolean showMessage;
	public static boolean showSubtitle;
	/** The script's purchase offer (page 67, subState 9) waits for its answer in offerAnswer. */
	public static boolean waitingChoice;
	public static boolean showCaption;
	public static boolean flyingMode;
	public static boolean openingMode;
	public static boolean showChoices;

	/** A window a script opened takes the keys until it closes. */
	public boolean awaitingWindow;
	/** The script that waits for its window, unless a window started another one. */
	private DataTable waiting;
	/** The battle was started by a script, which goes on where it is when the battle ends. */
	public boolean scriptBattle;
	/** A script waits on this battle; a lost battle stops it. */
	public boolean battleAwaited;
	/** Answer to the purchase offer: 0 declined, 1 bought. */
	public int offerAnswer;
	/** Script variables; 43 is the bus stop chosen at the fare card. */
	public byte[] flags = new byte[64];
	/** The script a loaded game starts with; it loads the saved map around the hero. */
	public String nextScript;
	public int choice;
	public String[] choices;
	/** "id;name;map file;tile sheet" of the map the hero is on (Camera.applyConfig). */
	public String mapConfig;
	/** The battle LoadTask starts: the enemies (null for the map's own) and their type. */
	public int[] battleEnemies;
	public int battleType;

	private GameCanvas canvas;
	private String text = "";
	private String speaker = "";
	private byte side;
	/**
	 * The dialog page shown: characters page * 45 up to page * 45 + 44.
	 */
	private int page;
	private String prompt;
	private boolean questBox;
	/**
	 * Frames left of a setTimer wait. It counts down only while drawFrame runs.
	 */
	private int timer;
	private int shakeFrames;
	private int flashFrames;
	/**
	 * Frames since the cutscene began. The poem scroll and the flight position follow it.
	 */
	private int sceneFrame;

	/** Characters on one page of a dialog. */
	private static final int PAGE = 45;


	public ScriptCommand( GameCanvas canvas )
	{
		this.canvas = canvas;
		clearVariables();
	}


	private void waitHere()
	{
		GameCanvas.scriptRunner.setState( 2 );
	}


	/** Waits while the windows are open, keys going to them. */
	private void waitForWindows()
	{
		awaitingWindow = true;
		waiting = GameCanvas.scriptRunner.program;
		waitHere();
	}


	private void resume()
	{
		GameCanvas.scriptRunner.setState( 3 );
	}


	/** The map screen (4, 11 and 12): the map and its actors, then what the script shows. */
	public void drawFrame()
	{
		Graphics g = ScreenDrawer.graphics;
		// -16777216 is 0xFF000000, opaque black.
		g.setColor( -16777216 );
		g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
		GameMap map = GameCanvas.worldMap;
		// Centres the view on the middle of the hero's tile.
		map.setViewPosition( GameCanvas.hero.getX() + Camera.tileWidth / 2, GameCanvas.hero.getY() + Camera.tileHeight / 2 );
		map.paint( GameCanvas.shakeX, GameCanvas.shakeY, g );
		// Clouds are only updated while a map with columns is loaded.
		if( map.getMapCols() > 0 )
		{
			map.updateClouds();
		}
		// Screen 11 is set by choose for a choice list.
		if( canvas.screenState == 11 )
		{
			ScreenDrawer.drawMenu( prompt, choices, choice );
		}
		if( showDialog )
		{
			drawDialog();
		}
		if( showTitle )
		{
			drawTitle();
		}
		if( showMessage )
		{
			if( questBox )
			{
				ScreenDrawer.drawDialog( text );
			}
			else
			{
				ScreenDrawer.drawCenteredMessage( text );
			}
		}
		if( showSubtitle )
		{
			g.setColor( -16777216 );
			g.fillRect( 0, GameCanvas.screenHeight / 2 - 30, GameCanvas.screenWidth, 60 );
			ScreenDrawer.drawWrappedText( text, 12, GameCanvas.screenHeight / 2 - 20, 12, 100, 12, -1, 0, 0, g );
		}
		drawScene( g );
		// waits that end on their own
		if( timer > 0 && --timer == 0 )
		{
			resume();
		}
		// The wait ends only back on screen 4 with no panel active. It resumes only if the runner
		// still runs the program that waited, so a window that started another script leaves that
		// script running.
		if( awaitingWindow && canvas.screenState == 4 && !GameCanvas.uiPanel.isActive() )
		{
			awaitingWindow = false;
			if( GameCanvas.scriptRunner.program == waiting )
			{
				resume();
			}
		}
	}


	/** The cutscenes: the opening poem, the flight over the world, a caption. */
	private void drawScene( Graphics g )
	{
		if( !openingMode && !flyingMode && !showCaption )
		{
			return;
		}
		sceneFrame++;
		boolean done;
		if( openingMode )
		{
			g.setColor( -16777216 );
			g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
			// Lines scroll up 1 px a frame from the bottom, 20 px apart. With height 320 and 10
			// lines, the poem is done after frame 520.
			int y = GameCanvas.screenHeight - sceneFrame;
			for( int i = 0; i < GameAssets.POEM_LINES.length; i++ )
			{
				// Centred on the basis of 12 px per character.
				GameCanvas.fontRenderer.drawString( GameAssets.POEM_LINES[i], ( GameCanvas.screenWidth - GameAssets.POEM_LINES[i].length() * 12 ) / 2, y + i * 20, -1, g );
			}
			done = y + GameAssets.POEM_LINES.length * 20 < 0;
		}
		else if( flyingMode )
		{
			g.drawImage( GameAssets.flyBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT );
			GameAssets.flyCloudSprite.render( g );
			// Flies 2 px a frame from x = -40. On a 240 px screen it is done at frame 141.
			GameAssets.flySprite.setPosition( sceneFrame * 2 - 40, GameCanvas.screenHeight / 2 );
			GameAssets.flySprite.render( g );
			done = sceneFrame * 2 - 40 > GameCanvas.screenWidth;
		}
		else
		{
			GameAssets.flySprite.render( g );
			ScreenDrawer.drawCenteredMessage( text );
			done = GameAssets.flySprite.pollCycleEnd();
		}
		GameCanvas.fontRenderer.drawString( GameAssets.uiMessages[6], GameCanvas.screenWidth - 26, GameCanvas.screenHeight - 15, -1, g );
		if( done )
		{
			// Reaching the end takes the same path as the skip key, so both release the same
			// assets.
			checkSkip( -7 );
		}
	}


	public void updateGridFade( boolean in )
	{
		// drawTransition returns true when the transition is done. Only then is the fade cleared.
		if( ScreenDrawer.drawTransition( ScreenDrawer.graphics, in, -16777216, 0 ) )
		{
			fading = false;
			resume();
		}
	}


	/** The talk panel: the speaker's name tab and the current page of the text. */
	public void drawDialog()
	{
		ScreenDrawer.drawLabelBubble( speaker, (byte) 0, side );
		// The name sits at x 14 on the left, or right-aligned at 12 px per character with a 16 px
		// margin.
		int x = side == 0 ? 14 : GameCanvas.screenWidth - speaker.length() * 12 - 16;
		GameCanvas.fontRenderer.drawString( speaker, x, GameCanvas.screenHeight - 68 - 15, -16777216, ScreenDrawer.graphics );
		// The last page is cut at the end of the text: 100 characters give pages starting at 0, 45
		// and 90.
		ScreenDrawer.drawTextLines( text.substring( page * PAGE, Math.min( text.length(), page * PAGE + PAGE ) ), 12, GameCanvas.screenHeight - 60, 12 );
	}


	public void advanceDialog()
	{
		// Moving past the last page closes the dialog. With 100 characters, leaving page 2 closes
		// it, and empty text closes on the first advance.
		if( ( ++page ) * PAGE >= text.length() )
		{
			showDialog = false;
			resume();
		}
	}


	/** The right soft key skips a cutscene; its end does the same. */
	public void checkSkip( int key )
	{
		// Only key -7 skips.
		if( key != -7 )
		{
			return;
		}
		// The flight and the caption release the fly assets. The poem loaded none.
		if( flyingMode || showCaption )
		{
			GameAssets.loadFlyAssets( false );
		}
		openingMode = false;
		flyingMode = false;
		showCaption = false;
		resume();
	}


	public void updateShake()
	{
		// x swaps between +4 and -4 every frame, y between +2 and -2 every two frames.
		GameCanvas.shakeX = shakeFrames % 2 == 0 ? 4 : -4;
		GameCanvas.shakeY = shakeFrames % 4 < 2 ? 2 : -2;
		if( --shakeFrames <= 0 )
		{
			// The offsets go back to 0 so the map is not left shifted.
			GameCanvas.shakeX = 0;
			GameCanvas.shakeY = 0;
			shaking = false;
		}
	}


	public void updateFlash()
	{
		ScreenDrawer.flashBackground();
		if( --flashFrames <= 0 )
		{
			flashing = false;
		}
	}


	/** The title banner, over the map or over a window. */
	public void drawTitle()
	{
		// Centred at 12 px per character, then moved 6 px left.
		ScreenDrawer.drawMessageBox( text, ( GameCanvas.screenWidth - text.length() * 12 ) / 2 - 6, 16 );
	}


	public void save( DataOutputStream dos ) throws IOException
	{
		// The write order must match load: script, config, then flags.
		dos.writeUTF( nextScript );
		// A null config is written as "", so after load it is "" rather than null.
		dos.writeUTF( mapConfig == null ? "" : mapConfig );
		// The 64 flag bytes are written raw. load reads exactly flags.length bytes, so both sides
		// need the same size.
		dos.write( flags );
	}


	public void load( DataInputStream dis ) throws IOException
	{
		nextScript = dis.readUTF();
		mapConfig = dis.readUTF();
		dis.readFully( flags );
	}


	/** A new game: no variable set, nothing shown or waited for, no caller script queued. */
	public void clearVariables()
	{
		// A new array, so no flag carries over from an earlier game.
		flags = new byte[64];
		fading = showDialog = shaking = flashing = showTitle = showMessage = showSubtitle = false;
		waitingChoice = showCaption = flyingMode = openingMode = showChoices = false;
		awaitingWindow = scriptBattle = battleAwaited = false;
		offerAnswer = 0;
		choice = 0;
		nextScript = "/script/continue.sd";
		mapConfig = null;
		// The constructor calls this method before scriptRunner may exist.
		if( GameCanvas.scriptRunner != null )
		{
			GameCanvas.scriptRunner.nextProgram = null;
		}
	}


	/**
	 * A roaming enemy met the hero: a battle against the map's enemies of its type. The hero
	 * first ends the step he is in, or he would stand between two tiles after the battle.
	 */
	public void startRoamingBattle( int kind )
	{
		// Finishes the current step before the battle loads.
		while( !GameCanvas.hero.isStopped() )
		{
			GameCanvas.hero.step();
		}
		battleEnemies = null;
		// kind 203 gives battle type 3.
		battleType = kind - 200;
		scriptBattle = false;
		canvas.startLoading( 1 );
	}


	/** Box a (the a of /script/boxa.sd) stays opened, also in a saved game. */
	public void markBoxOpened( int a )
	{
		// a counts from 1, so box 1 is boxOpened[0].
		GameCanvas.worldMap.boxOpened[a - 1] = true;
	}


	public int getSize( int a )
	{
		return 0; // no role in the game's code
	}


	/** The answer to the last purchase offer. */
	public int getOfferAnswer()
	{
		return offerAnswer;
	}


	/** A white flash for a frames. */
	public void startFlash( int a )
	{
		flashFrames = a;
		flashing = true;
	}


	public int getState()
	{
		return 0; // no role in the game's code
	}


	public void drawTextAt( int a, int b, String s )
	{
		// no role in the game's code
	}


	public void drawSprite( int a, int b, int c, int d )
	{
		// no role in the game's code
	}


	/** The screen opens from black in a grid of squares. */
	public void fadeIn()
	{
		// The counter is reset so the transition starts from its first frame.
		GameAssets.frameCounter = 0;
		fading = true;
		waitHere();
	}


	public void setTitle( String s )
	{
		text = s;
		showTitle = true;
		waitHere();
	}


	public void setSpacing( int a, int b )
	{
		// no role in the game's code
	}


	/** The screen fades to black (screen 12), then a message box. */
	public void fadeToMessage()
	{
		GameAssets.frameCounter = 0;
		// The script resumes once the screen is back on 4 with the windows closed.
		canvas.screenState = 12;
		waitForWindows();
	}


	public void showMessage( String s )
	{
		text = s;
		// A plain message is centred. Quest announcements use the dialog box.
		questBox = false;
		showMessage = true;
		waitHere();
	}


	public void setSelection( int a )
	{
		// no role in the game's code
	}


	public void setCursor( int a )
	{
		// no role in the game's code
	}


	public void setFocus( int a )
	{
		// no role in the game's code
	}


	public void setSelect( int a )
	{
		// no role in the game's code
	}


	/** Quest a gets status b (2 done). */
	public void setQuestStatus( int a, int b )
	{
		GameCanvas.questLog.setValue( a, b );
	}


	public int getQuestStatus( int a )
	{
		return GameCanvas.questLog.get( a );
	}


	public void removeQuest( int a )
	{
		GameCanvas.questLog.remove( a );
	}


	/** A new quest in the log, announced in the quest box. */
	public void addQuest( int a, String s, String t )
	{
		GameCanvas.questLog.put( a, s, t );
		text = s;
		questBox = true;
		showMessage = true;
		waitHere();
	}


	/** A caption over the animation /ui/s1.anu, until it ends or is skipped. */
	public void setCaption( String s )
	{
		text = s;
		GameAssets.loadUiSprite( true, 1 );
		sceneFrame = 0;
		showCaption = true;
		waitHere();
	}


	public void setLimit( int a, int b )
	{
		// no role in the game's code
	}


	public int getValue( int a )
	{
		return 0; // no role in the game's code
	}


	public int getCount()
	{
		return 0; // no role in the game's code
	}


	/** Hero a joins the party (b 1 keeps the party's order). */
	public void addHero( int a, int b )
	{
		GameCanvas.roster.addUnit( a, b );
	}


	/** How many of goods a the party has. */
	public int getGoodsCount( int a )
	{
		return GameCanvas.partyData.countGoods( a );
	}


	/** The party gains b of a: goods 500+id, equipment id, gold -1, potential -2. */
	public void give( int a, int b )
	{
		GameCanvas.partyData.applyChange( a, b );
	}


	public int getAt( int a, int b )
	{
		return 0; // no role in the game's code
	}


	public void drawPanel( int a, int b, int c, int d, int e )
	{
		// no role in the game's code
	}


	public void updateFrame()
	{
		// no role in the game's code
	}


	public void setOffset( int a, int b )
	{
		// no role in the game's code
	}


	public void setMode( int a )
	{
		// no role in the game's code
	}


	public void drawLabel( int a, int b, int c )
	{
		// no role in the game's code
	}


	public void drawNamedText( int a, int b, int c, String s )
	{
		// no role in the game's code
	}


	public void setWidth( int a )
	{
		// no role in the game's code
	}


	/**
	 * Opens the game's page a and waits until the windows close: 109 the item shop, 111 the
	 * equipment shop, 108 the bus fare for the stop chosen in the last choice list, 67 the
	 * purchase offer of the last message.
	 */
	public void openPage( int a )
	{
		if( a == 108 )
		{
			// Built from the last choice list with the cursor on the chosen entry, so the fare
			// page follows that stop.
			Menu stops = new Menu( choices, null, 3, GameCanvas.screenView.originX + 50, GameCanvas.screenView.originY + 10, null );
			stops.cursor = stops.selectedIndex = choice;
			GameCanvas.screenView.activeMenu = stops;
			GameCanvas.screenView.message = prompt;
			// the fare page draws its text in the colours of the last colour array
			ScreenDrawer.buildColorArray( prompt, "", "", "", "", -16777216, 0, 0, 0, 0 );
			GameCanvas.uiPanel.openPage( GameCanvas.uiPanel.createPage( 1, 108, 13 ) );
		}
		else if( a == 67 )
		{
			// The offer skips waitForWindows: closing the window alone does not resume the script
			// through drawFrame's check.
			GameCanvas.screenView.subState = 9;
			GameCanvas.screenView.message = text;
			GameCanvas.uiPanel.openPage( GameCanvas.uiPanel.createPage( 0, 67, 13 ) );
			waitingChoice = true;
			waitHere();
			return;
		}
		else
		{
			// Any other page is opened as the shop with that id.
			GameCanvas.screenView.openShopMenu( a );
		}
		waitForWindows();
	}


	public void drawMarker( int a, int b, int c )
	{
		// no role in the game's code
	}


	public void setPoint( int a, int b )
	{
		// no role in the game's code
	}


	public void setSize( int a, int b )
	{
		// no role in the game's code
	}


	public void setPosition( int a, int b )
	{
		// no role in the game's code
	}


	public void setAnchor( int a, int b )
	{
		// no role in the game's code
	}


	/** The emotion bubble a over the hero. */
	public void showHeroEmotion( int a )
	{
		GameCanvas.hero.playEffect( a );
	}


	public void setAlpha( int a )
	{
		// no role in the game's code
	}


	public void setVisible( int a )
	{
		// no role in the game's code
	}


	public void setDelay( int a )
	{
		// no role in the game's code
	}


	/** The person (kind a, sprite b) on tile (c, d) steps towards direction e. */
	public void stepPerson( int a, int b, int c, int d, int e )
	{
		// Nothing happens when no actor matches. A match must be a Summon.
		Actor person = GameCanvas.worldMap.findObject( a, b, c, d );
		if( person != null )
		{
			( (Summon) person ).stepToward( e );
		}
	}


	/** The person (kind a, sprite b) on tile (c, d) shows emotion bubble e. */
	public void showPersonEmotion( int a, int b, int c, int d, int e )
	{
		Actor person = GameCanvas.worldMap.findObject( a, b, c, d );
		if( person != null )
		{
			( (Summon) person ).showEmotion( e );
		}
	}


	/** The person (kind a, sprite b) on tile (c, d) goes to state e; a box opens and goes. */
	public void setPersonState( int a, int b, int c, int d, int e )
	{
		Actor person = GameCanvas.worldMap.findObject( a, b, c, d );
		if( person != null )
		{
			( (Summon) person ).setAnimState( e );
		}
	}


	/** A new actor of kind a, sprite b, frame c on tile (d, e), in objects slot f. */
	public void addActor( int a, int b, int c, int d, int e, int f )
	{
		// Tile coordinates become pixels. When no actor is created, nothing is added.
		Actor actor = GameCanvas.worldMap.createObject( a, b, c, d * Camera.tileWidth, e * Camera.tileHeight, f );
		if( actor != null )
		{
			actor.attach( GameCanvas.resourceLoader.getSpriteData( a, b ) );
			GameCanvas.worldMap.addObject( actor );
		}
	}


	/** The actor (kind a, sprite b) on tile (c, d) leaves the map. */
	public void removeActor( int a, int b, int c, int d )
	{
		GameCanvas.worldMap.removeObjectAt( a, b, c, d );
	}


	public void fillRect( int a, int b, int c, int d )
	{
		// no role in the game's code
	}


	/** Tiles (a, b) to (c, d) turn between walkable and blocked. */
	public void toggleTiles( int a, int b, int c, int d )
	{
		GameCanvas.worldMap.toggleTiles( a, b, c, d );
	}


	public void drawFrames( int a, int b, int c, int d, int e, int f, int h )
	{
		// no role in the game's code
	}


	public void drawFrame( int a, int b, int c, int d, int e, int f, int h )
	{
		// no role in the game's code
	}


	public void setScale( int a, int b )
	{
		// no role in the game's code
	}


	public int getTotal()
	{
		return 0; // no role in the game's code
	}


	/** Tiles (a, b) to (c, d) become walkable. */
	public void freeTiles( int a, int b, int c, int d )
	{
		GameCanvas.worldMap.normalizeTiles( a, b, c, d );
	}


	/**
	 * A battle against enemies a, b, c (0 none, above 500 that id) of type d (3 a boss); the
	 * script goes on when its intro ends, and an opcode -36 waits for its end.
	 */
	public void startBattle( int a, int b, int c, int d )
	{
		battleEnemies = new int[]{ a, b, c };
		battleType = d;
		scriptBattle = true;
		battleAwaited = true;
		// The runner is set to wait before the load thread starts, so the battle cannot end the
		// wait first.
		waitHere();
		canvas.startLoading( 1 );
	}


	public void drawBorder( int a, int b, int c, int d )
	{
		// no role in the game's code
	}


	public void setClip( int a, int b, int c, int d )
	{
		// no role in the game's code
	}


	/** The script on tile (a, b) goes. */
	public void removeScript( int a, int b )
	{
		GameCanvas.worldMap.removeScript( a, b );
	}


	/** Script s starts when the hero steps against tile (a, b). */
	public void addScript( String s, int a, int b )
	{
		GameCanvas.worldMap.addScript( s, a, b );
	}


	public void lineTo( int a, int b )
	{
		// no role in the game's code
	}


	public void moveBy( int a, int b )
	{
		// no role in the game's code
	}


	/** The hero stands on tile (a, b) of the map, or where the loaded game put him when a < 0. */
	public void placeHero( int a, int b )
	{
		// When a < 0 the hero stays where he is.
		if( a >= 0 )
		{
			GameCanvas.hero.setPosition( a * Camera.tileWidth, b * Camera.tileHeight );
		}
		GameCanvas.hero.updateFrame();
		GameCanvas.worldMap.removeObjects( 0, 0 );
		GameCanvas.worldMap.addObject( GameCanvas.hero );
	}


	/** Loads the map of config s ("id;name;map file;tile sheet") and waits for it. */
	public void loadMap( String s )
	{
		// Set before loading, since LoadTask mode 2 reads mapConfig.
		mapConfig = s;
		GameCanvas.worldMap.reset();
		// Waits before loading starts, for the same reason as startBattle.
		waitHere();
		canvas.startLoading( 2 );
	}


	/** Waits a frames. */
	public void setTimer( int a )
	{
		timer = a;
		waitHere();
	}


	/** The entry chosen in the last choice list. */
	public int getChoice()
	{
		return choice;
	}


	public void drawInfoBox( int a, int b, int c, int d, String s, int f, String t )
	{
		// no role in the game's code
	}


	/** Choice list s with entries t to w (screen 11). */
	public void showMenu( String s, String t, String u, String v, String w )
	{
		choose( s, new String[]{ t, u, v, w } );
	}


	/** Choice list s with entries t to v (screen 11). */
	public void showChoice( String s, String t, String u, String v )
	{
		choose( s, new String[]{ t, u, v } );
	}


	private void choose( String s, String[] entries )
	{
		prompt = s;
		choices = entries;
		// Each list starts on its first entry.
		choice = 0;
		showChoices = true;
		canvas.screenState = 11;
		waitHere();
	}


	/** Speaker s says u, page by page; t "1" puts the name on the right. */
	public void showDialog( String s, String t, String u )
	{
		speaker = s;
		// Any t other than "1", null included, puts the name on the left.
		side = (byte) ( "1".equals( t ) ? 1 : 0 );
		text = u;
		page = 0;
		showDialog = true;
		waitHere();
	}


	public void showText( String s )
	{
		text = s;
		showSubtitle = true;
		waitHere();
	}


	/** Waits for the end of its battle, which takes the keys and resumes the script itself. */
	public void waitForBattle()
	{
		waitForWindows();
		// With waiting cleared, drawFrame's window check does not match the running program. The
		// battle's end resumes the script.
		waiting = null;
	}


	/** The config of the map the hero is on. */
	public String getMapConfig( String s, int b )
	{
		return mapConfig;
	}


	public void setSpeed( int a )
	{
		// no role in the game's code
	}


	public void setLevel( int a )
	{
		// no role in the game's code
	}


	public void setFlag( int a )
	{
		// a must be 0 to 63, or an ArrayIndexOutOfBoundsException is thrown.
		flags[a] = 1;
	}


	public void clearFlag( int a )
	{
		flags[a] = 0;
	}


	public int getFlag( int a )
	{
		// setFlag and clearFlag store only 1 and 0, but a loaded game may bring other byte values.
		return flags[a];
	}


	public void playMusic( int a )
	{
		// With sound off, the music is not changed and lastMusicId is not updated.
		if( GameCanvas.soundOn )
		{
			// Stops the current music before loading the next.
			GameCanvas.soundPlayer.playOrStop( (byte) 1, (byte) 0 );
			GameCanvas.soundPlayer.loadMidi( GameAssets.getMusicPath( a ) );
			GameAssets.lastMusicId = a;
		}
	}


	/** The hero faces direction a (10 left, 11 right, 12 up, 13 down). */
	public void setHeroDirection( int a )
	{
		GameCanvas.hero.setDirection( a );
		GameCanvas.hero.setPose( 0 );
	}


	/** Cutscene a: 1 the opening poem, 2 the flight over the world. */
	public void playCutscene( int a )
	{
		sceneFrame = 0;
		// Any a other than 2 plays the poem.
		if( a == 2 )
		{
			GameAssets.loadFlyAssets( true );
			flyingMode = true;
		}
		else
		{
			openingMode = true;
		}
		waitHere();
	}


	public void stopMusic()
	{
		// Stops the music whether sound is on or not.
		GameCanvas.soundPlayer.playOrStop( (byte) 1, (byte) 0 );
	}


	/** The screen shakes for a frames. */
	public void startShake( int a )
	{
		shakeFrames = a;
		shaking = true;
	}


	/** The end of a script: nothing of it is shown or waited for any more. */
	public void endScript()
	{
		// Cutscenes, shakes, flashes, timers and choice lists are left as they are.
		showDialog = showTitle = showMessage = showSubtitle = false;
		awaitingWindow = false;
	}
}
