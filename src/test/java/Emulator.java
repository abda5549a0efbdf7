import java.io.File;
import java.net.URL;

import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Loads the game's classes through MicroEmulator's MIDlet class loader, as the emulator does, so
 * that their resource reads work as they do on a phone.
 */
final class Emulator
{
	static ClassLoader classes( File... extra ) throws Exception
	{
		// Classes not found on the added URLs are looked up through the test's own loader.
		MIDletClassLoader cl = new MIDletClassLoader( Emulator.class.getClassLoader() );
		// The accessors that the JDK generates for reflective calls extend these.
		cl.disableClassPreporcessing( "jdk.internal.reflect.MethodAccessorImpl" );
		cl.disableClassPreporcessing( "jdk.internal.reflect.ConstructorAccessorImpl" );
		// Injected is left as it is, like the reflection accessors.
		cl.disableClassPreporcessing( Injected.class );
		for( File f : extra )
		{
			cl.addURL( f.toURI().toURL() );
		}
		cl.addURL( new File( "target/classes" ).toURI().toURL() );
		// MicroEmulator's resource reads for MIDlet classes use this loader.
		MIDletResourceLoader.classLoader = cl;
		return cl;
	}
}
