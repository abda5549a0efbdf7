/*
 * Plays a sprite animation at a stored position, handing frame control and drawing to a Controller
 * that is built with this object passed in. Each render call advances the animation one step
 * before it draws. setAnimation clears any pending cycle end, so a poll after a switch reports
 * only ends of the new animation.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Wraps a Controller; onCycleEnd() is its callback and sets a flag that pollCycleEnd reads once and
 * clears.
 */
public class AnimatedView implements Mover {
  private int x;
  private int y;
  private int width;
  private int height;
  private boolean cycleEnded;
  private Controller animator;

  public AnimatedView(SpriteData spriteData, int x, int y) {
    animator = new Controller(spriteData, this);
    animator.setAnimation(0);
    this.x = x;
    this.y = y;
    cycleEnded = false;
    // Width and height come from entries 2 and 3 of frame 0's data. When that data is null, both
    // stay 0.
    int[] frameData = animator.getFrameData(0);
    if (frameData != null) {
      width = frameData[2];
      height = frameData[3];
    }
  }

  /**
   * After this call, no method that reaches animator may be called.
   */
  public void release() {
    animator = null;
    System.gc();
  }

  public boolean pollCycleEnd() {
    if (cycleEnded) {
      cycleEnded = false;
      return true;
    }
    return false;
  }

  public void setAnimation(int animation) {
    animator.setAnimation(animation);
    cycleEnded = false;
  }

  public int getAnimation() {
    return animator.getAnimation();
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void render(Graphics g) {
    animator.advance();
    animator.render(g);
  }

  public void setFrame(int index) {
    animator.setFrame(index);
  }

  public int getCurrentFrame() {
    return animator.getCurrentFrame();
  }

  public int getFrameCount() {
    return animator.getFrameCount();
  }

  public void onCycleEnd() {
    cycleEnded = true;
  }

  public int getDrawX() {
    return x;
  }

  public int getDrawY() {
    return y;
  }

  public byte getTransform() {
    return 0;
  }

  public void moveBy(int dx, int dy) {
    x += dx;
    y += dy;
  }
}
