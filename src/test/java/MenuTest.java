/*
 * Drives one shared game through the in-game menu with key presses and reads its fields by path.
 * The tests run in name order and share the static game, so each one starts on the page and phase
 * the previous one left. Test a buys two swords and tries them on, b spends potential on skills, c
 * to f step down the page ring, and d saves to slot 0. Test g quits, restarts the phone and
 * continues, and every value it checks was already so when d saved.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 11 and 12 on one phone: the in-game menu's pages in their ring, saving, and continuing
 * after the phone restarts.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class MenuTest
{
	/**
	 * Started once for the whole class, so the party, gold and slot written by one test are there
	 * in the next.
	 */
	private static Game game = Game.start();

	/**
	 * Field path of the menu's phase; the tests wait for it to return to 0, 1, 2, 3 or 5 before
	 * the next key, so that keys do not land on a page still opening.
	 */
	private static final String PHASE = "GameCanvas.screenView.phase";

	/**
	 * Field path of the first party member, whose items, skills and stats are checked throughout.
	 */
	private static final String HERO = "GameCanvas.roster.units[0]";

	/**
	 * New game, the opening dialog is dismissed, then the hero walks to the shopkeeper and buys
	 * both swords before the menu is opened on page 1.
	 */
	@Test
	public void a_equipmentIsWornAndTakenOffWithTheLevelAndClassRules()
	{
		game.newGame().key( Game.FIRE ).await( "GameCanvas.scriptRunner.state", 1 );
		// buy a wooden sword (level 1) and a jade one (level 16), both for kinds 1 and 4
		game.key( Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.DOWN, Game.LEFT );
		game.await( "ScriptCommand.showDialog", true ).key( Game.FIRE, Game.FIRE );
		game.await( "GameCanvas.partyData.shopMode", 1 ).key( Game.FIRE, Game.FIRE, Game.FIRE, Game.DOWN, Game.DOWN, Game.RIGHT, Game.RIGHT, Game.FIRE, Game.FIRE, Game.FIRE );
		// Two pieces, because both swords were bought.
		assertEquals( 2, game.num( "GameCanvas.partyData.equipmentCount" ) );
		// Leaves the shop and waits for the script to finish, so the attack read next is the bare
		// value without any sword.
		game.key( Game.SOFT2, Game.SOFT2 ).await( "GameCanvas.scriptRunner.state", 1 );
		int attack = game.num( HERO + ".attack" );
		game.key( Game.SOFT1 );
		assertEquals( 1, game.page() );
		game.key( Game.FIRE, Game.FIRE );
		// Three entries for the hero, against the single "take off" entry the second hero gets at
		// the end of this test.
		assertEquals( 3, game.num( "GameCanvas.screenView.activeMenu.items.length" ) );
		game.key( Game.DOWN, Game.FIRE ).await( PHASE, 5 ).key( Game.FIRE ).await( PHASE, 1 );
		assertEquals( 1, game.num( HERO + ".items[0].id" ) );
		// The wooden sword adds exactly 5 attack.
		assertEquals( attack + 5, game.num( HERO + ".attack" ) );
		// the jade sword needs level 16
		game.key( Game.FIRE, Game.DOWN, Game.FIRE );
		// Page 61 is the refusal message page; the attack is left untouched.
		assertEquals( 61, game.page() );
		assertEquals( "等级不足，无法装备", game.get( "GameCanvas.screenView.message" ) );
		game.key( Game.FIRE, Game.SOFT2 ).await( PHASE, 1 );
		// take the sword off again
		game.key( Game.FIRE, Game.FIRE ).await( PHASE, 5 ).key( Game.FIRE ).await( PHASE, 1 );
		assertNull( game.get( HERO + ".items[0]" ) );
		// Taking off subtracts what wearing added, so attack returns to the baseline.
		assertEquals( attack, game.num( HERO + ".attack" ) );
		// the second hero's class wears no sword: only "take off" is offered
		game.key( Game.SOFT2, Game.RIGHT, Game.FIRE, Game.FIRE );
		assertEquals( 1, game.num( "GameCanvas.screenView.activeMenu.items.length" ) );
		// Backs out to phase 0, leaving the page list on page 1 for test b's DOWN.
		game.key( Game.SOFT2, Game.SOFT2 ).await( PHASE, 0 );
	}

	@Test
	public void b_skillsAreLearnedAndRaisedWithPotentialWithinTheRules()
	{
		game.key( Game.DOWN );
		assertEquals( 2, game.page() );
		game.key( Game.FIRE ).await( PHASE, 1 );
		game.key( Game.FIRE, Game.FIRE );
		assertEquals( 1, game.num( HERO + ".skillLevels[0]" ) );
		// Learning level 1 leaves 200 potential, and raising to level 2 spends all of it, so a
		// third press must fail.
		assertEquals( 200, game.num( "GameCanvas.partyData.potential" ) );
		game.key( Game.FIRE, Game.FIRE );
		assertEquals( 2, game.num( HERO + ".skillLevels[0]" ) );
		assertEquals( 0, game.num( "GameCanvas.partyData.potential" ) );
		// too little potential
		game.key( Game.FIRE, Game.FIRE );
		// Page 34 carries both refusals here, the lack of potential and the unmet skill rule.
		assertEquals( 34, game.page() );
		assertEquals( 2, game.num( HERO + ".skillLevels[0]" ) );
		game.key( Game.SOFT2 );
		// the fifth skill needs three skills at level 2
		game.key( Game.RIGHT, Game.FIRE, Game.FIRE );
		assertEquals( 34, game.page() );
		assertEquals( "此技能需３个以上技能达到２级后才可以学习", game.get( "GameCanvas.screenView.message" ) );
		game.key( Game.SOFT2, Game.SOFT2 ).await( PHASE, 0 );
	}

	@Test
	public void c_theIntroTextPages()
	{
		game.key( Game.DOWN );
		assertEquals( 6, game.page() );
		game.key( Game.RIGHT );
		// RIGHT from index 0 gives 1; LEFT twice then goes 1 to 0 and wraps to 2, so this page has
		// three text pages.
		assertEquals( 1, game.num( "GameCanvas.screenView.pageIndex" ) );
		game.key( Game.LEFT, Game.LEFT );
		assertEquals( 2, game.num( "GameCanvas.screenView.pageIndex" ) );
	}

	@Test
	public void d_theSystemPageSavesToASlotAndTogglesMusic()
	{
		game.key( Game.DOWN );
		assertEquals( 7, game.page() );
		game.key( Game.FIRE, Game.FIRE, Game.FIRE );
		assertEquals( "存档成功", game.get( "GameCanvas.screenView.message" ) );
		// The label for slot 0 begins with the town's name and a comma.
		assertTrue( ( (String) game.get( "GameCanvas.slotLabels[0]" ) ).startsWith( "小镇," ) );
		// Dismisses the message, goes back, and two DOWN presses reach the music entry.
		game.key( Game.FIRE, Game.SOFT2, Game.DOWN, Game.DOWN, Game.FIRE ).await( PHASE, 3 ).key( Game.FIRE );
		// the setting highlighted at first is the current one: confirming it keeps the music off
		assertEquals( false, game.get( "GameCanvas.soundOn" ) );
		// UP moves the highlight to the other setting, which turns the music on.
		game.key( Game.FIRE ).await( PHASE, 3 ).key( Game.UP, Game.FIRE );
		assertEquals( true, game.get( "GameCanvas.soundOn" ) );
		game.key( Game.SOFT2 ).await( PHASE, 0 );
	}

	@Test
	public void e_theQuestLogShowsTheMainQuestAndSwitchesTabs()
	{
		game.key( Game.DOWN );
		assertEquals( 5, game.page() );
		assertEquals( "打开宝箱", game.get( "GameCanvas.questLog.mainQuest.caption" ) );
		game.key( Game.RIGHT );
		// RIGHT switches the quest log to its second tab.
		assertEquals( 1, game.num( "GameCanvas.screenView.selection" ) );
		game.key( Game.FIRE ).await( PHASE, 1 ).key( Game.SOFT2 ).await( PHASE, 0 );
	}

	@Test
	public void f_theBagUsesGoodsOnAMemberAndEquipsFromTheEquipmentTab()
	{
		game.key( Game.DOWN );
		assertEquals( 4, game.page() );
		// Lowers the hero's HP so that using the goods has something to restore.
		game.set( HERO + ".hp", 10 );
		game.key( Game.FIRE, Game.FIRE ).await( PHASE, 2 ).key( Game.FIRE );
		assertTrue( game.num( HERO + ".hp" ) > 10 );
		assertEquals( 2, game.num( "GameCanvas.partyData.goods[0].count" ) );
		game.key( Game.FIRE, Game.SOFT2 ).await( PHASE, 0 );
		// the wooden sword went back into the bag behind the jade one
		game.key( Game.RIGHT, Game.FIRE, Game.RIGHT, Game.FIRE ).await( PHASE, 2 ).key( Game.FIRE ).await( PHASE, 1 );
		assertEquals( 1, game.num( HERO + ".items[0].id" ) );
		// Waits until no panel is open, leaving the walking screen for test g.
		game.key( Game.SOFT2, Game.SOFT2 ).await( "GameCanvas.uiPanel.count", 0 );
	}

	@Test
	public void g_continueAfterARestartBringsTheSavedGameBack()
	{
		// The menu reopens on page 1, and three UP presses pass pages 4 and 5 to land on 7, so the
		// ring runs 1, 2, 6, 7, 5, 4 and wraps.
		game.key( Game.SOFT1, Game.UP, Game.UP, Game.UP );
		assertEquals( 7, game.page() );
		// The fourth entry of the system page leads back to the main menu, screen state 5.
		game.key( Game.FIRE, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 5 );
		// Replaces the shared game with a fresh phone run; the record store saved in test d must
		// outlive it.
		game = game.restart();
		game.toMenu().key( Game.FIRE );
		assertEquals( 1, game.num( "GameMIDlet.instance.gameScreen.menuIndex" ) );
		// Continue goes through screen state 14, where FIRE picks the saved slot.
		game.key( Game.FIRE ).await( "GameMIDlet.instance.gameScreen.screenState", 14 ).key( Game.FIRE );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 4 ).await( "GameCanvas.scriptRunner.state", 1 );
		assertEquals( 10, game.num( "GameCanvas.worldMap.mapId" ) );
		// The tile where test d saved: map 10 at 4, 13.
		assertEquals( 4, game.x() );
		assertEquals( 13, game.y() );
		assertEquals( 200, game.num( "GameCanvas.partyData.gold" ) );
		assertEquals( 2, game.num( "GameCanvas.roster.count" ) );
		assertEquals( 2, game.num( HERO + ".skillLevels[0]" ) );
		assertEquals( 2, game.num( "GameCanvas.partyData.equipmentCount" ) );
		assertEquals( "打开宝箱", game.get( "GameCanvas.questLog.mainQuest.caption" ) );
	}
}
