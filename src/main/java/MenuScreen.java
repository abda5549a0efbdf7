/*
 * Runs a turn-based battle. startBattle builds the hero and enemy lists and loads the images and
 * animations; then paint runs once per frame and handleKey once per key press, and both drive the
 * state machine held in state. currentUnit tracks whose turn it is: values below players.length
 * are heroes, and values from 3 upward are enemy currentUnit-3. The shared fields targetIndex,
 * subIndex, actionKind, targetsAll and targetsEnemies carry a chosen action from the menu handlers
 * into updateAnimation and dealDamage. After each action, stateRound picks the next unit that can
 * act, or calls finishRound once one side is wiped out, which leads to the loot pages or the
 * defeat screen. endBattle writes the heroes back to the roster and nulls the battle's arrays and
 * images, so startBattle must run again before the next paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Fields keep their values between battles, which is why startBattle resets the slot positions and
 * endBattle clears every action flag.
 */
public class MenuScreen
{
/**
 * Heroes of this battle, the same objects as GameCanvas.roster.units because the array holds
 * references. Index i also selects playerSprites[i], nameImages[i] and slot playerX/playerY[i].
 */
public Hero[] players;

/**
 * Enemies built from the monster ids in startBattle. Enemy i is unit 3+i in currentUnit and uses
 * enemySprites[i] and slot enemyX/enemyY[i].
 */
public PlayerActor[] enemies;
public AnimatedView[] playerSprites;
public AnimatedView[] enemySprites;
public AnimatedView[] fireEffects;//焰火效果
private Image background;//战斗背景图
private AnimatedView skillEffect;//技能效果
private AnimatedView[] deadSprites;//死亡效果动画
private AnimatedView debuffSprite;//debuff效果动画
private AnimatedView uiCursor;
private Image smallNumFont;//数字字体
public Image[] hitNumImages;
private Image[] debuffImages;//debuff图
private Image selectImage;//已选择角色区域图
public Image missImage;//未命中图
private Image[] backImages;
private Image[] nameImages;
private Image[] bloodImages;//血量图
private Image[] wordImages;//文字图
private Image[] numImages;
/**
 * Current screen state, one of the constants below. paint draws and advances it every frame, and
 * handleKey reacts to keys according to it.
 */
public int state;
/**
 * By use: stateResult is the opening fade and stateSelectTarget the command wheel.
 * stateTargetEnemy picks an enemy to attack, stateActing is the skill menu, stateItemMenu the item
 * menu and stateMoveTarget the action animation. stateRound picks the next unit, stateLoot shows
 * the victory pages and stateMagicMenu the defeat screen. stateSkillPlay leaves after an escape,
 * stateFinish plays death animations, stateHitEffect applies start-of-turn status effects, and
 * stateFlash flashes before all enemies die.
 */
public final int stateResult=9;
public final int stateMoveTarget=1;
public final int stateSelectTarget=2;
public final int stateTargetEnemy=3;
public final int stateActing=4;
public final int stateRound=5;
public final int stateLoot=6;
public final int stateMagicMenu=7;
public final int stateMessage=8;
public final int stateItemMenu=10;
public final int stateSkillPlay=11;
public final int stateFinish=12;
public final int stateHitEffect=14;
public final int stateFlash=15;

/**
 * Number of the effect file loaded as /fightImg/skill<skillId>.anu. For hero skills it is the
 * zero-based skill index plus one, for revive items 10 and kind-5 items 20, for enemies the
 * skill's own skillId, and 0 for a basic attack.
 */
public int skillId;
/**
 * Highlighted command 0–5 on the command wheel while a hero chooses; setting up an action also
 * overwrites it with other values.
 */
private int menuIndex;
/**
 * Index of the chosen target, into enemies, or into players when targetsEnemies is true.
 */
private int targetIndex;
/**
 * Position of the chosen entry in skillList or goods during an action; on the loot screen it is
 * the page number 0–3 instead.
 */
private int subIndex;
/**
 * Second-step flag shared by several states. In the skill and item menus it means a target is
 * being picked, in stateResult that the fade has finished, and in stateHitEffect that the damage
 * number is on screen.
 */
private boolean showingResult;
/**
 * Frames drawn since the battle or flash began. It drives blinking and bobbing and wraps from 9999
 * to 1, so the divisions made on it stay small.
 */
private  int frameCounter;//帧计数
/**
 * Whose turn it is: values below players.length are heroes, values from 3 upward are enemy
 * currentUnit-3.
 */
public int currentUnit;//当前单位索引
private  int actionTimer;//动作计数器
/**
 * Step of updateAnimation: 0 wind-up, 1 hit frames, 2 return to place, 3 wait for numbers, 4 hand
 * back to stateRound.
 */
private int phase;

/**
 * True while an enemy acts. It also makes paint draw enemies after heroes, so the acting side
 * appears on top.
 */
boolean enemyTurn;
/**
 * The action hits every living unit of the target side instead of only targetIndex.
 */
private  boolean targetsAll;
/**
 * Set for type-3 skills and for items of kind below 5. Such actions apply at once in phase 1 and
 * create no effect animation.
 */
private boolean isHealing;
/**
 * Despite its name, true means the action is aimed at the heroes' own side (healing, cure, revive,
 * items), so target indexes go into players.
 */
private boolean targetsEnemies;
/**
 * When true, target browsing looks for dead heroes (findNextTarget condition 2), as revive skills
 * and items need.
 */
private boolean inSkillMode;
/**
 * True while a kind-1 hero's skill effect plays; drawPlayers skips kind-1 heroes meanwhile.
 */
private boolean enemyAttacking;
/**
 * Three per-slot values. Slot 0 holds the pending status damage in stateHitEffect, and a value
 * above 0 at slot i marks unit i for its death animation in stateFinish.
 */
private  int[] damageValues;
/**
 * 1 for a basic attack, 2 for a skill, 3 for an item, 0 when no action is set.
 */
private  int actionKind;
/**
 * Index of the hero whose level-up page is shown, or -1 when there is none; finishRound and
 * endBattle set it to -1.
 */
private int currentSlot;
/**
 * Loot-screen numbers: first one value per hero (exp gained, later replaced by levels gained),
 * then the potential total, then the gold total.
 */
private int[] growthValues;
/**
 * True for random encounters, where startBattle received no monster list; escape is allowed only
 * then.
 */
private boolean freshBattle;
/**
 * Set once the last loot page has stored the inventory, so endBattle does not store it a second
 * time.
 */
private boolean dropsCollected;
/**
 * Last hit frame already handled in phase 1. It keeps a multi-hit skill from dealing damage twice
 * while one frame stays on screen, and returns to 0 after the last hit.
 */
public int lastHitValue;

/**
 * Hero slot positions. Slot 0 is moved onto slot 1 when only one hero fights, and restored
 * otherwise.
 */
public int[] playerX = {205,195,205};
public int[] playerY = {165,195,225};

/**
 * Enemy slot positions, moved and restored under the same rule as the hero slots.
 */
public int[] enemyX = {35,55,35};
public int[] enemyY = {165,195,225};
/**
 * Battle-usable items (kind below 8) taken from partyData by collectGoods. The entries are the
 * inventory's own objects, so lowering count here lowers it in the inventory too.
 */
public  Action[] goods ;
/**
 * Item drops rolled by generateDrops, shown on loot page 3 and added to the inventory on its
 * confirm.
 */
public  Action[] drops ;
public ItemDesc[] equipDrops;//掉落的装备
/**
 * Rows of {skill index, level index}, both zero-based into GameCanvas.skillTables.skills, for the
 * unit last passed to buildSkillList.
 */
public  int[][] skillList;
/**
 * Text shown in stateMessage.
 */
public String message;
/**
 * State restored when a key dismisses the message.
 */
public int savedState;
public GameCanvas game;
public boolean isBoss;
public String  battleLog="";

/**
 * Background offset for the critical-hit shake; triggerShake starts it and updateShake flips it
 * each frame.
 */
public  int shakeX;
public  int shakeY;
public  int shakeTimer;
//按地图索引的敌人编号表
public final int[][][] skillTable = new int[][][]{
	{
		{ },
		{ },
		{ },
		{ 21,22,23},
		{ },
		{ 27,28,29},
		{ },
		{ },
		{ },
		{ 24,25,26}
	},
	{
		{30,31,32},
		{33,34,35},
		{39,40,41},
		{36,37,38},
		{39,40,41},
		{ },
		{ }
	},
	{
		{48,49,50},
		{    },
		{51,52,53},
		{    },
		{    },
		{    },
		{    }
	},
	{
		{42,43,44},
		{45,46,47},
		{    },
		{    },
		{    }
	},
	{
		{54,55,56},
		{57,58,59},
		{    }
	},
	{
		{60,61,62},
		{    },
		{63,64,65},
		{    }
	},
	{
		{66,67,68},
		{69,70,71},
		{    }
	},
	{
		{    },
		{72,73,74},
		{75,76,77},
		{    }
	},
	{
		{78,79,80},
		{81,82,83},
		{84,85,86},
		{    },
		{    },
		{    }
	},
	{
		{87,88,89},
		{    },
		{90,91,92},
		{93,94,95},
		{    }
	}
};

/**
 * Auto-confirm switch toggled by key 0. While it is on, paint sends a confirm key after every
 * frame, so heroes keep attacking the first living enemy, since the wheel is at command 0.
 */
public  boolean menuOpen;

/**
 * Only stores the game; all battle data is built later by startBattle.
 */
public MenuScreen(GameCanvas game1)
{

game = game1;


}

/** 初始化战斗数据*/
public void startBattle(int[] monstres,int monstreType)
{
System.out.println("鬼火类型"+" = " + monstreType);
	 // The current map id picks both the encounter row in skillTable and the background.
	 int currentMapId=GameCanvas.worldMap.getMapId();
// Type 3 marks a boss: the defeat screen then ends the battle directly, and command 3 is refused.
if(monstreType==3)
	isBoss = true;
else
	isBoss = false;
GameCanvas.battleNumbers.reset();
enemyTurn = false;
int now = skillCategory(currentMapId);
battleLog="";
int count=0;
if(monstres==null)
{
// No list means a random encounter, the only kind that allows escape.
freshBattle = true;
// Enemy count grows with the party: three heroes face 2–3 enemies, two heroes 1–3, and a single
// hero 1–2.
int monsterCount = RandomUtil.randomInRange(GameCanvas.roster.count-1>0 ? GameCanvas.roster.count-1 : 1,GameCanvas.roster.count==1 ? 2 : 3);
monstres = new int[monsterCount];
count = monstres.length;

// The map id splits into a group (tens digit minus one) and a row (units digit); map 24 gives
// skillTable[1][4] = {39,40,41}. Empty rows are skipped forward, moving into the next group after
// a group's last row, so map 11 passes the empty rows 1 and 2 of group 0 and uses {21,22,23}.
int i = currentMapId/10-1,j = currentMapId%10;
while(true)
{
if(j>=skillTable[i].length)
{
i++;
j=0;
}
if(skillTable[i][j].length>0)
{
for (int k = 0; k < monstres.length; k++)
{
int n = RandomUtil.randomInRange(0,2);
// Each enemy gets one of the row's three ids at random, shifted by 3 per monster type; type 1
// turns 39 into 42.
monstres[k] = skillTable[i][j][n] + monstreType*3;
}
break;
}
j++;
}
}
else
{
// A scripted list: its first three entries are read and 0 means an empty slot. Enemies are built
// from monstres[0..count-1], so the non-zero entries must come first.
freshBattle = false;
// A non-zero entry counts as an enemy, a negative one is drawn at random, and one above 500 loses
// 500.
for (int k = 0; k < 3; k++)
{
if(monstres[k]>0||monstres[k]<0)
count++;
// The replacement id is drawn from 1–60. For slots after the first, the draw repeats while it
// equals an earlier id or its remainder by 20 is 1 to 4.
if(monstres[k]<0)
{
//随机生成不重复的敌人编号
boolean exists;
do
{
monstres[k] = RandomUtil.randomInRange(1,60);
exists = false;
for (int j = 0; j < k; j++)
{
if(monstres[k]==monstres[j]||(monstres[k]%20<5 && monstres[k]%20!= 0))
{
exists = true;
break;
}
}
} while (exists);
}
else if(monstres[k]>500)
monstres[k] -= 500;
}
}
// Arrays are sized from the roster here and nulled again by endBattle.
players = new Hero[GameCanvas.roster.count];
playerSprites = new AnimatedView[GameCanvas.roster.count];
enemies = new PlayerActor[count];
enemySprites = new AnimatedView[count];
// The slot arrays outlive a battle, so slot 0 is both moved for a lone unit and put back
// otherwise.
if(players.length==1)
{
playerX[0] = playerX[1];
playerY[0] = playerY[1];
}
else
{
playerX[0] = 205;
playerY[0] = 165;
}

if(enemies.length==1)
{
enemyX[0] = enemyX[1];
enemyY[0] = enemyY[1];
}
else
{
enemyX[0] = 35;
enemyY[0] = 165;
}
for (int i = 0; i < players.length; i++)//建立玩家角色信息
{
// The roster's hero objects are used directly, so hp and mp changes in battle land on the roster.
// resetState is the same call the cure skill uses.
players[i] = GameCanvas.roster.units[i];
players[i].resetState();
}
for (int k = 0; k < count; k++)//建立敌方角色信息
{
// Each enemy is constructed from its id alone.
enemies[k] = new PlayerActor(monstres[k]);
System.out.println(enemies[k].name+"的等级为 = " + enemies[k].level);
System.out.println(enemies[k].name+"生命最大为"+enemies[k].maxHp);	
}


////////////////////////////////////////////////////////////////////动画初始化开始

state = stateResult;
fireEffects = new AnimatedView[2];
deadSprites = new AnimatedView[3];
backImages = new Image[2];
nameImages = new Image[playerSprites.length];
bloodImages = new Image[3];
damageValues = new int[3];

// Hero 0 gets the first command directly after the opening fade, without the stateRound search.
currentUnit = 0;
// goods must be filled before any item menu can open.
collectGoods();
hitNumImages = new Image[3];
numImages = new Image[3];
wordImages = new Image[5];
debuffImages = new Image[2];
// Shared battle images are loaded here and released by endBattle with the same calls passed false.
GameAssets.loadFightImages(true);
GameAssets.loadDeadImage(true);
for(int i=0;i<nameImages.length;i++)
{
nameImages[i] = ResourceLoader.loadImage("/fightImg/name"+players[i].kind+".png");
}
// One loop loads several sets with different bounds: three hit-number images and death animations,
// five word images, three digit fonts and bar images, and two frame images.
for (int i = 0; i < 6; i++) 
{
             
if(i<3)
{
hitNumImages[i] = ResourceLoader.loadImage("/fightImg/hitNum"+(i+1)+".png");
deadSprites[i] = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/dead.anu"),0,0);
}
if(i<5)
wordImages[i] = ResourceLoader.loadImage("/fightImg/word"+(i+1)+".png");
if(i<3)
{
	numImages[i] = ResourceLoader.loadImage("/uiWordImg/num"+(i+3)+".png");
 bloodImages[i] = ResourceLoader.loadImage("/fightImg/blood"+(i+1)+".png");
}
if(i<2)
backImages[i] = ResourceLoader.loadImage("/fightImg/fightBack"+(i+1)+".png");
}
debuffImages[0] = ResourceLoader.loadImage("/fightImg/debuffback.png");
debuffImages[1] = ResourceLoader.loadImage("/fightImg/debuff.png");

missImage = ResourceLoader.loadImage("/fightImg/miss.png");
// skillCategory returns 1 to 3, so a background is always loaded.
if(now>0)
background = ResourceLoader.loadImage("/fightImg/fightBackground"+now+".png");
smallNumFont = ResourceLoader.loadImage("/fightImg/smallNum2.png");
selectImage = ResourceLoader.loadImage("/fightImg/selectN.png");//已选择角色区域图
debuffSprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/debuff1.anu"),0,0);
fireEffects[0] = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/fire1.anu"),0,0);
fireEffects[1] = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/fire2.anu"),0,0);

uiCursor = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/UI.anu"),GameCanvas.screenWidth/2,GameCanvas.screenHeight/2);

// Hero animations come from each hero's kind and enemy animations from spriteId, both placed at
// their slot positions.
for(int i = 0;i < playerSprites.length;i++)//玩家角色动画
playerSprites[i] = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightNpc/player"+this.players[i].kind+".anu"),playerX[i],playerY[i]);


for(int i = 0;i < enemySprites.length;i++)//敌方角色动画
enemySprites[i] = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightNpc/enemy"+enemies[i].spriteId+".anu"),enemyX[i],enemyY[i]);
////////////////////////////////////////////////////////////////////动画初始化结束
}



//按地图编号选择战斗背景
private int skillCategory(int currentMapId)
{
	int category = 1;
	// Maps in the first case list use background 2, the second list background 3, and all others
	// 1.
	switch(currentMapId)
	{
	case 24:
	case 82:
	case 83:
	case 93:
	case 102:
	case 103:
	case 104:
		return 2;
	case 70:
	case 71:
	case 72:
	case 81:
	case 90:
	case 91:
	case 92:
	case 94:
	case 100:
		return 3;
	default:
		return category;
	}
}

//战斗界面
public void paint(Graphics g)
{
// Counts frames for blinking, bobbing and the flash, wrapping at 9999.
frameCounter++;
if(frameCounter>9999)
frameCounter = 1;
g.setColor(-16777216);
// The shake offset is updated before drawing and is applied only to the battle background.
updateShake(g);
g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
g.drawImage(background,0+shakeX,35+shakeY,Graphics.TOP | Graphics.LEFT);//战斗底图
g.drawImage(backImages[1],0,0,Graphics.TOP | Graphics.LEFT);
g.drawImage(backImages[0],0,GameCanvas.screenHeight-75,Graphics.TOP | Graphics.LEFT);
drawPartyStatus(g);
drawBattleLog(g);

// The hint above the bottom panel blinks, shown for 13 frames and hidden for 13. It switches text
// while auto-confirm is on and is hidden on the loot screen.
if(state!=stateLoot&&(frameCounter/13)%2==0)
GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[menuOpen ? 44 : 43],10,GameCanvas.screenHeight-90,-15662863,g);

g.setColor(-5635841);
// The acting side is drawn last, so its moving sprites appear over the other side.
if(enemyTurn)
{
drawPlayers(g);
drawEnemies(g);	
}
else
{
drawEnemies(g);	
drawPlayers(g);	
}
// Skill or attack effects are drawn over both sides and stay until updateAnimation clears them.
if(this.skillEffect!=null)
this.skillEffect.render(g);
switch(this.state)
{
case stateMoveTarget:
updateAnimation(g);
break;
// During an enemy turn this state decides the enemy's action at once; during a hero turn it only
// draws the command cursor.
case stateSelectTarget:
if(enemyTurn)
{
targetsEnemies = false;
isHealing = false;
subIndex = 0;
menuIndex= 0;
showingResult = false;
targetsAll = false;
targetsEnemies = false;
inSkillMode  = false;
// randomInRange(1,100)<=skillChance gives a skill with skillChance percent probability. Status 5
// blocks skills, as it does for heroes.
if(RandomUtil.randomInRange(1,100)<=enemies[currentUnit-3].skillChance&&enemies[currentUnit-3].state!=5)
{
// n later serves as subIndex into the list buildSkillList makes from the same enemy arrays, so the
// two stay aligned.
int n = RandomUtil.randomInRange(0,enemies[currentUnit-3].skillCount-1);
targetsAll = GameCanvas.skillTables.skills[enemies[currentUnit-3].skillIds[n]][enemies[currentUnit-3].skillLevels[n]].allTargets;
targetsEnemies = false;
if(!targetsAll)
{
//随机选择存活的玩家
int i;
// A living hero exists here because stateRound ends the battle as soon as all heroes are dead.
do
{
i = RandomUtil.randomInRange(0,players.length-1);
} while (this.players[i].dead);
targetIndex = i;
}
state = stateMoveTarget;
menuIndex =  RandomUtil.randomInRange(1,2);
actionTimer = 0;
phase = 0;
actionKind = 2;
subIndex = n;
buildSkillList(currentUnit);
// Element-1 enemies use wind-up pose 5 for skills, the others pose 3.
if(enemies[currentUnit-3].element==1)
this.enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)5);
else
this.enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)3);
// The skill's own skillId selects the effect file loaded in phase 0.
skillId = GameCanvas.skillTables.skills[enemies[currentUnit-3].skillIds[n]][enemies[currentUnit-3].skillLevels[n]].skillId;
// The colored message and battleLog hold the same text: actor, target (or the whole party), and
// skill name.
ScreenDrawer.buildColorArray(enemies[currentUnit-3].name
		,GameAssets.battleMessages[1]
		,targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name
		,GameAssets.battleMessages[0]
		,GameCanvas.skillTables.skills[enemies[currentUnit-3].skillIds[n]][enemies[currentUnit-3].skillLevels[n]].name,-16711936,-1,-16711936,-1,-7168);
