import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// =======================================================================
//                   PartyData class
// =======================================================================
//用来保存队伍的单位, 加成效果, 分数和金币
public class PartyData
{
	/**
	 * Kept packed: the first unitCount slots are filled and every later slot is null, which
	 * addUnit and removeUnitAt rely on.
	 */
	public ItemDesc [] units;//道具/单位 属性说明
	public int unitCount;//道具数量
	/** Maximum number of party units. */
	//团队中最大数量的单位
	public int maxUnits = 48;
	/**
	 * Capacity of effects; changing either maximum only takes hold at the next reset.
	 */
	public int maxEffects = 48;
	/** List of active bonuses. */
	//保存活动 有效的 加成
	public Action [] effects;//动作
	/**
	 * Same packing rule as units: the first effectCount slots are filled, the rest null.
	 */
	public int effectCount;//动作数量
	/** Current party points. */
	//当前party(队伍积分)
	public int gold;
	// 金币分值
	public int coins;//金币数量
	/** Last selected party units / bonuses. */
	//最后 选中 party物品 / 背包
	public Action [] candidateEffects;
	public ItemDesc[] candidateUnits;
	/**
	 * Source selector of the last setCandidateEffects or setCandidateUnits call; prepareCandidates
	 * sets it back to 0.
	 */
	public int shopMode;
	// 各个地图的备选加成 (0-4), 备选单位 (5-9) 和全部加成 (10)
	public final byte [][] presetIds
	= 
	{
		 {1,20,21,2,6,7,23,24,33,17},
		 {21,2,3,11,23,24,8,13,33,34,17},
		 {2,3,22,11,24,8,25,13,33,34,18,17},
		 {3,22,4,11,12,8,25,9,13,14,34,18,17},
		 {22,4,5,11,12,25,9,10,13,14,34,18,17},
		
		 //单位 的初始加成值
		 {1,2,4,9,10,12,17,18,20,25,26,28,33,34,36,40,41,43,47,48,50,54,55,57,61,62},
		 { 3,4,11,12,19,20,27,28,35,36,42,43,49,50,56,57,64},
		 { 4,5,12,13,20,21,28,29,36,37,43,44,50,51,57,58,63,64},
		{5,6,13,14,21,22,29,30,37,38,44,45,51,52,58,59,63,64,66},
		{6,8,14,16,22,24,30,32,38,39,45,46,52,53,59,60,65,66,67,68},
		{1,20,21,2,3,22,4,5,6,7,23,24,8,25,9,10,11,12,26,13,14,27,33,34,18,17}
	};
	
	/**
	 * Drops both lists and the totals and allocates empty arrays at the current maximums.
	 */
	public void reset() 
	{
	//initialize all here 
		units		= null;	
		effects		= null;
		gold		= 0;
		coins		= 0;
		System.gc();
		//
		effectCount = 0;	
		unitCount	= 0;
		units		= new ItemDesc[maxUnits];
		effects		= new Action[maxEffects];
	}	
	/** Apply property change. */
	// Returns true if the target list is already full.
	public boolean applyChange(int what, int value) 
	{
		// Codes: above 500 adds effect id what-500 for value turns, -1 adds points, -2 adds coins,
		// 1 to 85 adds that unit, above 85 adds effect 22. Zero and other negatives do nothing.
		if (what > 500)
		{
			//更改状态
			if (effectCount >= maxEffects)//队伍中加成时的 最大上限
			 return true;		
			addEffect(new Action((byte)(what-500)), value);
			
			return false;
		}
		if (what == -1)//加入分
		{
			addScore(value);
			return false;
		}
		if (what == -2)//加入金币
		{
			addCoins(value);
			return false;
		}
		if (what > 0)
		{
			if (unitCount >= maxUnits) return true;
			if (what > 85)
				addEffect(new Action((byte)22), value);
			else
				addUnit(new ItemDesc(what)); //单位属性
			return false; 
		}
		return false;
	}	
	
