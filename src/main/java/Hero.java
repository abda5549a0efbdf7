/**
 * Hero level is kept in damageDealt, capped at 50. Experience is in speed and the next-level
 * threshold is in luck.
 */
public class Hero extends Fighter {
	public Hero(int heroId) {
		this.skillIds = new byte[8];
		this.skillLevels = new byte[8];
		this.items = new ItemDesc[5];
		this.dropTable = new int[3];

		// The loader fills skillIds and skillLevels here, and the loop below then overwrites both
		// from the hero skill table.
		DataLoader.loadHeroData(this, heroId);

		this.damageDealt = 1;
		for (int i = 0; i < this.skillIds.length; i++) {
			this.skillIds[i] = GameCanvas.skillTables.heroSkills[heroId - 1][i];
			this.skillLevels[i] = 0;
		}
		this.speed = 0;
		// The threshold grows by 20 times the level. Going from level 1 to level 2 adds 40.
		this.luck += 20 * this.damageDealt;
	}

	/**
	 * Mode 0 also refills hp and mp to the new maxima. Experience beyond the threshold carries
	 * over, and reaching level 50 clears it.
	 */
	public void levelUp(int mode) {
		if (this.damageDealt >= 50)
			return;
		this.damageDealt++;
		this.speed -= this.luck;
		if (this.speed < 0)
			this.speed = 0;
		if (this.damageDealt >= 50)
			this.speed = 0;
		this.luck += 20 * this.damageDealt;
		this.maxHp += calcStat(0, this.damageDealt);
		this.maxMana += calcStat(1, this.damageDealt);
		this.attack += calcStat(2, this.damageDealt);
		this.defense += calcStat(3, this.damageDealt);
		this.magic += calcStat(4, this.damageDealt);

		this.maxHp = ImageUtil.clamp(this.maxHp, 9999);
		this.maxMana = ImageUtil.clamp(this.maxMana, 9999);
		this.attack = ImageUtil.clamp(this.attack, 999);
		this.defense = ImageUtil.clamp(this.defense, 999);
		this.magic = ImageUtil.clamp(this.magic, 999);
		if (mode == 0) {
			this.hp = this.maxHp;
			this.mp = this.maxMana;
		}
	}

	/**
	 * The loop simulates successive level-ups with rising thresholds. With cost 40, remaining 100
	 * and level 1, it counts 1 level: after that, 60 remains against a cost of 100.
	 */
	public int countAffordableLevels() {
		int i = 0;
		int cost = this.luck; 
		int remaining = this.speed; 
		
		int steps = 0;
		while (remaining >= cost) {
			i++;
			remaining -= cost;
			cost += 20 * (this.damageDealt + i);
			steps++;
		}
		return i;
	}

	/**
	 * The gain depends on kind and the new level. Kind 1 HP at level 5 is (5 + 5) * 20 / 5 = 40.
	 * Unknown kinds or types return 0.
	 */
	public int calcStat(int type, int appearInterval) {
		int stat = 0;
		switch (this.kind) {
		case 1: // '\001'
			switch (type) {
			case 0: // '\0'
				stat = (5 + appearInterval) * 20 / 5;
				break;

			case 1: // '\001'
				stat = (5 + appearInterval) * 6 / 5;
				break;

			case 2: // '\002'
				stat = (15 + appearInterval) * 39 / 150;
				break;

			case 3: // '\003'
				stat = (15 + appearInterval) * 35 / 150;
				break;

			case 4: // '\004'
				stat = (15 + appearInterval) * 36 / 150;
				break;
			}
			break;

		case 2: // '\002'
			switch (type) {
			case 0: // '\0'
				stat = (5 + appearInterval) * 14 / 5;
				break;

			case 1: // '\001'
				stat = (5 + appearInterval) * 12 / 5;
				break;

			case 2: // '\002'
				stat = (15 + appearInterval) * 31 / 150;
				break;

			case 3: // '\003'
				stat = (15 + appearInterval) * 25 / 150;
				break;

			case 4: // '\004'
				stat = (15 + appearInterval) * 39 / 150;
				break;
			}
			break;

		case 3: // '\003'
			switch (type) {
			case 0: // '\0'
				stat = (5 + appearInterval) * 19 / 5;
				break;

			case 1: // '\001'
				stat = (5 + appearInterval) * 8 / 5;
				break;

			case 2: // '\002'
				stat = (15 + appearInterval) * 35 / 150;
				break;

			case 3: // '\003'
				stat = (15 + appearInterval) * 34 / 150;
				break;

			case 4: // '\004'
				stat = (15 + appearInterval) * 37 / 150;
				break;
			}
			break;

		case 4: // '\004'
			switch (type) {
			case 0: // '\0'
				stat = (5 + appearInterval) * 21 / 5;
				break;

			case 1: // '\001'
				stat = (5 + appearInterval) * 6 / 5;
				break;

			case 2: // '\002'
				stat = (15 + appearInterval) * 38 / 150;
				break;

			case 3: // '\003'
				stat = (15 + appearInterval) * 36 / 150;
				break;

			case 4: // '\004'
				stat = (15 + appearInterval) * 34 / 150;
				break;
			}
			break;
		}
		return stat;
	}

