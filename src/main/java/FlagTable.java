/*
 * Keeps flag entries that each hold a status and two texts, answers status queries, and writes and
 * reads them as a binary record. put() creates or updates an entry with status 1. setValue() then
 * changes that status, get() reads it, remove() drops a side entry and compacts the array, and
 * clear() empties everything. save() and load() use the same field order. load() rebuilds through
 * put() and setValue(), so it adds to whatever the table already holds.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Flags below 200 share a single mainQuest record, and putting a new one overwrites the old. Flags
 * 200 and above take slots in a 10-entry array.
 */
public class FlagTable {
	
	// 编号小于200的标记只保留一个，其余存入entries
	public Record mainQuest = null;
	/**
	 * Filled from index 0 upward by put(), and remove() shifts later entries left, so the occupied
	 * slots stay at the front.
	 */
	public Record[] sideQuests = new Record[10];
	/**
	 * Number of occupied side slots; remove() uses it to bound the left shift.
	 */
	public byte count;
	
	public FlagTable() {
	}
	
	public void put(int id, String caption, String description){
		if(id < 200){
			if(mainQuest == null)
				mainQuest = new Record();
			mainQuest.id = id;
			mainQuest.status = 1;
			mainQuest.caption = caption;
			mainQuest.description = description;
		}
		else {
			byte pos = -1;
			// The scan does not stop at a match, so pos ends at the last slot holding the id;
			// put() itself never creates a second one.
			for(byte i = 0; i < sideQuests.length; i++){
				if(sideQuests[i] != null && sideQuests[i].id == id){
					pos = i;
				}
			}
			// When all ten slots are taken, a new id is not stored at all.
			if(pos < 0){
				// count goes up only when a free slot takes the record.
				for(byte i = 0; i < sideQuests.length; i++){
					if(sideQuests[i] == null){
						count++;
						sideQuests[i] = new Record();
						sideQuests[i].id = id;
						sideQuests[i].status = 1;
						sideQuests[i].caption = caption;
						sideQuests[i].description = description;
						break;
					}
				}
			}
			else {
				// An existing entry keeps its status; only the texts change.
				sideQuests[pos].caption = caption;
				sideQuests[pos].description = description;
			}
		}
	}
	
	public void clear(){
		mainQuest = null;
		sideQuests = new Record[10];
		count = 0;
	}
	
	public void remove(int id){
		// Low ids are never removed here; only clear() drops mainQuest.
		if(id < 200)
			;
		else {
			for(byte i = 0; i < sideQuests.length; i++){
				if(sideQuests[i] != null && sideQuests[i].id == id){
					sideQuests[i] = null;
					// Example: slots A,B,C with count 3, removing B: slot 1 takes C, slot 2 takes
					// the empty slot 3, and count drops to 2.
					for(int j = i; j < count && j < sideQuests.length; j++)
						sideQuests[j] = j + 1 < sideQuests.length ? sideQuests[j + 1] : null;
					count--;
					break;
				}
			}
		}
	}

	public int get(int id){
		if(id < 200){
			if(mainQuest == null)
				return 0;
			// Example with mainQuest.id 120: get(120) gives its status, get(100) gives 2, and
			// get(150) falls through to 0.
			if(mainQuest.id == id)
				return mainQuest.status;
			// A low flag whose id is below mainQuest's id counts as passed, and get() returns 2 for it.
			if(mainQuest.id > id)
				return 2;
		}
		else {
			for(byte i = 0; i < sideQuests.length; i++){
				if(sideQuests[i] != null && sideQuests[i].id == id){
					return sideQuests[i].status;
				}
			}
		}
		return 0;
	}
	
	public void setValue(int id, int value){
		// This requires mainQuest to exist already; load() calls put() first so that it does.
		if(id < 200)
			mainQuest.status = value;
		else {
			for(byte i = 0; i < sideQuests.length; i++){
				if(sideQuests[i] != null && sideQuests[i].id == id){
					sideQuests[i].status = value;
					break;
				}
			}
		}
	}
	
	/**
	 * Layout: a presence boolean, then id as short, caption and description as UTF, status as
	 * byte, first for mainQuest and then for each of the ten side slots, with an empty slot
	 * written as a lone false.
	 */
	public void save(DataOutputStream dos){
		try{
			dos.writeBoolean(mainQuest != null);
			if(mainQuest != null){
				dos.writeShort(mainQuest.id);
				dos.writeUTF(mainQuest.caption);
				dos.writeUTF(mainQuest.description);
				dos.writeByte(mainQuest.status);
			}
			for(int i=0; i<sideQuests.length; i++){			
				dos.writeBoolean(sideQuests[i] != null);
				if(sideQuests[i] != null){
					dos.writeShort(sideQuests[i].id);
					dos.writeUTF(sideQuests[i].caption);
					dos.writeUTF(sideQuests[i].description);
					dos.writeByte(sideQuests[i].status);
				}
			}
		}
		catch(IOException ex){
			ex.printStackTrace();
			throw new RuntimeException(ex.toString());
		}
	}
	
	public void load(DataInputStream dis){
		try{
			if(dis.readBoolean()){
				// Java evaluates arguments left to right, so id, caption and description are read
				// in the order save() wrote them.
				put(dis.readShort(), dis.readUTF(), dis.readUTF());
				// put() always sets status 1, so the stored status is applied afterwards.
				setValue(mainQuest.id, dis.readByte());
			}
			for(int i=0; i<sideQuests.length; i++){
				if(dis.readBoolean()){
					short flag = dis.readShort();
					put(flag, dis.readUTF(), dis.readUTF());
					setValue(flag, dis.readByte());
				}
			}
		}
		catch(IOException ex){
			ex.printStackTrace();
			throw new RuntimeException(ex.toString());
		}
	}
}