battleLog = enemies[currentUnit-3].name+GameAssets.battleMessages[1]+(targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name)+GameAssets.battleMessages[0]+GameCanvas.skillTables.skills[enemies[currentUnit-3].skillIds[n]][enemies[currentUnit-3].skillLevels[n]].name;
System.out.println("AI魔法 = "+GameCanvas.skillTables.skills[enemies[currentUnit-3].skillIds[n]][enemies[currentUnit-3].skillLevels[n]].name);
break;
}
// No skill: a random living hero is chosen, and stateTargetEnemy turns this into a basic attack on
// the next frame.
state = stateTargetEnemy;
int i;
do
{
i = RandomUtil.randomInRange(0,players.length-1);
} while (this.players[i].dead);
targetIndex = i;
ScreenDrawer.buildColorArray(
	enemies[currentUnit-3].name
 	,GameAssets.battleMessages[1]
 	,players[targetIndex].name
 	,GameAssets.battleMessages[0]
 	,GameAssets.battleMessages[2]
 	,-16711936,-1,-16711936,-1,-7168);
battleLog = enemies[currentUnit-3].name+GameAssets.battleMessages[1]+players[targetIndex].name+GameAssets.battleMessages[0]+GameAssets.battleMessages[2];
break;
}
drawCursor(g);
break;
// Heroes pick an enemy here through handleKey; for an enemy, the attack on targetIndex is set up
// without drawing anything.
case stateTargetEnemy:
g.setColor(-43691);
if(enemyTurn)
{
state = stateMoveTarget;
this.enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)3);
menuIndex =  RandomUtil.randomInRange(1,2);
skillId = 0;
actionTimer = 0;
actionKind = 1;
phase = 0;
break;
}
drawUnitBars(g,targetIndex,targetsEnemies ? 0 : 1);
break;
// Skill menu: before a skill is chosen the list panel is drawn, afterwards the target markers.
case stateActing:
g.setColor(-43691);
if(showingResult)
{
if(targetsAll)
{
// The loop bound follows targetsEnemies the same way drawUnitBars does, so it walks heroes for
// support skills and enemies otherwise.
for (int i = 0; i < (targetsEnemies ? players.length : enemies.length); i++)
{
if((targetsEnemies ? !players[i].dead : !enemies[i].dead))
drawUnitBars(g,i,targetsEnemies ? 0 : 1);
}
break;
}
drawUnitBars(g,targetIndex,targetsEnemies ? 0 : 1);
break;
}
drawItemPanel(g,(GameCanvas.screenWidth-126)/2,(GameCanvas.screenHeight-131)/2-20);
break;
// Between actions: decides whether the battle is over and, if not, who acts next.
case stateRound:
{
// Items of kind 2 or 3 do not use up the turn: the same hero goes back to the command wheel
// without currentUnit advancing.
if(actionKind==3&&(goods[subIndex].kind==2||goods[subIndex].kind==3))
{
resetTurnState();
return;
}
int deadCount = 0;
for (int i = 0; i < players.length; i++)
if(players[i].dead)
deadCount++;
// Defeat is checked before victory, so if both sides fall at once the battle is lost.
if(deadCount>=players.length)
{
finishRound(0);
menuOpen = false;
return;
}
int enemyDeadCount = 0;
for (int i = 0; i < enemies.length; i++)
if(enemies[i].dead)
enemyDeadCount++;
if(enemyDeadCount>=enemies.length)
{
finishRound(1);
return;
}
// The search starts at the unit after the one that just acted.
currentUnit++;
boolean canAttack = false;
//寻找下一个可以行动的单位
while(true)
{
int unit = currentUnit;
while(unit<players.length&&unit>=0)
{
// actionType decides the unit's turn. At 0 it acts normally, and above 1 it is skipped with no
// effect. At 1 or below 0 the status effect plays first in stateHitEffect: a negative value is
// damage taken before acting, and 1 ends the turn.
int t = players[unit].actionType();
if(t>1)
{
unit++;
continue;
}
enemyTurn = false;
currentUnit = unit;
canAttack = true;
if(t!=0)
{
damageValues[0] = t;
targetsAll = false;
isHealing = false;
showingResult = false;
targetIndex = currentUnit;
actionTimer = 0;
state = stateHitEffect;
debuffSprite.setPosition(playerX[currentUnit],playerY[currentUnit]);
debuffSprite.setAnimation(players[currentUnit].state-1);
phase = 5;
return;
}
break;
}
// No hero could act, so the scan continues with the enemies from unit 3.
if(!canAttack&&(currentUnit<players.length||(currentUnit>=players.length&&currentUnit<3)))
currentUnit = 3;
// If a hero was found, e is negative and the enemy scan is skipped.
int e = currentUnit-3;
while(e<enemies.length&&e>=0)
{
int t = enemies[e].actionType();
if(t>1)
{
e++;
continue;
}
enemyTurn = true;
currentUnit = e+3;
canAttack = true;
if(t!=0)
{
damageValues[0] = t;
targetsAll = false;
isHealing = false;
showingResult = false;
targetIndex = currentUnit-3;
actionTimer = 0;
state = stateHitEffect;
debuffSprite.setPosition(enemyX[currentUnit-3],enemyY[currentUnit-3]);
debuffSprite.setAnimation(enemies[currentUnit-3].state-1);
phase = 5;
return;
}
break;
}
if(canAttack)
{
resetTurnState();
break;
}
// Nobody was able to act in this pass, so a new round starts from hero 0.
currentUnit = 0;
}
break;
}
case stateLoot:
drawResultPanel(10,(GameCanvas.screenHeight-131)/2-20,g);
break;
case stateMagicMenu:
ScreenDrawer.drawCenteredMessage(GameAssets.battleResultLabels[0]);
break;
case stateMessage:
ScreenDrawer.drawCenteredMessage(message);
break;
// Opening fade. Once drawTransition reports it finished, the next frame moves to the first hero's
// command and moves a script runner in state 2 to state 3.
case stateResult://战斗开始过场
if(showingResult)
{    
if(GameCanvas.scriptRunner.getState()==2)
GameCanvas.scriptRunner.setState(3);	
state = stateSelectTarget;
showingResult = false;
break;
}
if(ScreenDrawer.drawTransition(g,true,-16777216,0))
{
showingResult = true;
frameCounter = 0;							
}
break;
case stateItemMenu:
g.setColor(-43691);
if(enemyTurn)
{
state = stateMoveTarget;
subIndex=0;
actionTimer = 0;
phase = 0;
menuIndex = 2;
break;
}
if(showingResult)
{
if(targetsAll)
{
for (int i = 0; i < players.length; i++)
{
if(!players[i].dead)
drawUnitBars(g,i,targetsEnemies ? 0 : 1);
}
break;
}
drawUnitBars(g,targetIndex,targetsEnemies ? 0 : 1);
break;
}
drawGoodsPanel(g,(GameCanvas.screenWidth-126)/2,(GameCanvas.screenHeight-131)/2-20);
break;
// Reached after a successful escape once its message is dismissed. The battle ends and control
// goes to a loading screen, or back to the script in a scripted battle.
case stateSkillPlay:
endBattle(); 
if(!GameCanvas.scriptHost.scriptBattle)
{
game.startLoading(2);
break;
}
GameCanvas.scriptRunner.setState(3);
game.screenState = 4;
GameCanvas.scriptHost.scriptBattle=false;				
break;
// Death animations for every unit whose damageValues slot is above 0, marked in phase 4 or by
// stateFlash.
case stateFinish://死亡处理
if(enemyTurn)
{
for(int i = 0;i < players.length;i++)
{	
if(damageValues[i]>0)
{
// A hero plays dying pose 2 and is marked dead only when that cycle ends.
players[i].setPose(playerSprites[i],(byte)2);
if(playerSprites[i].pollCycleEnd())
{
players[i].die();
damageValues[i] = 0;
state = stateRound;
}
}
}
break;
}
for(int i = 0;i < enemies.length;i++)
{
if(damageValues[i]>0)
{
enemies[i].setPose(enemySprites[i],(byte)2);
deadSprites[i].setPosition(enemyX[i],enemyY[i]);
deadSprites[i].render(g);
// The enemy is flagged dead at frame 7 of the death animation, so its sprite vanishes beneath it;
// the state returns to stateRound when the animation ends.
if(deadSprites[i].getCurrentFrame()==7)
{
	enemies[i].die();
}
else if(deadSprites[i].pollCycleEnd())
{
	damageValues[0] = 0;
	damageValues[1] = 0;
	damageValues[2] = 0;
	deadSprites[i].setAnimation(0);
	state = stateRound;
}
}
}
break;
// Start-of-turn status effect. The status animation plays, slowed by a 30 ms pause per frame, then
// a damage number if there is one; the hp loss is applied only after the numbers are gone.
case stateHitEffect://debuff伤害处理
if(enemyTurn)
{
if(!showingResult)
{
game.pause(30L);
debuffSprite.render(g);
if(debuffSprite.pollCycleEnd())
{
// A negative value means damage: it is made positive and shown before the unit acts. Otherwise the
// unit's turn ends here.
if(damageValues[0]<0)
{
damageValues[0] = -damageValues[0];
showingResult= true;
GameCanvas.battleNumbers.add(enemyX[currentUnit-3],enemyY[currentUnit-3],damageValues[0]+"",0,false);
break;
}
state = stateRound;
phase = 0;
actionTimer = 0;
enemies[currentUnit-3].tickState();
menuIndex = 0;
damageValues[0]=0;
}	
break;
}
GameCanvas.battleNumbers.draw(g);
if(GameCanvas.battleNumbers.empty)
{	
actionTimer = 0;
state = stateSelectTarget;
menuIndex = 0;
targetIndex = 0;
// Hp is clamped at 0, and the unit then goes on to stateSelectTarget and acts this turn.
enemies[currentUnit-3].hp = enemies[currentUnit-3].hp-damageValues[0];
if(enemies[currentUnit-3].hp<0)
enemies[currentUnit-3].hp=0;
damageValues[0]=0;
enemies[currentUnit-3].tickState();
showingResult= false;
}
break;
}
if(!showingResult)
{
game.pause(30L);
debuffSprite.render(g);
if(debuffSprite.pollCycleEnd())
{
if(damageValues[0]<0)
{
damageValues[0] = -damageValues[0];
showingResult= true;
GameCanvas.battleNumbers.add(playerX[currentUnit],playerY[currentUnit],damageValues[0]+"",0,true);
break;
}
state = stateRound;
phase = 0;
actionTimer = 0;
players[currentUnit].tickState();
menuIndex = 0;
damageValues[0]=0;
}					
break;
}
GameCanvas.battleNumbers.draw(g);
if(GameCanvas.battleNumbers.empty)
{
actionTimer = 0;
state = stateSelectTarget;
players[currentUnit].hp = players[currentUnit].hp-damageValues[0];
if(players[currentUnit].hp<0)
players[currentUnit].hp=0;
players[currentUnit].tickState();
menuIndex = 0;
targetIndex = 0;
damageValues[0]=0;
showingResult= false;
}
break;
// startExit sets frameCounter to 1 and paint raises it before this check. Frames 2 to 14 therefore
// run with black drawn on the even ones, seven flashes, before every enemy is killed and queued
// for its death animation.
case stateFlash://闪屏后敌人全部死亡
if(frameCounter<15)
{
g.setColor(0);
if(frameCounter%2==0)
g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
break;
}
for(int i=0;i<enemies.length;i++)
{
enemies[i].die();
damageValues[i] = 1;
}
state = stateFinish;
break;
default:
break;
}
// Auto-confirm presses confirm after each frame is drawn.
if(menuOpen)
handleKey(Canvas.KEY_NUM5);
}

	/**
	 * The codes used are -6, -5 and '5' to confirm, -7 to go back, -1/'2' up, -2/'8' down, -3/'4'
	 * left and -4/'6' right. Key 0 toggles auto-confirm. The command, target and skill states
	 * ignore keys during enemy turns.
	 */
	public void handleKey(int key)
	{
	switch(state)
	{
	case stateSelectTarget:
	if(!enemyTurn)
	{
	switch(key)
	{
	case -6:
	case -5:
	case '5':
	switch(menuIndex)
	{
	// Attack: target selection starts on the first living enemy.
	case 0:
	state = stateTargetEnemy;
	subIndex=0;
	menuIndex = 0;
	showingResult = false;
	targetsAll = false;
	targetsEnemies =false;
	inSkillMode = false;
	targetIndex = findNextTarget(0,false,2,1);
	break;
	case 1:
	// Status 5 blocks skills, and the hero gets a message instead of the list.
	if(players[currentUnit].state!=5)
	{
	subIndex = 0;
	targetIndex = 0;
	showingResult = false;
	targetsAll = false;
	targetsEnemies = false;
	inSkillMode = false;
	buildSkillList(currentUnit);
	// The menu shows each skill's name and icon; the group byte is the skill's table index.
	String[] names = new String[skillList.length];
	byte[] icons = new byte[skillList.length];
	byte[] groups = new byte[skillList.length];
	for (int i = 0; i < skillList.length; i++)
	{
	names[i] = GameCanvas.skillTables.skills[skillList[i][0]][skillList[i][1]].name;
	icons[i] = GameCanvas.skillTables.skills[skillList[i][0]][skillList[i][1]].icon;
	groups[i] = (byte)skillList[i][0];
	}
	GameCanvas.screenView.activeMenu = new Menu(names,groups,2,(GameCanvas.screenWidth-126)/2+20,(GameCanvas.screenHeight-131)/2+23,icons);
	state = stateActing;
	break;
	}
	showMessage(GameAssets.uiMessages[19]);
	break;
	case 2:
	GameCanvas.partyData.storeGoods(1,GameCanvas.battleScreen.goods);
	GameCanvas.screenView.applyShopAction(6);
	break;
	// Refused in boss battles; otherwise it opens uiPanel page (0,67,13) with screenView subState
	// 8, the same page the defeat screen opens.
	case 3:
	if(isBoss)
	{
	showMessage(GameAssets.escapeMessages[3]);
	break;
	}
	GameCanvas.screenView.subState = 8;
	GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0,67,13));
	break;
	// Escape works only in random encounters and succeeds when randomInRange(1,100) is below 60,
	// 59 chances in 100.
	case 4://逃跑
	if(!freshBattle)
	{
	showMessage(GameAssets.escapeMessages[0]);
	break;
	}
	if(RandomUtil.randomInRange(1,100)<60)
	{
	// showMessage saves stateSkillPlay as the state to return to, so the battle ends after the
	// message is dismissed.
	state = stateSkillPlay;
	showMessage(GameAssets.escapeMessages[2]);
	break;
	}
	state = stateRound;
	// On failure currentUnit jumps to the last hero. The next stateRound search then starts with
	// the enemies, and any heroes who had not yet acted lose this round.
	currentUnit = players.length-1;
	phase = 0;
	actionTimer = 0;
	menuIndex = 0;
	damageValues[0] = 0;
	damageValues[1] = 0;
	damageValues[2] = 0;
	showMessage(GameAssets.escapeMessages[1]);
	break;
	case 5:
	// The item list is offered only when goods has entries; the group byte is the position in
	// goods.
	if(goods!=null&&goods.length>0)
	{
	subIndex = 0;
	targetIndex = 0;
	showingResult = false;
	targetsAll = false;
	targetsEnemies = false;
	inSkillMode = false;
	String[] names = new String[goods.length];
	byte[] icons = new byte[goods.length];
	byte[] groups = new byte[goods.length];
	for (int i = 0; i < goods.length; i++)
	{
	names[i] = goods[i].name;
	icons[i] = goods[i].icon;
	groups[i] = (byte)i;
	}
	GameCanvas.screenView.activeMenu = new Menu(names,groups,1,(GameCanvas.screenWidth-126)/2+20,(GameCanvas.screenHeight-131)/2+23,icons);
	state = stateItemMenu;
	break;
	}
	showMessage("没有可用的物品");
	break;
	default:
	break;
	}
	break;
	case -4:
	case '6':
	// The cursor is set to animation menuIndex*2+2 (menuIndex*2+1 for left) at its last frame
	// before the index changes, and the index wraps within 0–5.
	uiCursor.setAnimation(menuIndex*2+2);
	uiCursor.setFrame(uiCursor.getFrameCount()-1);
	menuIndex--;
	if(menuIndex<0)
	menuIndex = 5;
	break;
	case -3:
	case '4':
	uiCursor.setAnimation(menuIndex*2+1);
	uiCursor.setFrame(uiCursor.getFrameCount()-1);
	menuIndex++;
	if(menuIndex>5)
	menuIndex = 0;
	break;
	default:
	break;
	}
	}
	break;
	case stateTargetEnemy:
	if(!enemyTurn)
	{
	switch(key)
	{
	// Back returns to the command wheel.
	case -7:
	menuIndex = 0;
	targetsAll = false;
	state = stateSelectTarget;
	break;
	case -6:
	case -5:
	case '5':
	targetsEnemies = false;
	state = stateMoveTarget;
	// Confirm sets up a basic attack: wind-up pose 3, after which updateAnimation takes over in
	// stateMoveTarget.
	this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)3);
	menuIndex =  RandomUtil.randomInRange(0,1);
	skillId = 0;
	actionTimer = 0;
	phase = 0;
	actionKind = 1;
	targetsAll = false;
	ScreenDrawer.buildColorArray(players[currentUnit].name,GameAssets.battleMessages[1],enemies[targetIndex].name,GameAssets.battleMessages[0],GameAssets.battleMessages[2],-7168,-1,-7168,-1,-16711936);
	battleLog = players[currentUnit].name+GameAssets.battleMessages[1]+enemies[targetIndex].name+GameAssets.battleMessages[0]+GameAssets.battleMessages[2];
	break;
	case -2:
	case '8':
	if(!targetsAll)
	{
	// Down steps to the next index and wraps to 0 past the end; findNextTarget then moves further
	// forward past dead enemies.
	this.targetIndex++;
	if(!this.targetsEnemies && this.targetIndex>=this.enemies.length || this.targetsEnemies && this.targetIndex>=this.players.length)
	this.targetIndex = 0;
	this.targetIndex = findNextTarget(this.targetIndex,false,2,1);
	}
	break;
	case -1:
	case '2':
	if(!targetsAll)
	{
	// Up steps back, wraps to the last index, then searches backwards for a living enemy.
	this.targetIndex--;
	if(this.targetIndex<0)this.targetIndex = this.targetsEnemies ? this.players.length-1 : this.enemies.length-1;
	this.targetIndex = findNextTarget(this.targetIndex,false,1,1);
	}
	break;
	default:
	break;
	}
	}
	break;
	// Skill menu in two steps. While showingResult is false, keys move through the list and
	// confirm checks the chosen skill; while it is true, keys choose the target and confirm casts.
	case stateActing:
	if(!enemyTurn)
	{
	if(!showingResult)
	{
	switch(key)
	{
	case -7:
	targetsAll = false;
	GameCanvas.screenView.activeMenu = null;
	inSkillMode = false;
	targetsEnemies = false;
	state = stateSelectTarget;
	break;
	case -6:
	case -5:
	case '5':
	// MP is checked here but only spent on the second confirm, after a target has been chosen.
	// A hero who has learned no skill has nothing to choose.
	if (skillList.length == 0)
	break;
	if (players[currentUnit].mp >= GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].mpCost)
	{
	// Type 5 revives: it needs a dead hero and starts on the first one, and inSkillMode makes up
	// and down browse dead heroes only.
	if(GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].type==5)
	{
	   int deadHero = -1;
	   for(int i=0;i<players.length;i++)
	   if(players[i].dead)
	   {
	   deadHero = i;
	   break;
	   }
	if(deadHero>=0)
	{
	showingResult= true;
	inSkillMode = true;
	targetsAll = false;
	targetsEnemies = true;
	if(!this.targetsAll)
	targetIndex = deadHero;
	break;
	}
	showMessage(GameAssets.uiMessages[25]);
	break;
	}
	showingResult= true;
	targetsAll = GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].allTargets;
	// Types 3, 4 and 5 aim at the party, every other type at the enemies.
	targetsEnemies = GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].type>2 && GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].type<6;
	if(!this.targetsAll)
	targetIndex = findNextTarget(0,this.targetsEnemies,2,this.inSkillMode ? 2 : 1);
	break;
	}
	this.showMessage("法力不够,无法使用");
	break;
	case -4:
	case '6':
	GameCanvas.screenView.activeMenu.moveCursor(4);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -3:
	case '4':
	GameCanvas.screenView.activeMenu.moveCursor(3);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -2:
	case '8':
	GameCanvas.screenView.activeMenu.moveCursor(2);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -1:
	case '2':
	GameCanvas.screenView.activeMenu.moveCursor(1);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	default:
	break;
	}
	break;
	}
	switch(key)
	{
	// Back leaves target choice only and returns to the skill list.
	case -7:
	showingResult= false;
	break;
	case -6:
	case -5:
	case '5':
	players[currentUnit].mp = players[currentUnit].mp-GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].mpCost;
	state = stateMoveTarget;
	this.isHealing = GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].type==3;
	// Kind-1 heroes get no wind-up pose for skills aimed at the party, which is why
	// updateAnimation lets them skip that wait.
	if(this.players[currentUnit].kind==1)
	{
	if(!targetsEnemies)
	this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)3);
	}
	else
	this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)3);
	actionTimer = 0;
	phase = 0;
	actionKind=2;
	menuIndex = 2;
	// Effect files are numbered from 1, hence the zero-based skill index plus one.
	skillId = skillList[subIndex][0]+1;
	GameCanvas.screenView.activeMenu = null;
	// The target text names the whole party or all enemies, or one unit, depending on
	// targetsEnemies and targetsAll.
	ScreenDrawer.buildColorArray(
	players[currentUnit].name
	,GameAssets.battleMessages[1]
	,targetsEnemies ? targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name : targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[5]: enemies[targetIndex].name
	,GameAssets.battleMessages[0]
	,GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].name
	,-7168,-1,-7168,-1,-16711936);
	battleLog = this.players[currentUnit].name+GameAssets.battleMessages[1]+(targetsEnemies ? targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name : targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[5]: enemies[targetIndex].name)+GameAssets.battleMessages[0]+GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].name;
	break;
	case -2:
	case '8':
	// Same stepping as on the attack target screen, but within the side chosen by targetsEnemies,
	// and over dead heroes for revives.
	if(!targetsAll)
	{
	this.targetIndex++;
	if(!this.targetsEnemies && this.targetIndex>=this.enemies.length || this.targetsEnemies && this.targetIndex>=this.players.length)
	this.targetIndex = 0;
	this.targetIndex = findNextTarget(this.targetIndex,this.targetsEnemies,2,inSkillMode ? 2 : 1);
	}
	break;
	case -1:
	case '2':
	if(!targetsAll)
	{
	this.targetIndex--;
	if(this.targetIndex<0)this.targetIndex = this.targetsEnemies ? this.players.length-1 : this.enemies.length-1;
	this.targetIndex = findNextTarget(this.targetIndex,this.targetsEnemies,1,inSkillMode ? 2 : 1);
	}
	break;
	default:
	break;
	}
	}
	break;
	// Victory pages. subIndex 0 shows the victory message, 1 the exp, 2 the level-ups (one page
	// per hero) and 3 the drops; each page needs a confirm key to move on.
	case stateLoot://战斗结算
	switch(subIndex)
	{
	case 0:
	{
	if(key!=-5&&key!='5'&&key!=-6)
	break;
	subIndex++;
	growthValues = new int[players.length+2];
	// Rewards start from summed enemy values; maxLevel is the highest enemy level.
	int exp=0,gold=0,potential=0,maxLevel=0,maxPlayerLevel=0;
	for(int i=0;i<enemies.length;i++)
	{
	if(enemies[i].level>maxLevel)
	maxLevel=enemies[i].level;
	exp+=enemies[i].exp;
	potential+=enemies[i].potential;
	gold+=enemies[i].nextExp;				
	}
	// gold, potential and exp are the enemies' summed nextExp, potential and exp, each passed
	// through percentOf(…,20).
	gold = ImageUtil.percentOf(gold,20);			
	potential = ImageUtil.percentOf(potential,20);
	exp = ImageUtil.percentOf(exp,20);
	for(int i=0;i<players.length;i++)
	{
	if(players[i].level>maxPlayerLevel)
	maxPlayerLevel=players[i].level;	
	//按等级差每级增减20%
	if(!players[i].dead&&players[i].level<50)
	{
	// Dead heroes and heroes at level 50 get nothing and keep the 0 the new array started with.
	int expGain = exp;
	// Each level of difference between the strongest enemy and the hero changes the exp by 20
	// percent, compounding and truncating. Against a level-12 enemy, 100 exp becomes 120 then 144
	// for a level-10 hero, and 80 for a level-13 hero.
	int n = maxLevel-players[i].level;
	for (int j = 0; j < Math.abs(n); j++)
	expGain += (n<0 ? -1 : 1)*(expGain*20/100);
	// growthValues keeps the unscaled gain. The hero receives it times roster.rate, and the
	// result page adds uiMessages[48] when rate is not 1.
	players[i].exp+=expGain*GameCanvas.roster.rate;
	growthValues[i] = expGain;	
	}
	}
	// The shared potential and gold totals use the party's highest hero level, not each hero's own
	// level.
	int goldGain = gold,n = maxLevel-maxPlayerLevel;
	for (int j = 0; j < Math.abs(n); j++)
	goldGain += (n<0 ? -1 : 1)*(goldGain*20/100);
	int potentialGain = potential;
	for (int j = 0; j < Math.abs(n); j++)
	potentialGain += (n<0 ? -1 : 1)*(potentialGain*20/100);
	// The last two slots keep potential and gold for pages 1 and 3.
	growthValues[players.length] = potentialGain;
	growthValues[players.length+1] = goldGain;	
	break;
	}
	case 1:
	if(key!=-5&&key!='5'&&key!=-6)
	break;
	subIndex++;
	for (int i = 0; i < players.length; i++)
	{
	// The first living hero below level 50 whose exp has reached nextExp gets the level-up page.
	// Heroes checked before it show 0.
	if(!players[i].dead&&players[i].level<50&&players[i].exp>=players[i].nextExp)
	{
	currentSlot = i;
	// From here growthValues holds the number of levels this hero can gain instead of its exp.
	growthValues[i] = players[i].countAffordableLevels();
	break;
	}
	growthValues[i] = 0;
	}
	// If no hero qualified, currentSlot is still the -1 set by finishRound, so the level-up page
	// is skipped and drops are rolled at once.
	if(currentSlot<0)
	{
	subIndex++;
	generateDrops(0);
	}
	break;
	case 2:
	if(key!=-5&&key!='5'&&key!=-6)
	break;
	// Applies the shown levels through the roster by hero kind, then looks for the next hero with
	// enough exp, starting again at the same hero. Reaching the last hero without a match moves on
	// to the drops page.
	GameCanvas.roster.raiseToLevel(players[currentSlot].kind,players[currentSlot].level+growthValues[currentSlot]);
	for (int i = currentSlot; i < players.length; i++)
	{
	if(!players[i].dead&&players[i].exp>=players[i].nextExp)
	{
	currentSlot = i;
	growthValues[i] = players[i].countAffordableLevels();
	break;
	}
	if(i == players.length-1)
	{
	currentSlot = -1;
	subIndex++;
	generateDrops(0);
	}
	}
	break;
	case 3:
	if(key!=-5&&key!='5'&&key!=-6)
	break;
	// The inventory is stored before the drops are added, and dropsCollected keeps endBattle from
	// storing it again.
	GameCanvas.partyData.storeGoods(1,GameCanvas.battleScreen.goods);
	dropsCollected = true;
	for (int j = 0; j < drops.length; j++)
	GameCanvas.partyData.addGoods(drops[j],drops[j].count);
	for (int j = 0; j < equipDrops.length; j++)
	GameCanvas.partyData.addEquipment(equipDrops[j]);
	// The last slot (gold) is multiplied by roster.bonusRate and booked under -1; the slot before
	// it (potential) is booked under -2.
	GameCanvas.partyData.applyChange(-1,growthValues[growthValues.length-1]*GameCanvas.roster.bonusRate);
	GameCanvas.partyData.applyChange(-2,growthValues[growthValues.length-2]);  
	subIndex=0;
	targetIndex=0;
	menuIndex=0;
	currentUnit=0;
	endBattle();
	if(!GameCanvas.scriptHost.scriptBattle)
	{
	game.startLoading(2);
	break;
	}
	GameCanvas.scriptRunner.setState(3);
	game.screenState = 4;
	GameCanvas.scriptHost.scriptBattle=false;			
	break;
	default:
	break;
	}
	break;
	// Defeat screen. In a boss battle any key ends the battle and leaves; otherwise it opens the
	// same uiPanel page as command 3.
	case stateMagicMenu:
	if(isBoss)
	{
	endBattle();     
	if(!GameCanvas.scriptHost.scriptBattle) 	
	{
	game.startLoading(2);
	break;
	}
	GameCanvas.scriptRunner.setState(3);
	game.screenState = 4;
	GameCanvas.scriptHost.scriptBattle=false;			
	break;
	}
	GameCanvas.screenView.subState = 8;
	GameCanvas.uiPanel.openPage(GameCanvas.uiPanel.createPage(0,67,13));
	break;
	case stateMessage:
	// Any key dismisses the message and restores the saved state.
	message = "";
	state = savedState;
	savedState = 0;
	break;
	// Item menu, in the same two steps as the skill menu: choose an entry, then a target.
	case stateItemMenu:
	if(!showingResult)
	{
	switch(key)
	{
	case -7:
	GameCanvas.screenView.activeMenu = null;
	targetsAll = false;
	inSkillMode = false;
	targetsEnemies = false;
	state = stateSelectTarget;
	break;
	case -6:
	case -5:
	case '5':
	// Kind 6 revives like skill type 5 and needs a dead hero; scope 1 targets the whole party
	// instead.
	if(goods[subIndex].kind==6)
	{
	int deadHero = -1;
	for(int i=0;i<players.length;i++)
	if(players[i].dead)
	{
	deadHero = i;
	break;
	}
	if(deadHero>=0)
	{
	showingResult = true;
	inSkillMode = true;
	targetsAll = goods[subIndex].scope==1;
	targetsEnemies = true;
	if(!targetsAll)
	targetIndex = deadHero;
	break;
	}
	showMessage(GameAssets.uiMessages[25]);
	break;
	}
	// Kind 7 is not confirmed from the list; confirm only clears targetsEnemies.
	if(goods[subIndex].kind==7)
	{
	targetsEnemies = false;
	break;
	}
	// All other items are used on the party, on every member when scope is 1.
	showingResult = true;
	inSkillMode = false;
	targetsAll = goods[subIndex].scope==1;
	targetsEnemies = true;
	if(!targetsAll)
	targetIndex = findNextTarget(0,targetsEnemies,2,1);
	break;
	case -4:
	case '6':
	GameCanvas.screenView.activeMenu.moveCursor(4);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -3:
	case '4':
	GameCanvas.screenView.activeMenu.moveCursor(3);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -2:
	case '8':
	GameCanvas.screenView.activeMenu.moveCursor(2);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	case -1:
	case '2':
	GameCanvas.screenView.activeMenu.moveCursor(1);
	subIndex = GameCanvas.screenView.activeMenu.selectedIndex;
	break;
	default:
	break;
	}
	break;
	}
	switch(key)
	{
	case -7:
	showingResult= false;
	break;
	case -6:
	case -5:
	case '5':
	GameCanvas.screenView.activeMenu = null;
	// count drops by one per use. resetTurnState removes the entry
	// through changeGoods once it reaches 0.
	if(goods[subIndex].kind != 7)
	{
	goods[subIndex].count--;
	state = stateMoveTarget;
	if(this.players[currentUnit].kind!=1)
	this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)3);
	// Items of kind below 5 act without an effect animation; kinds 6 and 5 play skill effects 10
	// and 20.
	isHealing = goods[subIndex].kind<5;
	actionTimer = 0;
	phase = 0;
	actionKind=3;
	menuIndex = 2;
	skillId = goods[subIndex].kind==6 ? 10 : goods[subIndex].kind==5 ?  20 : 0;                       
	ScreenDrawer.buildColorArray(
	players[currentUnit].name
	,GameAssets.battleMessages[1]
	,targetsEnemies ? targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name : targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[5]: enemies[targetIndex].name
	,GameAssets.battleMessages[0]
	,goods[subIndex].name
	,-7168,-1,-7168,-1,-16711936);
	battleLog = players[currentUnit].name+GameAssets.battleMessages[1]+(targetsEnemies ? targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[4] : players[targetIndex].name : targetsAll ? GameAssets.battleMessages[3]+GameAssets.battleMessages[5]: enemies[targetIndex].name)+GameAssets.battleMessages[0]+goods[subIndex].name;
	break;
	}
	goods[subIndex].count--;
	showingResult = false;
	ScreenDrawer.buildColorArray(players[currentUnit].name
			,GameAssets.battleMessages[1]
			,enemies[targetIndex].name
			,GameAssets.battleMessages[0]
			,goods[subIndex].name,-7168,-1,-7168,-1,-16711936);
	battleLog = players[currentUnit].name+GameAssets.battleMessages[1]+enemies[targetIndex].name+GameAssets.battleMessages[0]+goods[subIndex].name;
	break;
	case -2:
	case '8':
	if(!targetsAll)
	{
	this.targetIndex++;
	if(!this.targetsEnemies && this.targetIndex>=this.enemies.length || this.targetsEnemies && this.targetIndex>=this.players.length)
	this.targetIndex = 0;
	this.targetIndex = findNextTarget(this.targetIndex,this.targetsEnemies,2,inSkillMode ? 2 : 1);
	}
	break;
	case -1:
	case '2':
	if(!targetsAll)
	{
	this.targetIndex--;
	if(this.targetIndex<0)this.targetIndex = this.targetsEnemies ? this.players.length-1 : this.enemies.length-1;
	this.targetIndex = findNextTarget(this.targetIndex,this.targetsEnemies,1,inSkillMode ? 2 : 1);
	}
	break;
	default:
	break;
	}
	break;
	default:
	break;
	}
	// Key 0 toggles auto-confirm outside the loot screen. Turning it on returns a hero in a menu
	// to the command wheel at command 0 and closes any open menu.
	if(key==Canvas.KEY_NUM0&&state!=stateLoot)
	{
	this.menuOpen = !this.menuOpen;
	if(this.menuOpen)
	{
	if(state==stateItemMenu||state==stateActing||state==stateSelectTarget)
	{
	state = stateSelectTarget;
	menuIndex = 0;
	}
	if(GameCanvas.screenView.activeMenu!=null)
	GameCanvas.screenView.activeMenu = null;
	}
	}
	}

	/**
	 * Fills skillList for unit player. An enemy's skill arrays are copied as stored. A hero's list
	 * keeps only learned skills (level above 0) whose type is below 6, converting the 1-based ids
	 * and levels to table indexes. A hero with none gets an empty array, which the skill menu
	 * checks.
	 */
	private void buildSkillList(int player)
	{
	int count=0;//技能(类型小于6)数量
	if(player>=3)
	{
	int a = enemies[player-3].skillCount;
	skillList = new int[a][2];
	for(int i=0;i<a;i++)
	{
	skillList[i][0] = enemies[player-3].skillIds[i];
	skillList[i][1] = enemies[player-3].skillLevels[i];
	}
	}
	else
	{
	// The first pass counts matching skills so the array can be sized exactly, and the second pass
	// fills it in the same order.
	for (int i = 0; i < players[player].skillIds.length; i++)
	if(players[player].skillLevels[i]>0&&	GameCanvas.skillTables.skills[players[player].skillIds[i]-1][players[player].skillLevels[i]-1].type<6)
	count++;	
	if(count>0)
	{
	skillList = new int[count][2];
	int place = 0;
	for (int i = 0; i < players[player].skillIds.length; i++)
	if(players[player].skillLevels[i]>0&&	GameCanvas.skillTables.skills[players[player].skillIds[i]-1][players[player].skillLevels[i]-1].type<6)
	{
	skillList[place][0] = players[player].skillIds[i]-1;
	skillList[place++][1] = players[player].skillLevels[i]-1;
	}
	}	
	else
	skillList = new int[count][2];
	}

	}

	public void drawCursor(Graphics g)
	{
	uiCursor.render(g);
	}

	/**
	 * Draws the target marker for unit p. typeL 1 is an enemy, with its name or the all-enemies
	 * text at the top and an hp bar; typeL 0 is a hero, with only a mirrored marker. The marker
	 * bobs 0–2 px as frameCounter/5%3 cycles.
	 */
	public void drawUnitBars(Graphics g,int p,int typeL)
	{
	if(typeL==1)
	{
	g.drawImage(selectImage,(enemyX[p]+32+frameCounter/5%3),enemyY[p]-25,Graphics.TOP | Graphics.LEFT);
	// Names are centered assuming 12 px per character.
	if(!targetsAll)
	GameCanvas.fontRenderer.drawString(enemies[p].name,(GameCanvas.screenWidth-enemies[p].name.length()*12)/2,11,-7168,g);
	else
	GameCanvas.fontRenderer.drawString(GameAssets.battleMessages[5]+GameAssets.battleMessages[3],(GameCanvas.screenWidth-((GameAssets.battleMessages[5]+GameAssets.battleMessages[3]).length())*12)/2,11,-7168,g);
	g.drawImage(bloodImages[2],enemyX[p]-26,enemyY[p]+5,Graphics.TOP | Graphics.LEFT);
	// The bar image is clipped to hp*48/maxHp px, so 30 of 120 hp shows 12 px. The clip is reset
	// to the full screen afterwards so later drawing is not cut.
	g.setClip(enemyX[p]-25,enemyY[p]+6,enemies[p].hp*48/enemies[p].maxHp,6);
	g.drawImage(bloodImages[0],enemyX[p]-25,enemyY[p]+6,Graphics.TOP | Graphics.LEFT);
	g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
	}
	else
	{
	// Sprite.TRANS_MIRROR flips the marker to point at the heroes.
	g.drawRegion(selectImage,0,0,27,13,Sprite.TRANS_MIRROR,(playerX[p]-57-frameCounter/5%3),playerY[p]-25,Graphics.TOP | Graphics.LEFT);
	}
	}

	/**
	 * Skill list panel. The active Menu draws the entries, and the selected skill's mp cost is
	 * drawn right-aligned at 8 px per digit, with its description at the top of the screen.
	 */
	public void drawItemPanel(Graphics g,int x,int y)
	{
	ScreenDrawer.drawFrame(x,y,126,131,g,GameAssets.outShowImages);
	ScreenDrawer.drawFrame(x+29,y+6,70,20,g,GameAssets.outShowImages);
	GameCanvas.fontRenderer.drawString(GameAssets.skillLabels[6],x+35,y+9,-16777216,g);
	ScreenDrawer.drawFrame(x+16,y+133,100,20,g,GameAssets.outShowImages);
	ScreenDrawer.drawFrame(x+14,y+36,100,90,g,GameAssets.outShowImages);
	GameCanvas.screenView.activeMenu.paint(g);
	// Skips the lookups into skillList when the hero has no skills.
	if(skillList!=null && skillList.length>0)
	{
	ScreenDrawer.drawWrappedText(GameAssets.skillLabels[2],x+29,y+138,48,13,12,-16776961,0,0,g);
	ScreenDrawer.drawDigits(g,smallNumFont,""+GameCanvas.skillTables.skills[skillList[GameCanvas.screenView.activeMenu.selectedIndex][0]][skillList[GameCanvas.screenView.activeMenu.selectedIndex][1]].mpCost,x+106-(""+GameCanvas.skillTables.skills[skillList[GameCanvas.screenView.activeMenu.selectedIndex][0]][skillList[GameCanvas.screenView.activeMenu.selectedIndex][1]].mpCost).length()*8,y+139,7,0,1);
	ScreenDrawer.drawWrappedText(GameCanvas.skillTables.skills[skillList[GameCanvas.screenView.activeMenu.selectedIndex][0]][skillList[GameCanvas.screenView.activeMenu.selectedIndex][1]].description,18,11,GameCanvas.screenWidth-24,26,12,-1,0,0,g);      	
	}
	}