	/** Apply or discard the candidate units and bonuses. */
	public void setShopMode(int what) 
	{
		// 1 discards the candidates, 2 applies the candidate effects, anything else replaces the
		// units with the candidate units.
		if (what == 1)
		{
			
			candidateEffects = null;
			candidateUnits = null;
			System.gc();
		}
		else if (what == 2)
		{
			storeGoods(2,candidateEffects);
			candidateEffects = null;
			candidateUnits = null;
			System.gc();
		}
		else 
		{
				reloadUnits(1, candidateUnits);
				candidateEffects = null;
				candidateUnits = null;
				System.gc();
		}
		shopMode = 0;
	}
	
	/** Delete a unit from the given array. */
	public ItemDesc [] withoutUnit(int idx, ItemDesc [] elements) 
	{
		// idx must be inside a non-empty array, or the copy overruns the shorter array.
		ItemDesc [] tmpArr;
		tmpArr = new ItemDesc[elements.length-1];
		for (int i=0, j=0; i<elements.length; ++i)
			if (i != idx)
				tmpArr[j++] = elements[i];
		return tmpArr;
	}
	/** Reduces a bonus's duration in the given array. */
	public Action [] decayEffect(int idx, Action [] elements, int amount) 
	{
		Action [] tmpArr;
		// The element is changed in place; callers must keep the returned array, which is shorter
		// only when the effect ran out.
		elements[idx].duration -= amount;
		if (elements[idx].duration <= 0)
		{
			tmpArr = new Action[elements.length-1];
			for (int i=0, j=0; i<elements.length; ++i)
				if (i != idx)
					tmpArr[j++] = elements[i];
		}
		else
			tmpArr = elements;
		return tmpArr;
	}
	/** Replace party units with those from the given array. */
	public void reloadUnits(int what, ItemDesc [] units) 
	{	
		// Removing at 0 each time empties the list in unitCount steps, because removeUnitAt shifts
		// the rest down.
		for (int i=unitCount; i>0; --i)
			this.removeUnitAt(0);
		// Units past the capacity are dropped, as addUnit does nothing when full.
		for (int i, j = units.length; j>0; j--)
		{
			// 添加道具或者新的单位集
			i = units.length-j;			
				this.addUnit(units[i]);
		}
		units = null;
	}
	
	/** Apply changes made to candidate effects. */
	public void storeGoods(int where, Action [] allEffects) 
	{
		if (allEffects == null) return;		
		for (int i=0; i<effectCount; )
		{
			// where 1 checks only kinds below 8; any other value checks every kind except 11.
			if (where == 1 ? effects[i].kind < 8 : effects[i].kind != 11)
			{
					int pos = -1;
					for (int j=0; j<allEffects.length; ++j)
					{
						if (effects[i].id == allEffects[j].id)
						{
							pos = j;
							break;
						}
					}	
					if (pos == -1)//没有找到相同效果, 移除
					{
						// Reducing by the full duration removes the entry and shifts the next one
						// into slot i, so i is not advanced here.
						takeItem(i, effects[i].duration);
					}
					else
					{
						// A found id takes the candidate object, so later edits to it show in the
						// party.
						effects[i] = allEffects[pos];
						++i;
					}		
			}
			else
				++i;
		}		
	}
	/** Fill active effects array from selection. */
	public void applyItem(int src) 
	{
		int i;
		this.shopMode = src;
		int presetNum ;
		
		//存了游戏中各个场景的 背包道具或者加成
		if (src == 1)//添加道具  选择新的城区道具或者加成
		{
			switch (GameCanvas.worldMap.getMapId())//返回场景MAP  
			{
				default:
				// Unknown map ids fall back to row 0, like map 10.
				case 10:	presetNum = 0;	break;//场景对应的道具或者加成集
				case 40:	presetNum = 1;	break;
				case 33:	presetNum = 2;	break;
				case 62:	presetNum = 3;	break;	
				case 80:	presetNum = 4;	break;	
			
			}
			candidateEffects	= new Action[presetIds[presetNum].length];
			for (i=0; i<candidateEffects.length; ++i)
				candidateEffects[i] = new Action(presetIds[presetNum][i]);
		
		}else 
			if (src == 2)//更换加成对象
			{
				int n;
				// Two passes: the first counts every kind but quest goods (11), the ones storeGoods(2)
				// keeps, so the array has the exact size, the second fills it with the same objects.
				for (i=0, n=0; i<effectCount; ++i)
					if (effects[i].kind != 11) ++n;
				candidateEffects = new Action[n];
				for (i=0, n=0; i<effectCount; ++i)
					if (effects[i].kind != 11)
						candidateEffects[n++] = effects[i];
			}
			else//新的加成效果 加入队伍
			{		
				candidateEffects = new Action[presetIds[10].length];
				for (i=0; i<candidateEffects.length; ++i)
				{
					candidateEffects[i] = new Action(presetIds[10][i]);//presetIds
				}
			}
	}
	
