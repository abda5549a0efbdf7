/*
 * Keeps up to four heroes in one array: slots below count form the active party, and slots from
 * count up to unitCount hold reserve heroes who joined earlier. addUnit and removeUnit move heroes
 * across that boundary by swapping. save writes every known hero and then count; load rebuilds
 * them in saved order and recreates their worn items in GameCanvas.partyData. init must run first.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CharacterRoster
{
	public Hero[] units;
	public int    maxUnits;
	public int    count;
	public int    unitCount;
	public byte   rate;
	public byte   bonusRate;
	public boolean allReady;


	public void init()
	{
		// Both multipliers are 2 when the matching save-file flag is set and 1 otherwise.
		rate = (byte) ( GameCanvas.saveFile.hasFlag( 1 ) ? 2 : 1 );
		bonusRate = (byte) ( GameCanvas.saveFile.hasFlag( 2 ) ? 2 : 1 );

		maxUnits = 4;
		count = 0;
		unitCount = 0;
		units = new Hero[maxUnits];
	}


	public void restoreAll()
	{
		for( int i = 0; i < count; ++i )
		{
			units[i].hp = units[i].maxHp;
			units[i].mp = units[i].maxMp;
		}
	}


	public void raiseToLevel( int kind, int level )
	{
		// The kind must be active, since pos is used as an index; a negative level skips that and
		// restores every active hero instead.
		int pos = indexOfActive( kind );
		if( level < 0 )
		{
			restoreAll();
		}
		else
		{
			if( units[pos].level > level )
			{
				return;
			}
			else
			{
				// Calls levelUp once per missing level, counted from the level at loop start:
				// raising a level 3 hero to 5 makes two calls.
				for( int i = units[pos].level; i < level; ++i )
				{
					units[pos].levelUp( 0 );
				}
			}
		}
	}


	/**
	 * Returns 2 when full, 3 when the kind is already active, and 1 after adding. Unless keepOrder
	 * is 1, a kind 1 hero in the leading slot is swapped behind the second.
	 */
	public int addUnit( int kind , int keepOrder)
	{
		if( count >= maxUnits )
		{
			return 2;//partyFull
		}
		if( indexOfActive( kind ) >= 0 )
		{
			return 3;// existed
		}

		int order = indexOfReserve( kind );
		if( order >= 0 )
		{
			// A reserve hero is swapped into slot count, the first reserve slot, and becomes
			// active when count is raised.
			if( order != count )
			{
				this.swap( order, count );
			}
			++count;

			if( count > 1 )
			{
				if( units[0].kind == 1 && keepOrder != 1 )
				{
					this.swap( 0, 1 );
				}
			}
			return 1;
		}
		else
		{
			// A new kind shifts the slots from count on one place toward the end, e.g. with count
			// 1, a reserve hero at slot 1 moves to slot 2.
			for( int i = maxUnits - 1; i - 1 >= count; --i )
			{
				this.swap( i, i - 1 );
			}
			units[count] = new Hero( kind );
			++count;
			unitCount = Math.min( unitCount + 1, maxUnits );
			if( count > 1 )
			{
				if( units[0].kind == 1 && keepOrder != 1 )
				{
					this.swap( 0, 1 );
				}
			}
			return 1;
		}
	}


	public int indexOfReserve( int code )
	{
		for( int i = count; i < unitCount; ++i )
		{
			if( units[i].kind == code )
			{
				return i;
			}
		}
		return -1;
	}


	public int indexOfActive( int code )
	{
		for( int i = 0; i < count; ++i )
		{
			if( units[i].kind == code )
			{
				return i;
			}
		}
		return -1;
	}


	public int findSkillSlot( int pos, int skillId )
	{
		for( int s = 0; s < units[pos].skillIds.length; ++s )
		{
			if( units[pos].skillIds[s] == skillId )
			{
				return s;
			}
		}
		System.out.println( "添加技能出错,技能ID = " + skillId );
		return -1;
	}


	public boolean canLearnSkill( int pos, int skillId )
	{
		// Skill 5 for kind 2 and skill 4 for kinds 1 and 3 need at least three skills at level 2
		// or more; every other pair is allowed.
		if( ( units[pos].kind == 2 && skillId == 5 )
				|| ( ( units[pos].kind == 1 || units[pos].kind == 3 ) && skillId == 4 ) )
		{
			int counter = 0;
			for( int s = 0; s < units[pos].skillLevels.length; ++s )
			{
				if( units[pos].skillLevels[s] >= 2 )
				{
					++counter;
				}
			}
			if( counter >= 3 )
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		return true;
	}


	public boolean removeUnit( int code )
	{
		if( this.count <= 0 )
		{
			return false;
		}
		// code must name an active hero; it is bubbled to the last active slot by adjacent swaps
		// and then drops out of the active range, e.g. removing A from A,B,C leaves B,C active and
		// A first in reserve.
		int pos = indexOfActive( code );
		if( pos != this.count - 1 )
		{
			for( int j = pos; j + 1 < this.count; ++j )
			{
				this.swap( j, j + 1 );
			}
		}
		--this.count;
		return true;
	}


	public void swap( int a, int b )
	{
		Hero temp = units[a];
		units[a] = units[b];
		units[b] = temp;
	}


	public void reset()
	{
		this.allReady = true;
		// allReady stays true only if every active hero is at level 50 or more, which includes the
		// case with no active hero.
		for( int i = 0; i < this.count; ++i )
		{
			if( units[i].level < 50 )
			{
				this.allReady = false;
				break;
			}
		}
	}


	public void applyBonus( int pos, Action goods )
	{
		units[pos].maxHp += goods.hpBonus;
		units[pos].maxMp += goods.mpBonus;
		units[pos].attack += goods.attackBonus;
		units[pos].magic += goods.magicBonus;
		units[pos].maxHp = ImageUtil.clamp( units[pos].maxHp, 9999 );
		units[pos].maxMp = ImageUtil.clamp( units[pos].maxMp, 9999 );
		units[pos].attack = ImageUtil.clamp( units[pos].attack, 999 );
		units[pos].magic = ImageUtil.clamp( units[pos].magic, 999 );

	}


	public int getUseResult( int pos, Action goods )
	{
		switch( goods.kind )
		{
			case 0:
			case 2:
				return ( units[pos].hp < units[pos].maxHp ) ? 1 : 4;//hp, full_hp;
			case 1:
			case 3:
				return ( units[pos].mp < units[pos].maxMp ) ? 1 : 5;//mp, full_mp;
			case 4:
				return ( units[pos].hp < units[pos].maxHp ) ? 1 : 4;//hp, full_hp;
			case 8:
				return 2;//kill;
			case 9:
				return 3;//hitting;
		}
		return 6;//silent;
	}


	public void save( DataOutputStream dos )
	{

		try
		{
			// Layout per hero: kind and level bytes, eleven ints, one byte per skill level, then
			// per item slot a present flag and, if set, an id byte, three shorts and three bytes;
			// load reads the same order. count is written last.
			dos.writeByte( unitCount );

			for( int i = 0; i < unitCount; ++i )
			{

				dos.writeByte( units[i].kind );
				dos.writeByte( units[i].level );
				dos.writeInt( units[i].exp );
				dos.writeInt( units[i].maxHp );
				dos.writeInt( units[i].maxMp );
				dos.writeInt( units[i].hp );
				dos.writeInt( units[i].mp );
				dos.writeInt( units[i].attack );
				dos.writeInt( units[i].defense );
				dos.writeInt( units[i].magic );
				dos.writeInt( units[i].dodgeRate );
				dos.writeInt( units[i].hitRate );
				dos.writeInt( units[i].critRate );
				for( int s = 0; s < units[i].skillLevels.length; ++s )
				{
					dos.writeByte( units[i].skillLevels[s] );
				}
				for( int s = 0; s < units[i].items.length; ++s )
				{
					if( units[i].items[s] == null )
					{
						dos.writeBoolean( false );
					}
					else
					{
						dos.writeBoolean( true );
						dos.writeByte( units[i].items[s].id );
						dos.writeShort( units[i].items[s].attackBonus );
						dos.writeShort( units[i].items[s].defenseBonus );
						dos.writeShort( units[i].items[s].magicBonus );
						dos.writeByte( units[i].items[s].dodgeBonus );
						dos.writeByte( units[i].items[s].critBonus );
						dos.writeByte( units[i].items[s].hitBonus );
					}
				}
			}
			dos.writeByte( this.count );
		}
		catch( IOException e )
		{
			e.printStackTrace();
			throw new RuntimeException( e.toString() );
		}

	}


	public void load( DataInputStream dis )
	{
		try
		{
			byte count = dis.readByte();
			for( int i = 0; i < count; ++i )
			{
				// On a freshly initialised roster, keepOrder 1 puts this hero in slot i; the saved
				// stats then replace whatever raiseToLevel changed, and the trailing count returns
				// the rest to reserve.
				this.addUnit( dis.readByte() , 1);
				this.raiseToLevel( this.units[i].kind, dis.readByte() );//level
				this.units[i].exp = dis.readInt();
				this.units[i].maxHp = dis.readInt();
				this.units[i].maxMp = dis.readInt();
				this.units[i].hp = dis.readInt();
				this.units[i].mp = dis.readInt();
				this.units[i].attack = dis.readInt();
				this.units[i].defense = dis.readInt();
				this.units[i].magic = dis.readInt();
				this.units[i].dodgeRate = dis.readInt();
				this.units[i].hitRate = dis.readInt();
				this.units[i].critRate = dis.readInt();
				for( int s = 0; s < this.units[i].skillLevels.length; ++s )
				{
					this.units[i].skillLevels[s] = dis.readByte();
				}
				for( int s = 0; s < this.units[i].items.length; ++s )
				{
					if( dis.readBoolean() )
					{
						byte key = dis.readByte();
						// Each worn item is re-added to the shared equipment list, its bonuses are
						// set on that newest entry, and it is then equipped by that index.
						GameCanvas.partyData.applyChange( key, 1 );
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].attackBonus = dis.readShort();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].defenseBonus = dis.readShort();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].magicBonus = dis.readShort();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].dodgeBonus = dis.readByte();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].critBonus = dis.readByte();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].hitBonus = dis.readByte();
						GameCanvas.partyData.equipment[GameCanvas.partyData.equipmentCount - 1].buildDescription();
						this.units[i].equipItem( GameCanvas.partyData.equipmentCount - 1, false );
					}
				}
			}
			this.count = dis.readByte();

		}
		catch ( IOException e )
		{
			e.printStackTrace();
			throw new RuntimeException( e.toString() );
		}
	}
}