/**
 * Same layout as the skill panel, showing the selected item's count instead of an mp cost.
 */
public void drawGoodsPanel(Graphics g,int x,int y)
	{
	ScreenDrawer.drawFrame(x,y,126,131,g,GameAssets.outShowImages);
	ScreenDrawer.drawFrame(x+29,y+6,70,20,g,GameAssets.outShowImages);
	GameCanvas.fontRenderer.drawString(GameAssets.skillLabels[7],x+35,y+9,-16777216,g);
	ScreenDrawer.drawFrame(x+16,y+133,100,20,g,GameAssets.outShowImages);
	ScreenDrawer.drawFrame(x+14,y+36,100,90,g,GameAssets.outShowImages);
	GameCanvas.screenView.activeMenu.paint(g);
	if(goods!=null && goods.length>0)
	{
	ScreenDrawer.drawWrappedText(GameAssets.itemLabels[1],x+29,y+138,48,13,12,-16776961,0,0,g);
	ScreenDrawer.drawDigits(g,smallNumFont,""+goods[GameCanvas.screenView.activeMenu.selectedIndex].count,x+106-(""+goods[GameCanvas.screenView.activeMenu.selectedIndex].count).length()*8,y+139,7,0,1);
	ScreenDrawer.drawWrappedText(goods[GameCanvas.screenView.activeMenu.selectedIndex].description,18,11,GameCanvas.screenWidth-24,26,12,-1,0,0,g);      	
	}
	}

