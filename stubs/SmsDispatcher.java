import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing service that SmsSender sends its paid extras through. It never
 * sends a message and never charges: every request answers unpaid. Only a test's own call may
 * set paying, to see what the game grants after a paid request.
 */
public class SmsDispatcher
{
	/** Set by tests only. */
	public static boolean paying;

	/** What setCounter was given, per fee point. */
	public static Hashtable counters = new Hashtable();


	/** Asks for the charge of fee point id; true only when it was paid. */
	public static boolean send( MIDlet midlet, Displayable back, String title, String product, String channel, String id, String description, short hint )
	{
		return paying;
	}


	/** Resets the count of requests of fee point id, so that it can be bought again. */
	public static void setCounter( String id, int n )
	{
		counters.put( id, new Integer( n ) );
	}
}
