import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1-3 on one phone, in the order a player meets them: the start, the help pages, the music
 * setting, quitting.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StartTest
{
	private static Game game = Game.start();

	@Test
	public void a_musicQuestionIntroAndLoadingReachTheMenu()
	{
		game.await( "GameMIDlet.instance.gameScreen.screenState", 2 );
		for( int i = 0; i < 10 && game.screen() == 2; i++ )
		{
			game.key( Game.SOFT1 );
		}
		assertTrue( (Boolean) game.get( "GameCanvas.soundOn" ) );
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
		game.key( Game.FIRE );
		assertFalse( (Boolean) game.get( "GameCanvas.soundOn" ) );
		game.key( Game.LEFT );
		assertTrue( (Boolean) game.get( "GameCanvas.soundOn" ) );
		game.key( Game.SOFT2 );
		assertEquals( 5, game.screen() );
	}

	@Test
	public void d_quitEndsTheMidlet()
	{
		game.key( Game.RIGHT, Game.RIGHT, Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.runningThread", null );
	}
}
