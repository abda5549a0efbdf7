/*
 * Moves and animates the player character on the world map, either walking on passable tiles or in
 * a free mode that may cross any inner cell. move() and run() turn the actor, try a step and set
 * state -2 or -4. drawBody() advances each frame, starts the hit script, and finishes the pose
 * changes begun by setPose(2) and setPose(3). onStateChanged() and updateAi() choose the animation
 * index from direction, state and mode, and an optional emotion effect is drawn above the player.
 * save() and load() write and read position, two flags and facing in a fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Player2 extends Actor{
	
	/*行走方向常量*/
	
	public static final byte DIR_LEFT = 10; // 行走方向，向左
	public static final byte DIR_RIGHT = 11; // 行走方向，向右
	public static final byte DIR_UP = 12; // 行走方向，向上
	public static final byte DIR_DOWN = 13; // 行走方向，向下
	/**
	 * Only load() changes it in this class; it selects the sprite pair, so facing 1 gives indices
	 * 3 and 4.
	 */
	public byte facing;
	private AnimatedView effect;
	/**
	 * True from playEffect() until drawBody() sees the effect's cycle end; the effect is drawn
	 * only while it is true.
	 */
	private boolean effectPlaying;
	public boolean unlocked;
	public boolean freeMode;//是否处于自由移动
	/**
	 * Position read by load(), which also moves the actor there.
	 */
	public int savedX;
	public int savedY;
	public Player2(int kind, int spriteId, int state, int x, int y, Camera camera){
		super(kind, spriteId, state, x, y, camera);
		//初始方向
		setDirection(DIR_DOWN);
		setPosition(x, y);
		setStepSize(4);
		updateFrame();
		// Read from the save file at construction; load() skips the stored copy, so this value
		// stands.
		unlocked=GameCanvas.saveFile.hasFlag(0);
	}
	
	public void initEffect(SpriteData sprite){
		if(effect == null)
			effect = new AnimatedView(sprite, 0, 0);
	}
	
	public void playEffect(int effId){
		initEffect(GameAssets.emotionSprites);
		// State -3 matches no case in drawBody(), so the actor does not step while in that state.
		setState(-3);
		effectPlaying = true;
		if(effect != null)
			effect.setAnimation(effId);
	}
	public void updateFrame(){
		// Attaches /player/player{facing*2+1}.anu for walking, or facing*2+2 in free mode.
		attach(GameCanvas.resourceLoader.getSpriteData(0,facing * 2 + (freeMode ? 2 : 1)));
	}
	/**
	 * Animation 3 is the down-facing standing animation in setPose() and updateAi().
	 */
	public void onFinish(){
		setAnimation(3);
	}
	public void drawBody(Graphics g){
		switch (getState()) {
		case -2:
		case -4:
			step();
			// The scene enters a tile only once per arrival, because consumeScriptHit
			// clears the flag it reads.
			if(consumeScriptHit())
				GameCanvas.scriptRunner.start(getHitScript());
			break;
		// State 2 is the entry into free mode set by setPose(2); once its animation cycle ends the
		// actor stands.
		case 2:
			if(hasCycleEnded()){
				setPose(0);
			}
			break;
		// State 3 is the exit from free mode; when its cycle ends updateAi() restores the walking
		// sprite.
		case 3:
			if(hasCycleEnded()){
				updateAi();
			}
			break;
		default:
			break;
		}
		
		
		if(effect != null){
			// The effect is drawn 50 pixels above the point built from getX/getY plus the
			// camera offset, which save() also stores as the position.
			effect.setPosition(this.getX() + Camera.cameraX, this.getY() + Camera.cameraY - 50);
			if(effectPlaying)
				effect.render(g);
			// pollCycleEnd() is checked every frame, even when the effect is not playing.
			if(effect.pollCycleEnd()){
				effectPlaying = false;
			}
		}
	}
	
	/**
	 * 走动，玩家分为自由移动和走路移动两种方式.
	 * @param desDirection DIR_UP等四方向之一。
	 */
	public void move(int desDirection){
		int lastDir = getDirection();
		setDirection(desDirection);	
		if(!freeMode){
			//此处为走路
			if(tryMove(getDirection(), false)){//此处执行移动
				//面朝新方向走一步，并播放走路的动画
				if(getState()!=-2||lastDir!=desDirection){
					setState(-2);
				}
			}
			else {
				// 失败就改回原方向
				setDirection(lastDir);
			}
		}else {
			//自由移动
			if(tryMove(getDirection(), false)){//此处执行移动
				//面朝新方向走一步，并播放走路的动画
				if(getState()!=-2||lastDir!=desDirection){
					setState(-2);
				}
			}
			else {
				// 失败就改回原方向
				setDirection(lastDir);
			}
		}
		
	}
	
	public void run(int desDirection){
		int lastDir = getDirection();
		setDirection(desDirection);
		if(!freeMode){
			// Same as move() but with state -4; outside free mode onStateChanged() has run
			// animations only for left and right.
			if(tryMove(getDirection(), false)){
				if(getState()!=-4||lastDir!=desDirection){
					setState(-4);
				}
			}
			else {
				setDirection(lastDir);
			}
		}else {
			//自由移动
			if(tryMove(getDirection(), false)){
				if(getState()!=-4||lastDir!=desDirection){
					setState(-4);
				}
			}
			else {
				setDirection(lastDir);
			}
		}
	}
	
	/**
	 * For pose 2 the flying sprite is attached before freeMode is set.
	 */
	public void setPose(int desPose){
		if(desPose == 2){
			attach(GameCanvas.resourceLoader.getSpriteData(0,facing * 2 + 2));
		}
		setState(desPose);
		if(desPose == 2){//进入自由移动
			freeMode = true;
			setAnimation(8);
			setStepSize(4);
		}
		else if(desPose == 3){//退出自由移动
			freeMode = false;
			setAnimation(9);
			setStepSize(4);//直接设置为4
		}else if(desPose == 0){  //设置为站立状态，帧置为当前朝向的站立帧
			if (getDirection() == DIR_LEFT) {
				setAnimation(0);
			} else if (getDirection() == DIR_RIGHT) {
				setAnimation(1);
			} else if (getDirection() == DIR_UP) {
				setAnimation(2);
			} else if (getDirection() == DIR_DOWN) {
				setAnimation(3);
			}
		}
	}
	
	public void updateAi(){
		if(!freeMode){
			// Animation 9 is the one setPose(3) sets, so only the exit from free mode reattaches
			// the walking sprite.
			if(getAnimation() == 9)
				attach(GameCanvas.resourceLoader.getSpriteData(0,facing * 2 + 1));
			setState(-1);
		}
		// With keyActive set it returns before standing, so outside free mode the state stays -1.
		if(GameCanvas.keyActive){
			return;
		}
		
		//设置为站立状态
		setState(0);
		
		if(getDirection() == DIR_LEFT){
			setAnimation(0);
		}
		else if(getDirection() == DIR_RIGHT){
			setAnimation(1);
		}
		else if(getDirection() == DIR_UP){
			setAnimation(2);
		}
		else{
			setAnimation(3);
		}
	}
	public boolean canEnter(int x, int y){
		if(freeMode){
			// Free mode allows any cell inside the border, e.g. with 20 columns x from 1 to 18;
			// otherwise the tile value must be above -1.
			if(x > 0 && x < GameCanvas.worldMap.getMapCols() - 1 && y > 0 && y < GameCanvas.worldMap.getMapRows() - 1){
				return true;
			}
		}
		else if(GameCanvas.worldMap.getTile(x, y) > -1)
			return true;
		return false;
	}
	
	public void load(DataInputStream dis){
		if(dis == null)
			return;
		try{
			savedX = dis.readInt();
			savedY = dis.readInt();
			setPosition(savedX, savedY);
			// The unlocked value is read only to keep the stream aligned with save().
			dis.readBoolean();
			freeMode = dis.readBoolean();
			facing = dis.readByte();
		}
		catch(Exception e){
			System.out.println("Player.load() error!");
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
	}
	
	public void save(DataOutputStream dos){
		if(dos == null)
			return;
		try{
			// Order must match load(): x, y, unlocked, freeMode, facing.
			dos.writeInt(getX());
			dos.writeInt(getY());
			dos.writeBoolean(unlocked);
			dos.writeBoolean(freeMode);
			dos.writeByte(facing);
		}
		catch(Exception e){
			System.out.println("PlayerManager.save() error!");
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
	}
	
	public void onStateChanged(int dir, int state){
		
		if(!freeMode){
			// Outside free mode the animation index follows state and direction: standing 0 to 3,
			// walking 4 to 7, and running only left 8 or right 9.
			if(state == -1){
				if(dir == DIR_LEFT)
					setAnimation(0);
				else if(dir == DIR_RIGHT)
					setAnimation(1);
				else if(dir == DIR_UP)
					setAnimation(2);
				else if(dir == DIR_DOWN)
					setAnimation(3);
			}
			else if(state == -2){
				if(dir == DIR_LEFT)
					setAnimation(4);
				else if(dir == DIR_RIGHT)
					setAnimation(5);
				else if(dir == DIR_UP)
					setAnimation(6);
				else if(dir == DIR_DOWN)
					setAnimation(7);
			}
			else if(state == -4){
				if(dir == DIR_LEFT)
					setAnimation(8);
				else if(dir == DIR_RIGHT)
					setAnimation(9);
			}
		}
		else {
			// In free mode every state uses 4 to 7 by direction.
			if(dir == DIR_LEFT)
				setAnimation(4);
			else if(dir == DIR_RIGHT)
				setAnimation(5);
			else if(dir == DIR_UP)
				setAnimation(6);
			else if(dir == DIR_DOWN)
				setAnimation(7);
		}
	}
}
