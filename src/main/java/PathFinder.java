/**
 * Finds a walk on the map for actors that scripts send to a tile (Camera.moveObject): the
 * shortest four-way route over walkable tiles, as the direction codes Actor.setPath follows.
 */
public class PathFinder
{
	private Camera map;

	/** Per tile: the direction that reached it, 0 for not reached yet. */
	private byte[] from;


	public PathFinder( Camera map )
	{
		this.map = map;
	}


	public void init()
	{
		// Call after the map is loaded. findPath expects from to have one entry for each tile.
		from = new byte[map.getMapCols() * map.getMapRows()];
	}


	/** Sets the seeker walking to (col, row); nothing happens when it is there or cannot get there. */
	public void findPath( Actor seeker, int col, int row )
	{
		int cols = map.getMapCols(), rows = map.getMapRows();
		// The start is the tile under the seeker's top-left pixel.
		int start = seeker.getY() / Camera.tileHeight * cols + seeker.getX() / Camera.tileWidth;
		int goal = row * cols + col;
		if( start == goal || col < 0 || row < 0 || col >= cols || row >= rows )
		{
			return;
		}
		for( int i = 0; i < from.length; i++ )
		{
			from[i] = 0;
		}
		// Each tile is queued at most once, so a queue the size of the map is enough.
		int[] queue = new int[from.length];
		int head = 0, tail = 0;
		queue[tail++] = start;
		// -1 marks the start as reached so no neighbour claims it. The codes are 10 to 13, which
		// leaves 0 meaning unreached.
		from[start] = -1;
		// 10 left, 11 right, 12 up, 13 down
		int[] dx = { -1, 1, 0, 0 }, dy = { 0, 0, -1, 1 };
		// A breadth-first search stops once the goal is reached, so the route is a shortest one.
		while( head < tail && from[goal] == 0 )
		{
			int t = queue[head++];
			for( int d = 0; d < 4; d++ )
			{
				int x = t % cols + dx[d], y = t / cols + dy[d];
				// A tile with a negative getTile blocks.
				if( x >= 0 && y >= 0 && x < cols && y < rows && from[y * cols + x] == 0 && map.getTile( x, y ) > -1 )
				{
					from[y * cols + x] = (byte) ( 10 + d );
					queue[tail++] = y * cols + x;
				}
			}
		}
		if( from[goal] == 0 )
		{
			return;
		}
		int steps = 0;
		for( int t = goal; t != start; steps++ )
		{
			// Undoes each step to walk back from the goal. A right step stores 11, and undoing it
			// takes dx[1] = 1 off the index.
			t -= from[t] < 12 ? dx[from[t] - 10] : dy[from[t] - 10] * cols;
		}
		// the path ends with 0, where Actor.step stops
		byte[] path = new byte[steps + 1];
		for( int t = goal; t != start; )
		{
			// Filled from the end, so the path runs from the start to the goal.
			path[--steps] = from[t];
			t -= from[t] < 12 ? dx[from[t] - 10] : dy[from[t] - 10] * cols;
		}
		seeker.setPath( path );
	}
}
