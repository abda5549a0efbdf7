import java.io.DataInputStream;
import java.io.InputStream;

public class DataLoader {
	public static String classAnchor = "";

	/**
	 * The file is scanned linearly. If no id matches, goodsItem keeps the last record read. Errors
	 * are logged, and the stream is left unclosed.
	 */
	public static void loadArmorInfo(int targetId, ItemDesc goodsItem) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/armdata.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				goodsItem.id = (byte) dataInputStream.readByte();
				goodsItem.name = dataInputStream.readUTF();
				goodsItem.icon = (byte) dataInputStream.readByte();
				goodsItem.code = (byte) dataInputStream.readByte();
				goodsItem.price = dataInputStream.readInt();
				goodsItem.requirement = (byte) dataInputStream.readByte();
				goodsItem.hpBonus = (short) dataInputStream.readShort();
				goodsItem.mpBonus = (short) dataInputStream.readShort();
				goodsItem.attackBonus = (short) dataInputStream.readShort();
				goodsItem.magicBonus = (byte) dataInputStream.readByte();
				goodsItem.defenseBonus = (byte) dataInputStream.readByte();
				goodsItem.speedBonus = (byte) dataInputStream.readByte();
				if (goodsItem.id == targetId) {
					break;
				}
			}
			dataInputStream.close();
			dataInputStream = null;
			inputStream.close();
			inputStream = null;
			return;
		} catch (Exception e) {
			System.out.println("read read RoleInfo error!");
			e.printStackTrace();
			return;
		}
	}

	public static void loadBoxInfo(GameMap worldMap, String resourcePath) {
		try {
			InputStream stream = ResourceLoader.charBuffer.getClass().getResourceAsStream(resourcePath);
			DataInputStream dis = new DataInputStream(stream);
			short boxesNum = dis.readShort();
			// Any previous box arrays are replaced. Every box starts unopened.
			worldMap.boxCells = (short[][]) null;
			worldMap.boxLevels = null;
			worldMap.boxOpened = null;
			worldMap.boxCells = new short[boxesNum][2];
			worldMap.boxLevels = new short[boxesNum];
			worldMap.boxOpened = new boolean[boxesNum];
			for (int i = 0; i < boxesNum; i++) {
				worldMap.boxCells[i][0] = dis.readShort(); worldMap.boxCells[i][1] = dis.readShort();
				worldMap.boxLevels[i] = dis.readShort();
			}
			dis.close();
			dis = null;
			stream.close();
			stream = null;
		} catch (Exception e) {
			System.out.println("read BoxInfo error!");
			e.printStackTrace();
		}
	}

	public static void loadRoleInfo(int targetId, Action action) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/goodsdata.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				action.id = (byte) dataInputStream.readByte();
				action.name = dataInputStream.readUTF();
				action.icon = (byte) dataInputStream.readByte();
				action.kind = (byte) dataInputStream.readByte();
				action.scope = (byte) dataInputStream.readByte();
				action.price = dataInputStream.readInt();
				action.hpBonus = dataInputStream.readInt();
				action.mpBonus = dataInputStream.readInt();
				action.description = dataInputStream.readUTF();
				if (action.id == targetId) {
					break;
				}
			}
			dataInputStream.close();
			dataInputStream = null;
			inputStream.close();
			inputStream = null;
			return;
		} catch (Exception e) {
			System.out.println("read read RoleInfo error!");
			e.printStackTrace();
			return;
		}
	}

	/**
	 * A match requires both terrain and rank to be equal. Each record always stores 6 script
	 * bytes, of which only the first tier are kept, each decremented by 1.
	 */
	public static void loadSkillInfo(int elementType, int animationIndex, Cell effectData) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/skilldata.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				effectData.terrain = (byte) dataInputStream.readByte();
				effectData.icon = (byte) dataInputStream.readByte();
				effectData.name = dataInputStream.readUTF();
				effectData.rank = (byte) dataInputStream.readByte();
				effectData.type = (byte) dataInputStream.readByte();
				effectData.allTargets = dataInputStream.readByte() == 1;
				effectData.count = dataInputStream.readInt();
				effectData.gold = dataInputStream.readInt();
				effectData.cost = dataInputStream.readInt();
				effectData.stock = (byte) dataInputStream.readByte();
				effectData.targetCount = (byte) dataInputStream.readByte();
				// A tier above 6 makes the array longer than the bytes read into it, leaving
				// trailing zeros.
				effectData.targetIds = new byte[effectData.targetCount];
				for (int i2 = 0; i2 < 6; i2++) {
					if (i2 < effectData.targetCount) {
						effectData.targetIds[i2] = (byte) (dataInputStream.readByte() - 1);
					} else {
						dataInputStream.readByte();
					}
				}
				
				effectData.description = dataInputStream.readUTF();
				if (effectData.terrain == elementType && effectData.rank == animationIndex) {
					break;
				}
			}
			dataInputStream.close();
			dataInputStream = null;
			inputStream.close();
			inputStream = null;
			return;
		} catch (Exception e) {
			System.out.println("sk.name = " + effectData.name);
			System.out.println("read read RoleInfo error!");
			e.printStackTrace();
			return;
		}
	}

	public static void loadHeroData(Fighter hero, int targetId) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/data.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			int totalCount;
			for (int i = 0; i < numRecords; i++) {
				hero.kind = (byte) dataInputStream.readByte();
				hero.spellName = dataInputStream.readUTF();
				hero.spriteId = (byte) dataInputStream.readByte();
				hero.damageDealt = (byte) dataInputStream.readByte();
				hero.element = (byte) dataInputStream.readByte();
				hero.maxHp = dataInputStream.readInt();
				hero.maxMana = dataInputStream.readInt();
				hero.attack = dataInputStream.readInt();
				hero.defense = dataInputStream.readInt();
				hero.magic = dataInputStream.readInt();
				hero.critRate = dataInputStream.readInt();
				hero.weight = dataInputStream.readInt();
				hero.level = dataInputStream.readInt();
				hero.speed = dataInputStream.readInt();
				hero.luck = dataInputStream.readInt();
				hero.maxMp = dataInputStream.readInt();
				for (int i2 = 0; i2 < 3; i2++) {
					hero.dropTable[i2] = dataInputStream.readInt();
				}
				for (int i2 = 0; i2 < 3; i2++) {
					totalCount = (int) dataInputStream.readInt();
					// Each packed value is split into id and level. For example, 213 gives skill
					// 21 at level 3.
					hero.skillIds[i2] = (byte) (totalCount / 10);
					hero.skillLevels[i2] = (byte) (totalCount % 10);
				}
				hero.skillChance = dataInputStream.readInt();
				// hp and mp are filled only on a match. Otherwise the fields hold the last record
				// read.
				if (hero.kind == targetId) {
					hero.hp = hero.maxHp;
					hero.mp = hero.maxMana;
					break;
				}
			}
			dataInputStream.close();
			dataInputStream = null;
			inputStream.close();
			inputStream = null;
			return;
		} catch (Exception e) {
			System.out.println("read read RoleInfo error!");
			e.printStackTrace();
			return;
		}
	}
}
