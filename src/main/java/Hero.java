/**
 * Hero level is capped at 50. Experience is in exp and the next-level threshold is in nextExp.
 */
public class Hero extends Fighter {
	/**
	 * heroId is both the kind matched in the hero data and the 1-based row of
	 * GameCanvas.skillTables.heroSkills, so it must be at least 1. The arrays are created first
	 * because the loader writes into them.
	 */
	public Hero(int heroId) {
		this.skillIds = new byte[8];
		this.skillLevels = new byte[8];
		this.items = new ItemDesc[5];
		this.dropTable = new int[3];

		DataLoader.loadHeroData(this, heroId);

		// The loaded level is replaced by 1, and all eight skill slots are taken from the hero's
		// table row with their levels reset to 0.
		this.level = 1;
		for (int i = 0; i < this.skillIds.length; i++) {
			this.skillIds[i] = GameCanvas.skillTables.heroSkills[heroId - 1][i];
			this.skillLevels[i] = 0;
		}
		this.exp = 0;
		// The loaded nextExp gains 20 for level 1, so a stored 80 becomes 100.
		this.nextExp += 20 * this.level;
	}

	public void levelUp(int mode) {
		if (this.level >= 50)
			return;
		this.level++;
		// Surplus experience carries over, so exp 130 against nextExp 100 leaves 30; reaching
		// level 50 discards it.
		this.exp -= this.nextExp;
		if (this.exp < 0)
			this.exp = 0;
		if (this.level >= 50)
			this.exp = 0;
		// The threshold grows cumulatively by 20 times the new level: 100 at level 2 becomes 160
		// at level 3.
		this.nextExp += 20 * this.level;
		// Gains use the new level, so a kind 1 hero reaching level 2 gets maxHp + (5+2)*20/5 = 28.
		this.maxHp += calcStat(0, this.level);
		this.maxMp += calcStat(1, this.level);
		this.attack += calcStat(2, this.level);
		this.defense += calcStat(3, this.level);
		this.magic += calcStat(4, this.level);

		this.maxHp = ImageUtil.clamp(this.maxHp, 9999);
		this.maxMp = ImageUtil.clamp(this.maxMp, 9999);
		this.attack = ImageUtil.clamp(this.attack, 999);
		this.defense = ImageUtil.clamp(this.defense, 999);
		this.magic = ImageUtil.clamp(this.magic, 999);
		// Mode 0 refills hp and mp; any other mode leaves the current values as they were.
		if (mode == 0) {
			this.hp = this.maxHp;
			this.mp = this.maxMp;
		}
	}

	/**
	 * Counts the level-ups that the current exp covers, changing no field and growing the cost the
	 * same way levelUp does. At level 1 with nextExp 40 and exp 100, it pays 40, then needs 80
	 * with only 60 left, so it returns 1.
	 */
	public int countAffordableLevels() {
		int i = 0;
		int cost = this.nextExp; 
		int remaining = this.exp; 
		
		int steps = 0;
		while (remaining >= cost) {
			i++;
			remaining -= cost;
			cost += 20 * (this.level + i);
			steps++;
		}
		return i;
	}

	/**
	 * Returns the per-level gain for stat types 0 to 4 (maxHp, maxMp, attack, defense, magic, as
	 * levelUp passes them) for kinds 1 to 4; any other kind or type yields 0. Integer division
	 * truncates, so kind 1 attack at level 2 is 17*39/150 = 4.
	 */
	public int calcStat(int type, int level) {
		int stat = 0;
		switch (this.kind) {
		case 1: // '\001'
			switch (type) {
			case 0: // '\0'
				stat = (5 + level) * 20 / 5;
				break;

			case 1: // '\001'
				stat = (5 + level) * 6 / 5;
				break;

			case 2: // '\002'
				stat = (15 + level) * 39 / 150;
				break;

			case 3: // '\003'
				stat = (15 + level) * 35 / 150;
				break;

			case 4: // '\004'
				stat = (15 + level) * 36 / 150;
				break;
			}
			break;

		case 2: // '\002'
			switch (type) {
			case 0: // '\0'
				stat = (5 + level) * 14 / 5;
				break;

			case 1: // '\001'
				stat = (5 + level) * 12 / 5;
				break;

			case 2: // '\002'
				stat = (15 + level) * 31 / 150;
				break;

			case 3: // '\003'
				stat = (15 + level) * 25 / 150;
				break;

			case 4: // '\004'
				stat = (15 + level) * 39 / 150;
				break;
			}
			break;

		case 3: // '\003'
			switch (type) {
			case 0: // '\0'
				stat = (5 + level) * 19 / 5;
				break;

			case 1: // '\001'
				stat = (5 + level) * 8 / 5;
				break;

			case 2: // '\002'
				stat = (15 + level) * 35 / 150;
				break;

			case 3: // '\003'
				stat = (15 + level) * 34 / 150;
				break;

			case 4: // '\004'
				stat = (15 + level) * 37 / 150;
				break;
			}
			break;

		case 4: // '\004'
			switch (type) {
			case 0: // '\0'
				stat = (5 + level) * 21 / 5;
				break;

			case 1: // '\001'
				stat = (5 + level) * 6 / 5;
				break;

			case 2: // '\002'
				stat = (15 + level) * 38 / 150;
				break;

			case 3: // '\003'
				stat = (15 + level) * 36 / 150;
				break;

			case 4: // '\004'
				stat = (15 + level) * 34 / 150;
				break;
			}
			break;
		}
		return stat;
	}

