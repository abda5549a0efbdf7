import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 10 on one phone: a roaming enemy's battle with each command, victory, a script battle, and
 * defeat.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class BattleTest
{
	/**
	 * All tests share one game, and each continues from where the previous left off; the names fix
	 * the order.
	 */
	private static Game game = Game.start();

	private static final String STATE = "GameCanvas.battleScreen.state";

	@Test
	public void a_walkingIntoTheRoamingEnemyStartsABattle()
	{
		game.newGame().key( Game.FIRE );
		game.await( "GameCanvas.scriptRunner.state", 1 );
		game.toField();
		// the roaming enemy walks about: go after it
		meetTheRoamingEnemy();
		game.await( "GameMIDlet.instance.gameScreen.screenState", 10 );
		// State 2 is the command choice.
		game.await( STATE, 2 );
		assertEquals( true, game.get( "GameCanvas.battleScreen.freshBattle" ) );
		int kind = game.num( "GameCanvas.battleScreen.enemies[0].kind" );
		// The field's roaming enemy is one of kinds 27 to 29.
		assertTrue( kind >= 27 && kind <= 29 );
	}

	/** Waits until a hero chooses his command. */
	private void heroTurn()
	{
		for( int i = 0; i < 600; i++ )
		{
			// && binds tighter than ||. State 7 also ends the wait, so a battle lost while waiting
			// does not fail here.
			if( game.num( STATE ) == 7 || game.num( STATE ) == 2 && !(Boolean) game.get( "GameCanvas.battleScreen.enemyTurn" ) )
			{
				return;
			}
			Game.sleep( 100 );
		}
		fail( "no hero's turn" );
	}

	/** Goes after the field's roaming enemy until the battle's screen comes. */
	private void meetTheRoamingEnemy()
	{
		// Stops once the screen leaves the field (4), or after 80 steps.
		for( int i = 0; i < 80 && game.screen() == 4; i++ )
		{
			int dx = game.num( "GameCanvas.worldMap.objects[0].posX" ) - game.num( "GameCanvas.hero.posX" );
			int dy = game.num( "GameCanvas.worldMap.objects[0].posY" ) - game.num( "GameCanvas.hero.posY" );
			// Steps along the axis with the larger gap; a tie steps vertically.
			game.key( Math.abs( dx ) > Math.abs( dy ) ? ( dx > 0 ? Game.RIGHT : Game.LEFT ) : ( dy > 0 ? Game.DOWN : Game.UP ) );
		}
	}

	/** Gives each living enemy hp, the dead staying dead. */
	private void setLivingEnemiesHp( int hp )
	{
		for( int i = 0; i < game.num( "GameCanvas.battleScreen.enemies.length" ); i++ )
		{
			if( game.num( "GameCanvas.battleScreen.enemies[" + i + "].hp" ) > 0 )
			{
				game.set( "GameCanvas.battleScreen.enemies[" + i + "].hp", hp );
			}
		}
	}

	private int enemyHp()
	{
		int hp = 0;
		for( int i = 0; i < game.num( "GameCanvas.battleScreen.enemies.length" ); i++ )
		{
			hp += game.num( "GameCanvas.battleScreen.enemies[" + i + "].hp" );
		}
		return hp;
	}

	@Test
	public void b_bothHeroesAttackALivingEnemy()
	{
		int hp = enemyHp();
		// an attack may miss: a few rounds
		for( int round = 0; round < 3 && enemyHp() == hp; round++ )
		{
			// First hero: FIRE picks the command, state 3 picks the target, and FIRE attacks. The
			// turn then passes to unit 1.
			game.key( Game.FIRE ).await( STATE, 3 ).key( Game.FIRE );
			game.await( "GameCanvas.battleScreen.currentUnit", 1 ).await( STATE, 2 );
			game.key( Game.FIRE ).await( STATE, 3 ).key( Game.FIRE );
			game.await( "GameCanvas.battleScreen.currentUnit", 0 ).await( STATE, 2 );
		}
		// At least one blow landed in up to three rounds.
		assertTrue( enemyHp() < hp );
	}

	@Test
	public void c_theSkillCommandWithNoSkillLearnedIsHarmless()
	{
		// LEFT from the attack command reaches the skill command, state 4.
		game.key( Game.LEFT, Game.FIRE ).await( STATE, 4 );
		game.key( Game.FIRE );
		// With no skill learned, FIRE leaves the skill list where it is.
		assertEquals( 4, game.num( STATE ) );
		// SOFT2 backs out to the command choice.
		game.key( Game.SOFT2 ).await( STATE, 2 );
	}

	@Test
	public void d_anItemHealsAndIsUsedUp()
	{
		game.key( Game.RIGHT, Game.RIGHT, Game.FIRE ).await( STATE, 10 );
		// Three of the first item before use.
		assertEquals( 3, game.num( "GameCanvas.battleScreen.goods[0].count" ) );
		game.key( Game.FIRE, Game.FIRE );
		game.await( "GameCanvas.battleScreen.currentUnit", 1 ).await( STATE, 2 );
		// One was used up: 3 - 1 = 2.
		assertEquals( 2, game.num( "GameCanvas.battleScreen.goods[0].count" ) );
	}

	@Test
	public void e_theBattleShopSellsAtOneAndAHalfPrice()
	{
		game.key( Game.LEFT, Game.LEFT, Game.FIRE );
		game.await( "GameCanvas.partyData.shopMode", 4 ).key( Game.FIRE, Game.FIRE );
		// Gold after buying one item in the battle shop.
		assertEquals( 470, game.num( "GameCanvas.partyData.gold" ) );
		game.key( Game.FIRE, Game.SOFT2 );
		game.await( "GameCanvas.uiPanel.count", 0 );
		// The one bought makes up for the one used: 2 + 1 = 3.
		assertEquals( 3, game.num( "GameCanvas.battleScreen.goods[0].count" ) );
	}

	@Test
	public void f_autoBattleWinsAndTheSpoilsAreTheParty()
	{
		int potential = game.num( "GameCanvas.partyData.potential" );
		int gold = game.num( "GameCanvas.partyData.gold" );
		// the living enemies are left 1 hp, so that the party cannot lose
		setLivingEnemiesHp( 1 );
		// KEY0 switches auto battle on, which shows as menuOpen.
		game.key( Game.KEY0 );
		assertEquals( true, game.get( "GameCanvas.battleScreen.menuOpen" ) );
		// a battle of up to three enemies takes a while
		game.await( STATE, 6, 180000 );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 4 );
		// A level-up may leave exp at 0, so either a gain or a higher level passes.
		assertTrue( game.num( "GameCanvas.roster.units[0].exp" ) > 0 || game.num( "GameCanvas.roster.units[0].level" ) > 1 );
		assertTrue( game.num( "GameCanvas.partyData.potential" ) > potential );
		assertTrue( game.num( "GameCanvas.partyData.gold" ) > gold );
	}

	@Test
	public void g_aScriptBattleCannotBeEscapedAndHandsBackToItsScript()
	{
		game.goTo( 10, 1 );
		// Going UP from (10, 1) enters map 10.
		game.key( Game.UP ).await( "GameCanvas.worldMap.mapId", 10 ).await( "GameCanvas.scriptRunner.state", 1 );
		game.goTo( 14, 9 );
		game.key( Game.RIGHT );
		game.await( "ScriptCommand.showDialog", true ).key( Game.FIRE );
		game.await( "ScriptCommand.shaking", true );
		// auto battle stays on from the last battle: off, then a hero's turn
		game.await( "GameCanvas.scriptHost.awaitingWindow", true ).key( Game.KEY0 );
		assertEquals( false, game.get( "GameCanvas.battleScreen.menuOpen" ) );
		heroTurn();
		// Unlike the roaming enemy's battle in a_, this one is not fresh.
		assertEquals( false, game.get( "GameCanvas.battleScreen.freshBattle" ) );
		// Four LEFTs from the attack command reach escape.
		game.key( Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.FIRE );
		assertEquals( "剧情战斗，不可逃跑", game.get( "GameCanvas.battleScreen.message" ) );
		// a short fight: the enemies are left 1 hp, then auto battle ends it
		setLivingEnemiesHp( 1 );
		game.key( Game.FIRE, Game.KEY0 );
		game.await( "ScriptCommand.showDialog", true );
		assertEquals( 4, game.screen() );
		// the closing dialog waits for its key before the gold is given
		int gold = game.num( "GameCanvas.partyData.gold" );
		// Waiting a second shows the gold is not given until the dialog's key.
		Game.sleep( 1000 );
		assertEquals( true, game.get( "ScriptCommand.showDialog" ) );
		assertEquals( gold, game.num( "GameCanvas.partyData.gold" ) );
		game.key( Game.FIRE ).await( "GameCanvas.scriptRunner.state", 1 );
		// The script gives 100 gold after its battle.
		assertEquals( gold + 100, game.num( "GameCanvas.partyData.gold" ) );
	}

	@Test
	public void h_defeatOffersTheRescueWhichIsUnpaidThenTheMainMenu()
	{
		game.toField();
		// auto battle stays on from the last battle, and would pass the hero's turn at once
		game.set( "GameCanvas.battleScreen.menuOpen", false );
		meetTheRoamingEnemy();
		game.await( STATE, 2 );
		// Both heroes at 1 hp, so the enemies' blows end the battle.
		game.set( "GameCanvas.roster.units[0].hp", 1 );
		game.set( "GameCanvas.roster.units[1].hp", 1 );
		// enemies that outlast the heroes' blows
		setLivingEnemiesHp( 9999 );
		for( int i = 0; i < 20 && game.num( STATE ) != 7; i++ )
		{
			heroTurn();
			if( game.num( STATE ) == 2 )
			{
				// Only on a hero's turn; in state 7 the battle is already lost.
				game.key( Game.FIRE ).await( STATE, 3 ).key( Game.FIRE );
			}
		}
		game.await( STATE, 7 ).key( Game.FIRE );
		// Page 67 is the rescue question, with subState 8.
		game.await( "GameCanvas.uiPanel.pages[0].type", 67 );
		assertEquals( 8, game.num( "GameCanvas.screenView.subState" ) );
		// SOFT1 accepts; page 53 follows, as it does for the unpaid purchase in MallTest.
		game.key( Game.SOFT1 ).await( "GameCanvas.uiPanel.pages[1].type", 53 );
		assertTrue( (Boolean) game.get( "GameCanvas.battleScreen.players[0].dead" ) );
		// The unpaid rescue leaves its extra unsent, and the hero stays dead.
		assertFalse( (Boolean) game.get( "GameCanvas.saveFile.entries[8].sent" ) );
		game.key( Game.FIRE ).await( "GameCanvas.uiPanel.count", 0 ).key( Game.FIRE );
		// The question comes again; SOFT2 declines it and the main menu (5) follows.
		game.await( "GameCanvas.uiPanel.pages[0].type", 67 ).key( Game.SOFT2 );
		game.await( "GameMIDlet.instance.gameScreen.screenState", 5 );
	}
}
