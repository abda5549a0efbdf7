import javax.microedition.lcdui.Graphics;

/**
 * Tile-based mover: it steps by stepSize pixels until remaining reaches zero, then follows a
 * queued path or runs updateAi.
 */
public abstract class Actor implements Mover
{
	/**
	 * 坐标
	 */
	public int posX, posY;


	/**
	 * 宽
	 */
	public int width;


	/**
	 * 高
	 */
	public int height;


	/**
	 * 精灵数据宽度
	 */
	public int spriteWidth;


	/**
	 * 精灵数据高度
	 */
	public int spriteHeight;


	/**
	 * 方向
	 */
	private int direction;


	/**
	 * 种类
	 */
	private byte kind;


	/**
	 * 移动速度
	 */
	private short moveSpeed;


	/**
	 * 单步移动间距
	 */
	private byte stepSize;


	/**
	 * 状态
	 */
	private int state;


	/**
	 * 循环
	 */
	private boolean looping;


	/**
	 * 路径
	 */
	private byte[] path;


	/**
	 * 路径索引
	 */
	private int pathIndex;


	/**
	 * 准备抵达
	 */
	private boolean readyToArrive;


	/**
	 * 前方块的查找结果索引
	 */
	private int frameIndex;


	/**
	 * X轴移动量
	 */
	private int deltaX;


	/**
	 * Y轴移动量
	 */
	private int deltaY;


	/**
	 * 剩余移动距离
	 */
	private int remaining;


	/**
	 * 块索引
	 */
	private int tileIndex;


	/**
	 * 抵达
	 */
	private boolean arrived;


	/**
	 * 空闲
	 */
	private boolean idle;


	/**
	 * 精灵控制器
	 */
	private Controller controller = new Controller( this );


	/**
	 * 块地图摄像机
	 */
	private Camera tileMap;


	/**
	 * 实例化
	 *
	 * @param kind  种类
	 * @param speed 移动速度
	 * @param state 初始状态（未使用）
	 * @param x     X坐标
	 * @param y     Y坐标
	 * @param tile  块映射摄像机
	 */
	public Actor( int kind, int speed, int state, int x, int y, Camera tile )
	{
		// setState calls the abstract onBlocked, so subclass fields may not be initialised yet
		// when it runs.
		tileMap = tile;
		this.kind = (byte) kind;
		this.moveSpeed = (short) speed;
		this.posX = x;
		this.posY = y;
		setStepSize( 2 );
		setState( -1 );
	}


	/**
	 * 附加 Sprite 管理器
	 *
	 * @param sp Sprite 管理器
	 */
	public void attach( SpriteData sp )
	{
		if( controller == null )
		{
			controller = new Controller( this );
		}
		controller.setSprite( sp );
		// Entries 2 and 3 of frame 0 give the sprite width and height.
		int[] data = controller.getFrameData( 0 );
		if( data != null )
		{
			spriteWidth = data[2];
			spriteHeight = data[3];
		}
		data = null;
	}


	/**
	 * 获取种类
	 *
	 * @return 种类
	 */
	public byte getKind2()
	{
		return this.kind;
	}


	/**
	 * 获取移动速度
	 *
	 * @return 移动速度
	 */
	public short getId()
	{
		return moveSpeed;
	}


	/**
	 * 设置移动速度
	 *
	 * @param speed 移动速度
	 */
	public void setMoveSpeed( int speed )
	{
		this.moveSpeed = (short) speed;
	}


	/**
	 * 设置大小
	 *
	 * @param w 宽
	 * @param h 高
	 */
	public void setSize( int w, int h )
	{
		this.width = w;
		this.height = h;
	}


	/**
	 * 获取X坐标
	 *
	 * @return X坐标
	 */
	public int getWidth()
	{
		return posX;
	}


	/**
	 * 获取Y坐标
	 *
	 * @return Y坐标
	 */
	public int getHeight()
	{
		return posY;
	}


	/**
	 * 设置状态
	 *
	 * @param state 状态
	 */
	public void setState( int state )
	{
		this.state = state;
		onBlocked( direction, state );
	}


	/**
	 * 获取状态
	 *
	 * @return 状态
	 */
	public int getState2()
	{
		return state;
	}


