import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the abstract player of the .anu animation runtime (outside code that no registry
 * serves). It plays one animation of a SpriteData: each frame stays frameDelays[f] ticks (0 or less
 * holds it), moveBy() receives the frame's offset when it starts, and onCycleEnd() is called at the
 * end of every cycle, or on every tick when there is nothing to play.
 */
public abstract class Component
{
	private SpriteData data;

	private int animation;

	private int frame;

	private int tick;


	public Component()
	{
	}


	public Component( SpriteData sp )
	{
		setSprite( sp );
	}


	/** Called when an animation is selected. */
	public abstract void reset();

	/** Called at the end of each cycle of the current animation. */
	public abstract void onCycleEnd();

	/** Orientation of the whole sprite; the game's views all answer 0. */
	public abstract byte getTransform();

	/** Screen x to draw at. */
	public abstract int getDrawX();

	/** Screen y to draw at. */
	public abstract int getDrawY();

	/** Offset handed on when a frame starts. */
	public abstract void moveBy( int dx, int dy );


	public void setSprite( SpriteData sp )
	{
		data = sp;
		animation = 0;
		rewind();
	}


	public void setAnimation( int anim )
	{
		animation = anim;
		rewind();
		reset();
	}


	public int getAnimation()
	{
		return animation;
	}


	public void setFrame( int f )
	{
		frame = f;
		tick = 0;
	}


	public int getCurrentFrame()
	{
		return frame;
	}


	public int getFrameCount()
	{
		if( data == null || animation + 1 >= data.frameStarts.length )
		{
			return 0;
		}
		return data.frameStarts[animation + 1] - data.frameStarts[animation];
	}


	public void rewind()
	{
		frame = 0;
		tick = 0;
	}


	/** {x, y, w, h} around the parts of frame i of the current animation, or null. */
	public int[] getFrameData( int i )
	{
		if( i < 0 || i >= getFrameCount() )
		{
			return null;
		}
		int f = data.frameStarts[animation] + i;
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		for( int p = data.partStarts[f]; p < data.partStarts[f + 1]; p++ )
		{
			int c = data.parts[p * 4];
			int x = data.parts[p * 4 + 1], y = data.parts[p * 4 + 2];
			if( p == data.partStarts[f] )
			{
				x1 = x2 = x;
				y1 = y2 = y;
			}
			x1 = Math.min( x1, x );
			y1 = Math.min( y1, y );
			x2 = Math.max( x2, x + data.clipW[c] );
			y2 = Math.max( y2, y + data.clipH[c] );
		}
		return new int[]{ x1, y1, x2 - x1, y2 - y1 };
	}


	public void advance()
	{
		int count = getFrameCount();
		if( count == 0 )
		{
			onCycleEnd();
			return;
		}
		int f = data.frameStarts[animation] + frame;
		if( data.frameDelays[f] <= 0 || ++tick < data.frameDelays[f] )
		{
			return;
		}
		tick = 0;
		if( ++frame >= count )
		{
			frame = 0;
			onCycleEnd();
		}
		f = data.frameStarts[animation] + frame;
		moveBy( data.frameOffsetX[f], data.frameOffsetY[f] );
	}


	public void render( Graphics g )
	{
		if( frame >= getFrameCount() )
		{
			return;
		}
		int f = data.frameStarts[animation] + frame;
		for( int p = data.partStarts[f]; p < data.partStarts[f + 1]; p++ )
		{
			int c = data.parts[p * 4];
			Image img = (Image) data.sheets.elementAt( data.clipSheets[c] );
			if( img != null )
			{
				g.drawRegion( img, data.clipX[c], data.clipY[c], data.clipW[c], data.clipH[c], data.parts[p * 4 + 3],
						getDrawX() + data.parts[p * 4 + 1], getDrawY() + data.parts[p * 4 + 2], Graphics.TOP | Graphics.LEFT );
			}
		}
	}
}
