import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Game map layer that tracks placed object slots, treasure boxes, movement and encounter rules,
 * and two Bullet actors.
 */
public class GameMap extends Camera {
	public short[] slots;
	public short[][] boxCells;
	public short[] boxLevels;
	public boolean[] boxOpened;
	public boolean initialized;
	public byte mode;
	private int[] blockedIds;
	private int[] safeIds;
	public Bullet[] actors;
	public boolean canMove;
	public boolean encounterEnabled;
	private GameCanvas game;

	public GameMap(GameCanvas game, int widthTiles, int heightTiles, boolean pauseMusic, int slotCount, SpriteLoader spriteLoader) {
		super(widthTiles, heightTiles, pauseMusic, slotCount, spriteLoader);
		// Map ids where checkMove reports no movement; map 200 also triggers the world image load.
		this.blockedIds = new int[]{10, 11, 12, 16, 17, 18, 24, 31, 33, 35, 36, 42, 43, 63, 80, 81, 82, 83, 93, 95, 102, 103, 104, 112, 200};
		// Map ids where random encounters are turned off; ids only in blockedIds keep encounters
		// on.
		this.safeIds = new int[]{11, 12, 16, 17, 18, 24, 35, 36, 63, 82, 83, 93, 102, 103, 104, 112};
		this.game = game;
		this.slots = new short[10];
		// A slot value of -1 marks an empty entry.
		this.clearSlots();
		this.actors = new Bullet[2];

		for(int i = 0; i < this.actors.length; ++i) {
			this.actors[i] = new Bullet();
		}

	}

	public Actor createObject(int type, int spriteIndex, int frameIndex, int x, int y, int slotIndex) {
		Actor object = null;
		int objectVal;
		switch(type) {
		case 1:
			// An NPC whose slot index is already recorded is not created again.
			if (!this.hasSlot(slotIndex)) {
				object = new Npc(type, spriteIndex, frameIndex, x, y, this);
			}
			break;
		case 2:
			boolean spawn = true;
			// Sprites 100 and 101 are boxes, matched by tile cell and current map id.
			if(spriteIndex == 100 || spriteIndex == 101) {
				int curX = x / tileWidth;
				int curY = y / tileHeight;

				for(int i = 0; i < this.boxOpened.length; ++i) {
					if(curX == this.boxCells[i][0] && curY == this.boxCells[i][1] && this.getMapId() == this.boxLevels[i]) {
						if(this.boxOpened[i]) {
							spawn = false;
						} else {
							// Box scripts are numbered from 1, so the box at index 0 runs box1.sd.
							objectVal = i + 1;
							this.addScript("/script/box" + objectVal + ".sd", curX, curY);
							this.toggleTiles(curX, curY, curX, curY);
						}
						// Only the first matching box entry is considered.
						break;
					}
				}
			}

			// A box that is not yet opened, or has no matching entry, still spawns.
			if(spawn) {
				object = new Summon(type, spriteIndex, frameIndex, x, y, this);
				((Summon)object).setSprite(GameAssets.emotionSprites);
			}
			break;
		case 3:
			object = new IdleObject(type, spriteIndex, frameIndex, x, y, this);
		}

		return object;
	}

	public void reset() {
		if(!this.initialized) {
			this.clearSlots();
		}

		if(GameCanvas.soundPlayer != null) {
			GameCanvas.soundPlayer.playOrStop((byte)1, (byte)0);
		}

	}

	/**
	 * encounterEnabled is reset to true on every call before the safe-list check.
	 */
	public boolean checkMove() {
		int mapId = this.getMapId();
		boolean canMove = true;
		this.encounterEnabled = true;
		if(mapId == 200) {
			GameAssets.loadWorldImage(true);
		}

		for(int i = 0; i < this.blockedIds.length; ++i) {
			if(mapId == this.blockedIds[i]) {
				canMove = false;
				break;
			}
		}

		for(int i = 0; i < this.safeIds.length; ++i) {
			if(mapId == this.safeIds[i]) {
				this.encounterEnabled = false;
				break;
			}
		}

		if(!canMove) {
			// The hero is only stopped when it was moving.
			if(GameCanvas.hero.freeMode) {
				GameCanvas.hero.freeMode = false;
				GameCanvas.hero.updateFrame();
				GameCanvas.hero.setState(4);
			}

			this.canMove = false;
			return false;
		} else {
			this.canMove = true;
			return true;
		}
	}

	public void clearBoxes() {
		if(this.boxOpened != null) {
			for(int i = 0; i < this.boxOpened.length; ++i) {
				this.boxOpened[i] = false;
			}
		}

	}

	public void resetOffset() {
		cameraX = 0;
		cameraY = 0;
	}

	/**
	 * Fills the first empty entry; when all 10 are used the index is dropped, and duplicates are
	 * not checked.
	 */
	public void addSlot(int slotIndex) {
		for(byte i = 0; i < this.slots.length; ++i) {
			if(this.slots[i] < 0) {
				this.slots[i] = (short)slotIndex;
				break;
			}
		}

	}

	private boolean hasSlot(int slotIndex) {
		for(byte i = 0; i < this.slots.length; ++i) {
			if(this.slots[i] == slotIndex) {
				return true;
			}
		}

		return false;
	}

	public void clearSlots() {
		for(byte i = 0; i < this.slots.length; ++i) {
			this.slots[i] = -1;
		}

	}

	/**
	 * The write order (box flags, map id, map name) must match load, and both sides need the same
	 * boxOpened length.
	 */
	public void save(DataOutputStream dos) {
		if(dos != null) {
			try {
				for(int i = 0; i < this.boxOpened.length; ++i) {
					dos.writeBoolean(this.boxOpened[i]);
				}

				dos.writeInt(this.getMapId());
				dos.writeUTF(this.getMapPath());
			} catch (Exception e) {
				System.out.println("GameMap.save() error!");
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}

		}
	}

	public void load(DataInputStream dis) {
		if(dis != null) {
			try {
				for(int i = 0; i < this.boxOpened.length; ++i) {
					this.boxOpened[i] = dis.readBoolean();
				}

				this.setMapId(dis.readInt());
				this.setMapPath(dis.readUTF());
			} catch (Exception e) {
				System.out.println("GameMap.load() error!");
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}

		}
	}

	/** Drops the world map image that checkMove loads for map 200. */
	public void onRelease() {
		GameAssets.loadWorldImage(false);
	}

	public void randomizeActors() {
		int selector = RandomUtil.randomInRange(1, 100);
		// offsetX is never 0; for example a selector of 45 gives -2 and 60 gives 1.
		int offsetX = selector < 40 ? -1 : (selector < 50 ? -2 : (selector < 90 ? 1 : 2));
		selector = RandomUtil.randomInRange(1, 100);
		// Below 50 there is no vertical offset; for example 72 gives -2 and 96 gives 2.
		int offsetY = selector < 50 ? 0 : (selector < 70 ? -1 : (selector < 75 ? -2 : (selector < 95 ? 1 : 2)));

		// Both actors receive the same offsets and differ only by their index.
		for(int i = 0; i < this.actors.length; ++i) {
			this.actors[i].launch(offsetX, offsetY, i);
		}

	}

	public void updateActors() {
		for(int i = 0; i < this.actors.length; ++i) {
			this.actors[i].update();
			this.actors[i].draw();
		}

	}
}