/**
 * Runs one step of the current action each frame while state is stateMoveTarget. phase moves
 * forward only when an animation reaches a cycle end or a hit frame, so each step may span many
 * frames. Phase 4 hands control back to stateRound or, if a target reached 0 hp, to stateFinish.
 */
public void updateAnimation(Graphics g)
{
switch(phase)
{
// Wind-up: wait for the attacker's wind-up cycle, set by the menu or the AI, then start the
// strike.
case 0:
if(enemyTurn)
{
if(enemySprites[currentUnit-3].pollCycleEnd())
{
enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)4);
phase++;
// Element-0 enemies strike in person: the sprite moves onto the target hero, using animation
// 5+subIndex for a skill. Other enemies send an effect instead.
if(enemies[currentUnit-3].element==0)
{
if(actionKind>1)
{
enemySprites[currentUnit-3].setAnimation(5+subIndex);
enemySprites[currentUnit-3].setPosition(playerX[targetIndex],playerY[targetIndex]);
break;
}
enemySprites[currentUnit-3].setPosition(playerX[targetIndex],playerY[targetIndex]);
break;
}
if(actionKind>1)
{
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/skill"+skillId+".anu"),0,0);
skillEffect.setAnimation(skillList[subIndex][1]);
// An all-target effect is placed at the top-left corner of the bottom panel instead of on one
// hero.
if(targetsAll)
{
skillEffect.setPosition(0,GameCanvas.screenHeight-75);
break;
}
skillEffect.setPosition(playerX[targetIndex],playerY[targetIndex]);
break;
}
// Basic-attack effect files for enemies start at 4: element e loads attack<e+4>.
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/attack"+(enemies[currentUnit-3].element+4)+".anu"),0,0);
System.out.println("magic = /fightImg/attack"+(enemies[currentUnit-3].element+4)+".anu");
skillEffect.setPosition(playerX[targetIndex],playerY[targetIndex]);
}
break;
}
// Support actions: kind-1 heroes had no wind-up and go on at once, while the others wait for
// theirs. No effect is created for healing actions.
if(targetsEnemies)
{
if(this.players[currentUnit].kind!=1)
{
if(playerSprites[currentUnit].pollCycleEnd())
{
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)4);
phase++;
}
}
else
phase++;
if(!isHealing)
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/skill"+skillId+".anu"),0,0);
break;
}
if(playerSprites[currentUnit].pollCycleEnd())
{
phase++;
// Kind-1 heroes strike in person. For a skill, enemyAttacking hides the hero behind its effect;
// for a basic attack, the sprite moves onto the target.
if(this.players[currentUnit].kind==1)
{
if(actionKind>1)
{
enemyAttacking = true;
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/skill"+(skillList[subIndex][0]+1)+".anu"),0,0);
skillEffect.setAnimation(skillList[subIndex][1]);
skillEffect.setPosition(enemyX[targetIndex],enemyY[targetIndex]);
// An all-target skill of a kind-1 hero is centered on the middle enemy slot, or on slot 0 when
// there is only one enemy.
if(targetsAll)
skillEffect.setPosition(enemyX[enemies.length==1 ? 0 : 1],enemyY[enemies.length==1 ? 0 : 1]);
break;
}
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)4);
playerSprites[currentUnit].setPosition(enemyX[targetIndex],enemyY[targetIndex]);
break;
}
// Kind-4 heroes have one pose per skill, numbered from 6.
if(this.players[currentUnit].kind==4)
{
if(actionKind>1)
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)(subIndex+6));
else
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)4);
}
else
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)4);
if(actionKind>1)
{
System.out.println("魔法ID = "+subIndex);
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/skill"+(skillList[subIndex][0]+1)+".anu"),0,0);
skillEffect.setAnimation(skillList[subIndex][1]);
}
else 
{
// Heroes of kind 4 and above share attack effect 3.
skillEffect = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/fightImg/attack"+(this.players[currentUnit].kind>3 ? 3 : this.players[currentUnit].kind)+".anu"),0,0);
}				
if(targetsAll)
{
skillEffect.setPosition(0,GameCanvas.screenHeight-75);
break;
}
skillEffect.setPosition(enemyX[targetIndex],enemyY[targetIndex]);
}
break;
// Damage is dealt on specific animation frames, not at the end of the animation.
case 1://命中帧结算伤害
if(enemyTurn)
{
if(actionKind>1)
{
int hitId;
if(enemies[currentUnit-3].element==0)
hitId = enemySprites[currentUnit-3].getCurrentFrame();
else
hitId = skillEffect.getCurrentFrame();
// A skill can hit several times: each listed frame deals damage once, guarded by lastHitValue, and
// the last listed frame ends the phase. Enemy hit frames are taken as 1-based, so hitFrames {3,6}
// hit on frames 2 and 5; hero skills use the numbers as they are, frames 3 and 6.
for (int n = 0; n < GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrameCount; n++)
if(hitId==GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrames[n]-1&&GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrames[n]-1>lastHitValue)
{
dealDamage();
for(int i=0;i<players.length;i++)
if((targetsAll||i==targetIndex)&&!this.players[i].dead)
this.players[i].setPose(playerSprites[i],(byte)1);
lastHitValue = hitId;	

if(n==GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrameCount-1)
{
lastHitValue = 0;
phase++;
}
}
break;
}
// Enemy basic attacks hit on frame 4 of the enemy sprite or of its effect.
if(enemies[currentUnit-3].element==0)
{
if(enemySprites[currentUnit-3].getCurrentFrame()==4)
{
this.players[targetIndex].setPose(playerSprites[targetIndex],(byte)1);
dealDamage();
phase++;
}
break;
}
if(skillEffect.getCurrentFrame()==4)
{
this.players[targetIndex].setPose(playerSprites[targetIndex],(byte)1);
dealDamage();
phase++;
}
break;
}
if(targetsEnemies)
{
// Healing applies at once; other support effects apply on effect frame 5.
if(isHealing)
{
dealDamage();
phase++;
break;
}
if(skillEffect.getCurrentFrame()==5)
{
dealDamage();
phase++;
}
break;
}
if(actionKind>1)
{
int hitId = skillEffect.getCurrentFrame();
for (int n = 0; n < GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrameCount; n++)			
if(hitId==GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrames[n]&&GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrames[n]>lastHitValue)
{
dealDamage();
for(int i=0;i<enemies.length;i++)
{
if(!enemies[i].dead&&(targetsAll||i==targetIndex))
enemies[i].setPose(enemySprites[i],(byte)1);
}
lastHitValue = hitId;
if(n==GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].hitFrameCount-1)
{
lastHitValue = 0;
phase++;
}
}				
break;
}
// Hero basic attacks hit on sprite frame 5 for kind-1 heroes and on effect frame 4 for the others.
if(this.players[currentUnit].kind==1)
{
if(playerSprites[currentUnit].getCurrentFrame()==5)
{
enemies[targetIndex].setPose(enemySprites[targetIndex],(byte)1);
dealDamage();
phase++;
}
break;
}
if(skillEffect.getCurrentFrame()==4)
{
enemies[targetIndex].setPose(enemySprites[targetIndex],(byte)1);
dealDamage();
phase++;
}
break;
// Clean-up: wait for the animation to finish, return the attacker to its idle pose and slot, and
// drop the effect.
case 2://动画结束复位
if(enemyTurn)
{
if(actionKind>1)
{
if(enemies[currentUnit-3].element==0)
{
if(enemySprites[currentUnit-3].pollCycleEnd())
{
phase++;
enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)0);
enemySprites[currentUnit-3].setPosition(enemyX[currentUnit-3],enemyY[currentUnit-3]);
}
break;
}
if(skillEffect.pollCycleEnd())
{
skillEffect = null;
phase++;
enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)0);
}
break;
}
if(enemies[currentUnit-3].element==0)
{
if(enemySprites[currentUnit-3].pollCycleEnd())
{
enemies[currentUnit-3].setPose(enemySprites[currentUnit-3],(byte)0);
enemySprites[currentUnit-3].setPosition(enemyX[currentUnit-3],enemyY[currentUnit-3]);
phase++;
}
break;
}
if(skillEffect.pollCycleEnd())
{
phase++;
skillEffect = null;
}
break;
}
if(actionKind>1)
{
if(!isHealing)
{
if(skillEffect.pollCycleEnd())
{
skillEffect = null;
phase++;
if(this.players[currentUnit].kind==1)
{
enemyAttacking = false;
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)0);
playerSprites[currentUnit].setPosition(playerX[currentUnit],playerY[currentUnit]);
}								
}
break;
}
// A healing skill has no effect animation to wait for.
phase++;
break;
}
if(this.players[currentUnit].kind==1)
{
if(playerSprites[currentUnit].pollCycleEnd())
{
this.players[currentUnit].setPose(playerSprites[currentUnit],(byte)0);
playerSprites[currentUnit].setPosition(playerX[currentUnit],playerY[currentUnit]);
phase++;
}
break;
}
if(skillEffect.pollCycleEnd())
{
skillEffect = null;
phase++;
}	
break;
// Wait until all floating numbers are gone.
case 3:
if(GameCanvas.battleNumbers.empty)
phase++;
break;
// Back to stateRound, unless a target hit this turn has hp at or below 0 while not yet dead. Such
// a unit is marked in damageValues, and stateFinish plays its death first.
case 4:
state = stateRound;
phase = 0;
actionTimer = 0;
menuIndex = 0;
damageValues[0] = 0;
damageValues[1] = 0;
battleLog="";
damageValues[2] = 0;
if(enemyTurn)
{
for(int i = 0;i < players.length;i++)
if((targetsAll||targetIndex==i)&&this.players[i].hp<=0&&!this.players[i].dead)
{
state = stateFinish;
damageValues[i] = 1;
}
break;
}
for(int i = 0;i < enemies.length;i++)
{
// Support actions never damage enemies, so enemies are checked only when the action targeted them.
if(!targetsEnemies&&(targetsAll||targetIndex==i)&&enemies[i].hp<=0&&!enemies[i].dead)
{
state = stateFinish;
damageValues[i] = 1;
}
}
break;
default:
break;
}

