import javax.microedition.lcdui.Graphics;

/**
 * The stack of in-game windows. A page is a MapObject that the view makes (ScreenView.createEntity)
 * and paints (paintOverlay), its type the page type; pages opened with a /ui/ui.anu animation
 * (0 from the map, 1-12 between the menu's pages) play it as their frame.
 */
public class UiPanel
{
	private SpriteData frames;

	private MapObject[] pages;

	/**
	 * Open pages fill pages[0..count-1], and the top one is pages[count - 1].
	 */
	private int count;

	private EntityManager view;


	public UiPanel( String anuPath, ResourceLoader2 loader, int capacity, EntityManager view )
	{
		this.frames = loader.loadSprite( anuPath );
		this.pages = new MapObject[capacity];
		this.view = view;
	}


	public MapObject createPage( int kind, int type, int anim )
	{
		MapObject page = view.createEntity( kind, type, anim );
		// Only animations 0 to 12 come from /ui/ui.anu; a page with a higher anim gets no frame.
		if( anim < 13 )
		{
			page.sprite = new AnimatedView( frames, page.x, page.y );
			page.sprite.setAnimation( anim );
		}
		return page;
	}


	/** Puts the page on top; a full stack refuses it. */
	public void openPage( MapObject page )
	{
		if( count < pages.length )
		{
			pages[count++] = page;
			// A page refused by a full stack is never added to the view.
			view.addEntity( page );
		}
	}


	public MapObject getCurrentPage()
	{
		return count > 0 ? pages[count - 1] : null;
	}


	public void closePage()
	{
		if( count > 0 )
		{
			// Closing only clears the slot; it never tells the view.
			pages[--count] = null;
		}
	}


	public void closeAll()
	{
		while( count > 0 )
		{
			closePage();
		}
	}


	public boolean isActive()
	{
		return count > 0;
	}


	public int getPageType()
	{
		// -1 means no page is open.
		return count > 0 ? pages[count - 1].type : -1;
	}


	/** Paints the pages from the bottom up; a page's painter may open or close pages meanwhile. */
	public void render( Graphics g )
	{
		// count is read again on every pass, so a page opened by a painter is painted this frame,
		// and a page closed above i is skipped.
		for( int i = 0; i < count; i++ )
		{
			MapObject page = pages[i];
			view.paintEntity( page, g );
			if( page.sprite != null )
			{
				page.sprite.render( g );
			}
			view.paintOverlay( page, g );
		}
	}
}
