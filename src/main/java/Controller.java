/**
 * Component that forwards its cycle-end notice, transform, draw position and moveBy calls to the
 * Mover it was built with, while reset does nothing; a sprite can be supplied through the
 * two-argument constructor.
 */
public class Controller extends Component
{
	private Mover target;


	public Controller( SpriteData sp, Mover target )
	{
		super( sp );
		this.target = target;
	}


	public Controller( Mover target )
	{
		this.target = target;
	}


	public void reset()
	{
	}


	public void onCycleEnd()
	{
		target.onCycleEnd();
	}


	public byte getTransform()
	{
		return target.getTransform();
	}


	/**
	 * The draw position is taken from the target's getDrawX and getDrawY.
	 */
	public int getDrawX()
	{
		return target.getDrawX();
	}


	public int getDrawY()
	{
		return target.getDrawY();
	}


	public void moveBy( int dx, int dy )
	{
		target.moveBy( dx, dy );
	}
}
