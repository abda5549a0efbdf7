import javax.microedition.lcdui.Graphics;

public class Npc extends Actor {
	public boolean triggered;

	public Npc(int id, int map, int posX, int posY, int type, Camera camera) {
		super(id, map, posX, posY, type, camera);
		setMoveSpeed(map);
		setDirection(13);
		setState(-1);
		setStepSize(2);
	}

	/**
	 * Movement is allowed only onto cells that the world map resolves to an index of 0 or higher.
	 */
	public boolean canEnter(int dir, int y) {
		if (GameCanvas.worldMap.getTile(dir, y) > -1) {
			return true;
		}
		return false;
	}

	public void drawBody(Graphics g) {
		if (getState2() == -1) {
			if (!triggered)
				setState(-2);
		} else if (getState2() == -2) {
			step();
			// Talk triggers when the hero is within 24 pixels on both axes, the hero flag is
			// clear, no panel is showing, and the scene stack depth is below 2.
			if (Math.abs(GameCanvas.hero.getWidth() - this.getWidth()) <= 24 && Math.abs(GameCanvas.hero.getHeight() - this.getHeight()) <= 24 && !GameCanvas.hero.freeMode && !GameCanvas.uiPanel.isActive() && GameCanvas.sceneManager.getState() < 2) {
				GameCanvas.playerController.startTalk(getId());
				setState(1);
				GameCanvas.worldMap.addSlot(this.getTileIndex());
			}
		}
	}

	public void updateAi() {
		if (!tryMove(getDirection(), false)) {
			setState(-2);
			pickRandomFrame();
		}
	}

	private void pickRandomFrame() {
		setDirection(RandomUtil.randomInRange(10, 13));
	}

	public void onFinish() {
		setAnimationFrame(0);
	}

	public void onBlocked(int arg0, int arg1) {
	}
}
