/**
 * One floating battle number (ItemList): kind 0 damage, 1 heal, 2 critical, 3 revive. Damage
 * comes with a hit spark, a heal or a revive with a cure sparkle, and the number then rises and
 * goes.
 */
public class HitEffect
{
	public int x;
	public int y;
	public String text;
	public int kind;
	public boolean finished;
	public AnimatedView hitImage;
	public AnimatedView skillImage;
	private int dir;
	private int frames;


	public HitEffect( int x, int y, String text, int dir, int type )
	{
		this.x = x;
		this.y = y;
		this.text = text;
		this.dir = dir;
		this.kind = type;
		if( type == 0 || type == 2 )
		{
			// Damage and criticals show a hit spark at the number. Heals and revives show a
			// sparkle 30 px above it.
			hitImage = new AnimatedView( GameCanvas.resourceLoader.loadSprite( "/fightImg/hit.anu" ), x, y );
		}
		else
		{
			skillImage = new AnimatedView( GameCanvas.resourceLoader.loadSprite( "/fightImg/skill6.anu" ), x, y - 30 );
		}
	}


	public void update()
	{
		// For 9 frames the number rises 2 px and drifts 1 px a frame (right for dir 0), 18 px in
		// all. It is finished from frame 21.
		frames++;
		if( frames < 10 )
		{
			y -= 2;
			x += dir == 0 ? 1 : -1;
		}
		finished = frames > 20;
	}
}
