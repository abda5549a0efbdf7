/*
 * Plays the town of one shared game in name order, each test walking on from the tile the previous
 * one left. Positions, gold and counts are asserted at checkpoints along the way, so a change in
 * the map or in prices shows up in the first test that passes that point. Test a starts the new
 * game with 500 gold, and the later tests trace it through both shops and the bus fare. The last
 * test calls script host methods directly between frames to fill every object slot and then paints
 * the map.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 4-9 and 16 on one phone, as a player meets them after "new game": the town, walking, the
 * old man's quest, the box, both shops, the bus, the way to the field and back, the cutscenes.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class TownTest
{
	/**
	 * Started once; every test relies on the hero's tile and the party left by the tests before
	 * it.
	 */
	private static Game game = Game.start();

	/** Walks n tiles (or until blocked) with the arrow key. */
	private void walk( int key, int n )
	{
		// A press into a wall moves nothing, so n presses can move fewer than n tiles.
		for( int i = 0; i < n; i++ )
		{
			game.key( key );
			// 150 ms between presses lets each step finish before the next key.
			Game.sleep( 150 );
		}
	}

	/** Talks to the shopkeeper on the left and chooses to buy. */
	private void openShop()
	{
		game.key( Game.LEFT );
		// The first FIRE closes the greeting, and the second picks buying from the panel that
		// follows.
		game.await( "ScriptCommand.showDialog", true ).key( Game.FIRE );
		game.await( "GameCanvas.uiPanel.count", 1 ).key( Game.FIRE );
		game.await( "GameCanvas.partyData.shopMode", 1 );
	}

	@Test
	public void a_newGameOpensTheTownWithTheHeroAndTheOpeningDialog()
	{
		game.newGame();
		assertEquals( 10, game.num( "GameCanvas.worldMap.mapId" ) );
		// The new game starts on map 10 at 9, 12 with two members and main quest 1.
		assertEquals( 9, game.x() );
		assertEquals( 12, game.y() );
		assertEquals( 2, game.num( "GameCanvas.roster.count" ) );
		assertEquals( 1, game.num( "GameCanvas.questLog.mainQuest.id" ) );
		game.key( Game.FIRE );
		game.await( "ScriptCommand.showDialog", false );
		game.await( "GameCanvas.scriptRunner.state", 1 );
	}

	@Test
	public void b_arrowsWalkTheHeroUntilAWallAndTheCameraFollows()
	{
		int cameraY = game.num( "Camera.cameraY" );
		walk( Game.RIGHT, 1 );
		assertEquals( 10, game.x() );
		walk( Game.UP, 13 );
		// Thirteen presses from y 12 stop at y 1: eleven steps, then two presses against the wall.
		assertEquals( 1, game.y() );
		assertTrue( game.num( "Camera.cameraY" ) > cameraY );
	}

	@Test
	public void c_theOldManTalksAsksAndGivesAQuest()
	{
		walk( Game.LEFT, 5 );
		walk( Game.DOWN, 3 );
		// Walking from 10, 1, five LEFT and three DOWN give 5, 4.
		assertEquals( 5, game.x() );
		assertEquals( 4, game.y() );
		game.key( Game.DOWN );
		game.await( "ScriptCommand.showDialog", true ).key( Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 11 );
		game.key( Game.DOWN, Game.DOWN );
		// Two DOWN presses move the choice to 2; the two UP presses below return it to 0 before
		// confirming.
		assertEquals( 2, game.num( "GameCanvas.scriptHost.choice" ) );
		game.key( Game.UP, Game.UP, Game.FIRE );
		game.await( "ScriptCommand.showMessage", true );
		// Accepting adds side quest 201 to the first side-quest slot.
		assertEquals( 201, game.num( "GameCanvas.questLog.sideQuests[0].id" ) );
		game.key( Game.FIRE );
		game.await( "GameCanvas.scriptRunner.state", 1 );
	}

	@Test
	public void d_theBoxGivesItsItemOnceAndStaysOpened()
	{
		walk( Game.RIGHT, 9 );
		walk( Game.DOWN, 9 );
		// Nine RIGHT and nine DOWN from 5, 4 give 14, 13, beside the box.
		assertEquals( 14, game.x() );
		assertEquals( 13, game.y() );
		int before = game.num( "GameCanvas.partyData.goodsCount" );
		game.key( Game.RIGHT );
		game.await( "ScriptCommand.showMessage", true ).key( Game.FIRE );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( before + 1, game.num( "GameCanvas.partyData.goodsCount" ) );
		// The box counts once: its opened flag stays set and main quest 1 moves to status 2.
		assertEquals( true, game.get( "GameCanvas.worldMap.boxOpened[0]" ) );
		assertEquals( 2, game.num( "GameCanvas.questLog.mainQuest.status" ) );
		walk( Game.RIGHT, 1 );
		assertEquals( 15, game.x() );
		// Stepping beside the box again adds nothing.
		assertEquals( before + 1, game.num( "GameCanvas.partyData.goodsCount" ) );
	}

	@Test
	public void e_theItemShopBuysAndSellsWithQuantitiesAndRefusesTooLittleGold()
	{
		walk( Game.UP, 1 );
		walk( Game.LEFT, 11 );
		walk( Game.UP, 3 );
		assertEquals( 4, game.x() );
		// From 14, 12, eleven LEFT presses stop at 4 after ten steps, and three UP give 9.
		assertEquals( 9, game.y() );
		openShop();
		game.key( Game.FIRE );
		// two of goods 1 at 20 each
		game.key( Game.UP, Game.FIRE );
		// Two at 20 each: 500 − 40 = 460, and the count rises from 3 to 5.
		assertEquals( 460, game.num( "GameCanvas.partyData.gold" ) );
		assertEquals( 5, game.num( "GameCanvas.partyData.goods[0].count" ) );
		game.key( Game.FIRE );
		// 31 of them cost more than the party has
		game.key( Game.FIRE, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.FIRE );
		// 31 × 20 = 620 is more than 460, so page type 34 opens and no gold is taken.
		assertEquals( 34, game.num( "GameCanvas.uiPanel.pages[1].type" ) );
		assertEquals( 460, game.num( "GameCanvas.partyData.gold" ) );
		game.key( Game.SOFT2 );
		// a full goods bag is refused with the goods bag's message
		int count = game.num( "GameCanvas.partyData.goodsCount" );
		// Fakes a full goods bag and restores the real count afterwards, so later tests see the
		// right number.
		game.set( "GameCanvas.partyData.goodsCount", game.num( "GameCanvas.partyData.maxGoods" ) );
		game.key( Game.FIRE, Game.FIRE );
		assertEquals( "您的物品栏已满，无法购买", game.get( "GameCanvas.screenView.message" ) );
		assertEquals( 460, game.num( "GameCanvas.partyData.gold" ) );
		game.set( "GameCanvas.partyData.goodsCount", count );
		game.key( Game.SOFT2 );
		// sell one back at half the price
		game.key( Game.SOFT2, Game.DOWN, Game.FIRE );
		game.await( "GameCanvas.partyData.shopMode", 2 ).key( Game.FIRE, Game.FIRE );
		// Selling one brings back half of 20: 460 + 10 = 470, leaving 4.
		assertEquals( 470, game.num( "GameCanvas.partyData.gold" ) );
		game.key( Game.FIRE, Game.SOFT2, Game.SOFT2 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( 4, game.num( "GameCanvas.partyData.goods[0].count" ) );
	}

	@Test
	public void f_theEquipmentShopBuysAndSells()
	{
		walk( Game.DOWN, 4 );
		openShop();
		// the town's stock is the first row of equipment: a wooden hat after the sword
		assertEquals( "木帽", game.get( "GameCanvas.partyData.shopEquipment[1].name" ) );
		game.key( Game.FIRE, Game.FIRE );
		// The sword costs 50: 470 − 50 = 420.
		assertEquals( 420, game.num( "GameCanvas.partyData.gold" ) );
		assertEquals( 1, game.num( "GameCanvas.partyData.equipmentCount" ) );
		game.key( Game.FIRE, Game.SOFT2, Game.DOWN, Game.FIRE );
		game.await( "GameCanvas.partyData.shopMode", 2 ).key( Game.FIRE, Game.FIRE );
		// Selling it back returns half: 420 + 25 = 445.
		assertEquals( 445, game.num( "GameCanvas.partyData.gold" ) );
		game.key( Game.FIRE, Game.SOFT2, Game.SOFT2 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( 0, game.num( "GameCanvas.partyData.equipmentCount" ) );
	}

	@Test
	public void g_theBusTakesTheFareAndFliesToTheChosenStop()
	{
		walk( Game.UP, 1 );
		walk( Game.RIGHT, 10 );
		walk( Game.UP, 7 );
		game.key( Game.RIGHT );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 11 ).key( Game.DOWN, Game.FIRE );
		game.await( "GameCanvas.uiPanel.pages[0].type", 108 );
		// the fare page draws its text and its yes and no
		game.betweenFrames( () -> game.call( "GameCanvas.uiPanel", "render", Image.createImage( 240, 320 ).getGraphics() ) );
		game.key( Game.FIRE );
		// The fare is 100: 445 − 100 = 345.
		assertEquals( 345, game.num( "GameCanvas.partyData.gold" ) );
		game.await( "ScriptCommand.flyingMode", true ).key( Game.SOFT2 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		// The chosen stop is map 15 at 10, 12.
		assertEquals( 15, game.num( "GameCanvas.worldMap.mapId" ) );
		assertEquals( 10, game.x() );
		assertEquals( 12, game.y() );
	}

	@Test
	public void h_edgeTilesChangeMapBothWaysWithFadeAndCaption()
	{
		walk( Game.UP, 12 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( 10, game.num( "GameCanvas.worldMap.mapId" ) );
		// Twelve UP presses reach map 15's top edge, which leads to map 10 at y 22.
		assertEquals( 22, game.y() );
		game.key( Game.DOWN );
		game.await( "ScriptCommand.fading", true );
		game.await( "ScriptCommand.showCaption", true ).key( Game.SOFT2 );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( 15, game.num( "GameCanvas.worldMap.mapId" ) );
		// DOWN from there fades and shows a caption, then returns to map 15 at y 1.
		assertEquals( 1, game.y() );
	}

	@Test
	public void i_peopleComingAndGoingAreAllDrawn()
	{
		int count = game.num( "GameCanvas.worldMap.objectCount" );
		// a script placing the hero again and again keeps him in his slot
		game.betweenFrames( () -> {
			for( int i = 0; i < 50; i++ )
			{
				// Placing the hero with -1, -1 fifty times must reuse his slot, so the object
				// count stays as it was.
				game.call( "GameCanvas.scriptHost", "placeHero", -1, -1 );
			}
		} );
		assertEquals( count, game.num( "GameCanvas.worldMap.objectCount" ) );
		// people beside the hero until every slot is taken: all on screen, all drawn
		int col = game.x(), row = game.y() + 1;
		game.betweenFrames( () -> {
			for( int i = 0; i < 40; i++ )
			{
				// Forty actors on the row below the hero, more than the slots left; painting then
				// counts what is drawn.
				game.call( "GameCanvas.scriptHost", "addActor", 2, 0, 0, col, row, i );
			}
			game.call( "GameCanvas.worldMap", "paint", 0, 0, Image.createImage( 240, 320 ).getGraphics() );
		} );
		assertTrue( game.num( "GameCanvas.worldMap.visibleCount" ) > 40 - count );
	}
}
