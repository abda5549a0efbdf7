/**
 * Number and image helpers shared by the game's screens.
 */
public class ImageUtil
{
	/** v, at most max. */
	public static int clamp( int v, int max )
	{
		return v > max ? max : v;
	}


	/** base, varied at random by up to pct percent either way. */
	public static int percentOf( int base, int pct )
	{
		int spread = Math.abs( base * pct / 100 );
		return base + RandomUtil.randomInRange( -spread, spread );
	}
}
