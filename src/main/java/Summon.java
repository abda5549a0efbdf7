import javax.microedition.lcdui.Graphics;

public class Summon extends Actor {
	/**
	 * The sprite is drawn 50 pixels above the actor. It shows while showSprite or casting is set,
	 * and casting clears when the sprite reports its flag.
	 */
	private AnimatedView sprite; 	private int yOffset = 50; 	private boolean showSprite; 	private boolean casting;

	public Summon(int id, int map, int posX, int posY, int type, Camera camera) {
		super(id, map, posX, posY, type, camera);
		setStepSize(4);
	}

	/**
	 * Only the first sprite is kept. Later calls are ignored.
	 */
	public void setSprite(SpriteData sprite) {
		if (this.sprite == null)
			this.sprite = new AnimatedView(sprite, 0, 0);
	}

	public boolean canEnter(int dir, int tileY) {
		if (GameCanvas.worldMap.getTile(dir, tileY) > -1) {
			return true;
		}
		return false;
	}

	public void drawBody(Graphics g) {
		if (getState2() != -1) {
			if (getState2() == -2) {
				step();
			} else if (getState2() != -3 && getState2() == 1 && hasArrived()) {
				// Arrival is reported in tile coordinates, using the pixel position divided by
				// Camera.tileSize.
				GameCanvas.worldMap.removeObjectAt(2, getId(), getWidth() / Camera.tileWidth, getHeight() / Camera.tileHeight);
			}
		}
		if (sprite != null) {
			sprite.setPosition(getWidth() + Camera.cameraX, getHeight() + Camera.cameraY - yOffset);
			if (showSprite || casting) {
				sprite.render(g);
			}
			if (sprite.pollFlag())
				casting = false;
		}
	}

	public void updateAi() {
		setState(-1);
	}

	public void onFinish() {
		if (getId() == 100) {
			setAnimationFrame(0);
		} else if (getId() == 101) {
			setAnimationFrame(0);
		} else if (getId() == 103) {
			setAnimationFrame(0);
		} else if (getId() == 102) {
			setAnimationFrame(0);
		} else if (getId() == 134) {
			setAnimationFrame(0);
		} else
			setAnimationFrame(3);
	}

	public void selectIndex(int state) {
		setDirection(state);
		if (tryMove(getDirection(), false))
			setState(-2);
	}
	public void beginAction(int state) {
		setState(-3);
		casting = true;
		if (sprite != null) {
			sprite.setAction(state);
		}
	}
	public void setAnimState(int state) {
		setState(state);
		if (getId() == 100) {
			setAnimationFrame(1);
		} else if (getId() == 101)
			setAnimationFrame(1);
	}

	/**
	 * Directions 10 to 13 map to frames 0 to 3 in state -1 and to frames 4 to 7 in state -2.
	 */
	public void onBlocked(int targetIndex, int active) {
		if (active == -1) {
			if (targetIndex == 10) {
				setAnimationFrame(0);
			} else if (targetIndex == 11) {
				setAnimationFrame(1);
			} else if (targetIndex == 12) {
				setAnimationFrame(2);
			} else if (targetIndex == 13) {
				setAnimationFrame(3);
			}
		} else if (active == -2) {
			if (targetIndex == 10) {
				setAnimationFrame(4);
			} else if (targetIndex == 11) {
				setAnimationFrame(5);
			} else if (targetIndex == 12) {
				setAnimationFrame(6);
			} else if (targetIndex == 13)
				setAnimationFrame(7);
		}
	}
}
