import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Stand-in for the .anu reader of the animation runtime (outside code that no registry serves).
 * Layout, big-endian, each array behind an unsigned 16-bit count: frameStarts (int), frameOffsetX,
 * frameOffsetY, frameDelays (int), clipX, clipY, clipW, clipH, partStarts, parts,
 * clipSheets (short), then one byte with the number of sheets.
 */
public class SpriteParser
{
	public static SpriteData parse( String name, boolean splitClips, ImageLoader loader, ResourceLoader2 rl ) throws Exception
	{
		InputStream is = SpriteParser.class.getResourceAsStream( name );
		if( is == null )
		{
			throw new Exception( "no " + name );
		}
		DataInputStream in = new DataInputStream( is );
		SpriteData sp = new SpriteData( splitClips );
		sp.frameStarts = readInts( in );
		sp.frameOffsetX = readInts( in );
		sp.frameOffsetY = readInts( in );
		sp.frameDelays = readInts( in );
		sp.clipX = readShorts( in );
		sp.clipY = readShorts( in );
		sp.clipW = readShorts( in );
		sp.clipH = readShorts( in );
		sp.partStarts = readShorts( in );
		sp.parts = readShorts( in );
		sp.clipSheets = readShorts( in );
		int sheets = in.readUnsignedByte();
		in.close();
		for( int s = 0; s < sheets; s++ )
		{
			sp.sheets.addElement( loader.loadImages( name, s, 0, rl )[0] );
		}
		return sp;
	}

	private static int[] readInts( DataInputStream in ) throws Exception
	{
		int[] a = new int[in.readUnsignedShort()];
		for( int i = 0; i < a.length; i++ )
		{
			a[i] = in.readInt();
		}
		return a;
	}

	private static short[] readShorts( DataInputStream in ) throws Exception
	{
		short[] a = new short[in.readUnsignedShort()];
		for( int i = 0; i < a.length; i++ )
		{
			a[i] = in.readShort();
		}
		return a;
	}
}
