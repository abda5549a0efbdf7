/*
 * Writes small .sd scripts into a temporary folder and loads the game's classes through
 * Emulator.classes from that folder, so /script/... resources resolve to these files. ScriptRunner
 * is built on a proxy GameView that appends each call's name and first argument to log, and the
 * tests compare that log with the calls expected. runToEnd steps execute while the state is 3, so
 * a script runs only after setState( 3 ).
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scripts read by ResourceLoader.loadScript and run by ScriptRunner against a recording host. */
public class ScriptRunnerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private StringBuilder log = new StringBuilder();

	private Object runner;

	@Before
	public void load() throws Exception
	{
		new File( dir.getRoot(), "script" ).mkdir();
		// Value table: operands are indices into it, so -32, 6 sets flag v[6] = 9, which never
		// shows in the log because it is always jumped over.
		int[] v = { 0, 1, 2, 3, 4, 5, 9 };
		write( "main", v, new String[]{ "/script/sub.sd", "/script/last.sd" }, new int[]{
				-32, 1, -5, 6, -32, 6, // 0: flag 1, jump over flag 9
				-1, 1, -13, 2, 11, -32, 2, // 6: 1 < 2 holds: flag 2
				-1, 2, -12, 1, 18, // 13: 2 > 1 holds
				-1, 1, -11, 1, 25, -32, 6, // 18: 1 != 1 fails: jump
				-1, 3, -10, 3, 30, // 25: 3 == 3 holds
				-1, 1, -10, 2, 37, -32, 6, // 30: 1 == 2 fails: jump
				-1, 2, -13, 1, 44, -32, 6, // 37: 2 < 1 fails: jump
				-1, 1, -12, 2, 51, -32, 6, // 44: 1 > 2 fails: jump
				-1, 1, -11, 2, 56, // 51: 1 != 2 holds
				-20, 0, 1, -32, 3, // 56: call sub.sd and come back for flag 3
				-20, 1, 0, -32, 6, -6 } ); // 61: go on in last.sd, never back
		write( "sub", v, new String[ 0 ], new int[]{ -32, 4, -6 } );
		write( "last", v, new String[ 0 ], new int[]{ -32, 5, -6 } );

		ClassLoader cl = Emulator.classes( dir.getRoot() );
		Class<?> view = cl.loadClass( "GameView" );
		// Records calls such as setFlag:4 or endScript, with a space after each.
		Object host = Proxy.newProxyInstance( cl, new Class[]{ view }, ( p, m, a ) -> {
			log.append( m.getName() ).append( a == null ? "" : ":" + a[0] ).append( ' ' );
			// Methods returning int get a boxed 0, because null cannot be unboxed to int; all
			// others get null.
			return m.getReturnType() == int.class ? (Object) 0 : null;
		} );
		// The runner is constructed on the recording host, so every effect of a script goes to
		// log.
		runner = cl.loadClass( "ScriptRunner" ).getConstructor( view ).newInstance( host );
	}

	private void write( String name, int[] values, String[] names, int[] code ) throws Exception
	{
		// Layout: value count and name count as shorts, code length as int, then the values as
		// ints, the names as UTF strings and the code as shorts.
		DataOutputStream out = new DataOutputStream( new FileOutputStream( new File( dir.getRoot(), "script/" + name + ".sd" ) ) );
		out.writeShort( values.length );
		out.writeShort( names.length );
		out.writeInt( code.length );
		for( int x : values )
		{
			out.writeInt( x );
		}
		for( String s : names )
		{
			out.writeUTF( s );
		}
		for( int x : code )
		{
			out.writeShort( x );
		}
		out.close();
	}

	private Object call( String name, Object... args )
	{
		return Game.invoke( runner, runner.getClass(), name, args );
	}

	private void runToEnd() throws Exception
	{
		// At most 100 steps, so a script that never leaves state 3 cannot hang the test.
		for( int i = 0; i < 100 && (Integer) call( "getState" ) == 3; i++ )
		{
			// Each step runs the runner's current program field, which changes when a script calls
			// or hands over to another.
			call( "execute", runner.getClass().getField( "program" ).get( runner ) );
		}
	}

	@Test
	public void jumpsComparesCallsAndEnds() throws Exception
	{
		call( "loadProgram", "/script/main.sd" );
		call( "setState", 3 );
		runToEnd();
		// Flags 1 and 2 come from the holding comparisons, flag 4 and the first endScript come
		// from sub.sd before flag 3 is set back in main, and last.sd's flag 5 ends the run without
		// a return.
		assertEquals( "setFlag:1 setFlag:2 setFlag:4 endScript setFlag:3 setFlag:5 endScript ", log.toString() );
		// Once the run ends, the state is 1 and both program fields are cleared.
		assertEquals( 1, call( "getState" ) );
		assertNull( runner.getClass().getField( "program" ).get( runner ) );
		assertNull( runner.getClass().getField( "nextProgram" ).get( runner ) );
	}

	@Test
	public void waitingScriptDoesNotRun() throws Exception
	{
		call( "start", call( "findProgram", "/script/sub.sd" ) );
		call( "setState", 2 );
		// In state 2 a step runs nothing.
		call( "execute", runner.getClass().getField( "program" ).get( runner ) );
		assertEquals( "", log.toString() );
		call( "setState", 3 );
		runToEnd();
		assertEquals( "setFlag:4 endScript ", log.toString() );
	}

	@Test
	public void failedLoadGivesNoProgram() throws Exception
	{
		// A missing file gives no program.
		assertNull( call( "findProgram", "/script/none.sd" ) );
		call( "setState", 1 );
		// Starting with no program leaves the state at 1.
		call( "start", (Object) null );
		assertEquals( 1, call( "getState" ) );
		call( "loadProgram", "/script/none.sd" );
		assertNull( runner.getClass().getField( "program" ).get( runner ) );
	}
}
