/*
 * Drifts a cloud image across the world map. launch places it at a random point inside one lane,
 * and update moves it by (dx, dy) on every third call. When it leaves the map, it is wound back
 * along its own path so it re-enters from the opposite side. Drawing adds the camera offset to
 * world coordinates.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet {
  private int x;
  private int y;
  private int dx;
  private int dy;
  private boolean visible = true;
  private int frameCount;

  public void launch(int dx, int dy, int lane) {
    visible = true;
    x = RandomUtil.randomInRange(0, GameCanvas.worldMap.getMapCols() * Camera.tileWidth - 138);
    // lane sets the vertical band: lane 0 the upper half of the map, lane 1 the lower half.
    y = RandomUtil.randomInRange(lane * (GameCanvas.worldMap.getMapRows() * Camera.tileHeight - 60) / 2, (lane + 1) * (GameCanvas.worldMap.getMapRows() * Camera.tileHeight - 60) / 2);
    this.dx = dx;
    this.dy = dy;
    frameCount = 0;
  }

  public boolean isOnScreen() {
    if (y + Camera.cameraY >= GameCanvas.screenHeight) return false;
    if (y + Camera.cameraY <= -40) return false;
    if (x + Camera.cameraX <= -118) return false;
    if (x + Camera.cameraX >= GameCanvas.screenWidth) return false;
    return true;
  }

  public boolean isOutOfBounds() {
    if (y >= GameCanvas.worldMap.getMapRows() * Camera.tileHeight) return true;
    if (y <= -40) return true;
    if (x <= -118) return true;
    if (x >= GameCanvas.worldMap.getMapCols() * Camera.tileWidth) return true;
    return false;
  }

  public void update() {
    int stepsX;
    // frameCount goes back to 0 past 10000 so the counter stays bounded. The modulo keeps motion
    // to one step per three calls.
    if (frameCount++ % 3 == 0) {
      if (frameCount > 10000) frameCount = 0;

      
      x += dx;
      y += dy;
      visible = isOnScreen();
      if (isOutOfBounds()) {
        // Counts the steps back to the entry edge. For example, dx 2, map width 480 and x 480 give
        // (480+118)/2 = 299 steps, and subtracting 598 puts x at -118. The axis with fewer steps
        // back is used, so both coordinates rewind together. When stepsY is 0, only x is reset.
        stepsX = (x - (dx > 0 ? -118 : GameCanvas.worldMap.getMapCols() * Camera.tileWidth)) / dx;
        int stepsY = dy == 0 ? 0 : (y - (dy > 0 ? -40 : GameCanvas.worldMap.getMapRows() * Camera.tileHeight)) / dy;
        if (stepsY == 0) {
          x = dx > 0 ? -118 : GameCanvas.worldMap.getMapCols() * Camera.tileWidth;
        } else if (Math.abs(stepsX) >= Math.abs(stepsY)) {
          x -= dx * stepsY;
          y -= dy * stepsY;
        } else {
          x -= dx * stepsX;
          y -= dy * stepsX;
        }
      }
    }
  }

  public void draw() {
    if (!visible) return;
    ScreenDrawer.graphics.drawImage(GameAssets.cloudImage, x + Camera.cameraX, y + Camera.cameraY, Graphics.TOP | Graphics.LEFT);
  }
}
