/*
 * Loads a tile map from a binary resource, together with its objects, actors and per-tile scripts,
 * and draws the visible part of it each frame. applyConfig starts a map by calling loadMap and
 * then initializing the path finder. paint adds the caller's step to the view point,
 * computeViewport turns that point into a camera offset and a visible tile range, and tiles are
 * drawn either directly or through a wrapping off-screen buffer that is patched one strip at a
 * time. Objects near the screen are then sorted by y and rendered on top. cameraX, cameraY,
 * tileWidth and tileHeight are static, so all instances share them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 　　 * 地图类
 　　 */
public abstract class Camera
{
    /**
     * Camera offsets in pixels, 0 or negative, set by computeViewport and added to object
     * positions when testing visibility.
     */
    public static int cameraX, cameraY; // 摄像机坐标
    /**
     * The map pixel the view follows; -1, set by the constructor and by reset, keeps a pending
     * buffer redraw from running until both coordinates are 0 or more.
     */
    private int viewX, viewY; // 摄像机窗口坐标
    /**
     * Margins in pixels by which an object may lie outside the screen and still be collected for
     * drawing; the constructor sets 100 on each side.
     */
    private int boundLeft, boundRight, boundTop, boundBottom;
    private int screenWidth, screenHeight; // 屏幕宽度、高度
    private int viewCols, viewRows; // 显示地图窗口的列数、行数
    private int mapCols, mapRows; // 地图列数、行数
    /**
     * Number of leading slots in objects that collectVisibleObjects scans; removals do not lower
     * it, and addObject raises it to cover the slot it fills.
     */
    private int objectCount; // 地图上动态对象数量
    /**
     * Read from the map file by loadMap; being static, the last loaded map sets them for every
     * instance.
     */
    public static int tileWidth, tileHeight; // 图块宽度、高度
    private int mapId; // 地图编号
    /**
     * In buffered mode, clipX and clipY are the buffer position holding the screen's top-left
     * pixel, so the buffer wraps around this seam.
     */
    private int clipX;
    
    private String mapPath;
    // 下面的变量用于使用“二次缓冲法”进行显示的情况
    private boolean useBuffer; // 是否使用"二次缓冲法"
    private Image bufferImage;
    private Graphics bufferGraphics;
    /**
     * scrollTileX and scrollTileY are the buffer column and row positions where the next entering
     * tile strip is drawn.
     */
    private int clipY, scrollTileX, scrollTileY;
    /**
     * Absolute pixel change of the view between the last two computeViewport calls.
     */
    private int deltaX, deltaY;
    private int lastX, lastY;
    /**
     * When true, the next paint with a non-negative view draws every visible tile into the buffer
     * instead of scrolling strips into it.
     */
    private boolean needsRedraw;

    /**
     * Indexed [row][col]: 0 is blank, k draws tileImages[k - 1], and a negative value is a toggled
     * tile drawn as its absolute value.
     */
    private byte[][] tiles; // 地图图块数据
    /**
     * Static map objects fill the first slots and actors follow; 40 extra slots are left for
     * addObject, and visibleObjects has the same length so it can hold every slot.
     */
    private Actor[] objects; // 地图上动态对象
    private Actor[] visibleObjects; // 当前可视的动态对象
    private int visibleCount; // 当前可视的动态对象数量
    private Image[] tileImages; // 图块图像
    /**
     * Up to 70 tile scripts; a slot whose slot field is -1 was cleared by removeScript and can be
     * reused.
     */
    public FrameInfo[] scripts;
    
    
    private int pixelWidth, pixelHeight; // 地图像素的宽度和高度
    private int halfWidth, halfHeight; // 屏幕宽度和高度的一半
    /**
     * View coordinates at or past which the camera stops at the right or bottom edge.
     */
    private int rightLimit, bottomLimit; // 水平和垂直边界边界
    /**
     * Largest scroll in pixels: map size minus screen size.
     */
    private int leftLimitOffset, topLimitOffset; // 地图水平和垂直边界值
    private int firstCol = 0, endCol = 0; // 当前可视的左边一列和右边一列
    private int firstRow = 0, endRow = 0; // 当前可视的上边一行和下边一行
    /**
     * First visible column and row from the previous computeViewport, compared with the new ones
     * to detect that a tile boundary was crossed.
     */
    private int prevFirstCol, prevFirstRow;
    /**
     * Screen position of the first tile, 0 or negative; drawTiles moves these while drawing.
     */
    private int offsetX = 0, offsetY = 0; // 显示图块位图的偏移量
    private ResourceLoader2 loader;
    private PathFinder pathFinder;
    
    // 窗口卷动的变量
    int pendingRight = 0; // 右卷动剩余像素
    /**
     * Pixels of an entering tile strip still to be drawn into the buffer, one counter per
     * direction.
     */
    int pendingLeft = 0; // 左卷动剩余像素
    int pendingDown = 0; // 下卷动剩余像素
    int pendingUp = 0; // 上卷动剩余像素
    /**
     * Width or height of the slice drawn per frame, taken from deltaX or deltaY on the frame the
     * boundary was crossed and kept until the strip is done.
     */
    int stepX = 0;
    int stepY = 0;

