/*
 * Reads fixed-layout binary tables from classpath resources with DataInputStream, so every
 * multi-byte value is big-endian. Four loaders share one pattern: read a short record count, then
 * decode records one after another into the caller's object, overwriting its fields on each pass
 * and stopping once the id (and, for skills, the level) matches. If nothing matches, the object
 * keeps the last record's values. The box loader instead sizes new arrays on the map from the
 * count. Any exception is caught and printed, leaving the target partly filled.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public class DataLoader {
	/**
	 * Its class is used only to reach getResourceAsStream; the leading slash on each path makes
	 * the lookup start at the classpath root.
	 */
	public static String classAnchor = "";

	public static void loadArmorInfo(int targetId, ItemDesc goodsItem) {
		try {
			// Armor records hold a byte id, a UTF name, byte icon and code, an int price, a byte
			// requirement, three short bonuses and then three byte rate bonuses.
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/armdata.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// The count is a signed short, so a stored value above 32767 reads as negative and the
			// loop body never runs.
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				goodsItem.id = dataInputStream.readByte();
				goodsItem.name = dataInputStream.readUTF();
				goodsItem.icon = dataInputStream.readByte();
				goodsItem.code = dataInputStream.readByte();
				goodsItem.price = dataInputStream.readInt();
				goodsItem.requirement = dataInputStream.readByte();
				goodsItem.attackBonus = dataInputStream.readShort();
				goodsItem.defenseBonus = dataInputStream.readShort();
				goodsItem.magicBonus = dataInputStream.readShort();
				goodsItem.critBonus = dataInputStream.readByte();
				goodsItem.dodgeBonus = dataInputStream.readByte();
				goodsItem.hitBonus = dataInputStream.readByte();
				// The match is tested only after the whole record is read, so the fields always
				// come from a single record and the stream stays aligned.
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
			// Unlike the other loaders, this one takes its path from the caller and opens it
			// through ResourceLoader.charBuffer.
			InputStream stream = ResourceLoader.charBuffer.getClass().getResourceAsStream(resourcePath);
			DataInputStream dis = new DataInputStream(stream);
			short boxesNum = dis.readShort();
			worldMap.boxCells = null;
			worldMap.boxLevels = null;
			worldMap.boxOpened = null;
			// Each box is two shorts for its cell position and one short for its level; boxOpened
			// starts all false because new boolean arrays are zeroed. A count of 3 gives a 3 by 2
			// boxCells array and reads nine shorts.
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
			// Goods records hold a byte id, a UTF name, byte icon, kind and scope, then int price,
			// hp bonus and mp bonus, and a UTF description.
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				action.id = dataInputStream.readByte();
				action.name = dataInputStream.readUTF();
				action.icon = dataInputStream.readByte();
				action.kind = dataInputStream.readByte();
				action.scope = dataInputStream.readByte();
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
	 * A match requires both skillId and level to be equal. Each record always stores 6 script
	 * bytes, of which only the first tier are kept, each decremented by 1.
	 */
	public static void loadSkillInfo(int skillId, int level, Cell skill) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/skilldata.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			for (int i = 0; i < numRecords; i++) {
				skill.skillId = dataInputStream.readByte();
				skill.icon = dataInputStream.readByte();
				skill.name = dataInputStream.readUTF();
				skill.level = dataInputStream.readByte();
				skill.type = dataInputStream.readByte();
				skill.allTargets = dataInputStream.readByte() == 1;
				skill.pointCost = dataInputStream.readInt();
				skill.power = dataInputStream.readInt();
				skill.mpCost = dataInputStream.readInt();
				skill.inflictedState = dataInputStream.readByte();
				skill.hitFrameCount = dataInputStream.readByte();
				// The array length comes from the stored count, but the loop below always consumes
				// exactly six bytes so the next record stays aligned; bytes past the count are
				// discarded. A count of 2 with bytes 3 and 5 gives hitFrames {2, 4}.
				skill.hitFrames = new byte[skill.hitFrameCount];
				for (int i2 = 0; i2 < 6; i2++) {
					if (i2 < skill.hitFrameCount) {
						skill.hitFrames[i2] = (byte) (dataInputStream.readByte() - 1);
					} else {
						dataInputStream.readByte();
					}
				}
				
				skill.description = dataInputStream.readUTF();
				if (skill.skillId == skillId && skill.level == level) {
					break;
				}
			}
			dataInputStream.close();
			dataInputStream = null;
			inputStream.close();
			inputStream = null;
			return;
		} catch (Exception e) {
			// The name printed belongs to whichever record was read last before the failure.
			System.out.println("sk.name = " + skill.name);
			System.out.println("read read RoleInfo error!");
			e.printStackTrace();
			return;
		}
	}

	public static void loadHeroData(Fighter fighter, int kind) {
		try {
			InputStream inputStream = classAnchor.getClass().getResourceAsStream("/data/data.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short numRecords = dataInputStream.readShort();
			int packedSkill;
			for (int i = 0; i < numRecords; i++) {
				fighter.kind = dataInputStream.readByte();
				fighter.name = dataInputStream.readUTF();
				fighter.spriteId = dataInputStream.readByte();
				fighter.level = dataInputStream.readByte();
				fighter.element = dataInputStream.readByte();
				fighter.maxHp = dataInputStream.readInt();
				fighter.maxMp = dataInputStream.readInt();
				fighter.attack = dataInputStream.readInt();
				fighter.defense = dataInputStream.readInt();
				fighter.magic = dataInputStream.readInt();
				fighter.critRate = dataInputStream.readInt();
				fighter.dodgeRate = dataInputStream.readInt();
				fighter.hitRate = dataInputStream.readInt();
				fighter.exp = dataInputStream.readInt();
				fighter.nextExp = dataInputStream.readInt();
				fighter.potential = dataInputStream.readInt();
				// dropTable, skillIds and skillLevels must already hold at least three entries;
				// the Hero constructor allocates them before calling here.
				for (int i2 = 0; i2 < 3; i2++) {
					fighter.dropTable[i2] = dataInputStream.readInt();
				}
				for (int i2 = 0; i2 < 3; i2++) {
					packedSkill = dataInputStream.readInt();
					// Each skill int packs id and level in decimal, so 123 yields skill id 12 at
					// level 3.
					fighter.skillIds[i2] = (byte) (packedSkill / 10);
					fighter.skillLevels[i2] = (byte) (packedSkill % 10);
				}
				fighter.skillChance = dataInputStream.readInt();
				if (fighter.kind == kind) {
					// Current hp and mp are filled to their maximums only for the matching record.
					fighter.hp = fighter.maxHp;
					fighter.mp = fighter.maxMp;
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