	/**
	 * 设置步进量
	 *
	 * @param value 步进量
	 */
	public void setStepSize( int value )
	{
		// Values below 1 fall back to 4; bytes above 127 wrap when cast.
		if( value < 1 )
		{
			this.stepSize = 4;
		}
		else
		{
			this.stepSize = (byte) value;
		}
	}


	/**
	 * 设置方向
	 *
	 * @param dir 方向
	 */
	public void setDirection( int dir )
	{
		this.direction = dir;
	}


	/**
	 * 获取方向
	 *
	 * @return 方向
	 */
	public int getDirection()
	{
		return this.direction;
	}


	/**
	 * 设置帧
	 *
	 * @param frame 帧
	 */
	public void setAnimationFrame( int frame )
	{
		controller.setState( frame );
		arrived = false;
	}


	/**
	 * 获取帧索引
	 *
	 * @return 帧索引
	 */
	public int getFrameIndex()
	{
		return controller.getValue();
	}


	/**
	 * 设置块索引
	 *
	 * @param index 块索引
	 */
	public void setTileIndex( int index )
	{
		this.tileIndex = index;
	}


	/**
	 * 获取块索引
	 *
	 * @return 块索引
	 */
	public int getTileIndex()
	{
		return tileIndex;
	}


	/**
	 * 停止
	 *
	 * @return 已停止
	 */
	public boolean isStopped()
	{
		if( remaining < 1 )
		{
			return true;
		}
		return false;
	}


	/**
	 * 开始移动
	 *
	 * @param steps 步数
	 */
	public void startMoving( int steps )
	{
		// Distance is counted in pixels, e.g. 3 steps with 16 px tiles gives 48.
		remaining = steps * Camera.tileWidth;
	}


