/*
 * Tests RandomUtil's string splitting on one character or on a whole separator string, the date
 * text used in save labels, and the inclusive bounds of randomInRange.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Splitting of data strings and the date text of the save labels. */
public class RandomUtilTest
{
	@Test
	public void splitKeepsEmptyPieces()
	{
		// Two separators in a row give an empty middle piece.
		assertArrayEquals( new String[]{ "a", "", "b" }, RandomUtil.splitByChar( "a,,b", ',' ) );
		// A trailing separator gives exactly one empty piece after it.
		assertArrayEquals( new String[]{ "a", "" }, RandomUtil.splitByString( "a;;", ";;" ) );
		assertArrayEquals( new String[]{ "abc" }, RandomUtil.splitByChar( "abc", ';' ) );
		assertNull( RandomUtil.splitByChar( "", ';' ) );
		assertNull( RandomUtil.splitByChar( null, ';' ) );
	}

	@Test
	public void dateTextUsesFullWidthDigits()
	{
		String text = RandomUtil.formatDateTime();
		// Four runs of full-width digits, each followed by one fixed CJK character.
		assertTrue( text, text.matches( "[\uff10-\uff19]+\u6708[\uff10-\uff19]+\u65e5[\uff10-\uff19]+\u65f6[\uff10-\uff19]+\u5206" ) );
	}

	@Test
	public void randomStaysInRange()
	{
		// Both bounds are inclusive; 200 draws from -2 to 3 must all fall in that range.
		for( int i = 0; i < 200; i++ )
		{
			int v = RandomUtil.randomInRange( -2, 3 );
			assertTrue( v >= -2 && v <= 3 );
		}
		// Equal bounds return that bound.
		assertEquals( 7, RandomUtil.randomInRange( 7, 7 ) );
	}
}