	/** Fill candidate units array from selection. */
	public void applyEquip(int src)
	{
		int i;
		this.shopMode = src;
		int presetNum;		
		if (src == 1)//
		{
			switch (GameCanvas.worldMap.getMapId())
			{
				// Unknown map ids fall back to row 5, the first row of equipment, like map 20.
				default:	presetNum = 5;	break;
				case 20:	presetNum = 5;	break;
				case 33:	presetNum = 7;	break;//
				case 40:	presetNum = 6;	break;//
				case 62:	presetNum = 8;	break;
				case 80:	presetNum = 9;	break;
			}
			candidateUnits = new ItemDesc[presetIds[presetNum].length];
			for (i=0; i<candidateUnits.length; ++i){
				candidateUnits[i] = new ItemDesc(presetIds[presetNum][i]);
			}
		}
		else//复制当前单位
		{
			// Shares the unit objects rather than copying them, so changes to candidates reach the
			// party.
			candidateUnits = new ItemDesc[unitCount];
			for (i=0; i<unitCount; ++i)
			{
				candidateUnits[i] = units[i];
			}
		}
	}
	
	/** Add unit. */
	public void addUnit(ItemDesc npu) 
	{	
		// Fills the first null slot; when no slot is free the unit is dropped.
		for (int i=0; i<units.length; ++i)
			if (units[i] == null)
			{
				units[i] = npu;
				++unitCount;
				break;
			}		
	}
	/** Remove a unit. */
	public void removeUnitAt(int idx) 
	{
		units[idx] = null;
		--unitCount;
		// Shifts later units down by one until the first null, keeping the array packed.
		for (int i=idx; i<units.length; ++i)
			if (i+1 < units.length && units[i+1] != null)
			{
				units[i] = units[i+1];
				units[i+1] = null;
			}
			else
				break;
	}
	/** Add effect. */
	public void addEffect(Action npe, int duration) 
	{
		int i;
		// An existing entry with the same id is always met before the first null slot, so adding
		// that id again extends its duration instead of adding a duplicate.
		for (i=0; i<effects.length; ++i)
			if (effects[i] == null)
			{
				effects[i] = npe;
				effects[i].duration = duration;
				++effectCount;//效果加一
				break;
			}
			else if (effects[i].id == npe.id)
			{
				effects[i].duration += duration;//效果持续时间
				// The cap of 99 applies only when durations merge; a first add keeps the given
				// value.
				if (effects[i].duration > 99) effects[i].duration = 99;//效果最大持续时间
				break;
			}		
	}
	/** Reduce an effect's duration. */
	public void takeItem(int idx, int amount) 
	{
		effects[idx].duration -= amount;
		
		if (effects[idx].duration <= 0)
		{
			effects[idx] = null;
			--effectCount;
			for (int i=idx; i<effects.length; ++i)
			{
				if (i+1 < effects.length && effects[i+1] != null)
				{
					effects[i] = effects[i+1];
					effects[i+1] = null;
				}
				else
					break;
			}
		}		
	}
	/** Returns index of matching effect (what == 0) or unit. */
	public int indexOfEffect(int id, int what) 
	{
		int i;
		if (what == 0)
		{
			for (i=0; i<effectCount; ++i)
			{ 
				if (effects[i].id == id) 
				return i;
			}
		}
		else
		{
			for (i=0; i<unitCount; ++i)
			{ 
				if (units[i].id == id) return i;
			}
		}
		return -1;
	}
	/** Returns value of matching effect (if any). */
	public int effectValue(int id) {
		for (int i=0; i<effectCount; ++i)
			if (effects[i].id == id) return effects[i].duration;
		return 0;
	}
	/** Returns 1 if the given ID is contained in the units array, else 0. */
	public int hasUnit(int id)
	{
		int i;
		for (i=0; i<unitCount; ++i)
			if (units[i].id == id) return 1;	
		return 0;
	}
	/** Add points. */
	public boolean addScore(int amount) 
	{
		gold += amount;
		// Clamps and returns true when the total passes 999999; negative amounts are not floored.
		if (gold > 999999)
		{
			gold = 999999;
			return true;
		}
		return false;
	}
	/** Add Coins. */
	public boolean addCoins(int amount) 
	{
		coins += amount;
		// Same rule with a cap of 99999 coins.
		if (coins > 99999)
		{
			coins = 99999;
			return true;
		}
		return false;
	}
	