GameCanvas.battleNumbers.draw(g);
}

/**
 * Applies the action's effect at a hit frame and queues the number shown over each affected unit.
 * A party item reports a value per hero. Type-3 skills heal each living target, type 4 clears
 * status, and type 5 revives and heals. Attacks go through the acting unit's attack() against each
 * living target.
 */
private void dealDamage()
{
if(targetsEnemies)
{
if(actionKind==3)
{
// applyEffect receives the whole party and returns one value per hero.
int[] results = goods[subIndex].applyEffect(players,targetIndex);
// Only positive values for the chosen targets are shown: style 3 for revives, 1 otherwise.
for (int h = 0; h < results.length; h++)
{
if((targetsAll||h==targetIndex)&&results[h]>0)
GameCanvas.battleNumbers.add(playerX[h],playerY[h],""+results[h],goods[subIndex].kind==6 ? 3 : 1,enemyTurn);
}
}
else
{
switch(GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].type)
{
case 3://恢复
for (int i = 0; i < players.length; i++)
{
if(!players[i].dead&&(targetsAll||i==targetIndex))
{
// The heal amount is percentOf(power,15), the same for every target.
int n = ImageUtil.percentOf(GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].power,15);
players[i].heal(n);
GameCanvas.battleNumbers.add(playerX[i],playerY[i],""+n,1,enemyTurn);
}
}
break;
case 4://解除负面状态
players[targetIndex].resetState();
break;
case 5://复苏
{
players[targetIndex].revive(playerSprites[targetIndex]);
int n = ImageUtil.percentOf(GameCanvas.skillTables.skills[skillList[subIndex][0]][skillList[subIndex][1]].power,15);
players[targetIndex].heal(n);
GameCanvas.battleNumbers.add(playerX[targetIndex],playerY[targetIndex],""+n,3,enemyTurn);
break;
}
default:
break;
}
}
}
else if(enemyTurn)
{
for(int i = 0;i < players.length;i++)
{
if(!players[i].dead&&(targetsAll||i==targetIndex))
{
int damage = this.enemies[currentUnit-3].attack(players[i],actionKind,subIndex,this);
// attack() adds 100000 to flag a critical hit: 100120 is shown as 120 in style 2 and shakes the
// background.
int style = 0;
//超过100000表示暴击
if(damage>100000)
{
style = 2;
damage-=100000;
triggerShake();
}
GameCanvas.battleNumbers.add(playerX[i],playerY[i],""+damage,style,enemyTurn);
}
}
}
else
{
for(int i = 0;i < enemies.length;i++)
{
if(!enemies[i].dead&&(targetsAll||i==targetIndex))
{
int damage = players[currentUnit].attack(enemies[i],actionKind,subIndex,this);
int style = 0;
if(damage>100000)
{
style = 2;
damage-=100000;
triggerShake();
}
GameCanvas.battleNumbers.add(enemyX[i],enemyY[i],""+damage,style,enemyTurn);                              
}
}
}
}

