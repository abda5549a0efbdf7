/*
 * A roaming map enemy that leaves idle state -1 for walking state -2 unless triggered, steps on
 * each draw, and picks a direction through randomInRange(10, 13) when blocked. Within 24 pixels of
 * the hero, outside free mode, with no open panel and a script state below 2, it starts a roaming
 * battle, switches to state 1 and is recorded as beaten.
 */
import javax.microedition.lcdui.Graphics;

public class Npc extends Actor {
	public boolean triggered;

	public Npc(int kind, int spriteId, int state, int x, int y, Camera camera) {
		super(kind, spriteId, state, x, y, camera);
		setSpriteId(spriteId);
		setDirection(13);
		setState(-1);
		setStepSize(2);
	}

	public boolean canEnter(int x, int y) {
		if (GameCanvas.worldMap.getTile(x, y) > -1) {
			return true;
		}
		return false;
	}

	public void drawBody(Graphics g) {
		if (getState() == -1) {
			if (!triggered)
				setState(-2);
		} else if (getState() == -2) {
			step();
			if (Math.abs(GameCanvas.hero.getX() - this.getX()) <= 24 && Math.abs(GameCanvas.hero.getY() - this.getY()) <= 24 && !GameCanvas.hero.freeMode && !GameCanvas.uiPanel.isActive() && GameCanvas.scriptRunner.getState() < 2) {
				GameCanvas.scriptHost.startRoamingBattle(getSpriteId());
				setState(1);
				GameCanvas.worldMap.addBeatenEnemy(this.getSlotIndex());
			}
		}
	}

	public void updateAi() {
		if (!tryMove(getDirection(), false)) {
			setState(-2);
			pickRandomDirection();
		}
	}

	private void pickRandomDirection() {
		setDirection(RandomUtil.randomInRange(10, 13));
	}

	public void onFinish() {
		setAnimation(0);
	}

	public void onStateChanged(int dir, int state) {
	}
}
