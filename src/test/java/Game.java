import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The game as MicroEmulator starts it on a 240x320 phone, without a window: keys go in as the
 * phone's keys, and the game's state is read back by name, e.g. "GameCanvas.partyData.gold".
 */
final class Game
{
	/**
	 * The negative codes are MicroEmulator's codes for the arrows, fire and soft keys; KEY0 is the
	 * character code of '0'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7, KEY0 = 48;

	MIDlet midlet;

	/** The phone's record stores, kept when the game is started again. */
	RecordStoreManager rms;

	private EmulatorContext context = new EmulatorContext()
	{
		private DisplayComponent displayComponent = new NoUiDisplayComponent();

		private InputMethod inputMethod = new J2SEInputMethod();

		private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay( this );

		private FontManager fontManager = new J2SEFontManager();

		public DisplayComponent getDisplayComponent()
		{
			return displayComponent;
		}

		public InputMethod getDeviceInputMethod()
		{
			return inputMethod;
		}

		public DeviceDisplay getDeviceDisplay()
		{
			return deviceDisplay;
		}

		public FontManager getDeviceFontManager()
		{
			return fontManager;
		}

		public InputStream getResourceAsStream( String name )
		{
			// Resources are read through the running MIDlet's class, and so through its class
			// loader.
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream( name );
		}

		public boolean platformRequest( String url )
		{
			// No URL is ever handed to the platform; in MIDP, false means the MIDlet need not
			// exit.
			return false;
		}
	};


	/** Starts GameMIDlet from target/classes with empty record stores. */
	static Game start()
	{
		// Each call starts with empty stores; only restart reuses them.
		return start( new MemoryRecordStoreManager() );
	}