    /**
     * Stores the screen size and resets the shared camera offsets to 0; the path finder is built
     * here but only initialized by applyConfig once a map is loaded.
     */
    public Camera(int width, int height, boolean useBuffer, int alpha,
            ResourceLoader2 owner)
    {
        this.loader = owner;
        screenWidth = width;
        screenHeight = height;
        cameraX = 0;
        cameraY = 0;
        viewX = -1;
        viewY = -1;
        this.useBuffer = useBuffer;
        this.boundLeft = -100;
        this.boundRight = 100;
        this.boundTop = -100;
        this.boundBottom = 100;
        this.pathFinder = new PathFinder(this);
    }

    public void setMapId(int mapId)
    {
        this.mapId = mapId;
    }

    public int getMapId()
    {
        return mapId;
    }

    public void setMapPath(String path)
    {
        this.mapPath = null;
        this.mapPath = path;
    }
    public String getMapPath()
    {
        return mapPath;
    }

    public int getMapCols()
    {
        return this.mapCols;
    }

    public int getMapRows()
    {
        return this.mapRows;
    }

    public int getTileWidth()
    {
        return tileWidth;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    /**
     * Returns false when the map has at least as many columns and rows as the view, and true when
     * it is smaller in either direction.
     */
    public boolean hasScrollRange()
    {
        if (mapCols >= viewCols && mapRows >= viewRows) return false;
        return true;
    }

    /**
     * The config is "mapId;mapPath;mapFile;tileSheet" and needs at least four fields. A
     * non-numeric first field makes parseInt throw NumberFormatException. The path finder is set up
     * only after loadMap, because it works from the loaded map.
     */
    public void applyConfig(String config)
    {
        String[] values = RandomUtil.splitByChar(config, ';');
        this.setMapId(Integer.parseInt(values[0]));
        this.setMapPath(values[1]);
        this.loadMap(values[2], values[3]);
        values = null;
        if (pathFinder != null) pathFinder.init();
    }

    /**
     * Drops the map data, objects, images and buffer so paint stops drawing, then hands the rest
     * of the cleanup to onRelease and the loader.
     */
    public void unload()
    {
        this.scripts = null;
        this.tiles = null;

        // Objects whose getKind() is 0 are dropped without release(). onRelease runs before the
        // host cache is cleared. After unload, paint returns at once because tiles is null.
        if (objects != null)
        {
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] == null || objects[i].getKind() == 0)
                    continue;
                objects[i].release();
            }
            objects = null;
        }
        visibleObjects = null;
        tileImages = null;
        // The buffer exists only in buffered mode; loadMap creates it again for the next map.
        if (useBuffer)
        {
            bufferGraphics = null;
            bufferImage = null;
        }
        onRelease();
        loader.clearCache();
        System.gc();
    }

    /**
    　　 　　 * 初始化并读取地图数据
    　　 　　 */
    private void loadMap(String mapPath, String imgPath)
    {
        // A missing resource gives a null stream, so the first read throws NullPointerException,
        // which the IOException handler below does not catch.
        InputStream input = getClass().getResourceAsStream(mapPath);
        DataInputStream dataInput = new DataInputStream(input);
        // 定义临时变量
        short[] imgIDs = null; // 所用图块序列表
        String[] scriptPaths = null;
        byte imgCount = 0; // 所用图块种数
        int x, y, i, m; // 循环使用的变量

        try
        {
            // Layout: columns and rows as shorts, tile width, height and kind count as bytes, one
            // short per tile kind, one byte per map cell row by row, then counted sections of
            // objects, actors and scripts.
            mapCols = dataInput.readShort(); // 读取地图列数
            mapRows = dataInput.readShort(); // 读取地图行数
            Camera.tileWidth = dataInput.readByte(); // 读取图块宽度
            Camera.tileHeight = dataInput.readByte(); // 读取图块高度
            // The kind count is a signed byte, so at most 127 kinds can be listed.
            imgCount = dataInput.readByte(); // 读取所用图块种数

            // 读取所用图块序号
            imgIDs = new short[imgCount];
            for (i = 0; i < imgCount; i++)
            {
                imgIDs[i] = dataInput.readShort();
            }

            // 读取整个地图图块序列表
            this.tiles = new byte[mapRows][mapCols];
            for (y = 0; y < mapRows; y++)
            {
                for (x = 0; x < mapCols; x++)
                {
                   this.tiles[y][x] = dataInput.readByte();
                }
            }
            
           
            short objLength = dataInput.readShort(); // 读取地图上动态对象数量
            System.out.println("地图对象数量=" + objLength);
            // 根据地图动态对象数量，初始化有关数组
            objects = new Actor[objLength + 40];
            visibleObjects = new Actor[objLength + 40];
            objectCount = objLength;
            // 读取动态对象各属性数据到有关数组中
            for (i = 0; i < objLength; i++)
            {
                // 读取动态对象属性数据
                short posX = dataInput.readShort();
                short posY = dataInput.readShort();
                short info = dataInput.readShort();

                // 创建动态对象
                objects[i] = createObject(3, info, 0, posX, posY, i);
                // Map objects use kind 3 and the read short as sprite id; a null result from
                // createObject leaves the slot empty, though its index still counts in
                // objectCount.
                if (objects[i] != null)
                {
                    objects[i].attach(loader.getSpriteData(3, info));
                    // 初始化动画
                    objects[i].setAnimation(0);
                }
            }

            // 读取地图上的角色
            this.scripts = new FrameInfo[70];
            // x keeps the first actor slot, directly after the map objects, and objectCount grows
            // by one per actor whether or not one was created.
            x = this.objectCount;
            y = -1;
            objLength = dataInput.readShort();
            System.out.println("角色数量=" + objLength);
            for (i = x; i < x + objLength; i++)
            {
                // 读取角色坐标和数据
                short posX = dataInput.readShort();
                short posY = dataInput.readShort();
                short actorData = dataInput.readShort();
                objects[i] = createObject(this.loader.getActorType(actorData),
                        this.loader.getActorSpriteId(actorData),
                        0,
                        posX,
                        posY,
                        i);
                if (objects[i] != null)
                {
                    objects[i].setSlotIndex(i);
                    objects[i].attach(loader.getSpriteData(this.loader
                            .getActorType(actorData),
                            this.loader.getActorSpriteId(actorData)));
                    objects[i].onFinish();
                }
                objectCount++;
            }

            scriptPaths = null;

            // 读取地图上的脚本（图块位置和脚本名）
            short size = dataInput.readShort();
            // Each script entry is a map cell index followed by a UTF resource path.
            short[] scriptTiles = new short[size];
            scriptPaths = new String[size];
            for (i = 0; i < size; i ++)
            {
                scriptTiles[i] = dataInput.readShort();
                scriptPaths[i] = dataInput.readUTF();
            }
            if (scriptPaths != null)
            {
                for (y = 0; y < size; y++)
                {
                    // 搜索空闲的位置，以便填补
                    for (x = 0; x < scripts.length; x++)
                    {
                        // Each script goes into the first empty slot of the 70; once all are used,
                        // later scripts are skipped.
                        if (scripts[x] != null) continue;
                        i = x;

                        // 载入脚本
                        scripts[i] = new FrameInfo();
                        scripts[i].slot = i;
                        // The cell index is row-major: with 20 columns, index 45 gives tileX 5 and
                        // tileY 2.
                        scripts[i].tileX = scriptTiles[y]
                                - (scriptTiles[y] / mapCols) * mapCols;
                        scripts[i].tileY = scriptTiles[y] / mapCols;
                        scripts[i].script = ResourceLoader
                                .loadScript(scriptPaths[y]);
                        System.out.println("script=" + scriptPaths[y]);
                        break;
                    }
                }
            }
            scriptTiles = null;
            scriptPaths = null;
            System.gc();

            // 释放数据流对象
            input.close();
            input = null;
            dataInput.close();
            dataInput = null;
            scriptPaths = null;
        }
        catch (IOException e)
        {
            // On a read error the fields read so far stay, and the view size and tile images below
            // are still set up.
            System.out.println("Map.loadMap() error!");
            e.printStackTrace();
        }

        // 设置地图窗口所包含的图块列数和行数
        if (screenWidth % tileWidth == 0)
        {
            viewCols = screenWidth / tileWidth;
        }
        else
        {
            // The view counts partial tiles: a 240-pixel screen with 32-pixel tiles gets 8
            // columns, while 176 pixels with 16-pixel tiles gets exactly 11.
            viewCols = screenWidth / tileWidth + 1;
        }
        if (screenHeight % tileHeight == 0)
        {
            viewRows = screenHeight / tileHeight;
        }
        else
        {
            viewRows = screenHeight / tileHeight + 1;
        }

        Image img = ResourceLoader.loadImage(imgPath);
        // The tile sheet is a grid colNum tiles wide and each listed kind is a row-major position
        // in it; with colNum 8, kind 19 is cut from column 3, row 2. tileImages[y] is the image
        // for tile value y + 1.
        int colNum = img.getWidth() / tileWidth;
        int index = 0;
        tileImages = new Image[imgCount];
        m = 0;
        for (y = 0; y < imgCount; y++)
        {
            x = (imgIDs[y] % colNum) * tileWidth;
            m = (imgIDs[y] / colNum) * tileHeight;
            tileImages[index++] = Image.createImage(img, x, m, tileWidth,
                    tileHeight, Sprite.TRANS_NONE);
        }
        imgIDs = null;
        img = null;
        pixelWidth = mapCols * tileWidth;
        pixelHeight = mapRows * tileHeight;
        // With a 240-pixel screen and an 800-pixel-wide map, halfWidth is 120, rightLimit 680 and
        // leftLimitOffset 560.
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        rightLimit = pixelWidth - halfWidth;
        bottomLimit = pixelHeight - halfHeight;
        leftLimitOffset = pixelWidth - screenWidth;
        topLimitOffset = pixelHeight - screenHeight;
        // The buffer is made last, and createBuffer calls reset, which sets the view back to -1.
        if (this.useBuffer) createBuffer();
    }

    /**
     * Returns the slot of the script on the given tile, or -1 when there is none; cleared slots
     * hold tile -1 and so match only -1.
     */
    public int findScriptIndex(int x, int y)
    {
        int result = -1;
        if (scripts != null)
        {
            for (int i = 0; i < scripts.length; i++)
            {
                if (scripts[i] == null) continue;
                if (scripts[i].tileX == x && scripts[i].tileY == y) return i;
            }
            return result;
        }
        return result;
    }

    /**
     * Takes the result of findScriptIndex: -1 gives null, and a cleared slot has a null script.
     * Any other index must name a filled slot below 70.
     */
    public DataTable getScript(int id)
    {
        if (id < 0) return null;
        return scripts[id].script;
    }

    /**
     * Takes the first slot that is empty, was cleared by removeScript or holds a script on the same
     * tile. When every slot is in use, nothing is added.
     */
    public void addScript(String path, int tileX, int tileY)
    {
        System.out.println("add script");
        int index = -1;
        if (scripts != null)
        {
            for (int i = 0; i < scripts.length; i++)
            {
                if (scripts[i] == null || scripts[i].slot < 0
                        || scripts[i].tileX == tileX && scripts[i].tileY == tileY)
                {
                    index = i;
                    break;
                }
            }
            if (index > -1)
            {
                if (scripts[index] == null)
                    scripts[index] = new FrameInfo();
                scripts[index].slot = index;
                scripts[index].tileX = tileX;
                scripts[index].tileY = tileY;
                scripts[index].script = ResourceLoader.loadScript(path);
                System.out.println("add script=" + path);
            }
        }
    }

    /**
     * Clears every slot on the tile but keeps its FrameInfo object, marked with slot -1 so
     * addScript can refill it.
     */
    public void removeScript(int tileX, int tileY)
    {
        if (scripts != null)
        {
            for (int i = 0; i < scripts.length; i++)
            {
                if (scripts[i] == null) continue;
                if (scripts[i].tileX == tileX && scripts[i].tileY == tileY)
                {
                    scripts[i].slot = -1;
                    scripts[i].tileX = -1;
                    scripts[i].tileY = -1;
                    scripts[i].script = null;
                }
            }
        }
    }

    public void setViewPosition(int x, int y)
    {
        viewX = x;
        viewY = y;
    }

    public int getViewX()
    {
        return viewX;
    }

    public int getViewY()
    {
        return viewY;
    }

    /**
    　　 　　 * 绘制地图及地图上的所有对象
    　　 　　 */
    public void paint(int stepX, int stepY, Graphics g)
    {
        // 检查必要的地图数据是否为空。若是，则无法继续
        if (this.tiles == null || tileImages == null)
        {
            return;
        }
        // 先根据水平和垂直偏移值修改窗口坐标。
        viewX += stepX;
        // Here stepX and stepY are the parameters, which shadow the fields of the same name used
        // by updateBufferedScroll.
        viewY += stepY;
        // In buffered mode a full redraw only draws tiles into the buffer and nothing reaches g
        // that frame; later frames patch in entering strips and unroll the buffer to g. While a
        // redraw is pending and the view is negative, no tiles are drawn.
        if (useBuffer)
        {
            // 绘制有滚动更新
            if (!needsRedraw)
            {
                // 先要算出地图窗口绘制的图块位图
                computeViewport();
                // 处理缓冲图像的卷动并应用
                updateBufferedScroll();
                // 画图
                drawBufferedView(g);
            }
            else if (viewX > -1 && viewY > -1)
            {
                needsRedraw = false;
                computeViewport();
                drawTiles(bufferGraphics);
            }
        }
        else
        {
            // 先要算出地图窗口绘制的图块位图
            computeViewport();
            // 绘制当前可见的地图图块位图
            drawTiles(g);
        }
        // 绘制当前可见的动态对象
        this.collectVisibleObjects();
        // Objects are drawn straight to g after the tiles, ordered by posY.
        for (int i = 0; i < visibleCount; i++)
        {
            visibleObjects[i].render(g);
        }
    }

    /**
    　　 　　 * 根据地图窗口坐标计算当前可见的图块位图。
    　　 　　 */
    private void computeViewport()
    {
        // The deltas are taken before lastX and lastY are updated, and the old first column and
        // row are saved before new ones are computed, because updateBufferedScroll compares both.
        deltaX = Math.abs(viewX - lastX);
        deltaY = Math.abs(viewY - lastY);
        lastX = viewX;
        lastY = viewY;
        prevFirstCol = firstCol;
        prevFirstRow = firstRow;
 
        // 根据当前窗口坐标计算地图窗口的左上角图块位图和偏移量
        // 水平检测
        if (viewX <= halfWidth)
        {
            // 最左边界
            Camera.cameraX = 0;
            // Near the left edge the camera stays at 0 and no partial tile is shown.
            firstCol = 0;
            endCol = firstCol + viewCols;
            offsetX = 0;
            // 如果地图列数-1小于屏幕显示列数-1，则修正地图图块列值
            if (mapCols < viewCols) endCol = mapCols;
        }
        else if (viewX > halfWidth && viewX < rightLimit)
        {
            // 居中
            Camera.cameraX = -(viewX - halfWidth);
            // Example: screen 240, tiles 16, viewX 300 gives cameraX -180, firstCol 11, endCol 27
            // and offsetX -4, since Java's % keeps the sign of the dividend.
            firstCol = (-Camera.cameraX) / tileWidth;
            // One extra column is needed because a partial tile shows at each edge.
            endCol = firstCol + viewCols + 1;
            // 防止越界
            if (endCol > mapCols) endCol = mapCols;
            // 计算水平偏移量
            offsetX = Camera.cameraX % tileWidth;
        }
        else
        {
            // 最右边界
            Camera.cameraX = -leftLimitOffset;
            // 左上角图块列数
            firstCol = mapCols - viewCols;
            // At the right edge the last viewCols columns are shown; for an 800-pixel map with
            // 16-pixel tiles and 15 view columns, cameraX is -560 and firstCol 35.
            endCol = firstCol + viewCols;
            offsetX = 0;
            // 如果地图列数-1小于屏幕显示列数-1，则修正地图图块列值
            if (firstCol < 0)
            {
                // A map narrower than the view would give a negative first column, so it is pinned
                // to the left instead.
                Camera.cameraX = 0;
                firstCol = 0;
                endCol = mapCols;
            }
        }
        // 垂直检测
        if (viewY <= halfHeight)
        {
            // 最上边界
            Camera.cameraY = 0;
            firstRow = 0;
            endRow = firstRow + viewRows;
            offsetY = 0;
            // 如果地图行数-1小于屏幕显示行数-1，则修正地图图块行值
            if (mapRows < viewRows) endRow = mapRows;
        }
        else if (viewY > halfHeight && viewY < bottomLimit)
        {
            // 居中
            Camera.cameraY = -(viewY - halfHeight);
            // 计算地图行值和偏移量
            firstRow = (-Camera.cameraY) / tileHeight;
            // Rows follow the same rules as columns, using halfHeight, bottomLimit and
            // topLimitOffset.
            endRow = firstRow + viewRows + 1;
            // 防止越界
            if (endRow > mapRows) endRow = mapRows;
            // 计算垂直偏移量
            offsetY = Camera.cameraY % tileHeight;
        }
        else
        {
            // 最底边界
            Camera.cameraY = -topLimitOffset;
            // 左上角图块位图的行值和列值
            firstRow = mapRows - viewRows;
            endRow = firstRow + viewRows;
            offsetY = 0;
            // 如果地图行数-1小于屏幕显示行数-1，则修正地图图块行值
            if (firstRow < 0)
            {
                Camera.cameraY = 0;
                firstRow = 0;
                endRow = mapRows;
            }
        }
    }


    /**
     * Draws rows firstRow to endRow - 1 and columns firstCol to endCol - 1, stepping offsetX and
     * offsetY by one tile; offsetX is restored per row but offsetY ends at 0, and computeViewport
     * sets both again before the next call.
     */
    private void drawTiles(Graphics g)
    {
        int tileX = offsetX;
        // 用来显示当前可见的图块位图
        for (int i = firstRow; i < endRow; i++)
        {
            for (int j = firstCol; j < endCol; j++)
            {
                drawTile(this.tiles[i][j], offsetX, offsetY, g);
                offsetX += tileWidth;
            }
            offsetX = tileX;
            offsetY += tileHeight;
        }
        offsetY = 0;
    }

    /**
    　　 　　 * 将地图图块画到显示屏上。
    　　 　　 * @param id 图块数据（0表示不绘制，负数表示已修改的图块）
    　　 　　 * @param x X坐标
    　　 　　 * @param y Y坐标
    　　 　　 */
    private void drawTile(int id, int x, int y, Graphics g)
    {
        // ID等于0的图块不进行绘制
        // 负数数据代表已经作出修改的地图图块
        if (id == 0) return;
        if (id < 0) id = -id;
        // Stored values are 1-based: 3 and -3 both draw tileImages[2].
        id--;
        g.drawImage(tileImages[id], x, y, Graphics.TOP | Graphics.LEFT);

        return;
    }

    private void createBuffer()
    {
        // The buffer matches the screen size, and reset forces the first paint to redraw it in
        // full.
        bufferImage = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = bufferImage.getGraphics();
        reset();
    }

    public void reset()
    {
        // Forces a full buffer redraw; the view goes to -1, so setViewPosition has to give a
        // non-negative point before tiles are drawn again.
        needsRedraw = true;
        prevFirstCol = 0;
        prevFirstRow = 0;
        viewX = -1;
        viewY = -1;
        clipX = 0;
        clipY = 0;
        scrollTileX = 0;
        scrollTileY = 0;
    }

    private void updateBufferedScroll()
    {
        // visibleCol and visibleRow count the extra column or row beyond the view: 1 while
        // centered, where endCol - firstCol is viewCols + 1, and 0 at an edge; they are passed on
        // as the part to skip.
        int tempCol = endCol - firstCol - viewCols + 1;
        int visibleCol = tempCol - 1;
        int tempRow = endRow - firstRow - viewRows + 1;
        int visibleRow = tempRow - 1;

        // A smaller first column means the view moved toward lower x, so a new column enters at
        // the left: scrollTileX steps back one tile, wrapping from 0 to screenWidth, and a full
        // tile width becomes pending.
        if (prevFirstCol > firstCol)
        {
            // 窗口向右卷动
            if (scrollTileX < 1) scrollTileX = screenWidth;
            scrollTileX -= tileWidth;
            this.pendingRight = tileWidth;
            stepX = deltaX;
        }
        else if (prevFirstCol < firstCol)
        {
            // 窗口向左卷动
            pendingLeft = tileWidth;
            stepX = deltaX;
        }
        if (pendingRight > 0)
        {
            // 处理向右卷动
            pendingRight -= stepX;
            // Each frame draws one stepX-wide slice of the entering column, clipped so only the
            // new pixels change. Starting from clipX 0 with 16-pixel tiles, stepX 4 and
            // screenWidth 240, clipX goes 236, 232, 228, 224 over four frames until pendingRight
            // reaches 0.
            if (clipX < 1) clipX = screenWidth;
            clipX -= stepX;
            bufferGraphics.setClip(clipX, 0, stepX, screenHeight);
            drawVerticalStrip(scrollTileX, clipY, firstCol, clipY / tileHeight,
                    visibleRow);
        }
        else if (pendingLeft > 0)
        {
            // 处理向左卷动
            pendingLeft -= stepX;
            // For a column entering at the right, the slice is drawn at the current seam before
            // clipX moves forward, and scrollTileX advances one tile, wrapping to 0, once the
            // strip is complete.
            bufferGraphics.setClip(clipX, 0, stepX, screenHeight);
            drawVerticalStrip(scrollTileX, clipY, endCol - tempCol, clipY
                    / tileHeight, visibleRow);
            clipX += stepX;
            if (clipX >= screenWidth) clipX = 0;
            if (pendingLeft <= 0)
            {
                scrollTileX += tileWidth;
                if (scrollTileX >= screenWidth) scrollTileX = 0;
            }
        }
        // Rows use the same scheme as columns with clipY, scrollTileY and pendingDown or
        // pendingUp.
        if (prevFirstRow > firstRow)
        {
            // 窗口向下卷动
            if (scrollTileY < 1) scrollTileY = screenHeight;
            scrollTileY -= tileHeight;
            pendingDown = tileHeight;
            stepY = deltaY;
        }
        else if (prevFirstRow < firstRow)
        {
            // 向上卷动
            pendingUp = tileHeight;
            stepY = deltaY;
        }
        if (pendingDown > 0)
        {
            // 处理向下卷动
            pendingDown -= stepY;
            if (clipY < 1) clipY = screenHeight;
            clipY -= stepY;
            bufferGraphics.setClip(0, clipY, screenWidth, stepY);
            drawHorizontalStrip(clipX, scrollTileY, clipX / tileWidth,
                    firstRow, visibleCol);
        }
        else if (pendingUp > 0)
        {
            // 处理向上卷动
            pendingUp -= stepY;
            bufferGraphics.setClip(0, clipY, screenWidth, stepY);
            drawHorizontalStrip(clipX, scrollTileY, clipX / tileWidth, endRow
                    - tempRow, visibleCol);
            clipY += stepY;
            if (clipY >= screenHeight) clipY = 0;
            if (pendingUp <= 0)
            {
                scrollTileY += tileHeight;
                if (scrollTileY >= screenHeight) scrollTileY = 0;
            }
        }
        // The clip is restored so later drawing into the buffer is not limited to the last slice.
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws one map column into the buffer from buffer row y and wraps to the top: viewRows -
     * skipTop tiles go from y downward, then the rest restart at y 0 up to endRow - skipBottom.
     * With viewRows 10 and skipTop 4, six tiles go below y and the others at the top.
     */
    private void drawVerticalStrip(int x, int y, int col, int skipTop,
            int skipBottom)
    {

        // 画垂直方向缓冲区位图
        int rows = this.viewRows - skipTop;
        for (int i = firstRow; i < firstRow + rows; i++)
        {
            this.drawTile(this.tiles[i][col], x, y, bufferGraphics);
            y += tileHeight;
        }
        y = 0;
        for (int i = firstRow + rows; i < endRow - skipBottom; i++)
        {
            this.drawTile(this.tiles[i][col], x, y, bufferGraphics);
            y += tileHeight;
        }
    }

    /**
     * Same wrapping as drawVerticalStrip for one map row: viewCols - skipLeft tiles from x
     * rightward, then the rest from x 0.
     */
    private void drawHorizontalStrip(int x, int y, int skipLeft, int row,
            int skipRight)
    {
        // 画水平方向缓冲区位图
        int cols = viewCols - skipLeft;
        for (int i = firstCol; i < firstCol + cols; i++)
        {
            this.drawTile(tiles[row][i], x, y, bufferGraphics);
            x += tileWidth;
        }
        x = 0;
        for (int i = firstCol + cols; i < endCol - skipRight; i++)
        {
            this.drawTile(tiles[row][i], x, y, bufferGraphics);
            x += tileWidth;
        }
    }

    /**
     * The wrapped buffer is unrolled in four pieces: the region from the seam to the ends goes to
     * the screen's top-left, and the region before the seam fills the right and bottom.
     */
    private void drawBufferedView(Graphics g)
    {
        if (bufferImage == null) return;
        // 分四块拼接卷动缓冲图像
        g.drawRegion(bufferImage, clipX, clipY, screenWidth - clipX,
                screenHeight - clipY, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Example with screenWidth 240, clipX 232 and clipY 0: buffer x 232 to 240 lands at screen
        // x 0, and buffer x 0 to 232 at screen x 8.
        g.drawRegion(bufferImage, 0, clipY, clipX, screenHeight - clipY, Sprite.TRANS_NONE,
                screenWidth - clipX, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(bufferImage, clipX, 0, screenWidth - clipX, clipY, Sprite.TRANS_NONE,
                0, screenHeight - clipY, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(bufferImage, 0, 0, clipX, clipY, Sprite.TRANS_NONE, screenWidth
                - clipX, screenHeight - clipY, Graphics.TOP | Graphics.LEFT);
    }

    /**
    　　 　　 * 返回指定坐标处的地图图块数据
    　　 　　 * @return 地图图块数据
    　　 　　 */
    public byte getTile(int x, int y)
    {
        if (this.tiles == null) return 0;
        // Outside the map, or with no map loaded, 0 is returned, the same as a blank tile; toggled
        // tiles are returned negative.
        if (x < 0 || x >= mapCols || y < 0 || y >= mapRows) return 0;
        return tiles[y][x];
    }

    /**
    　　 　　 * 将指定坐标处的图块数据线性取反(x1，y1 ――》x2，y2)
    　　 　　 * @param x1 int
    　　 　　 * @param y1 int
    　　 　　 * @param x2 int
    　　 　　 * @param y2 int
    　　 　　 */
    public void toggleTiles(int x1, int y1, int x2, int y2)
    {
        // Negates each cell in the inclusive rectangle; since drawTile draws the absolute value
        // the look stays the same, 0 stays 0, and a second toggle restores the values.
        if (this.tiles == null) return;
        int x = x1, y = y1;
        // 判断传入的坐标范围是否正确
        if (x1 == x2 && y1 == y2)
        {
            if (x1 < 0 || x1 >= mapCols || y1 < 0 || y1 >= mapRows) return;
            tiles[y1][x1] = (byte) -tiles[y1][x1];

        }
        else
        {
            // The whole rectangle is ignored if any corner lies outside the map; with x1 > x2 or
            // y1 > y2 the loops do nothing.
            if (x1 < 0 || x1 >= mapCols || x2 < 0 || x2 >= mapCols || y1 < 0
                    || y1 >= mapRows || y2 < 0 || y2 >= mapRows) return;
            for (y = y1; y <= y2; y++)
            {
                for (x = x1; x <= x2; x++)
                {
                    tiles[y][x] = (byte) -tiles[y][x];
                }
            }
        }
    }

    /**
     * Makes negative cells in the inclusive rectangle positive again and leaves the others, with
     * the same bounds rules as toggleTiles.
     */
    public void normalizeTiles(int x1, int y1, int x2, int y2)
    {

        if (this.tiles == null) return;
        int x = x1, y = y1;
        // 判断传入的坐标范围是否正确
        if (x1 == x2 && y1 == y2)
        {
            if (x1 < 0 || x1 >= mapCols || y1 < 0 || y1 >= mapRows) return;
            if (tiles[y1][x1] < 0) tiles[y1][x1] = (byte) -tiles[y1][x1];

        }
        else
        {
            if (x1 < 0 || x1 >= mapCols || x2 < 0 || x2 >= mapCols || y1 < 0
                    || y1 >= mapRows || y2 < 0 || y2 >= mapRows) return;
            for (y = y1; y <= y2; y++)
            {
                for (x = x1; x <= x2; x++)
                {
                    if (tiles[y][x] < 0)
                        tiles[y][x] = (byte) -tiles[y][x];
                }
            }
        }

    }

    /**
     * Builds the actor for a map object or actor; loadMap leaves the slot empty when this returns
     * null.
     */
    public abstract Actor createObject(int kind, int spriteId, int state,
            int x, int y, int slot);

    /**
     * Called by unload after the map data is dropped and before the loader cache is cleared.
     */
    public abstract void onRelease();

    /**
     * Returns the first slot matching kind, sprite id and tile, where the tile is the pixel
     * position divided by the tile size; with 16-pixel tiles, x 40 is column 2.
     */
    public Actor findObject(int kind, int spriteId, int tileX, int tileY)
    {
        if (objects != null)
        {
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] == null) continue;
                if (objects[i].getKind() != kind
                        || objects[i].getSpriteId() != spriteId
                        || tileX != objects[i].getX() / Camera.tileWidth
                        || tileY != objects[i].getY() / Camera.tileHeight)
                    continue;
                return objects[i];
            }
            return null;
        }
        return null;
    }

    public void addObject(Actor obj)
    {
        // Fills the first empty slot and calls onFinish on it; when every slot is taken the object
        // is not added.
        if (objects == null || obj == null) return;
        for (int i = 0; i < objects.length; i++)
        {
            if (objects[i] != null) continue;
            objects[i] = obj;
            objects[i].onFinish();
            // objectCount is raised to cover the slot so collectVisibleObjects reaches it.
            objectCount = Math.max(objectCount, i + 1);
            break;
        }
    }

    /**
     * Matching slots are set to null without lowering objectCount, so later scans skip them and
     * addObject can reuse them without raising it.
     */
    public void removeObjects(int kind, int spriteId)
    {
        if (objects != null)
        {
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] == null) continue;
                if (objects[i].getKind() != kind
                        || objects[i].getSpriteId() != spriteId) continue;
                objects[i] = null;
            }
        }
    }

    /**
     * Clears every matching slot on the tile without calling release, leaving objectCount as is.
     */
    public void removeObjectAt(int kind, int spriteId, int tileX, int tileY)
    {
        if (objects != null)
        {
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] == null) continue;
                if (objects[i].getKind() != kind
                        || objects[i].getSpriteId() != spriteId
                        || tileX != objects[i].getX() / Camera.tileWidth
                        || tileY != objects[i].getY() / Camera.tileHeight)
                    continue;
                objects[i] = null;
            }
        }
    }

    /**
    　　 　　 * 根据屏幕可视范围筛选出地图可见的动画效果，并按照相应的
    　　 　　 * Y轴坐标进行排序，这样可以保证角色走动时不会浮在其它对象前面
    　　 　　 */
    private void collectVisibleObjects()
    {
        // Collects non-null objects among the first objectCount slots whose extent, widened by
        // spriteWidth or spriteHeight on each side, overlaps the screen grown by the bound
        // margins, then sorts them by posY.
        Actor swap = null;
        int i = 0, m;

        m = -1;
        visibleCount = 0;
        for (i = 0; i < objectCount; i++)
        {
            if (objects[i] == null) continue;
            // Example: with cameraX -100, spriteWidth 16 and boundLeft -100, an object at posX 0
            // gives -84, which is at least -100, so it passes the left test.
            if (objects[i].posX + objects[i].spriteWidth + Camera.cameraX >= this.boundLeft
                    && objects[i].posX - objects[i].spriteWidth
                            + Camera.cameraX <= (screenWidth + this.boundRight)
                    && objects[i].posY + objects[i].spriteHeight
                            + Camera.cameraY >= this.boundTop
                    && objects[i].posY - objects[i].spriteHeight
                            + Camera.cameraY <= (screenHeight + this.boundBottom))
            {
                visibleObjects[visibleCount++] = objects[i];
            }
        }

        // 现在，对当前得到的可视范围内的动态对象坐标进行排序
        for (m = visibleCount - 1; m > 0; m--)
        {
            // Bubble sort ascending by posY that swaps only on strictly greater, so objects with
            // equal posY keep their slot order and lower objects are drawn later, over higher
            // ones.
            for (i = 0; i < m; i++)
            {
                if (visibleObjects[i].posY > visibleObjects[i + 1].posY)
                {
                    swap = visibleObjects[i];
                    visibleObjects[i] = visibleObjects[i + 1];
                    visibleObjects[i + 1] = swap;
                }
            }
        }
    }


    /**
     * Hands the path search to the path finder with the target column and row; applyConfig must
     * have run so the finder is initialized.
     */
    public void moveObject(Actor seeker, int col, int row)
    {
        this.pathFinder.findPath(seeker, col, row);
    }
}
