/**
 * Component adapter that forwards updates, state, position and moves to its Mover target.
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


	public void update()
	{
		target.update();
	}


	public byte getState()
	{
		return target.getState();
	}


	/**
	 * Right and bottom edges are taken from the target's getIndex and getKind.
	 */
	public int getRight()
	{
		return target.getIndex();
	}


	public int getBottom()
	{
		return target.getKind();
	}


	public void move( int dx, int dy )
	{
		target.moveTo( dx, dy );
	}
}
