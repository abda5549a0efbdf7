/*
 * Tests RecordStorage's save slots on MicroEmulator's record store, swapped for an in-memory one
 * before each test. Slots are numbered from 1, and each slot keeps its data and its name apart. A
 * second instance on the same store must read back what the first one wrote.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

/** The three save slots and their name records, on MicroEmulator's record store. */
public class RecordStorageTest
{
	@Before
	public void emulator()
	{
		// A fresh in-memory store per test keeps saves from leaking between tests, while the two
		// instances inside one test still share it.
		new Common( null ).setRecordStoreManager( new MemoryRecordStoreManager() );
	}

	@Test
	public void slotsKeepDataAndNamesApart()
	{
		RecordStorage rms = new RecordStorage( "xlsg", 3, 540 );
		assertFalse( rms.isSlotUsed( 2 ) );
		assertNull( rms.loadRecord( 2 ) );
		assertNull( rms.readName( 2 ) );

		assertTrue( rms.saveRecord( new byte[]{ 1, 2 }, "first", 2 ) );
		assertTrue( rms.saveRecord( new byte[]{ 3 }, "second", 3 ) );
		// Saving to slot 2 a second time replaces both its bytes and its name.
		assertTrue( rms.saveRecord( new byte[]{ 4, 5, 6 }, "again", 2 ) );

		// A new instance reads the slot flags back from record 1.
		RecordStorage reopened = new RecordStorage( "xlsg", 3, 540 );
		// Slot 1 was never written, so it still reads as unused.
		assertFalse( reopened.isSlotUsed( 1 ) );
		assertNull( reopened.loadRecord( 1 ) );
		assertArrayEquals( new byte[]{ 4, 5, 6 }, reopened.loadRecord( 2 ) );
		assertEquals( "again", reopened.readName( 2 ) );
		assertArrayEquals( new byte[]{ 3 }, reopened.loadRecord( 3 ) );
		assertEquals( "second", reopened.readName( 3 ) );
	}

	@Test
	public void saveWithoutNameIsRefused()
	{
		RecordStorage rms = new RecordStorage( "xlsg", 3, 540 );
		// A null name makes the save fail, and the slot stays unused.
		assertFalse( rms.saveRecord( new byte[]{ 1 }, null, 1 ) );
		assertFalse( rms.isSlotUsed( 1 ) );
	}
}
