/**
 * One quest in the quest log (FlagTable): status 1 is open, 2 done.
 */
public class Record
{
	/**
	 * The key in the quest log, passed as a to opcodes -708 to -705.
	 */
	public int id;
	public int status;
	public String caption;
	public String description;
}
