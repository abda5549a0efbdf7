/**
 * A hero or an enemy in battle: the stats that /data/data.bin gives it (DataLoader.loadHeroData),
 * and its state in a fight. A hero keeps its experience in exp and the next threshold in nextExp;
 * an enemy keeps the experience (exp), money (nextExp) and potential it gives.
 */
public class Fighter
{
	public byte kind;
	public String name;
	public byte spriteId;
	public byte level;
	public byte element;
	public int maxHp;
	public int maxMp;
	public int attack;
	public int defense;
	public int magic;
	public int critRate;
	public int dodgeRate;
	public int hitRate;
	public int exp;
	public int nextExp;
	public int potential;
	/** Enemy drops: code/1000 == 2 is goods code/10%100 times code%10, else equipment code/10%100. */
	public int[] dropTable;
	public byte[] skillIds;
	public byte[] skillLevels;
	/** Chance in percent that an enemy casts a skill instead of attacking. */
	public int skillChance;
	public int hp;
	public int mp;
	public int skillCount;
	public ItemDesc[] items;
	public boolean dead;
	/** Status ailment: 0 none, 1 poison, 5 silence, any other loses its turns. */
	public int state;
	/**
	 * Turns the status has left. attack sets it to 3, and tickState clears the status when it
	 * counts down to 0.
	 */
	private int stateTurns;
	/**
	 * Starts at -1, which matches no pose, so the first setPose always starts an animation.
	 */
	private byte pose = -1;


	public void heal( int n )
	{
		hp = Math.min( hp + n, maxHp );
	}


	public void addMana( int n )
	{
		mp = Math.min( mp + n, maxMp );
	}


	public void resetState()
	{
		state = 0;
		stateTurns = 0;
	}


	public void die()
	{
		dead = true;
		hp = 0;
		// A dead unit keeps no status, so a revived one comes back without poison or silence.
		resetState();
	}


	public void revive( AnimatedView sprite )
	{
		dead = false;
		resetState();
		setPose( sprite, (byte) 0 );
	}


	/**
	 * Poses: 0 idle, 1 hit, 2 dying, 3 ready, 4 act, 5 victory or cast, 6 and up skill poses. The
	 * animation restarts only when the pose changes.
	 */
	public void setPose( AnimatedView sprite, byte pose )
	{
		if( this.pose != pose )
		{
			this.pose = pose;
			sprite.setAnimation( pose );
		}
	}


	public int getPose()
	{
		return pose;
	}


	/**
	 * At the start of a turn: 2 skips a dead unit, 0 acts, 1 loses the turn to the status, and a
	 * negative value is the poison damage taken before acting.
	 */
	public int actionType()
	{
		if( dead )
		{
			return 2;
		}
		if( state == 0 || state == 5 )
		{
			return 0;
		}
		if( state == 1 )
		{
			// Poison costs a tenth of max HP, at least 1. With maxHp 95 this returns -9, and with
			// maxHp 5 it returns -1.
			return -Math.max( 1, maxHp / 10 );
		}
		return 1;
	}


	public void tickState()
	{
		// Counts down only while a status is set. A status set for 3 turns is cleared on the third
		// tick.
		if( state != 0 && --stateTurns <= 0 )
		{
			resetState();
		}
	}


	/**
	 * Deals a plain attack (actionKind 1) or the skill s.skillList[subIndex] (2) to the target and
	 * returns the damage: 0 for a miss, plus 100000 for a critical hit.
	 */
	public int attack( Fighter target, int actionKind, int subIndex, MenuScreen s )
	{
		int power = attack;
		Cell skill = null;
		// Skills never miss and never crit. Only a plain attack rolls to hit: it hits in 80 +
		// hitRate - dodgeRate percent of rolls, so hitRate 10 against dodgeRate 5 misses on rolls
		// of 86 to 100.
		if( actionKind == 2 )
		{
			skill = GameCanvas.skillTables.skills[s.skillList[subIndex][0]][s.skillList[subIndex][1]];
			power = magic + skill.power;
		}
		else if( RandomUtil.randomInRange( 1, 100 ) > 80 + hitRate - target.dodgeRate )
		{
			return 0;
		}
		// The damage is power minus half the defense, varied by 10 percent, and always at least 1.
		// Attack 50 against defense 20 gives 36 to 44.
		int damage = Math.max( 1, ImageUtil.percentOf( power - target.defense / 2, 10 ) );
		boolean critical = skill == null && RandomUtil.randomInRange( 1, 100 ) <= critRate;
		if( critical )
		{
			damage *= 2;
		}
		target.hp = Math.max( 0, target.hp - damage );
		if( skill != null && skill.inflictedState > 0 )
		{
			// The new status replaces any current one and lasts 3 turns.
			target.state = skill.inflictedState;
			target.stateTurns = 3;
		}
		// A critical hit doubles the damage and adds the 100000 marker, so 40 becomes 80 and is
		// returned as 100080.
		return critical ? damage + 100000 : damage;
	}


	/** 0 max HP, 1 max MP, 2 attack, 3 defense, 4 magic. */
	public int getStat( int type )
	{
		switch( type )
		{
			case 0:
				return maxHp;
			case 1:
				return maxMp;
			case 2:
				return attack;
			case 3:
				return defense;
			// Any type other than 0 to 3 returns magic.
			default:
				return magic;
		}
	}
}
