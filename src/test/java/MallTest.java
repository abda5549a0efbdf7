/*
 * Drives one shared game through the mall, the mount, pausing and touch, each test starting where
 * the previous one stopped. Test c turns SmsDispatcher.paying on, so its purchase succeeds, and
 * turns it off again before it ends. The mount bought in c is what d rides and what g expects to
 * find after a restart. Gold, sendCount and hero.unlocked show whether a purchase granted
 * anything.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 13-15 on one phone: the mall through the billing stand-in, the mount, pausing, touch.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MallTest
{
	/**
	 * Static so the state carries between tests; NAME_ASCENDING fixes the order the tests rely on,
	 * and g replaces this game with a restarted one.
	 */
	private static Game game = Game.start();

	@Test
	public void a_withoutAMountKeyZeroIsRefused()
	{
		game.newGame().key( Game.FIRE ).await( "GameCanvas.scriptRunner.state", 1 );
		game.key( Game.KEY0 );
		assertEquals( 63, game.page() );
		assertEquals( "您还未得到坐骑，请在商城里购买", game.get( "GameCanvas.screenView.message" ) );
		game.key( Game.FIRE ).await( "GameCanvas.uiPanel.count", 0 );
	}

	@Test
	public void b_aPurchaseIsSentAndFailsUnpaidGrantingNothing()
	{
		int gold = game.num( "GameCanvas.partyData.gold" );
		game.key( Game.SOFT2 );
		assertEquals( 12, game.page() );
		// Four rows down from the shop's top is the mount's row; its question is page 67 with
		// subState 4, and c climbs the same four rows back.
		game.key( Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE );
		assertEquals( 67, game.page() );
		assertEquals( 4, game.num( "GameCanvas.screenView.subState" ) );
		// Unpaid, the result page is 53, the third window above the shop and the question.
		game.key( Game.SOFT1 ).await( "GameCanvas.uiPanel.pages[2].type", 53 );
		assertEquals( gold, game.num( "GameCanvas.partyData.gold" ) );
		assertEquals( 0, game.num( "GameCanvas.saveFile.entries[4].sendCount" ) );
		// the question again, then no
		game.key( Game.FIRE );
		assertEquals( 67, game.page() );
		game.key( Game.SOFT2 );
		assertEquals( 12, game.page() );
	}

	@Test
	public void c_aPaidPurchaseGrantsTheMountOnceAndKeepsIt()
	{
		// Only this test pays; it turns paying off again at its end, so the later tests run
		// unpaid.
		game.set( "SmsDispatcher.paying", true );
		game.key( Game.UP, Game.UP, Game.UP, Game.UP, Game.FIRE, Game.SOFT1 );
		game.await( "GameCanvas.uiPanel.pages[2].type", 52 );
		assertEquals( true, game.get( "GameCanvas.hero.unlocked" ) );
		game.key( Game.FIRE );
		assertEquals( 12, game.page() );
		// bought once: the row is refused
		game.key( Game.FIRE );
		assertEquals( 12, game.page() );
		game.key( Game.SOFT2 ).await( "GameCanvas.uiPanel.count", 0 );
		game.set( "SmsDispatcher.paying", false );
	}

	@Test
	public void d_theMountIsRefusedInTownRidesInTheFieldAndLandsOnlyOnGround()
	{
		game.key( Game.KEY0 );
		assertEquals( "这里无法使用坐骑", game.get( "GameCanvas.screenView.message" ) );
		game.key( Game.FIRE ).await( "GameCanvas.uiPanel.count", 0 );
		// freeMode true is the hero riding the mount.
		game.toField().key( Game.KEY0 ).await( "GameCanvas.hero.freeMode", true );
		// over the pond at (2..3, 3..4): no landing
		game.goTo( 3, 3 ).key( Game.KEY0 );
		assertEquals( "这里无法下坐骑", game.get( "GameCanvas.screenView.message" ) );
		// Two tiles down from (3, 3) leaves the pond, so landing is allowed and freeMode clears.
		game.key( Game.FIRE, Game.DOWN, Game.DOWN, Game.KEY0 ).await( "GameCanvas.hero.freeMode", false );
	}

	@Test
	public void e_pauseShowsThePausedScreenAndTheRightSoftKeyResumesTheScript() throws Exception
	{
		// with music on, the town plays its music
		game.set( "GameCanvas.soundOn", true );
		game.goTo( 10, game.y() );
		for( int i = 0; i < 30 && game.num( "GameCanvas.worldMap.mapId" ) == 15; i++ )
		{
			game.key( Game.UP );
		}
		game.await( "GameCanvas.scriptRunner.state", 1 );
		// a script waits for the shopkeeper's dialog
		game.goTo( 4, 9 );
		game.key( Game.LEFT ).await( "ScriptCommand.showDialog", true );
		// Pauses as the phone would; screenState -1 is the paused screen, with the script held at
		// state 1 and the music only prefetched.
		org.microemu.MIDletBridge.getMIDletAccess( game.midlet ).pauseApp();
		game.await( "GameMIDlet.instance.gameScreen.screenState", -1 );
		assertEquals( 1, game.num( "GameCanvas.scriptRunner.state" ) );
		javax.microedition.media.Player music = (javax.microedition.media.Player) game.get( "GameCanvas.soundPlayer.midiPlayer" );
		assertEquals( javax.microedition.media.Player.PREFETCHED, music.getState() );
		// FIRE leaves the paused screen up; SOFT2 resumes the game, the script and the music.
		game.key( Game.FIRE );
		assertEquals( -1, game.screen() );
		game.key( Game.SOFT2 );
		assertEquals( 4, game.screen() );
		assertEquals( 2, game.num( "GameCanvas.scriptRunner.state" ) );
		assertEquals( javax.microedition.media.Player.STARTED, music.getState() );
		game.key( Game.FIRE ).await( "GameCanvas.uiPanel.count", 1 ).key( Game.SOFT2 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
	}

	@Test
	public void f_touchAreasAreTheSoftKeysAndZero()
	{
		org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess( game.midlet ).getDisplayAccess();
		// On the 240x320 screen the points are bottom left, bottom right and bottom middle; the
		// middle acts as key zero, which is refused in town.
		display.pointerPressed( 10, 310 );
		Game.sleep( 300 );
		assertEquals( 1, game.page() );
		game.key( Game.SOFT2 ).await( "GameCanvas.uiPanel.count", 0 );
		display.pointerPressed( 230, 310 );
		Game.sleep( 300 );
		assertEquals( 12, game.page() );
		game.key( Game.SOFT2 ).await( "GameCanvas.uiPanel.count", 0 );
		display.pointerPressed( 120, 305 );
		Game.sleep( 300 );
		assertEquals( "这里无法使用坐骑", game.get( "GameCanvas.screenView.message" ) );
	}

	@Test
	public void g_theMountIsStillThereAfterARestart()
	{
		// restart keeps the record stores, so unlocked must be read back from the saved game.
		game = game.restart();
		game.toMenu();
		assertEquals( true, game.get( "GameCanvas.hero.unlocked" ) );
	}
}
