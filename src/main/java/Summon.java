/*
 * A scripted map actor that moves a step on request, can show an emotion animation above itself,
 * and removes itself from the world map once it is in state 1 and its cycle ends. State -2 steps
 * on each draw, state -3 holds still while emoting, and every AI tick resets the state to -1.
 * Standing and walking animations follow the direction from 10 to 13.
 */
import javax.microedition.lcdui.Graphics;

public class Summon extends Actor {
	/**
	 * The sprite is drawn 50 pixels above the actor. It shows while showSprite or emoting is set,
	 * and emoting clears when the sprite reports its flag.
	 */
	private AnimatedView sprite; 	private int yOffset = 50; 	private boolean showSprite; 	private boolean emoting;

	public Summon(int kind, int spriteId, int state, int x, int y, Camera camera) {
		super(kind, spriteId, state, x, y, camera);
		setStepSize(4);
	}

	public void setSprite(SpriteData sprite) {
		// Only the first call creates the view; later calls are ignored.
		if (this.sprite == null)
			this.sprite = new AnimatedView(sprite, 0, 0);
	}

	public boolean canEnter(int x, int y) {
		if (GameCanvas.worldMap.getTile(x, y) > -1) {
			return true;
		}
		return false;
	}

	public void drawBody(Graphics g) {
		if (getState() != -1) {
			if (getState() == -2) {
				step();
			} else if (getState() != -3 && getState() == 1 && hasCycleEnded()) {
				GameCanvas.worldMap.removeObjectAt(2, getSpriteId(), getX() / Camera.tileWidth, getY() / Camera.tileHeight);
			}
		}
		if (sprite != null) {
			sprite.setPosition(getX() + Camera.cameraX, getY() + Camera.cameraY - yOffset);
			if (showSprite || emoting) {
				sprite.render(g);
			}
			if (sprite.pollCycleEnd())
				emoting = false;
		}
	}

	public void updateAi() {
		setState(-1);
	}

	/**
	 * Sprite ids 100 to 103 and 134 return to animation 0 when an animation finishes; every other
	 * id goes to animation 3.
	 */
	public void onFinish() {
		if (getSpriteId() == 100) {
			setAnimation(0);
		} else if (getSpriteId() == 101) {
			setAnimation(0);
		} else if (getSpriteId() == 103) {
			setAnimation(0);
		} else if (getSpriteId() == 102) {
			setAnimation(0);
		} else if (getSpriteId() == 134) {
			setAnimation(0);
		} else
			setAnimation(3);
	}

	public void stepToward(int dir) {
		setDirection(dir);
		if (tryMove(getDirection(), false))
			setState(-2);
	}
	public void showEmotion(int emotion) {
		setState(-3);
		emoting = true;
		if (sprite != null) {
			sprite.setAnimation(emotion);
		}
	}
	public void setAnimState(int state) {
		setState(state);
		if (getSpriteId() == 100) {
			setAnimation(1);
		} else if (getSpriteId() == 101)
			setAnimation(1);
	}

	/**
	 * In state -1, directions 10 to 13 map to standing animations 0 to 3; in state -2 they map to
	 * walking animations 4 to 7.
	 */
	public void onStateChanged(int dir, int state) {
		if (state == -1) {
			if (dir == 10) {
				setAnimation(0);
			} else if (dir == 11) {
				setAnimation(1);
			} else if (dir == 12) {
				setAnimation(2);
			} else if (dir == 13) {
				setAnimation(3);
			}
		} else if (state == -2) {
			if (dir == 10) {
				setAnimation(4);
			} else if (dir == 11) {
				setAnimation(5);
			} else if (dir == 12) {
				setAnimation(6);
			} else if (dir == 13)
				setAnimation(7);
		}
	}
}