/**
 * Shows message in stateMessage and remembers the state to restore on the next key press; a second
 * call before then overwrites the saved state.
 */
public void showMessage(String message)
{
savedState = state;
state = stateMessage;
this.message = message;
}

//condition为1找存活单位,为2找死亡单位
public int findNextTarget(int start,boolean ownSide,int terminal,int condition)
{
// ownSide true searches players, otherwise enemies. terminal 1 walks down from start and any other
// value walks up, both wrapping around. The scan stops only on a match, so a matching unit must
// exist, and start itself is tested first. With three enemies, start 2, going up and enemy 2 dead,
// index 2 fails and the scan wraps to 0, which is alive and returned.
if(ownSide)
{
if(terminal==1)
{
for(int i = start;i>=0;i--)
{
if((condition==1&&!players[i].dead)||(condition==2&&players[i].dead))
return i;
// Setting i to the length lets the loop's decrement land on the last index.
if(i==0)
i = players.length;
}
}
else
{
for(int i = start;i<players.length;i++)
{
if((condition==1&&!players[i].dead)||(condition==2&&players[i].dead))
return i;
if(i==players.length-1)
i = -1;
}
}
}
else if(terminal==1)
{
for(int i = start;i>=0;i--)
{
if((condition==1&&!enemies[i].dead)||(condition==2&&enemies[i].dead))
return i;
if(i==0)
i = enemies.length;
}
}
else
{
for(int i = start;i<enemies.length;i++)
{
if((condition==1&&!enemies[i].dead)||(condition==2&&enemies[i].dead))
return i;
if(i==enemies.length-1)
i = -1;
}
}
return 0;
}


