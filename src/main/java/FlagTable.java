import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Flags below 200 share a single head record, and putting a new one overwrites the old. Flags 200
 * and above take slots in a 10-entry array.
 */
public class FlagTable {
	
	// 编号小于200的标记只保留一个，其余存入entries
	public Record head = null;
	public Record[] entries = new Record[10];
	public byte count;
	
	public FlagTable() {
	}
	
	public void put(int flag, String caption, String description){
		if(flag < 200){
			if(head == null)
				head = new Record();
			head.id = flag;
			head.status = 1;
			head.caption = caption;
			head.description = description;
		}
		else {
			byte pos = -1;
			for(byte i = 0; i < entries.length; i++){
				if(entries[i] != null && entries[i].id == flag){
					pos = i;
				}
			}
			if(pos < 0){
				// count goes up only when a free slot takes the record.
				for(byte i = 0; i < entries.length; i++){
					if(entries[i] == null){
						count++;
						entries[i] = new Record();
						entries[i].id = flag;
						entries[i].status = 1;
						entries[i].caption = caption;
						entries[i].description = description;
						break;
					}
				}
			}
			else {
				entries[pos].caption = caption;
				entries[pos].description = description;
			}
		}
	}
	
	public void clear(){
		head = null;
		entries = new Record[10];
		count = 0;
	}
	
	public void remove(int flag){
		if(flag < 200)
			;
		else {
			for(byte i = 0; i < entries.length; i++){
				if(entries[i] != null && entries[i].id == flag){
					entries[i] = null;
					// Later entries are shifted one slot left so the used slots stay packed at the
					// front.
					for(int j = i; j < count && j < entries.length; j++)
						entries[j] = j + 1 < entries.length ? entries[j + 1] : null;
					count--;
					break;
				}
			}
		}
	}

	public int get(int flag){
		if(flag < 200){
			if(head == null)
				return 0;
			if(head.id == flag)
				return head.status;
			// A low flag whose id is below head's id counts as passed, and get() returns 2 for it.
			if(head.id > flag)
				return 2;
		}
		else {
			for(byte i = 0; i < entries.length; i++){
				if(entries[i] != null && entries[i].id == flag){
					return entries[i].status;
				}
			}
		}
		return 0;
	}
	
	public void setValue(int flag, int value){
		// This requires head to exist already; load() calls put() first so that it does.
		if(flag < 200)
			head.status = value;
		else {
			for(byte i = 0; i < entries.length; i++){
				if(entries[i] != null && entries[i].id == flag){
					entries[i].status = value;
					break;
				}
			}
		}
	}
	
	public void save(DataOutputStream dos){
		try{
			// Each record is written behind a presence boolean, and all 10 slots are written, so
			// load() must read exactly the same layout.
			dos.writeBoolean(head != null);
			if(head != null){
				dos.writeShort(head.id);
				dos.writeUTF(head.caption);
				dos.writeUTF(head.description);
				dos.writeByte(head.status);
			}
			for(int i=0; i<entries.length; i++){			
				dos.writeBoolean(entries[i] != null);
				if(entries[i] != null){
					dos.writeShort(entries[i].id);
					dos.writeUTF(entries[i].caption);
					dos.writeUTF(entries[i].description);
					dos.writeByte(entries[i].status);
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
				put(dis.readShort(), dis.readUTF(), dis.readUTF());
				setValue(head.id, dis.readByte());
			}
			for(int i=0; i<entries.length; i++){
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