	/**
	 * 尝试移动（方向 10 左，11 右，12 上，13 下）
	 *
	 * @param dir        移动方向
	 * @param autoSlide  自动滑动
	 * @return 是否可以移动
	 */
	public boolean tryMove( int dir, boolean autoSlide )
	{
		int nextTileX = 0, nextTileY = 0;
		// A move is refused while one is still in progress; a leftover of exactly 1 still allows
		// it.
		if( remaining > 1 )
		{
			return false;
		}
		if( dir == 10 )
		{
			nextTileX = ( posX - Camera.tileWidth ) / Camera.tileWidth;
			nextTileY = posY / Camera.tileHeight;
			deltaX = -stepSize;
			deltaY = 0;
		}
		else if( dir == 11 )
		{
			nextTileX = ( posX + Camera.tileWidth ) / Camera.tileWidth;
			nextTileY = posY / Camera.tileHeight;
			deltaX = stepSize;
			deltaY = 0;
		}
		else if( dir == 12 )
		{
			nextTileX = posX / Camera.tileWidth;
			// Vertical moves offset by tileWidth, so they assume square tiles.
			nextTileY = ( posY - Camera.tileWidth ) / Camera.tileHeight;
			deltaX = 0;
			deltaY = -stepSize;
		}
		else if( dir == 13 )
		{
			nextTileX = posX / Camera.tileWidth;
			nextTileY = ( posY + Camera.tileWidth ) / Camera.tileHeight;
			deltaX = 0;
			deltaY = stepSize;
		}

		frameIndex = tileMap.findScriptIndex( nextTileX, nextTileY );
		// The first try that finds a tile only raises readyToArrive and does not move; a later try
		// can then move.
		if( frameIndex > -1 && !readyToArrive )
		{
			readyToArrive = true;
			return true;
		}
		else if( canEnter( nextTileX, nextTileY ) )
		{
			idle = false;
			remaining = Camera.tileWidth;
			setDirection( dir );
			return true;
		}
		else if( autoSlide )
		{
			// When blocked, the actor slides sideways into the nearest free tile, trying the
			// negative side first.
			if( dir == 10 || dir == 11 )
			{
				if( canEnter( nextTileX, nextTileY - 1 ) )
				{
					deltaX = 0;
					deltaY = -stepSize;
					remaining = Camera.tileWidth;
					return true;
				}
				else if( canEnter( nextTileX, nextTileY + 1 ) )
				{
					deltaX = 0;
					deltaY = stepSize;
					remaining = Camera.tileWidth;
					return true;
				}
			}
			else if( dir == 12 || dir == 13 )
			{
				if( canEnter( nextTileX - 1, nextTileY ) )
				{
					deltaX = -stepSize;
					deltaY = 0;
					remaining = Camera.tileWidth;
					return true;
				}
				else if( canEnter( nextTileX + 1, nextTileY ) )
				{
					deltaX = stepSize;
					deltaY = 0;
					remaining = Camera.tileWidth;
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * 移动
	 */
	public void step()
	{
		if( remaining > 0 )
		{
			posX += deltaX;
			posY += deltaY;
			// remaining must be a multiple of stepSize, or posX/posY overshoot the tile.
			remaining -= stepSize;
		}
		else
		{
			idle = true;
			if( looping )
			{
				// Increments before reading, so path[0] is used by setPath and the array must end
				// with a value of 0 or less.
				pathIndex++;
				if( path[pathIndex] > 0 )
				{
					idle = false;
					int lastDir = direction;
					tryMove( path[pathIndex], false );
					if( lastDir != direction )
					{
						// -2 is passed when the direction changes along a path, -1 when the path
						// ends.
						setState( -2 );
					}
				}
				else
				{
					path = null;
					looping = false;
					pathIndex = 0;
					setState( -1 );
				}
			}
			else
			{
				updateAi();
			}
		}
	}


	/**
	 * 空闲
	 *
	 * @return 是否空闲
	 */
	public boolean isIdle()
	{
		return idle;
	}


	/**
	 * 抵达
	 *
	 * @return 是否抵达
	 */
	public boolean consumeArrived()
	{
		// Reading clears the flag, so it is reported once.
		if( readyToArrive )
		{
			readyToArrive = false;
			return true;
		}
		return false;
	}


	/**
	 * 获取当前块
	 *
	 * @return 当前块
	 */
	public DataTable getCurrentTile()
	{
		return tileMap.getScript( frameIndex );
	}


	/**
	 * 设置位置
	 *
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void setPosition( int x, int y )
	{
		this.posX = x;
		this.posY = y;
	}


	/**
	 * 抵达
	 *
	 * @return 是否抵达
	 */
	public boolean hasArrived()
	{
		return arrived;
	}


	/**
	 * 释放精灵, attach 会重建
	 */
	public void release()
	{
		controller = null;
	}


	/**
	 * 重置动画
	 */
	public void rewindAnimation()
	{
		controller.rewind();
	}


	/**
	 * AI更新
	 */
	public abstract void updateAi();


	/**
	 * 事件完成
	 */
	public abstract void onFinish();


	/**
	 * 判断块是否可进入
	 *
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public abstract boolean canEnter( int x, int y );


	/**
	 * 绘制本体
	 *
	 * @param g 图像引擎
	 */
	public abstract void drawBody( Graphics g );


	/**
	 * 状态改变时回调
	 *
	 * @param dir   方向
	 * @param state 状态
	 */
	public abstract void onBlocked( int dir, int state );


	/**
	 * 设置路径
	 */
	public void setPath( byte[] path )
	{
		// path must be non-empty; its first entry starts the move right away.
		looping = true;
		this.path = path;
		pathIndex = 0;
		setDirection( this.path[pathIndex] );
		setState( -2 );
		tryMove( direction, false );
	}


	/**
	 * 渲染
	 *
	 * @param g 图形
	 */
	public void render( Graphics g )
	{
		drawBody( g );

		// The size is reset every frame to the camera view, which shifts getIndex/getKind.
		setSize( Camera.cameraX, Camera.cameraY );

		controller.advance();
		controller.render( g );
	}


	@Override
	public void update()
	{
		arrived = true;
	}


	@Override
	public int getIndex()
	{
		return posX + width;
	}


	@Override
	public int getKind()
	{
		return posY + height;
	}


	@Override
	public byte getState()
	{
		return 0;
	}


	@Override
	public void moveTo( int dx, int dy )
	{
		posX += dx;
		posY += dy;
	}
}