/**
 * Removes goods[selection] once its count is 0 or less, shifting later entries left and shrinking
 * the array by one: [A,B,C] with B used up becomes [A,C]. Entries still in stock are left alone.
 */
public void changeGoods(int selection)
{
System.out.println("goods[select].number1 = " + goods[selection].count);
if(goods!=null&&goods[selection]!=null&&goods[selection].count<=0)
{
System.out.println("goods[select].number2 = " + goods[selection].count);
goods[selection] = null;
for(int i=selection;i<goods.length;i++)
if(i+1<goods.length) 
{
if(goods[i+1]==null)
break;
goods[i] = goods[i+1];
goods[i+1] = null;
}
System.out.println("goods.length-1 = " + (goods.length-1));
Action[] temp = new Action[goods.length-1];
for(int i=0;i<temp.length;i++)
temp[i] = goods[i];
goods = new Action[temp.length];
for(int i=0;i<temp.length;i++)
goods[i] = temp[i];
}
}


/**
 * Ends the fight. Result 0 leads to the defeat screen. Result 1 puts living heroes in victory pose
 * 5 and opens loot page 0, since subIndex is reset here, with currentSlot at -1 so the level-up
 * search starts clean.
 */
public void finishRound(int result)
{//胜负判定
damageValues[0] = 0;
damageValues[1] = 0;
damageValues[2] = 0;
actionKind = 0;
subIndex = 0;
targetIndex = 3;
menuIndex = 0;
currentUnit = 0;	
targetsEnemies = false;
if(result==1)
{
for (int i = 0; i < players.length; i++)
{
if(!players[i].dead)
players[i].setPose(playerSprites[i],(byte)5);
}
}
state = (result==0 ? stateMagicMenu : stateLoot);
currentSlot = -1;
}


/**
 * Leaves a battle. Dead heroes are revived so none stays dead outside it, and each hero is written
 * back to the roster. The inventory is stored unless the loot page already did it. Then fields are
 * reset and images and animations nulled before a garbage collection, so paint must not run again
 * before startBattle.
 */
public void endBattle()
{
for(int i=0;i<players.length;i++)
{
if(players[i].dead)
players[i].revive(playerSprites[i]);
GameCanvas.roster.units[i] = players[i];			
}							
if(!dropsCollected)
GameCanvas.partyData.storeGoods(1,GameCanvas.battleScreen.goods);
GameCanvas.screenView.activeMenu = null;
showingResult = false;
frameCounter = 0;
actionTimer = 0;
phase = 0;
enemyTurn = false;
targetsAll = false;
dropsCollected = false;
isHealing = false;
targetsEnemies = false;
actionKind = 0;
currentSlot = -1;
debuffSprite = null;
freshBattle = true;
menuIndex = 0;
currentUnit = 0;
targetIndex = 0;
subIndex = 0;
skillId = 0;
numImages = null;
wordImages = null;
players = null;
enemies = null;
damageValues = null;
deadSprites = null;
missImage = null;
goods = null;
drops = null;
equipDrops = null;
hitNumImages = null;
background = null;
smallNumFont = null;
bloodImages = null;
nameImages = null;
backImages = null;
debuffImages = null;
selectImage = null;
uiCursor = null;
playerSprites = null;
enemySprites = null;
GameAssets.loadFightImages(false);
GameAssets.loadDeadImage(false);
fireEffects = null;
System.gc();
}

/**
 * Copies references to the inventory's items of kind below 8 into goods, in inventory order,
 * counting first to size the array. With no such item goods keeps its previous value, which is
 * null after endBattle.
 */
public void collectGoods()
{
int temp=0;
for(int i=0;i<GameCanvas.partyData.goodsCount;i++)
if(GameCanvas.partyData.goods[i].kind<8)
temp++;
if(temp>0)
{
goods = new Action[temp];
temp=0;
for(int i=0;i<GameCanvas.partyData.goodsCount;i++)
if(GameCanvas.partyData.goods[i].kind<8)
goods[temp++] = GameCanvas.partyData.goods[i];	
}	
}


/**
 * Draws one status panel per hero, 80 px apart at y 245: name, level, and hp and mp as digits and
 * as 48 px bars clipped like the enemy bar, so 50 of 200 hp shows 12 px.
 */
public void drawPartyStatus(Graphics g)
{
int panelSpacing = 80;//角色状态栏之间的间隔
for (int p = 0; p < players.length; p++)
{
g.drawImage(wordImages[4],0+p*panelSpacing,245+8,Graphics.TOP | Graphics.LEFT);
g.drawImage(wordImages[3],0+p*panelSpacing,245,Graphics.TOP | Graphics.LEFT);
g.drawImage(nameImages[p],7+p*panelSpacing,245+3,Graphics.TOP | Graphics.LEFT);
g.drawImage(wordImages[0],7+34+p*panelSpacing,245+14,Graphics.TOP | Graphics.LEFT);
g.drawImage(wordImages[1],3+p*panelSpacing,245+33,Graphics.TOP | Graphics.LEFT);
g.drawImage(wordImages[2],3+p*panelSpacing,245+48,Graphics.TOP | Graphics.LEFT);
ScreenDrawer.drawDigits(g,numImages[2],players[p].level+"",58+p*panelSpacing,258,9,0,-1);                                           
ScreenDrawer.drawDigits(g,numImages[0],players[p].hp+"/"+players[p].maxHp,22+p*panelSpacing,274,7,0,-1);
ScreenDrawer.drawDigits(g,numImages[1],players[p].mp+"/"+players[p].maxMp,22+p*panelSpacing,291,7,0,-1);
g.drawImage(bloodImages[2],21+p*panelSpacing,245+39,Graphics.TOP | Graphics.LEFT);
g.drawImage(bloodImages[2],21+p*panelSpacing,245+56,Graphics.TOP | Graphics.LEFT);
g.setClip(22+p*panelSpacing,245+40,players[p].hp*48/players[p].maxHp,6);//hp
g.drawImage(bloodImages[0],22+p*panelSpacing,245+40,Graphics.TOP | Graphics.LEFT);//hp	
g.setClip(22+p*panelSpacing,245+57,players[p].mp*48/players[p].maxMp,6);//mp	
g.drawImage(bloodImages[1],22+p*panelSpacing,245+57,Graphics.TOP | Graphics.LEFT);//mp	
g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
}
}


/**
 * Draws living enemies. Hit pose 1, and the strike pose 4 of effect-using enemies, return to idle
 * once that cycle ends; element-0 enemies stay in pose 4 until updateAnimation resets them.
 */
public void drawEnemies(Graphics g)
{
for(int i=0;i<enemies.length;i++)
if(!enemies[i].dead)
{
if(enemies[i].getPose()==1)
{
if(enemySprites[i].pollCycleEnd())
enemies[i].setPose(enemySprites[i],(byte)0);
}
else if(enemies[i].getPose()==4&&enemies[i].element>0&&enemySprites[i].pollCycleEnd())
{
enemies[i].setPose(enemySprites[i],(byte)0);
}
enemySprites[i].render(g);
// Status icon above the enemy, hidden while it acts. The icon strip is clipped to 13 by 14 px and
// shifted left 13 px per status number to pick the icon, bobbing 1 px every 5 frames.
if(!enemies[i].dead&&enemies[i].state>0&&(state!=stateMoveTarget||currentUnit-3!=i))
{
g.setClip(enemyX[i]-30,enemyY[i]-50,20,20);
g.drawImage(debuffImages[0],enemyX[i]-30,enemyY[i]-50,Graphics.TOP | Graphics.LEFT);
g.setClip(enemyX[i]-27,enemyY[i]-50+frameCounter/5%2,13,14);
g.drawImage(debuffImages[1],enemyX[i]-27-(enemies[i].state-1)*13,enemyY[i]-50+frameCounter/5%2,Graphics.TOP | Graphics.LEFT);
g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
}
}
}


