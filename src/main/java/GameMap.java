/*
 * Extends Camera to decide, per map, which placed objects spawn and whether the hero may ride or
 * meet random encounters. createObject builds an Npc, Summon or IdleObject, skipping slots listed
 * in beatenEnemies and boxes whose tile cell and map id match an opened entry. Box state lives in
 * three parallel arrays (boxCells, boxLevels, boxOpened) that are not allocated here, so they must
 * be assigned before createObject meets sprite 100 or 101 and before save or load. save and load
 * move boxOpened, then the map id, then the map path, in that order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Game map layer that tracks placed object slots, treasure boxes, mount and encounter rules,
 * and two drifting clouds (Bullet).
 */
public class GameMap extends Camera {
	/**
	 * Ten slots, with -1 marking a free one; addBeatenEnemy fills the first free slot and silently
	 * drops the slot number when all ten are taken.
	 */
	public short[] beatenEnemies;
	/**
	 * Entry i holds the tile column and row of box i; boxLevels[i] is its map id and boxOpened[i]
	 * its opened flag.
	 */
	public short[][] boxCells;
	public short[] boxLevels;
	public boolean[] boxOpened;
	public boolean initialized;
	public byte mode;
	private int[] noRideIds;
	private int[] safeIds;
	public Bullet[] clouds;
	public boolean canRide;
	public boolean encounterEnabled;
	private GameCanvas game;

	public GameMap(GameCanvas game, int width, int height, boolean useBuffer, int alpha, SpriteLoader spriteLoader) {
		super(width, height, useBuffer, alpha, spriteLoader);
		// Map ids where checkRide refuses the mount; map 200 also triggers the world image load.
		this.noRideIds = new int[]{10, 11, 12, 16, 17, 18, 24, 31, 33, 35, 36, 42, 43, 63, 80, 81, 82, 83, 93, 95, 102, 103, 104, 112, 200};
		// Map ids where random encounters are turned off; ids only in noRideIds keep encounters
		// on.
		this.safeIds = new int[]{11, 12, 16, 17, 18, 24, 35, 36, 63, 82, 83, 93, 102, 103, 104, 112};
		this.game = game;
		this.beatenEnemies = new short[10];
		// A new short array is all zeros, so without this slot 0 would already count as beaten.
		this.clearBeatenEnemies();
		this.clouds = new Bullet[2];

		for(int i = 0; i < this.clouds.length; ++i) {
			this.clouds[i] = new Bullet();
		}

	}

	/**
	 * Kind 1 gives an Npc, 2 a Summon and 3 an IdleObject; any other kind, or a skipped NPC or
	 * box, returns null.
	 */
	public Actor createObject(int kind, int spriteId, int state, int x, int y, int slot) {
		Actor object = null;
		int boxNumber;
		switch(kind) {
		case 1:
			if (!this.isBeaten(slot)) {
				object = new Npc(kind, spriteId, state, x, y, this);
			}
			break;
		case 2:
			boolean spawn = true;
			if(spriteId == 100 || spriteId == 101) {
				// Pixel to tile: x = 70 with a tileWidth of 16 gives column 4.
				int curX = x / tileWidth;
				int curY = y / tileHeight;

				for(int i = 0; i < this.boxOpened.length; ++i) {
					if(curX == this.boxCells[i][0] && curY == this.boxCells[i][1] && this.getMapId() == this.boxLevels[i]) {
						if(this.boxOpened[i]) {
							spawn = false;
						} else {
							// Box index 0 attaches "/script/box1.sd" at the box cell.
							boxNumber = i + 1;
							this.addScript("/script/box" + boxNumber + ".sd", curX, curY);
							this.toggleTiles(curX, curY, curX, curY);
						}
						// Stops at the first matching box; a sprite 100 or 101 with no match still
						// spawns.
						break;
					}
				}
			}

			if(spawn) {
				object = new Summon(kind, spriteId, state, x, y, this);
				((Summon)object).setSprite(GameAssets.emotionSprites);
			}
			break;
		case 3:
			object = new IdleObject(kind, spriteId, state, x, y, this);
		}

		return object;
	}

	public void reset() {
		// Once initialized, the beaten list survives a reset.
		if(!this.initialized) {
			this.clearBeatenEnemies();
		}

		if(GameCanvas.soundPlayer != null) {
			GameCanvas.soundPlayer.playOrStop((byte)1, (byte)0);
		}

	}

	/**
	 * Returns the same value it stores in canRide. encounterEnabled is set true on every call
	 * before the safeIds check, so map 10 forbids riding but keeps encounters, while map 11 turns
	 * both off.
	 */
	public boolean checkRide() {
		int mapId = this.getMapId();
		boolean canRide = true;
		this.encounterEnabled = true;
		if(mapId == 200) {
			GameAssets.loadWorldImage(true);
		}

		for(int i = 0; i < this.noRideIds.length; ++i) {
			if(mapId == this.noRideIds[i]) {
				canRide = false;
				break;
			}
		}

		for(int i = 0; i < this.safeIds.length; ++i) {
			if(mapId == this.safeIds[i]) {
				this.encounterEnabled = false;
				break;
			}
		}

		if(!canRide) {
			// When riding is refused, an active freeMode is cleared, the hero's frame refreshed
			// and its state set to 4.
			if(GameCanvas.hero.freeMode) {
				GameCanvas.hero.freeMode = false;
				GameCanvas.hero.updateFrame();
				GameCanvas.hero.setState(4);
			}

			this.canRide = false;
			return false;
		} else {
			this.canRide = true;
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

	public void addBeatenEnemy(int slot) {
		for(byte i = 0; i < this.beatenEnemies.length; ++i) {
			if(this.beatenEnemies[i] < 0) {
				this.beatenEnemies[i] = (short)slot;
				break;
			}
		}

	}

	private boolean isBeaten(int slot) {
		for(byte i = 0; i < this.beatenEnemies.length; ++i) {
			if(this.beatenEnemies[i] == slot) {
				return true;
			}
		}

		return false;
	}

	public void clearBeatenEnemies() {
		for(byte i = 0; i < this.beatenEnemies.length; ++i) {
			this.beatenEnemies[i] = -1;
		}

	}

	/**
	 * A failed write is rethrown as RuntimeException; load must read with a boxOpened array of the
	 * same length, or every later field shifts.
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

	/** Drops the world map image that checkRide loads for map 200. */
	public void onRelease() {
		GameAssets.loadWorldImage(false);
	}

	public void launchClouds() {
		// Below 40 gives -1, 40 to 49 gives -2, 50 to 89 gives 1, and anything higher gives 2.
		int selector = RandomUtil.randomInRange(1, 100);
		int offsetX = selector < 40 ? -1 : (selector < 50 ? -2 : (selector < 90 ? 1 : 2));
		selector = RandomUtil.randomInRange(1, 100);
		// Below 50 gives 0, 50 to 69 gives -1, 70 to 74 gives -2, 75 to 94 gives 1, and anything
		// higher gives 2; both clouds share these offsets and differ only by index.
		int offsetY = selector < 50 ? 0 : (selector < 70 ? -1 : (selector < 75 ? -2 : (selector < 95 ? 1 : 2)));

		for(int i = 0; i < this.clouds.length; ++i) {
			this.clouds[i].launch(offsetX, offsetY, i);
		}

	}

	public void updateClouds() {
		for(int i = 0; i < this.clouds.length; ++i) {
			// Each cloud advances before it is drawn, so the frame shows its new position.
			this.clouds[i].update();
			this.clouds[i].draw();
		}

	}
}
