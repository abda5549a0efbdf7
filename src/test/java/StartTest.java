/*
 * Runs the first screens of one shared game in name order: the music question, intro and loading
 * up to the main menu, the help pages, the music setting and quitting. Each test starts on the
 * screen the previous one left, and all of them return to main menu state 5 until f quits. Test d
 * loads BitmapFont by itself from a temporary folder, and test e calls the message drawer between
 * frames and reads the pen position.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1-3 on one phone, in the order a player meets them: the start, the help pages, the music
 * setting, quitting.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartTest
{
	private static Game game = Game.start();

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void a_musicQuestionIntroAndLoadingReachTheMenu()
	{
		// State 2 is the music question; SOFT1 is pressed until it goes, at most 10 times, and
		// answers yes.
		game.await( "GameMIDlet.instance.gameScreen.screenState", 2 );
		for( int i = 0; i < 10 && game.screen() == 2; i++ )
		{
			game.key( Game.SOFT1 );
		}
		assertTrue( (Boolean) game.get( "GameCanvas.soundOn" ) );
		// The intro and the two loading states come in this order before the main menu, state 5.
		game.await( "GameMIDlet.instance.gameScreen.screenState", 1 );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 6 );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 5 );
		// the loading screens built the game and the menu's art
		assertNotNull( game.get( "GameCanvas.worldMap" ) );
		assertNotNull( game.get( "GameAssets.menuBackground" ) );
	}

	@Test
	public void b_helpPagesTurnBothWaysAndWrap()
	{
		game.key( Game.FIRE, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 9 );
		game.key( Game.RIGHT );
		// RIGHT from page 0 gives 1; LEFT twice goes to 0 and wraps to 3, so there are four help
		// pages.
		assertEquals( 1, game.num( "GameAssets.selectedIndex" ) );
		game.key( Game.LEFT, Game.LEFT );
		assertEquals( 3, game.num( "GameAssets.selectedIndex" ) );
		game.key( Game.SOFT2 );
		assertEquals( 5, game.screen() );
	}

	@Test
	public void c_musicSettingToggles()
	{
		game.key( Game.LEFT, Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 13 );
		// Keeps the playing track, so the check below can see what became of it after the toggle.
		Player track = (Player) game.get( "GameCanvas.soundPlayer.midiPlayer" );
		game.key( Game.FIRE );
		assertFalse( (Boolean) game.get( "GameCanvas.soundOn" ) );
		// LEFT moves the choice back to on, which loads the track again.
		game.key( Game.LEFT );
		assertTrue( (Boolean) game.get( "GameCanvas.soundOn" ) );
		// the track loaded again replaces the stopped one, which is released
		assertEquals( Player.CLOSED, track.getState() );
		game.key( Game.SOFT2 );
		assertEquals( 5, game.screen() );
	}

	@Test
	public void d_aFontOfWideGlyphsDrawsEachRowFromItsOwnBytes() throws Exception
	{
		// one 32 x 32 glyph of four bytes a row: only the first pixel of row 1 is set
		DataOutputStream out = new DataOutputStream( new FileOutputStream( new File( dir.getRoot(), "wide.dat" ) ) );
		out.writeShort( 1 );
		out.writeByte( 128 );
		out.writeShort( 'A' );
		byte[] glyph = new byte[128];
		glyph[4] = (byte) 0x80;
		out.write( glyph );
		out.close();
		Class<?> type = Emulator.classes( dir.getRoot() ).loadClass( "BitmapFont" );
		Object font = type.getConstructor( String.class, boolean.class ).newInstance( "/wide.dat", true );
		// Four bytes a row give 32 pixels of width.
		assertEquals( 32, type.getMethod( "getCharWidth" ).invoke( font ) );
		Image image = Image.createImage( 32, 32 );
		type.getMethod( "drawChar", char.class, int.class, int.class, int.class, Graphics.class ).invoke( font, 'A', 0, 0, 0xff000000, image.getGraphics() );
		int[] column = new int[3];
		image.getRGB( column, 0, 1, 0, 0, 1, 3 );
		// Column 0, rows 0 to 2: only row 1 takes the black drawing colour; the others keep the
		// white of a new mutable image.
		assertArrayEquals( new int[]{ 0xffffffff, 0xff000000, 0xffffffff }, column );
	}

	@Test
	public void e_aLongMessageWrapsAtTheThirteenCharactersItsFrameHolds()
	{
		int[] x = new int[1];
		game.betweenFrames( () -> {
			// Fourteen characters, one more than a row of the frame holds.
			game.call( "ScreenDrawer", "drawCenteredMessage", "一二三四五六七八九十一二三四" );
			x[0] = game.num( "GameAssets.penX" );
		} );
		// 13 characters from x = 42, then the 14th alone on the next row
		assertEquals( 42 + 12, x[0] );
	}

	@Test
	public void f_quitEndsTheMidlet()
	{
		// From the music entry, two RIGHT presses reach quit; the test passes once the game's
		// thread field is cleared.
		game.key( Game.RIGHT, Game.RIGHT, Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.runningThread", null );
	}
}
