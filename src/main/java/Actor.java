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
	 * 摄像机X偏移
	 */
	public int viewOffsetX;


	/**
	 * 摄像机Y偏移
	 */
	public int viewOffsetY;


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
	 * 精灵编号
	 */
	private short spriteId;


	/**
	 * 单步移动间距
	 */
	private byte stepSize;


	/**
	 * 状态
	 */
	private int state;


	/**
	 * 沿路径行走
	 */
	private boolean followingPath;


	/**
	 * 路径
	 */
	private byte[] path;


	/**
	 * 路径索引
	 */
	private int pathIndex;


	/**
	 * 碰到脚本
	 */
	private boolean scriptHit;


	/**
	 * 前方块的查找结果索引
	 */
	private int scriptIndex;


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
	 * 对象槽位
	 */
	private int slotIndex;


	/**
	 * 动画循环结束
	 */
	private boolean cycleEnded;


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
	private Camera camera;


	/**
	 * 实例化
	 *
	 * @param kind  种类
	 * @param spriteId 精灵编号
	 * @param state 初始状态（未使用）
	 * @param x     X坐标
	 * @param y     Y坐标
	 * @param camera 块映射摄像机
	 */
	public Actor( int kind, int spriteId, int state, int x, int y, Camera camera )
	{
		// setState calls the abstract onStateChanged, so subclass fields may not be initialised yet
		// when it runs.
		this.camera = camera;
		this.kind = (byte) kind;
		this.spriteId = (short) spriteId;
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
	public byte getKind()
	{
		return this.kind;
	}


	/**
	 * 获取精灵编号
	 *
	 * @return 精灵编号
	 */
	public short getSpriteId()
	{
		return spriteId;
	}


	/**
	 * 设置精灵编号
	 *
	 * @param spriteId 精灵编号
	 */
	public void setSpriteId( int spriteId )
	{
		this.spriteId = (short) spriteId;
	}


	/**
	 * 设置摄像机偏移
	 *
	 * @param x X偏移
	 * @param y Y偏移
	 */
	public void setViewOffset( int x, int y )
	{
		this.viewOffsetX = x;
		this.viewOffsetY = y;
	}


	/**
	 * 获取X坐标
	 *
	 * @return X坐标
	 */
	public int getX()
	{
		return posX;
	}


	/**
	 * 获取Y坐标
	 *
	 * @return Y坐标
	 */
	public int getY()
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
		onStateChanged( direction, state );
	}


	/**
	 * 获取状态
	 *
	 * @return 状态
	 */
	public int getState()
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
	 * 设置动画
	 *
	 * @param animation 动画
	 */
	public void setAnimation( int animation )
	{
		controller.setAnimation( animation );
		cycleEnded = false;
	}


	/**
	 * 获取动画编号
	 *
	 * @return 动画编号
	 */
	public int getAnimation()
	{
		return controller.getAnimation();
	}


	/**
	 * 设置对象槽位
	 *
	 * @param index 对象槽位
	 */
	public void setSlotIndex( int index )
	{
		this.slotIndex = index;
	}


	/**
	 * 获取对象槽位
	 *
	 * @return 对象槽位
	 */
	public int getSlotIndex()
	{
		return slotIndex;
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

		scriptIndex = camera.findScriptIndex( nextTileX, nextTileY );
		// The first try that finds a tile only raises scriptHit and does not move; a later try
		// can then move.
		if( scriptIndex > -1 && !scriptHit )
		{
			scriptHit = true;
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
			if( followingPath )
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
					followingPath = false;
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
	 * 碰到脚本
	 *
	 * @return 是否碰到脚本
	 */
	public boolean consumeScriptHit()
	{
		// Reading clears the flag, so it is reported once.
		if( scriptHit )
		{
			scriptHit = false;
			return true;
		}
		return false;
	}


	/**
	 * 获取碰到的脚本
	 *
	 * @return 碰到的脚本
	 */
	public DataTable getHitScript()
	{
		return camera.getScript( scriptIndex );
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
	 * 动画循环结束
	 *
	 * @return 动画是否循环结束
	 */
	public boolean hasCycleEnded()
	{
		return cycleEnded;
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
	public abstract void onStateChanged( int dir, int state );


	/**
	 * 设置路径
	 */
	public void setPath( byte[] path )
	{
		// path must be non-empty; its first entry starts the move right away.
		followingPath = true;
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

		// The size is reset every frame to the camera view, which shifts getDrawX/getDrawY.
		setViewOffset( Camera.cameraX, Camera.cameraY );

		controller.advance();
		controller.render( g );
	}


	@Override
	public void onCycleEnd()
	{
		cycleEnded = true;
	}


	@Override
	public int getDrawX()
	{
		return posX + viewOffsetX;
	}


	@Override
	public int getDrawY()
	{
		return posY + viewOffsetY;
	}


	@Override
	public byte getTransform()
	{
		return 0;
	}


	@Override
	public void moveBy( int dx, int dy )
	{
		posX += dx;
		posY += dy;
	}
}
