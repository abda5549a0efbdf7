/**
 * The loading screen's work, on its own thread (GameCanvas.startLoading): 0 builds the game's
 * objects, 7 the main menu, 8 the in-game images and windows, 1 the battle the map or a script
 * asked for, 2 and 4 the map the hero is on. It always ends the request, so the loading screen
 * moves on.
 */
public class LoadTask implements Runnable
{
	private GameCanvas canvas;


	public LoadTask( GameCanvas canvas )
	{
		this.canvas = canvas;
	}


	public void run()
	{
		try
		{
			switch( GameCanvas.getLoadMode( canvas ) )
			{
				case 0:
					canvas.initGameObjects();
					break;
				case 7:
					canvas.resetGame();
					break;
				case 8:
					canvas.loadInGameAssets();
					break;
				case 1:
					GameCanvas.battleScreen.startBattle( GameCanvas.scriptHost.battleEnemies, GameCanvas.scriptHost.battleType );
					break;
				case 2:
				case 4:
					// The old map is unloaded before the new config is applied. Modes 2 and 4 load
					// the same way.
					GameCanvas.worldMap.unload();
					GameCanvas.worldMap.applyConfig( GameCanvas.scriptHost.mapConfig );
					GameCanvas.worldMap.checkRide();
					GameCanvas.worldMap.launchClouds();
					break;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// This runs in finally, so a load that throws still ends the request. Any other mode
			// also only ends it.
			GameCanvas.setLoadRequested( canvas, false );
		}
	}
}