/**
 * Draws heroes with the same pose resets as drawEnemies, except that kind-1 heroes keep pose 4
 * until updateAnimation moves them back, and kind-4 skill poses above 5 also reset. The hero whose
 * command is being chosen gets fireEffects[1] behind and fireEffects[0] in front, except during
 * actions, status effects, the opening fade and loot.
 */
public void drawPlayers(Graphics g)
{
for(int i=0;i<players.length;i++)
{
if(this.players[i].kind==1&&enemyAttacking)
continue;
if(state!=stateMoveTarget&&state!=stateLoot&&state!=stateHitEffect&&state!=stateResult&&currentUnit<players.length&&currentUnit==i)
{
fireEffects[1].setPosition(playerX[currentUnit]-25,playerY[currentUnit]-50);
fireEffects[1].render(g);
}
if(this.players[i].getPose()==1)
{
if(playerSprites[i].pollCycleEnd())
this.players[i].setPose(playerSprites[i],(byte)0);
}
else if(this.players[i].getPose()==4&&this.players[i].kind!=1)
{
if(playerSprites[i].pollCycleEnd())
this.players[i].setPose(playerSprites[i],(byte)0);
}
else if(this.players[i].getPose()>5&&this.players[i].kind==4&&playerSprites[i].pollCycleEnd())
{
this.players[i].setPose(playerSprites[i],(byte)0);
}
playerSprites[i].render(g);
if(state!=stateMoveTarget&&state!=stateLoot&&state!=stateHitEffect&&state!=stateResult&&currentUnit<players.length&&currentUnit==i)
{
fireEffects[0].setPosition(playerX[currentUnit]-25,playerY[currentUnit]-50);
fireEffects[0].render(g);
}
if(!players[i].dead&&players[i].state>0&&(state!=stateMoveTarget||currentUnit!=i))
{
g.setClip(playerX[i]+10,playerY[i]-50,20,20);
g.drawImage(debuffImages[0],playerX[i]+10,playerY[i]-50,Graphics.TOP | Graphics.LEFT);
g.setClip(playerX[i]+13,playerY[i]-50+frameCounter/5%2,13,14);
g.drawImage(debuffImages[1],playerX[i]+13-(players[i].state-1)*13,playerY[i]-50+frameCounter/5%2,Graphics.TOP | Graphics.LEFT);
g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
}
}
}

/**
 * Draws the loot page given by subIndex. Page 1 lists each living hero's exp, with uiMessages[48]
 * appended when roster.rate is not 1, and the potential total. Page 2 shows the current hero's
 * level change and, per attribute, the current value plus sumStatGains. Page 3 lists drops,
 * equipment below them, and the gold total with the bonusRate mark. Numbers are right-aligned at
 * x+117 assuming 9 px per character.
 */
public void drawResultPanel(int x,int y,Graphics g)
{
if(subIndex>0)
ScreenDrawer.drawFrame(x,y,126,131,g,GameAssets.outShowImages);
switch(subIndex)
{
case 0:
ScreenDrawer.drawCenteredMessage(GameAssets.battleResultLabels[1]);
break;
case 1:
ScreenDrawer.drawFrame(x+30,y+6,68,20,g,GameAssets.outShowImages);
GameCanvas.fontRenderer.drawString(GameAssets.battleResultLabels[2],x+41,y+11,-16777216,g);
for (int i = 0; i < players.length; i++)
{
if(players[i].dead)continue;
GameCanvas.fontRenderer.drawString(players[i].name,x+16,y+42+i*22,-65295,g);
ScreenDrawer.drawDigits(g,numImages[2],"+"+growthValues[i]+(GameCanvas.roster.rate==1 ? "" : GameAssets.uiMessages[48]),x+117-("+"+growthValues[i]+(GameCanvas.roster.rate==1 ? "" : GameAssets.uiMessages[48])).length()*9,y+43+i*22,9,0,0);
}
GameCanvas.fontRenderer.drawString(GameAssets.battleResultLabels[5],x+57,y+111,-16776975,g);
ScreenDrawer.drawDigits(g,numImages[2],""+growthValues[players.length],x+117-(""+growthValues[players.length]).length()*9,y+112,9,0,0);
break;
case 2:
ScreenDrawer.drawFrame(x+5,y+6,116,20,g,GameAssets.outShowImages);
GameCanvas.fontRenderer.drawString(players[currentSlot].name,x+13,y+11,-65295,g);
g.drawImage(wordImages[0],x+40,y+13,Graphics.TOP | Graphics.LEFT);
ScreenDrawer.drawDigits(g,numImages[2],players[currentSlot].level+"",x+61,y+12,9,0,0);
GameCanvas.fontRenderer.drawString(GameAssets.uiMessages[33],x+76,y+11,-16777216,g);
ScreenDrawer.drawDigits(g,numImages[2],(players[currentSlot].level+growthValues[currentSlot])+"",x+102,y+12,9,0,0);
for (int i = 0; i < GameAssets.attributeNames.length; i++)
{
GameCanvas.fontRenderer.drawString(GameAssets.attributeNames[i],x+10,y+38+i*17,-16742631,g);
ScreenDrawer.drawDigits(g,numImages[2],players[currentSlot].getStat(i)+"+"+sumStatGains(i,growthValues[currentSlot],players[currentSlot]),x+117-(players[currentSlot].getStat(i)+"+"+sumStatGains(i,growthValues[currentSlot],players[currentSlot])).length()*9,y+39+i*17,9,0,0);
}
break;
case 3:
{
ScreenDrawer.drawFrame(x+30,y+6,68,20,g,GameAssets.outShowImages);
GameCanvas.fontRenderer.drawString(GameAssets.battleResultLabels[3],x+41,y+11,-16777216,g);
							for (int i = 0; i < drops.length; i++) 
							{
							ScreenDrawer.drawFrame(x+31,y+44+i*20,88,20,g,GameAssets.outShowImages);
							ScreenDrawer.drawCell(g,x+12,y+45+i*20,drops[i].icon,GameAssets.goodsImage);
							GameCanvas.fontRenderer.drawString(drops[i].name+"×"+BitmapFont.toFullWidth(drops[i].count),x+37,y+48+i*20,-16777216,g);
							}
							int offset = drops.length*20;
							for (int i = 0; i < equipDrops.length; i++) 
							{
							ScreenDrawer.drawFrame(x+41,y+44+i*20+offset,68,20,g,GameAssets.outShowImages);
							ScreenDrawer.drawCell(g,x+22,y+45+i*20+offset,equipDrops[i].icon,GameAssets.goodsImage);
							GameCanvas.fontRenderer.drawString(equipDrops[i].name,x+51,y+48+i*20+offset,-16777216,g);
							}	
GameCanvas.fontRenderer.drawString(GameAssets.battleResultLabels[6],x+37,y+111,-9660,g);
ScreenDrawer.drawDigits(g,numImages[2],""+growthValues[players.length+1]+(GameCanvas.roster.bonusRate==1 ? "" : GameAssets.uiMessages[48]),x+117-(""+growthValues[players.length+1]+(GameCanvas.roster.bonusRate==1 ? "" : GameAssets.uiMessages[48])).length()*9,y+112,9,0,0);             
break;
}
default:
break;
}	
}

//随机生成掉落物品
public void generateDrops(int kind)
{
// Each enemy drops with a 50 percent chance, and up to 20 random picks among its three dropTable
// slots look for a non-zero code. A thousands digit of 2 means goods, so code 2153 gives goods id
// 15, count 3. Another thousands digit gives equipment with id code/10%100, so 1153 gives
// equipment 15.
int dropCount = 0;
// One row per enemy slot, so three rows cover the most enemies startBattle creates; a zero id
// marks a row without a drop.
int[][] dropList = new int[3][2];
int equipCount = 0;
int[][] equipList = new int[3][2];
for (int i = 0; i < enemies.length; i++)
{
if(RandomUtil.randomInRange(1,100)<=50)
{
for (int j = 0; j < 20; j++)
{
int slot = RandomUtil.randomInRange(0,2);
if(enemies[i].dropTable[slot]>0)
{
if(enemies[i].dropTable[slot]/1000==2)
{
dropList[i][0] = enemies[i].dropTable[slot]/10%100;
dropList[i][1] = enemies[i].dropTable[slot]%10;
dropCount++;
break;
}
equipList[i][0] = enemies[i].dropTable[slot]/10%100;
equipList[i][1] = enemies[i].dropTable[slot]%10;
equipCount++;
break;
}
}
}
}
// Rows are compacted into drops and equipDrops; with none, empty arrays keep page 3 from reading
// null.
if(dropCount>0)
{
drops = new Action[dropCount];
int place = 0;
for (int i = 0; i < dropList.length; i++)
{
if(dropList[i][0]>0)
{
drops[place] = new Action(dropList[i][0]);
drops[place].count = dropList[i][1];
place++;
}
}
}
else
drops = new Action[0];
if(equipCount>0)
{
equipDrops = new ItemDesc[equipCount];
int place = 0;
for (int i = 0; i < equipList.length; i++)
{
if(equipList[i][0]>0)
{
equipDrops[place] = new ItemDesc(equipList[i][0]);
place++;
}
}
}
else
equipDrops = new ItemDesc[0];
}

/**
 * Starts a 2 px shake on both axes.
 */
public void triggerShake()
{
shakeTimer = 1;
shakeX = 2;
shakeY = 2;
}

/**
 * Called once per paint. The offset flips sign every frame, so after triggerShake it alternates -2
 * and 2 for ten frames and is zeroed on the eleventh, when shakeTimer passes 11.
 */
public void updateShake(Graphics g)
{
if(shakeTimer<=0) return;
shakeTimer++;
shakeX = -shakeX;
shakeY = -shakeY;
if(shakeTimer>11)
{
shakeTimer = 0;
shakeX = 0;
shakeY = 0;
}
}

/**
 * Prepares the command wheel for the unit in currentUnit. It removes a used-up item if the last
 * action was an item, clears every action field, and puts the cursor on animation 0 at its last
 * frame.
 */
public void resetTurnState()
{
if(actionKind==3)
changeGoods(subIndex);
damageValues[0] = 0;
damageValues[1] = 0;
damageValues[2] = 0;
actionKind = 0;
subIndex = 0;
targetIndex = 0;
menuIndex = 0;
skillId = 0;
state = stateSelectTarget;
targetsEnemies = false;
isHealing = false;
subIndex = 0;
menuIndex = 0;
showingResult = false;
targetsAll = false;
targetsEnemies = false;
inSkillMode = false;
uiCursor.setAnimation(0);
uiCursor.setFrame(uiCursor.getFrameCount()-1);
}

/**
 * A level-10 hero gaining 2 levels sums calcStat for levels 11 and 12; 0 levels gives 0.
 */
public int sumStatGains(int stat,int levels,Hero hero)
{
// Sums the stat gains for the next `levels` levels above the current one.
int sum = 0;
for (int i = 0; i < levels; i++)
sum+=hero.calcStat(stat,hero.level+(i+1));
return sum;
}


/**
 * Starts the flash that ends the fight by killing every enemy; frameCounter 1 is the start the
 * stateFlash check counts from.
 */
public void startExit()
{
state = stateFlash;
frameCounter = 1;
}

/**
 * Draws battleLog centered at the top, assuming 12 px per character, with colors from
 * GameAssets.charColors.
 */
public void drawBattleLog(Graphics g)
{
ScreenDrawer.drawWrappedTextColored(battleLog,(GameCanvas.screenWidth-battleLog.length()*12)/2,11,GameCanvas.screenWidth-24,15,12,GameAssets.charColors,0,0,g);
}
}