	/**
	 * Returns 0 when the item is equipped, 1 when the hero's level is below the requirement and 2
	 * when canEquip rejects the code.
	 */
	public int equipItem(int itemIndex, boolean applyBonus) {
		if (this.level >= GameCanvas.partyData.equipment[itemIndex].requirement) {
			// The code's tens digit picks the slot, so code 21 goes to slot 1; with five slots,
			// valid codes run from 10 to 59.
			int i = GameCanvas.partyData.equipment[itemIndex].code / 10 - 1;
			if (canEquip(GameCanvas.partyData.equipment[itemIndex].code)) {
				if (this.items[i] == null) {
					this.items[i] = GameCanvas.partyData.equipment[itemIndex];
					if (applyBonus) {
						applyItemBonus(this.items[i], 0);
					}
					GameCanvas.partyData.removeEquipmentAt(itemIndex);
				} else {
					// A swap removes the worn item's bonuses and returns it to the party, then
					// always applies the new item's bonuses, whatever applyBonus says.
					applyItemBonus(this.items[i], 1);
					GameCanvas.partyData.addEquipment(this.items[i]);
					this.items[i] = GameCanvas.partyData.equipment[itemIndex];
					applyItemBonus(this.items[i], 0);
					GameCanvas.partyData.removeEquipmentAt(itemIndex);
				}
				return 0;
			}
			return 2;
		}
		return 1;
	}

	/**
	 * Skills cap at level 3. messageId 0 charges money from the table entry for the current level.
	 * Ids 21 to 28 then add the new level's power to a stat.
	 */
	public void raiseSkill(int slot, int payMode) {
		if (this.skillLevels[slot] >= 3) {
			return;
		}
		// The cost comes from the current level's entry, read before the increment, in row skillId
		// - 1.
		if (payMode == 0) { // pay the cost
			GameCanvas.partyData.potential = GameCanvas.partyData.potential
					- GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot]].pointCost;
		}

		this.skillLevels[slot]++;
		// Ids 21 to 28 raise a stat by the power of that same entry, which is now indexed by the
		// new level minus 1. Rates cap at 99 and the other stats at 999 or 9999.
		if (this.skillIds[slot] > 20 && this.skillIds[slot] < 29) {
			switch (this.skillIds[slot]) {
			case 21: // '\025'
				this.maxHp += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.maxHp = ImageUtil.clamp(this.maxHp, 9999);
				break;

			case 22: // '\026'
				this.maxMp += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.maxMp = ImageUtil.clamp(this.maxMp, 9999);
				break;

			case 23: // '\027'
				this.attack += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.attack = ImageUtil.clamp(this.attack, 999);
				break;

			case 24: // '\030'
				this.defense += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.defense = ImageUtil.clamp(this.defense, 999);
				break;

			case 25: // '\031'
				this.magic += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.magic = ImageUtil.clamp(this.magic, 999);
				break;

			case 26: // '\032'
				this.critRate += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.critRate = ImageUtil.clamp(this.critRate, 99);
				break;

			case 27: // '\033'
				this.dodgeRate += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.dodgeRate = ImageUtil.clamp(this.dodgeRate, 99);
				break;

			case 28: // '\034'
				this.hitRate += GameCanvas.skillTables.skills[this.skillIds[slot] - 1][this.skillLevels[slot] - 1].power;
				this.hitRate = ImageUtil.clamp(this.hitRate, 99);
				break;
			}
		}
	}

	/**
	 * The ones digit limits which kinds may equip: 0 allows any kind, 1 kinds 1 and 4, 2 kinds 2
	 * and 3, 3 only kind 3 and 4 only kind 2. A negative code keeps a negative remainder in Java,
	 * so it is refused.
	 */
	public boolean canEquip(byte code) {
		if (code % 10 == 0) {
			return true;
		}
		if (code % 10 == 1 && (this.kind == 1 || this.kind == 4)) {
			return true;
		}
		if (code % 10 == 2 && (this.kind == 2 || this.kind == 3)) {
			return true;
		}
		if (code % 10 == 3 && this.kind == 3) {
			return true;
		}
		if (code % 10 == 4 && this.kind == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false with no change for an empty slot; otherwise the item goes back to the party
	 * before its bonuses are subtracted.
	 */
	public boolean unequipItem(int i) {
		if (this.items[i] == null) {
			return false;
		}

		GameCanvas.partyData.addEquipment(this.items[i]);
		applyItemBonus(this.items[i], 1);
		this.items[i] = null;
		return true;
	}

	/**
	 * valueType 0 adds the item's six bonuses and any other value subtracts them; maxHp and maxMp
	 * are never touched.
	 */
	public void applyItemBonus(ItemDesc item, int valueType) {
		// Keep the unequip path symmetric with the equip path, which uses valueType 1 here.
		this.attack += (valueType == 0) ? item.attackBonus : -item.attackBonus;
		this.defense += (valueType == 0) ? item.defenseBonus : -item.defenseBonus;
		this.magic += (valueType == 0) ? item.magicBonus : -item.magicBonus;
		this.dodgeRate += (valueType == 0) ? item.dodgeBonus : -item.dodgeBonus;
		this.critRate += (valueType == 0) ? item.critBonus : -item.critBonus;
		this.hitRate += (valueType == 0) ? item.hitBonus : -item.hitBonus;


		this.attack = ImageUtil.clamp(this.attack, 999);
		this.defense = ImageUtil.clamp(this.defense, 999);
		this.magic = ImageUtil.clamp(this.magic, 999);
		this.dodgeRate = ImageUtil.clamp(this.dodgeRate, 99);
		this.hitRate = ImageUtil.clamp(this.hitRate, 99);
		this.critRate = ImageUtil.clamp(this.critRate, 99);
	}
}
