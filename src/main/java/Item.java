/**
 * Plain data holder for one item; it has no behaviour of its own.
 */
public class Item
{
	public String  name;
	public String  code;
	public String  description;
	public short   level;
	public boolean unlocked;
	public boolean enabled;
	public byte    rank;
}