	/** Save PartyData to stream. */
	public void save(DataOutputStream dos) {
		try 
		{
			int i;
			// Layout: count byte, one short per effect with id in the high byte and duration in
			// the low byte (id 3 for 10 turns gives 0x030A), count byte, then per unit an id byte,
			// three shorts and three bytes, then gold and coins as ints.
			dos.writeByte(effectCount);
			for (i=0; i<effectCount; ++i)
				dos.writeShort((short)(effects[i].id << 8 | (byte)effects[i].duration));
			dos.writeByte(unitCount);
			for (i=0; i<unitCount; ++i)
			{
				dos.writeByte(units[i].id);
				dos.writeShort(units[i].hpBonus);
				dos.writeShort(units[i].mpBonus);
				dos.writeShort(units[i].attackBonus);
				dos.writeByte(units[i].defenseBonus);				
				dos.writeByte(units[i].magicBonus);
				dos.writeByte(units[i].speedBonus);
			}
			dos.writeInt(gold);
			dos.writeInt(coins);//金币
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}	
	}
	/** Load PartyData from stream. */
	public void load(DataInputStream dis){
		try {			
			int i,n;
			short tmp;
			
			// readByte is signed, so a stored count above 127 reads as negative and the loop runs
			// zero times.
			n = dis.readByte();
			for (i=0; i<n; ++i)//根据savedata 的effectCount
			{
				tmp = dis.readShort();//读
				// Replays each effect through the code above 500, so repeated ids merge and the
				// capacity check applies.
				applyChange((byte)(tmp >> 8 & 0xff) + 500, (byte)(tmp  & 0xff));
			}
			n = dis.readByte();//读
			for (i=0; i <n; ++i)
			{	
				// The unit is added with default stats, then the saved stats are written over it
				// and its description rebuilt.
				applyChange(dis.readByte(), 1);//加入道具 
				units[GameCanvas.partyData.unitCount-1].hpBonus 	= dis.readShort();
				units[GameCanvas.partyData.unitCount-1].mpBonus 	= dis.readShort();
				units[GameCanvas.partyData.unitCount-1].attackBonus = dis.readShort();
				units[GameCanvas.partyData.unitCount-1].defenseBonus = dis.readByte();	
				units[GameCanvas.partyData.unitCount-1].magicBonus	= dis.readByte();
				units[GameCanvas.partyData.unitCount-1].speedBonus	= dis.readByte();

				units[GameCanvas.partyData.unitCount-1].buildDescription();				
			}
			// Points and coins are added to the current totals, not assigned, and clamped like any
			// other gain.
			applyChange(-1, dis.readInt());
			applyChange(-2, dis.readInt());
							
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		
	}
	
}
