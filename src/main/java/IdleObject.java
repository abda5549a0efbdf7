/*
 * A map actor that refuses every cell, draws no body and returns to animation 0 whenever an
 * animation finishes.
 */
import javax.microedition.lcdui.Graphics;

public class IdleObject extends Actor {
	public IdleObject(int kind, int spriteId, int state, int x, int y, Camera camera) {
		super(kind, spriteId, state, x, y, camera);
	}

	public boolean canEnter(int x, int y) {
		return false;
	}
	public void drawBody(Graphics g) {
	}
	public void updateAi() {
	}
	public void onFinish() {
		setAnimation(0);
	}

	public void onStateChanged(int dir, int state) {
	}
}
