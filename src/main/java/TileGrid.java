/**
 * The skill tables: records[id - 1][level - 1] from /data/skilldata.bin, and the eight skill ids
 * each hero can learn.
 */
public class TileGrid
{
	/** Skill ids; 21 to 28 are the passive skills that raise a stat. */
	public static final int SKILLS = 28;

	/** Per hero kind; slot 4 (slot 5 for kind 2) is the skill that needs three others at level 2. */
	public byte[][] heroSkills = {
		{ 1, 2, 3, 4, 5, 21, 23, 26 },
		{ 6, 7, 8, 9, 10, 11, 22, 25 },
		{ 12, 13, 14, 15, 16, 21, 24, 27 },
		{ 17, 18, 19, 20, 2, 23, 26, 28 } };

	/**
	 * Indexed [id - 1][level - 1]: ids 1 to SKILLS, three levels each.
	 */
	public Cell[][] skills;


	public void init()
	{
		skills = new Cell[SKILLS][3];
		for( int id = 0; id < SKILLS; id++ )
		{
			for( int lv = 0; lv < 3; lv++ )
			{
				skills[id][lv] = new Cell();
				// The loader takes the 1-based id and level, so skills[0][0] is skill 1 at level
				// 1.
				DataLoader.loadSkillInfo( id + 1, lv + 1, skills[id][lv] );
			}
		}
	}
}
