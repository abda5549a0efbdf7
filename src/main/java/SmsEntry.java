/**
 * Plain data holder for one paid extra of /s.bin (SmsSender); it has no behaviour of its own.
 */
public class SmsEntry
{
	public String  title;
	public String  id;
	public String  description;
	public short   hint;
	/**
	 * sent and sendCount are not read from /s.bin; they start false and 0.
	 */
	public boolean sent;
	public boolean persistent;
	public byte    sendCount;
}
