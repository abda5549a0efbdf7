/*
 * MIDlet entry point: the first startApp creates the GameCanvas and makes it current, later
 * startApp calls forward showNotify, pauseApp forwards hideNotify, and the static instance gives
 * other code this MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	public static GameMIDlet   instance;
	public GameCanvas gameScreen;
	public Display display;
	public GameMIDlet()
	{
		instance = this;
	}

	public void exit()
	{
		this.destroyApp( true );
	}

	protected void destroyApp( boolean unconditional )
	{
		this.notifyDestroyed();
	}

	public void pauseApp()
	{
		gameScreen.hideNotify();
	}

	public void startApp()
	{
		if( gameScreen == null )
		{
			gameScreen = new GameCanvas( this );
			display = Display.getDisplay( this );
			display.setCurrent( gameScreen );
		}
		else
		{
			gameScreen.showNotify();
		}
	}
}
