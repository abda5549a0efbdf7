import javax.microedition.lcdui.Graphics;

/**
 * An inert actor: it never allows entry, draws nothing and has no behaviour, and finishing resets
 * it to frame 0.
 */
public class IdleObject extends Actor {
	public IdleObject(int id, int map, int tileX, int tileY, int type, Camera camera) {
		super(id, map, tileX, tileY, type, camera);
	}

	public boolean canEnter(int state, int dir) {
		return false;
	}
	public void drawBody(Graphics g) {
	}
	public void updateAi() {
	}
	public void onFinish() {
		setAnimationFrame(0);
	}

	public void onBlocked(int targetIndex, int active) {
	}
}