	static Game start( RecordStoreManager rms )
	{
		Game game = new Game();
		// Kept so that restart can hand the same stores to the next game.
		game.rms = rms;
		Common emulator = new Common( game.context );
		emulator.setRecordStoreManager( rms );
		emulator.initParams( new ArrayList<>( Arrays.asList( "--resizableDevice", "240", "320", "--appclasspath", "target/classes", "GameMIDlet" ) ),
				new DeviceEntry( "Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false ), J2SEDevice.class );
		emulator.initMIDlet( true );
		// The MIDlet that initMIDlet has just started.
		game.midlet = MIDletBridge.getCurrentMIDlet();
		return game;
	}


	/** Quits the game and starts it again on the same phone, its record stores kept. */
	Game restart()
	{
		try
		{
			Object canvas = get( "GameMIDlet.instance.gameScreen" );
			canvas.getClass().getMethod( "stopLoop" ).invoke( canvas );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e );
		}
		// Lets the stopped loop finish before a second game uses the same record stores.
		sleep( 2000 );
		return start( rms );
	}


	/** Presses and releases a key, then lets a few frames pass. */
	Game key( int... codes )
	{
		for( int code : codes )
		{
			DisplayAccess display = MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess();
			// a slow frame (music opening) holds the phone's events back: the press must arrive,
			// and off the map be taken, before the release
			set( "GameMIDlet.instance.gameScreen.pendingKey", 0 );
			display.keyPressed( code );
			// Up to 2 s for the game to take the press, seen as pendingKey holding the code.
			for( int i = 0; i < 100 && num( "GameMIDlet.instance.gameScreen.pendingKey" ) != code; i++ )
			{
				sleep( 20 );
			}
			sleep( 120 );
			// Off the map (screen 4), the release is held for up to 2 s while keyActive is set.
			for( int i = 0; i < 40 && screen() != 4 && (Boolean) get( "GameCanvas.keyActive" ); i++ )
			{
				sleep( 50 );
			}
			display.keyReleased( code );
			sleep( 200 );
		}
		return this;
	}


	static void sleep( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch( InterruptedException e )
		{
			throw new RuntimeException( e );
		}
	}


	/** A static field of one of the game's classes, then fields and [index]es of it. */
	Object get( String path )
	{
		try
		{
			String[] parts = path.split( "\\." );
			// The first part is a class name, loaded through the MIDlet's loader, so its statics
			// belong to the running game and not to a second copy.
			Class<?> type = midlet.getClass().getClassLoader().loadClass( parts[0] );
			Object value = null;
			for( int i = 1; i < parts.length; i++ )
			{
				String name = parts[i];
				int index = -1;
				// A part may carry one index, as "enemies[2]".
				if( name.endsWith( "]" ) )
				{
					index = Integer.parseInt( name.substring( name.indexOf( '[' ) + 1, name.length() - 1 ) );
					name = name.substring( 0, name.indexOf( '[' ) );
				}
				// "length" is the length of the array reached so far.
				if( name.equals( "length" ) )
				{
					value = Array.getLength( value );
					continue;
				}
				// On the first part value is still null, so the field looked up is static.
				java.lang.reflect.Field field = field( value == null ? type : value.getClass(), name );
				value = field.get( value );
				if( index >= 0 )
				{
					value = Array.get( value, index );
				}
			}
			return value;
		}
		catch( Exception e )
		{
			throw new RuntimeException( path, e );
		}
	}


	private static java.lang.reflect.Field field( Class<?> type, String name ) throws NoSuchFieldException
	{
		// getDeclaredField sees one class only, so inherited fields are looked for up the
		// superclasses.
		for( Class<?> t = type; t != null; t = t.getSuperclass() )
		{
			try
			{
				java.lang.reflect.Field f = t.getDeclaredField( name );
				// Lets private fields be read and set.
				f.setAccessible( true );
				return f;
			}
			catch( NoSuchFieldException e )
			{
				// look in the superclass
			}
		}
		throw new NoSuchFieldException( name );
	}


	/** Sets the last field of a path, as a player's cheat would. */
	void set( String path, Object value )
	{
		int dot = path.lastIndexOf( '.' );
		try
		{
			// With only one dot the path is "Class.field", so the field is static.
			if( path.indexOf( '.' ) == dot )
			{
				field( midlet.getClass().getClassLoader().loadClass( path.substring( 0, dot ) ), path.substring( dot + 1 ) ).set( null, value );
				return;
			}
			Object owner = get( path.substring( 0, dot ) );
			field( owner.getClass(), path.substring( dot + 1 ) ).set( owner, value );
		}
		catch( Exception e )
		{
			throw new RuntimeException( path, e );
		}
	}


	/** Calls a public method, found by its name and argument count, of the object at a path or of a class. */
	Object call( String path, String name, Object... args )
	{
		// A path with no dot is a class name, and the call is static.
		Object target = path.indexOf( '.' ) < 0 ? null : get( path );
		try
		{
			return invoke( target, target == null ? midlet.getClass().getClassLoader().loadClass( path ) : target.getClass(), name, args );
		}
		catch( ClassNotFoundException e )
		{
			throw new RuntimeException( path, e );
		}
	}


	/**
	 * Calls a public method of type, found by its name and argument count, on target (null for a
	 * static one); through a method handle, since reflection's generated accessors cannot join the
	 * MIDlet's class loader.
	 */
	static Object invoke( Object target, Class<?> type, String name, Object... args )
	{
		try
		{
			// The first method with that name and argument count is used; getMethods has no fixed
			// order, so overloads of equal count are not told apart.
			for( java.lang.reflect.Method m : type.getMethods() )
			{
				if( m.getName().equals( name ) && m.getParameterCount() == args.length )
				{
					MethodHandle h = MethodHandles.publicLookup().unreflect( m );
					return ( target == null ? h : h.bindTo( target ) ).invokeWithArguments( args );
				}
			}
			throw new NoSuchMethodException( name );
		}
		catch( RuntimeException | Error e )
		{
			// Runtime exceptions and errors pass through unwrapped; other throwables are wrapped
			// with the method's name.
			throw e;
		}
		catch( Throwable e )
		{
			throw new RuntimeException( type.getName() + "." + name, e );
		}
	}


	/** Runs r on the thread that paints, between two frames, and waits; what r throws is thrown here. */
	void betweenFrames( Runnable r )
	{
		Throwable[] thrown = new Throwable[1];
		CountDownLatch done = new CountDownLatch( 1 );
		// callSerially runs the task on the display's thread after the pending paint.
		Display.getDisplay( midlet ).callSerially( () -> {
			try
			{
				r.run();
			}
			catch( RuntimeException | Error e )
			{
				thrown[0] = e;
			}
			// Counted down on a normal run and after a caught throw alike, so the wait ends in
			// both cases.
			done.countDown();
		} );
		try
		{
			if( !done.await( 10, TimeUnit.SECONDS ) )
			{
				throw new AssertionError( "no frame for 10 s" );
			}
		}
		catch( InterruptedException e )
		{
			throw new RuntimeException( e );
		}
		if( thrown[0] != null )
		{
			throw new AssertionError( thrown[0] );
		}
	}


	int num( String path )
	{
		// The field must hold a Number; a Boolean throws ClassCastException.
		return ( (Number) get( path ) ).intValue();
	}


	/** Waits up to 30 seconds for a field to have a value; fails with what it has. */
	Game await( String path, Object value )
	{
		return await( path, value, 30000 );
	}


	Game await( String path, Object value, long ms )
	{
		long end = System.currentTimeMillis() + ms;
		Object now = null;
		while( System.currentTimeMillis() < end )
		{
			try
			{
				now = get( path );
			}
			catch( RuntimeException e )
			{
				// A path that does not resolve yet, such as pages[1] before a second page opens,
				// is kept waiting on and not thrown.
				now = e;
			}
			// Numbers are compared by intValue, so an Integer 2 matches a byte or short field
			// holding 2.
			if( now == value || now != null && ( now.equals( value ) || now instanceof Number && value instanceof Number && ( (Number) now ).intValue() == ( (Number) value ).intValue() ) )
			{
				return this;
			}
			sleep( 50 );
		}
		throw new AssertionError( path + " is " + now + ", not " + value );
	}


	int screen()
	{
		return num( "GameMIDlet.instance.gameScreen.screenState" );
	}


	/** The type of the window on top. */
	int page()
	{
		// With no page open the index is -1 and this throws.
		return num( "GameCanvas.uiPanel.pages[" + ( num( "GameCanvas.uiPanel.count" ) - 1 ) + "].type" );
	}


	/** The hero's tile column. */
	int x()
	{
		// Tiles are 16 pixels: posX 168 is column 10.
		return num( "GameCanvas.hero.posX" ) / 16;
	}


	/** The hero's tile row. */
	int y()
	{
		return num( "GameCanvas.hero.posY" ) / 16;
	}


	/** Walks to (col, row), up or down while the way is free, else across. */
	Game goTo( int col, int row )
	{
		boolean blocked = false;
		for( int i = 0; i < 60 && ( x() != col || y() != row ); i++ )
		{
			int y = y();
			// Moves vertically first; it moves across once on the row, or after a vertical step
			// that did not move.
			boolean across = y == row || blocked;
			key( across ? ( x() < col ? RIGHT : LEFT ) : ( y < row ? DOWN : UP ) );
			// An across step clears blocked, so the next step tries vertically again.
			blocked = !across && y() == y;
		}
		return this;
	}


	/** From the town to the field, through the tile under the town's bottom edge. */
	Game toField()
	{
		// Tile (10, 22) and then DOWN leave the town; SOFT2 dismisses the field's caption.
		goTo( 10, 22 ).key( DOWN ).await( "ScriptCommand.showCaption", true ).key( SOFT2 );
		return await( "GameCanvas.scriptRunner.state", 1 );
	}


	/** From the music question to the main menu, music off. */
	Game toMenu()
	{
		// Screen 2 is the music question.
		await( "GameMIDlet.instance.gameScreen.screenState", 2 );
		// the first key may come before the phone shows the game
		for( int i = 0; i < 10 && screen() == 2; i++ )
		{
			// SOFT2 answers no, so the music stays off.
			key( SOFT2 );
		}
		return await( "GameMIDlet.instance.gameScreen.screenState", 5 );
	}


	/** A new game from the main menu, until the opening dialog is up. */
	Game newGame()
	{
		toMenu().key( FIRE ).key( FIRE );
		await( "ScriptCommand.openingMode", true ).key( SOFT2 );
		await( "ScriptCommand.showMessage", true ).key( FIRE );
		return await( "ScriptCommand.showDialog", true );
	}
}
