//==================================================================
//							Unit class
//==================================================================
//This class is mainly used for items and units. 
public class Unit
{		
	/** ID of category corresponds with item base index. */
	public byte id;
	/** Name. */
	public String name;
	/**
	 * Plain data holder; every field is public and keeps the language default until assigned.
	 */
	public String description;
    /** Value. 价值 effect 提高属性**/
	public int price;
	/** Rarity. (罕见) 出现的概率*/
	public byte kind;
	/** Importance level. */
	public byte icon;
}
