import java.io.DataInputStream;

/**
 * Reads the paid extras of /s.bin: a short count, then per extra its title, fee point id,
 * description (UTF), hint (short) and whether it stays bought (boolean).
 */
public class SmsInfoReader
{
	public static SmsEntry[] readSmsInfo( String path )
	{
		try
		{
			DataInputStream in = new DataInputStream( SmsInfoReader.class.getResourceAsStream( path ) );
			// A negative count throws here too, and the catch then returns no extras.
			SmsEntry[] entries = new SmsEntry[in.readShort()];
			for( int i = 0; i < entries.length; i++ )
			{
				entries[i] = new SmsEntry();
				entries[i].title = in.readUTF();
				entries[i].id = in.readUTF();
				entries[i].description = in.readUTF();
				entries[i].hint = in.readShort();
				entries[i].persistent = in.readBoolean();
			}
			in.close();
			return entries;
		}
		catch( Exception e )
		{
			System.out.println( "read sms info error!" );
			e.printStackTrace();
			// Any failure, a missing /s.bin among them, gives an empty array instead of an
			// exception.
			return new SmsEntry[0];
		}
	}
}
