/**
 * One piece of equipment, as DataLoader.loadArmorInfo reads it from /data/armdata.bin. code / 10
 * is the slot (1 weapon to 5 trinket) and code % 10 the class rule (Hero.canLearnSkill).
 */
public class ItemDesc extends Unit
{
	public byte code;
	public byte requirement;
	public short attackBonus;
	public short defenseBonus;
	public short magicBonus;
	public byte critBonus;
	public byte dodgeBonus;
	public byte hitBonus;


	public ItemDesc( int id )
	{
		// Loaded first, since buildDescription reads the loaded bonuses.
		DataLoader.loadArmorInfo( id, this );
		buildDescription();
	}


	/**
	 * Lists the bonuses in the order the hero gains them (Hero.applyItemBonus), then the level
	 * needed.
	 */
	public void buildDescription()
	{
		// The order matches GameAssets.statLabels 0 to 5, with dodge before crit.
		int[] bonus = { attackBonus, defenseBonus, magicBonus, dodgeBonus, critBonus, hitBonus };
		StringBuffer text = new StringBuffer();
		for( int i = 0; i < bonus.length; i++ )
		{
			if( bonus[i] != 0 )
			{
				// Each non-zero bonus shows its label, a full-width number, then statLabels[8].
				text.append( GameAssets.statLabels[i] ).append( BitmapFont.toFullWidth( bonus[i] ) ).append( GameAssets.statLabels[8] );
			}
		}
		text.append( GameAssets.statLabels[6] );
		// A requirement of 0 or less shows statLabels[7] in place of a level.
		text.append( requirement > 0 ? BitmapFont.toFullWidth( requirement ) : GameAssets.statLabels[7] );
		description = text.toString();
	}
}