	/**
	 * Return values are 0 for equipped, 1 if the level is too low, and 2 if the class cannot use
	 * the item. The slot is slotType / 10 - 1, and slotType % 10 picks the class rule.
	 */
	public int equipItem(int itemIndex, boolean difficulty) {
		if (this.damageDealt >= GameCanvas.partyData.units[itemIndex].requirement) {
			int i = GameCanvas.partyData.units[itemIndex].code / 10 - 1;
			if (hasSkill(GameCanvas.partyData.units[itemIndex].code)) {
				if (this.items[i] == null) {
					this.items[i] = GameCanvas.partyData.units[itemIndex];
					if (difficulty) {
						// An empty slot receives the item's bonus only when the flag is set. The
						// swap path below always reapplies it.
						applyItemBonus(this.items[i], 0);
					}
					GameCanvas.partyData.removeUnitAt(itemIndex);
				} else {
					applyItemBonus(this.items[i], 1);
					GameCanvas.partyData.addUnit(this.items[i]);
					// The old item is added to the inventory before the new one is read from
					// inventory[itemIndex]. This assumes addItem does not shift that index.
					this.items[i] = GameCanvas.partyData.units[itemIndex];
					applyItemBonus(this.items[i], 0);
					GameCanvas.partyData.removeUnitAt(itemIndex);
				}
				return 0;
			}
			return 2;
		}
		return 1;
	}

	/**
	 * Skills cap at level 3. messageId 0 charges money from the table entry for the current level.
	 * Ids 21 to 28 then add the new level's gold value to a stat.
	 */
	public void useSkill(int difficulty, int messageId) {
		if (this.skillLevels[difficulty] >= 3) {
			return;
		}
		if (messageId == 0) { // pay the cost
			GameCanvas.partyData.coins = GameCanvas.partyData.coins
					- GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty]].count;
		}

		this.skillLevels[difficulty]++;
		if (this.skillIds[difficulty] > 20 && this.skillIds[difficulty] < 29) {
			switch (this.skillIds[difficulty]) {
			case 21: // '\025'
				this.maxHp += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.maxHp = ImageUtil.clamp(this.maxHp, 9999);
				break;

			case 22: // '\026'
				this.maxMana += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.maxMana = ImageUtil.clamp(this.maxMana, 9999);
				break;

			case 23: // '\027'
				this.attack += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.attack = ImageUtil.clamp(this.attack, 999);
				break;

			case 24: // '\030'
				this.defense += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.defense = ImageUtil.clamp(this.defense, 999);
				break;

			case 25: // '\031'
				this.magic += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.magic = ImageUtil.clamp(this.magic, 999);
				break;

			case 26: // '\032'
				this.critRate += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.critRate = ImageUtil.clamp(this.critRate, 99);
				break;

			case 27: // '\033'
				this.weight += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.weight = ImageUtil.clamp(this.weight, 99);
				break;

			case 28: // '\034'
				this.level += GameCanvas.skillTables.records[this.skillIds[difficulty] - 1][this.skillLevels[difficulty] - 1].gold;
				this.level = ImageUtil.clamp(this.level, 99);
				break;
			}
		}
	}

	public boolean hasSkill(byte skillId) {
		if (skillId % 10 == 0) {
			return true;
		}
		if (skillId % 10 == 1 && (this.kind == 1 || this.kind == 4)) {
			return true;
		}
		if (skillId % 10 == 2 && (this.kind == 2 || this.kind == 3)) {
			return true;
		}
		if (skillId % 10 == 3 && this.kind == 3) {
			return true;
		}
		if (skillId % 10 == 4 && this.kind == 2) {
			return true;
		}
		return false;
	}

	public boolean unequipItem(int i) {
		if (this.items[i] == null) {
			return false;
		}

		GameCanvas.partyData.addUnit(this.items[i]);
		applyItemBonus(this.items[i], 1);
		this.items[i] = null;
		return true;
	}

	public void applyItemBonus(ItemDesc item, int valueType) {
		// The item's bonus fields map to different hero stats than their names suggest. Keep the
		// unequip path symmetric with the equip path, which uses valueType 1 here.
		this.attack += (valueType == 0) ? item.hpBonus : -item.hpBonus;
		this.defense += (valueType == 0) ? item.mpBonus : -item.mpBonus;
		this.magic += (valueType == 0) ? item.attackBonus : -item.attackBonus;
		this.weight += (valueType == 0) ? item.defenseBonus : -item.defenseBonus;
		this.critRate += (valueType == 0) ? item.magicBonus : -item.magicBonus;
		this.level += (valueType == 0) ? item.speedBonus : -item.speedBonus;


		this.attack = ImageUtil.clamp(this.attack, 999);
		this.defense = ImageUtil.clamp(this.defense, 999);
		this.magic = ImageUtil.clamp(this.magic, 999);
		this.weight = ImageUtil.clamp(this.weight, 99);
		this.level = ImageUtil.clamp(this.level, 99);
		this.critRate = ImageUtil.clamp(this.critRate, 99);
	}
}
