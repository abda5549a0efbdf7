/**
 * One compiled script (.sd): numeric and text operands, the instruction stream and the position
 * of the next opcode.
 */
public class DataTable
{
	public int[] values;

	public String[] names;

	public short[] instructions;

	public int position;
}
