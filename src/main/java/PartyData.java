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
	 * Kept packed: the first equipmentCount slots are filled and every later slot is null, which
	 * addEquipment and removeEquipmentAt rely on.
	 */
	public ItemDesc [] equipment;//道具/单位 属性说明
	public int equipmentCount;//道具数量
	/** Maximum number of party units. */
	//团队中最大数量的单位
	public int maxEquipment = 48;
	/**
	 * Capacity of effects; changing either maximum only takes hold at the next reset.
	 */
	public int maxGoods = 48;
	/** List of active bonuses. */
	//保存活动 有效的 加成
	public Action [] goods;//动作
	/**
	 * Same packing rule as equipment: the first goodsCount slots are filled, the rest null.
	 */
	public int goodsCount;//动作数量
	/** Current party gold. */
	//当前party(队伍积分)
	public int gold;
	// 金币分值
	public int potential;//金币数量
	/** Last selected party units / bonuses. */
	//最后 选中 party物品 / 背包
	public Action [] shopGoods;
	public ItemDesc[] shopEquipment;
	/**
	 * Source selector of the last setCandidateEffects or setCandidateUnits call; prepareCandidates
	 * sets it back to 0.
	 */
	public int shopMode;
	// 各个地图的备选加成 (0-4), 备选单位 (5-9) 和全部加成 (10)
	public final byte [][] shopStock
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
		equipment		= null;	
		goods		= null;
		gold		= 0;
		potential		= 0;
		System.gc();
		//
		goodsCount = 0;	
		equipmentCount	= 0;
		equipment		= new ItemDesc[maxEquipment];
		goods		= new Action[maxGoods];
	}	
	/** Apply property change. */
	// Returns true if the target list is already full.
	public boolean applyChange(int code, int amount) 
	{
		// Codes: above 500 adds amount of goods code-500, -1 adds gold, -2 adds potential,
		// 1 to 85 adds that equipment, above 85 adds goods 22. Zero and other negatives do nothing.
		if (code > 500)
		{
			//更改状态
			if (goodsCount >= maxGoods)//队伍中加成时的 最大上限
			 return true;		
			addGoods(new Action((byte)(code-500)), amount);
			
			return false;
		}
		if (code == -1)//加入分
		{
			addGold(amount);
			return false;
		}
		if (code == -2)//加入金币
		{
			addPotential(amount);
			return false;
		}
		if (code > 0)
		{
			if (equipmentCount >= maxEquipment) return true;
			if (code > 85)
				addGoods(new Action((byte)22), amount);
			else
				addEquipment(new ItemDesc(code)); //单位属性
			return false; 
		}
		return false;
	}	
	
	/** Apply or discard the candidate units and bonuses. */
	public void finishShop(int what) 
	{
		// 1 discards the candidates, 2 applies the candidate effects, anything else replaces the
		// units with the candidate units.
		if (what == 1)
		{
			
			shopGoods = null;
			shopEquipment = null;
			System.gc();
		}
		else if (what == 2)
		{
			storeGoods(2,shopGoods);
			shopGoods = null;
			shopEquipment = null;
			System.gc();
		}
		else 
		{
				replaceEquipment(1, shopEquipment);
				shopGoods = null;
				shopEquipment = null;
				System.gc();
		}
		shopMode = 0;
	}
	
	/** Delete a unit from the given array. */
	public ItemDesc [] withoutEquipment(int idx, ItemDesc [] elements) 
	{
		// idx must be inside a non-empty array, or the copy overruns the shorter array.
		ItemDesc [] tmpArr;
		tmpArr = new ItemDesc[elements.length-1];
		for (int i=0, j=0; i<elements.length; ++i)
			if (i != idx)
				tmpArr[j++] = elements[i];
		return tmpArr;
	}
	/** Reduces a goods entry's count in the given array. */
	public Action [] decayEffect(int idx, Action [] elements, int amount) 
	{
		Action [] tmpArr;
		// The element is changed in place; callers must keep the returned array, which is shorter
		// only when the effect ran out.
		elements[idx].count -= amount;
		if (elements[idx].count <= 0)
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
	public void replaceEquipment(int what, ItemDesc [] units) 
	{	
		// Removing at 0 each time empties the list in equipmentCount steps, because
		// removeEquipmentAt shifts the rest down.
		for (int i=equipmentCount; i>0; --i)
			this.removeEquipmentAt(0);
		// Equipment past the capacity is dropped, as addEquipment does nothing when full.
		for (int i, j = units.length; j>0; j--)
		{
			// 添加道具或者新的单位集
			i = units.length-j;			
				this.addEquipment(units[i]);
		}
		units = null;
	}
	
	/** Apply changes made to candidate effects. */
	public void storeGoods(int where, Action [] allGoods) 
	{
		if (allGoods == null) return;		
		for (int i=0; i<goodsCount; )
		{
			// where 1 checks only kinds below 8; any other value checks every kind except 11.
			if (where == 1 ? goods[i].kind < 8 : goods[i].kind != 11)
			{
					int pos = -1;
					for (int j=0; j<allGoods.length; ++j)
					{
						if (goods[i].id == allGoods[j].id)
						{
							pos = j;
							break;
						}
					}	
					if (pos == -1)//没有找到相同效果, 移除
					{
						// Reducing by the full count removes the entry and shifts the next one
						// into slot i, so i is not advanced here.
						takeGoods(i, goods[i].count);
					}
					else
					{
						// A found id takes the candidate object, so later edits to it show in the
						// party.
						goods[i] = allGoods[pos];
						++i;
					}		
			}
			else
				++i;
		}		
	}
	/** Fill active effects array from selection. */
	public void prepareGoods(int src) 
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
			shopGoods	= new Action[shopStock[presetNum].length];
			for (i=0; i<shopGoods.length; ++i)
				shopGoods[i] = new Action(shopStock[presetNum][i]);
		
		}else 
			if (src == 2)//更换加成对象
			{
				int n;
				// Two passes: the first counts every kind but quest goods (11), the ones storeGoods(2)
				// keeps, so the array has the exact size, the second fills it with the same objects.
				for (i=0, n=0; i<goodsCount; ++i)
					if (goods[i].kind != 11) ++n;
				shopGoods = new Action[n];
				for (i=0, n=0; i<goodsCount; ++i)
					if (goods[i].kind != 11)
						shopGoods[n++] = goods[i];
			}
			else//新的加成效果 加入队伍
			{		
				shopGoods = new Action[shopStock[10].length];
				for (i=0; i<shopGoods.length; ++i)
				{
					shopGoods[i] = new Action(shopStock[10][i]);//shopStock
				}
			}
	}
	
	/** Fill candidate units array from selection. */
	public void prepareEquipment(int src)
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
			shopEquipment = new ItemDesc[shopStock[presetNum].length];
			for (i=0; i<shopEquipment.length; ++i){
				shopEquipment[i] = new ItemDesc(shopStock[presetNum][i]);
			}
		}
		else//复制当前单位
		{
			// Shares the unit objects rather than copying them, so changes to candidates reach the
			// party.
			shopEquipment = new ItemDesc[equipmentCount];
			for (i=0; i<equipmentCount; ++i)
			{
				shopEquipment[i] = equipment[i];
			}
		}
	}
	
	/** Add unit. */
	public void addEquipment(ItemDesc item) 
	{	
		// Fills the first null slot; when no slot is free the unit is dropped.
		for (int i=0; i<equipment.length; ++i)
			if (equipment[i] == null)
			{
				equipment[i] = item;
				++equipmentCount;
				break;
			}		
	}
	/** Remove a unit. */
	public void removeEquipmentAt(int idx) 
	{
		equipment[idx] = null;
		--equipmentCount;
		// Shifts later units down by one until the first null, keeping the array packed.
		for (int i=idx; i<equipment.length; ++i)
			if (i+1 < equipment.length && equipment[i+1] != null)
			{
				equipment[i] = equipment[i+1];
				equipment[i+1] = null;
			}
			else
				break;
	}
	/** Add effect. */
	public void addGoods(Action item, int duration) 
	{
		int i;
		// An existing entry with the same id is always met before the first null slot, so adding
		// that id again adds to its count instead of adding a duplicate.
		for (i=0; i<goods.length; ++i)
			if (goods[i] == null)
			{
				goods[i] = item;
				goods[i].count = duration;
				++goodsCount;//效果加一
				break;
			}
			else if (goods[i].id == item.id)
			{
				goods[i].count += duration;//效果持续时间
				// The cap of 99 applies only when durations merge; a first add keeps the given
				// value.
				if (goods[i].count > 99) goods[i].count = 99;//效果最大持续时间
				break;
			}		
	}
	/** Reduce an effect's duration. */
	public void takeGoods(int idx, int amount) 
	{
		goods[idx].count -= amount;
		
		if (goods[idx].count <= 0)
		{
			goods[idx] = null;
			--goodsCount;
			for (int i=idx; i<goods.length; ++i)
			{
				if (i+1 < goods.length && goods[i+1] != null)
				{
					goods[i] = goods[i+1];
					goods[i+1] = null;
				}
				else
					break;
			}
		}		
	}
	/** Returns index of matching effect (what == 0) or unit. */
	public int indexOfItem(int id, int what) 
	{
		int i;
		if (what == 0)
		{
			for (i=0; i<goodsCount; ++i)
			{ 
				if (goods[i].id == id) 
				return i;
			}
		}
		else
		{
			for (i=0; i<equipmentCount; ++i)
			{ 
				if (equipment[i].id == id) return i;
			}
		}
		return -1;
	}
	/** Returns value of matching effect (if any). */
	public int countGoods(int id) {
		for (int i=0; i<goodsCount; ++i)
			if (goods[i].id == id) return goods[i].count;
		return 0;
	}
	/** Returns 1 if the given ID is contained in the units array, else 0. */
	public int hasEquipment(int id)
	{
		int i;
		for (i=0; i<equipmentCount; ++i)
			if (equipment[i].id == id) return 1;	
		return 0;
	}
	/** Add gold. */
	public boolean addGold(int amount) 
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
	/** Add potential. */
	public boolean addPotential(int amount) 
	{
		potential += amount;
		// Same rule with a cap of 99999 potential.
		if (potential > 99999)
		{
			potential = 99999;
			return true;
		}
		return false;
	}
	
	/** Save PartyData to stream. */
	public void save(DataOutputStream dos) {
		try 
		{
			int i;
			// Layout: count byte, one short per goods entry with id in the high byte and count in
			// the low byte (id 3, 10 of them, gives 0x030A), count byte, then per equipment an id byte,
			// three shorts and three bytes, then gold and potential as ints.
			dos.writeByte(goodsCount);
			for (i=0; i<goodsCount; ++i)
				dos.writeShort((short)(goods[i].id << 8 | (byte)goods[i].count));
			dos.writeByte(equipmentCount);
			for (i=0; i<equipmentCount; ++i)
			{
				dos.writeByte(equipment[i].id);
				dos.writeShort(equipment[i].attackBonus);
				dos.writeShort(equipment[i].defenseBonus);
				dos.writeShort(equipment[i].magicBonus);
				dos.writeByte(equipment[i].dodgeBonus);				
				dos.writeByte(equipment[i].critBonus);
				dos.writeByte(equipment[i].hitBonus);
			}
			dos.writeInt(gold);
			dos.writeInt(potential);//金币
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
				equipment[GameCanvas.partyData.equipmentCount-1].attackBonus 	= dis.readShort();
				equipment[GameCanvas.partyData.equipmentCount-1].defenseBonus 	= dis.readShort();
				equipment[GameCanvas.partyData.equipmentCount-1].magicBonus = dis.readShort();
				equipment[GameCanvas.partyData.equipmentCount-1].dodgeBonus = dis.readByte();	
				equipment[GameCanvas.partyData.equipmentCount-1].critBonus	= dis.readByte();
				equipment[GameCanvas.partyData.equipmentCount-1].hitBonus	= dis.readByte();

				equipment[GameCanvas.partyData.equipmentCount-1].buildDescription();				
			}
			// Gold and potential are added to the current totals, not assigned, and clamped like any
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
