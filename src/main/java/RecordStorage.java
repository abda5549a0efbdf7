import javax.microedition.rms.RecordStore;

/**
 * RMS layout: record 1 holds the slot flags, records 2..n+1 hold the save data, and records
 * n+2..2n+1 hold the names.
 */
public class RecordStorage
{
	/**
	 * 记录存储
	 */
	private RecordStore recordStore;


	/**
	 * 存档槽位尺寸
	 */
	private int slotSize;


	/**
	 * 存档槽位数量
	 */
	private int slotCount;


	/**
	 * 槽位使用标识
	 */
	private byte[] flags;


	/**
	 * 信息名称
	 */
	private String[] names;


	/**
	 * 实例化
	 *
	 * @param ready 记录存储名称
	 * @param count 槽位数量
	 * @param size  槽位尺寸
	 */
	public RecordStorage( String ready, int count, int size )
	{
		try
		{
			recordStore = RecordStore.openRecordStore( ready, true );

			slotCount = count;
			slotSize = size;

			//  初始记录
			flags = new byte[slotCount];
			names = new String[slotCount];

			//  初始化
			if( recordStore.getNumRecords() < 1 )
			{
				recordStore.addRecord( flags, 0, flags.length );
			}
			else
			{
				// Record 1 is assumed to hold slotCount flag bytes.
				flags = recordStore.getRecord( 1 );
			}
		}
		catch( Exception e )
		{
			System.out.println( "init RMS error." );
			e.printStackTrace();
		}
	}


	/**
	 * 使用中的槽位
	 *
	 * @param slot 槽位
	 * @return 被使用
	 */
	public boolean isSlotUsed( int slot )
	{
		// Slots are numbered from 1.
		if( flags[slot - 1] == 1 )
		{
			return true;
		}
		return false;
	}


	/**
	 * 读取名称数据
	 *
	 * @param slot 存档槽位
	 * @return 游戏信息
	 */
	public String readName( int slot )
	{
		if( recordStore != null )
		{
			try
			{
				if( recordStore.getNumRecords() < 1 )
				{
					return null;
				}
				if( !isSlotUsed( slot ) )
				{
					return null;
				}

				// For slot s the name record is slotCount+1+s, e.g. 3 slots with slot 1 gives 5.
				return new String( recordStore.getRecord( slotCount + 1 + slot ), "UTF-8" );
			}
			catch( Exception e )
			{
				System.out.println( "readRecordInfo() error." );
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * 缓存名称数据
	 *
	 * @param value 名称
	 * @param slot   存档槽位
	 * @return 字节数组
	 */
	private byte[] cacheName( String value, int slot )
	{
		if( value == null || slot < 0 || slot >= names.length )
		{
			return null;
		}

		names[slot] = value;
		try
		{
			return value.getBytes( "UTF-8" );
		}
		catch( Exception e )
		{
			System.out.println( "getRecordInfoBinData() error." );
			return null;
		}
	}


	/**
	 * 读取记录
	 *
	 * @param slot 存档槽位
	 * @return 游戏数据
	 */
	public byte[] loadRecord( int slot )
	{
		try
		{
			// 未使用的记录
			if( flags[slot - 1] == 0 )
			{
				return null;
			}
			
			// 记录1 为槽位标识，存档数据从记录2 开始
			++slot;
			
			// 记录存储不存在
			if( recordStore == null )
			{
				return null;
			}
			
			// 返回数据
			return recordStore.getRecord( slot );
		}
		catch( Exception e )
		{
			System.out.println( "RMS.loadRecord() error!" );
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 保存记录
	 *
	 * @param data 游戏数据
	 * @param info 游戏信息
	 * @param slot 存档槽位
	 * @return 是否保存成功
	 */
	public boolean saveRecord( byte[] data, String info, int slot )
	{
		if( recordStore == null || data == null || info == null )
		{
			return false;
		}
		try
		{
			// 缓存名称数据
			byte[] infoBin = cacheName( info, slot - 1 );

			// 记录尚未创建时先建立全部槽位
			if( recordStore.getNumRecords() < this.slotCount + 1 )
			{
				// 初始化游戏数据槽
				for( byte i = 0; i < this.slotCount; ++i )
				{
					recordStore.addRecord( data, 0, data.length );
				}

				// 初始化信息槽
				for( byte i = 0; i < this.slotCount; ++i )
				{
					recordStore.addRecord( infoBin, 0, infoBin.length );
				}

				// 更新槽位使用状态
				flags[slot - 1] = 1;
				// Flags are written before the data, so a failure later leaves the slot marked as
				// used.
				recordStore.setRecord( 1, flags, 0, flags.length );

				++slot;

				// 存储游戏数据与信息
				recordStore.setRecord( slot, data, 0, data.length );
				recordStore.setRecord( this.slotCount + slot, infoBin, 0, infoBin.length );
			}
			else
			{
				flags[slot - 1] = 1;
				recordStore.setRecord( 1, flags, 0, flags.length );

				++slot;

				// 存储游戏数据与信息
				recordStore.setRecord( slot, data, 0, data.length );
				recordStore.setRecord( this.slotCount + slot, infoBin, 0, infoBin.length );
			}

			// 回收缓冲区
			infoBin = null;
			return true;
		}
		catch( Exception e )
		{
			System.out.println( "RMS.saveRecord() error!" );
		}

		return false;

	}

}
