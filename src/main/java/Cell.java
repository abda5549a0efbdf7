/**
 * One level of one skill, as DataLoader.loadSkillInfo reads it from /data/skilldata.bin.
 */
public class Cell
{
	/** Skill id, the N of /fightImg/skillN.anu. */
	public byte skillId;
	public byte icon;
	public String name;
	/** Skill level, 1 to 3. */
	public byte level;
	/** 0 to 2 strike enemies, 3 heals, 4 cures a status, 5 revives, 6 and up is passive. */
	public byte type;
	/**
	 * Set when the skill reaches all targets instead of one.
	 */
	public boolean allTargets;
	/** Potential points that learning this level costs. */
	public int pointCost;
	/** Power of the skill, or what a passive skill adds to its stat. */
	public int power;
	/** MP cost in battle. */
	public int mpCost;
	/** Status the skill inflicts (Fighter.state), 0 for none. */
	public byte inflictedState;
	public byte hitFrameCount;
	/** Animation frames that deal a hit. */
	public byte[] hitFrames;
	public String description;
}
