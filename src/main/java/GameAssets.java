/*
 * Holds the game's interface text tables and every shared image and sprite reference as static
 * fields, alongside paired load and unload methods. Each loader takes a boolean: true reads assets
 * from fixed resource paths through ResourceLoader or GameCanvas.resourceLoader and stores them in
 * fields, while false sets those fields to null so the assets can be reclaimed. A loader must run
 * before any code draws from its fields, since unloaded fields are null. getMusicPath turns a
 * music id, and for id 2 the current world map, into a MIDI resource path. A set of mutable static
 * ints and flags is also kept here as shared state.
 */
import javax.microedition.lcdui.Image;

public class GameAssets {
    
    
    /**
     * Eight labels, so valid lookups are indices 0 to 7.
     */
    public static final String[] rewardNames = {
        "获得坐骑", "双倍经验", "双倍金钱", "连升三级", "购买金钱", "购买潜能", "药品礼包", "材料礼包"
    };
    /**
     * The text is split into short fragments, and an empty string separates the story section from
     * the controls section.
     */
    public static final String[] introText = {
        "游戏简介：",
        "大江东去，浪淘尽", "，千古风流人物。",
        "融合武侠要素的历", "史题材游戏，将会", "把玩家的你，带回", "那曾令无数人魂牵",
        "梦绕的三国时代，", "感受金戈铁马，相", "会英雄豪杰，在正", "邪是非的挑抉中共",
        "同演绎一段曲折迷", "离的旷世奇缘。", "", "游戏操作：", "方向键：移动", "确认键：确认",
        "０键：召唤火凤", "左软键：系统菜单", "右软键：商城"
    };
    /**
     * Empty strings act as spacer entries between the controls, story and about sections, so
     * removing one shifts every later index.
     */
    public static final String[] controlsText = {
        "游戏操作", "", "方向键／２４６８键：移动", "确认键／５键：确认", "０键：召唤火凤",
        "左软键：系统菜单／确认", "右软键：取消", "", "游戏简介：", "大江东去，浪淘尽，千古风"
        , "流人物。融合武侠要素的历", "史题材游戏，将会把玩家的", "你，带回那个曾令无数人魂", "牵梦绕的三国时代，感受金",
        "戈铁马，相会英雄豪杰，在", "正邪是非的挑抉中共同演绎", "一段曲折迷离的旷世奇缘。", "",
        "关于","版本：１．０","中国大陆地区由","示例发行商","独家发行","","","","","客服电话：",
        "０１０－５５５５０１２３","客服Ｅｍａｉｌ：","ｓｕｐｐｏｒｔ","＠ｍａｉｌ．ｅｘａｍｐｌｅ"
    };
    /**
     * Ten fragments in reading order.
     */
    public static final String[] POEM_LINES = {
        "少年郎，少年郎，", "乱世携姝下渭江，", "前路在何方？", "雨滂滂，雾茫茫，",
        "明岁恩怨知短长？", "霜月满清塘。", "庭前旧柳又新妆，", "伊人含泪把花葬。",
        "何时明月照西墙，", "重相忆，共回廊。"
    };
    public static final String[] loadingTips = {
        "得到坐骑后，按０键召唤，可以高速穿越各种地形而不遇敌",
        "同样的道具，战斗商店的出售价格要比ＮＰＣ高",
        "被动技能可以增加人物能力上限",
        "完成ＮＰＣ的收集任务，可以得到一些商店中购买不到的道具",
        "法宝没有装备等级的限制",
        "只有乘坐坐骑才能到达孤岛和高地",
        "ＢＯＳＳ战中，使用状态技能可以达到意想不到的效果",
        "不同的武器类型有不同的特性",
        "战斗失败会返回主菜单，请注意保存档",
        "恢复类道具和技能 ，恢复效果会有部分浮动"
    };
    public static final String[] startPrompts = {
        "是否开启游戏音乐", "是否访问示例平台ｈｔｔｐ：／／ｗａｐ．ｅｘａｍｐｌｅ？"
    };
    public static final String[] sendStatus = {
        "发送中", "发送成功", "发送失败", "发送成功，请您及时保存游戏",
        "全体角色等级已提升", "已获得２００００金钱，可到物品菜单查看",
        "已获得６０００潜能，可到技能菜单查看"
    };
    public static final String[] skillLabels = {
        "技能等级：", "熟练", "消耗", "当前ＭＰ：", "技能介绍：", "？？？", 
        "　技　能　", "　道　具　"
    };
    public static final String[] itemLabels = {"物品介绍：", "数量："};
    public static final String[] battleResultLabels = {"战斗失败", "战斗胜利", "获得经验", "掉落物品", "等级提升", "潜能", "金钱"};
    /**
     * Entry 0 offers buying money and entry 1 offers buying potential; entry 2 has no purchase
     * prompt.
     */
    public static final String[] purchaseMessages = {
        "对不起，您的金钱不够，是否立即购买２００００？", "剩余潜能点数不足，是否立即购买６０００？", 
        "此技能需３个以上技能达到２级后才可以学习"
    };
    public static final String[] bagMessages = {
        "您的装备栏已满", "您的物品栏已满", "，无法购买", "，无法获取"
    };
    public static final String[] tradeResults = {"购买成功", "卖出成功"};
    public static final String[] REST_MODE_NAMES = {"参战", "休息"};
    public static final String[] QUEST_TYPES = {"主线任务", "支线任务", "已完成", "未完成"};
    public static final String[] unequipLabels = {"卸下装备"};
    public static final String[] rideMessages = {"这里无法使用坐骑", "您还未得到坐骑，请在商城里购买", "这里无法下坐骑"};
    /**
     * Unlike most tables here this one is not final, and its three entries start empty, so other
     * code can write map names into it.
     */
    public static String[] slotMapNames = {"", "", ""};
    public static final String[] commonButtons = {"是", "否", "确定", "取消", "免费下载", "退出", "返回游戏"};
    public static final String[] DISCARD_MESSAGES = {"是否丢弃此英灵", "是否丢弃此物品", "是否丢弃此装备"};
    public static final String[] USE_DISCARD_OPTIONS = {"使用", "丢弃"};
    public static final String[] EQUIP_DISCARD_OPTIONS = {"装备", "丢弃"};
    public static final String[] itemUseMessages = {"该道具只能在战斗中使用", "任务道具无法使用"};
    /**
     * Entries are fragments meant to be joined with names and numbers, and one of them is an empty
     * string, so each index must stay fixed.
     */
    public static final String[] useResultMessages = {
        "成功使用", "技能", "物品", "对象生命", "对象法力", "已满，无法使用", 
        "的生命", "的法力", "", "恢复了", "完全恢复", "的能力上限提升了"
    };
    
    /**
     * Callers pick fragments by position, so inserting or removing an entry moves every later
     * index. The table repeats some text, such as "，是否买入？" at two positions.
     */
    public static final String[] uiMessages = {
        "个", "队伍没有可以使用此装备的人", "获得任务", "下一等级", "当前等级", "是否使用", 
        "跳过", "装备介绍", "价格", "数量", "物品介绍", "需要金钱", "，是否买入？", 
        "卖出此装备可获得金钱", "，是否卖出？", "购买道具共需要金钱", "，是否买入？", 
        "卖出道具可获得金钱", "，是否卖出？", "沉默状态下无法使用技能", "已有数量", 
        "潜能", "您获得了", "金钱", "，您的背包已满，获取失败", "队伍中无人员阵亡，无法使用", 
        "按左右选择，按确定键确定", "存档一", "存档二", "存档三", "按确定键查看详细属性", 
        "未习得", "此技能已升到顶级", "－＞", "需要消耗潜能", "，是否升级？", "金钱已满", 
        "潜能已满", "等级已满", "等级不足，无法装备", "类型不符合，无法装备", "：", "卖出金钱", 
        "按０键进入自动战斗", "按０键退出自动战斗", "按确定键查看装备", "已开启", 
        "暂停中，右软键返回", "*2"
    };
    
    public static final String[] equipmentSlots = {"武", "帽", "衣", "鞋", "饰"};
    public static final String[] shopLabels = {
        "道　具　店", "装　备　店", "金钱", "价格", "现持有×"
    };
    /**
     * Each row is a shop title followed by three menu options, so an option's index within its row
     * runs from 1 to 3.
     */
    public static final String[][] shopMenus = {
        {"道具店", "买道具", "卖道具", "返回"},
        {"装备店", "买装备", "卖装备", "返回"}
    };
    /**
     * Non-final like the arrays that follow, so other code may replace these tables or their
     * entries at runtime.
     */
    public static String[] attributeNames = {"生命", "法力", "攻击", "防御", "灵力"};
    public static String[] escapeMessages = {"剧情战斗，不可逃跑", "逃跑失败", "逃跑成功", "特殊剧情，无法使用"};
    public static String[] battleMessages = {"使用了", "对", "普通攻击", "所有", "我方", "敌方"};
    public static String[] menuLabels = {"请按任意键开始游戏", "游戏音乐", "开", "关", "返回"};
    /**
     * Six rows of two ints each; the last row mixes a hex literal with a decimal one.
     */
    public static int[][] frameSizes = {
        {0x4f, 0x4b}, {0x68, 0x31}, {0x68, 0x4b}, {0x68, 0x6e}, 
        {0x84, 0x4b}, {0x60, 42}
    };
    public static String[] statLabels = {"攻击＋", "防御＋", "灵力＋", "闪躲＋", "爆击＋", "命中＋", "需要等级", "无限制", "，"};
    
    /**
     * Loading-screen art, set by loadLoadingAssets.
     */
    public static Image loadingBackground;
    public static AnimatedView[] menuBackground;
    public static Image tipFrameImage;
    /**
     * Shared by loadColourfulSprite and loadLoadingAssets, so whichever of them runs last decides
     * what this field holds.
     */
    public static AnimatedView screenSprite;

    
    public static SpriteData emotionSprites;
    public static Image[] fightPlayerImages;
    public static Image fireImage;
    public static Image[] numberImages;
    public static Image[] uiWordImages;
    public static Image[] selectImages;
    public static Image[] updownImages;
    public static Image[] outShowImages;
    public static Image[] talkImages;
    public static Image shadowImage;
    public static Image[] otherImages;
    public static Image deadImage;
    public static Image cureImage;
    public static Image statusImage;
    public static Image effectImage;
    public static Image[] iconImages;
    public static Image[] playerImages;
    public static Image playerIcon;
    public static Image[] nameImages;
    public static Image goodsImage;
    public static Image skillsImage;
    public static Image cloudImage;
    public static AnimatedView[] spriteArray;
    public static Image menuBackImage;
    public static Image menuStripImage;
    public static Image frameImage;
    public static Image logoImage;
    public static Image menuEntriesImage;
    public static Image footerImage;
    /**
     * Plain mutable statics with no initializers, so they start as false or 0.
     */
    public static boolean menuShown;
    public static int menuTicks;
    public static int selectedIndex;
    public static boolean logoShown;
    public static boolean hasSave;
    public static int frameCounter;
    public static int cameraY;

    public static AnimatedView lightSprite;
    public static AnimatedView flySprite;
    public static AnimatedView flyCloudSprite;
    public static Image flyBackgroundImage;
    public static Image hitImage;
    public static Image mapTileImage;
    
    public static Image worldImage;

    /**
     * Starts at -1, while the other int fields here default to 0.
     */
    public static int lastMusicId = -1;
    public static int penX;
    public static int penY;
    public static int currentArrayIndex;
    public static int animationIndex;
    public static int currentAttribute;
    public static int currentPage;
    public static int nextIndex;
    public static boolean isSoundOn;
    public static boolean skipChar;


    /**
     * Builds the path from the id, so id 3 reads "/ui/s3.anu". It writes flySprite, the field
     * loadFlyAssets also sets, so each of the two methods replaces or clears the other's sprite.
     */
    public static void loadUiSprite(boolean flag, int id) {
        if (flag) {
            flySprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/ui/s" + id + ".anu"), 0, 0);
        } else {
            flySprite = null;
        }
    }

    /**
     * The cloud sprite is the one view here created at a y offset of 30; both views start at x 0.
     */
    public static void loadFlyAssets(boolean flag) {
        if (flag) {
            flySprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/otherImg/flyData.anu"), 0, 0);
            flyCloudSprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/otherImg/flyCloudData.anu"), 0, 30);
            flyBackgroundImage = ResourceLoader.loadImage("/otherImg/flyBack.png");
        } else {
            flySprite = null;
            flyCloudSprite = null;
            flyBackgroundImage = null;
        }
    }



    /**
     * Always loads the one fixed map tile sheet, whatever map is current.
     */
    public static void loadMapBackground(boolean flag) {
        if (flag) {
            mapTileImage = ResourceLoader.loadImage("/map/H104.png");
        } else {
            mapTileImage = null;
        }
    }
    
    public static void loadLightSprite(boolean flag) {
        if (flag) {
            lightSprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/otherImg/light.anu"), 0, 0);
        } else {
            lightSprite = null;
        }
    }

    public static void loadCloudImage(boolean flag) {
        if (flag) {
            cloudImage = ResourceLoader.loadImage("/otherImg/cloud.png");
        } else {
            cloudImage = null;
        }
    }

    public static void loadDeadImage(boolean flag) {
        if (flag) {
            deadImage = ResourceLoader.loadImage("/fightImg/dead.png");
        } else {
            deadImage = null;
        }
    }
    
    /**
     * The loop runs playerImages.length - 1 = 4 times, filling slots 0 to 3 with player1 to
     * player4 and name1 to name4, which exactly fills the four-slot nameImages. The last slot,
     * index 4, is then set to player0.
     */
    public static void loadPlayerImages(boolean flag) {
        if (flag) {
            playerImages = new Image[5];
            nameImages = new Image[4];
            for (int i = 0; i < playerImages.length - 1; i++) {
                playerImages[i] = ResourceLoader.loadImage("/ui/player" + (i + 1) + ".png");

                nameImages[i] = ResourceLoader.loadImage("/uiWordImg/name" + (i + 1) + ".png");
            }
            playerImages[playerImages.length - 1] = ResourceLoader.loadImage("/ui/player0.png");
        } else {
            // The unload branch also clears playerIcon, which this method never loads.
            playerIcon = null;
            playerImages = null;
            nameImages = null;
        }
    }

    /**
     * File numbering is zero-based here: otherImg0 and otherImg1.
     */
    public static void loadOtherImages(boolean flag) {
        if (flag) {
            otherImages = new Image[2];
            for (int i = 0; i < otherImages.length; i++) {
                otherImages[i] = ResourceLoader.loadImage("/otherImg/otherImg" + i + ".png");
            }
        } else {
            otherImages = null;
        }
    }

    /**
     * File numbering is one-based: icon1 and icon2.
     */
    public static void loadIconImages(boolean flag) {
        if (flag) {
            iconImages = new Image[2];
            for (int i = 0; i < iconImages.length; i++) {
                iconImages[i] = ResourceLoader.loadImage("/otherImg/icon" + (i + 1) + ".png");
            }
        } else {
            iconImages = null;
        }
    }

    public static void loadGoodsAndSkillsImages(boolean flag) {
        if (flag) {
            goodsImage = ResourceLoader.loadImage("/otherImg/goodsImg.png");
            skillsImage = ResourceLoader.loadImage("/otherImg/skillsImg.png");
        } else {
            goodsImage = null;
            skillsImage = null;
        }
    }

    /**
     * Five portrait-style images, talk1 to talk5, stored in slots 0 to 4.
     */
    public static void loadTalkImages(boolean flag) {
        if (flag) {
            talkImages = new Image[5];
            talkImages[0] = ResourceLoader.loadImage("/ui/talk1.png");
            talkImages[1] = ResourceLoader.loadImage("/ui/talk2.png");
            talkImages[2] = ResourceLoader.loadImage("/ui/talk3.png");
            talkImages[3] = ResourceLoader.loadImage("/ui/talk4.png");
            talkImages[4] = ResourceLoader.loadImage("/ui/talk5.png");
        } else {
            talkImages = null;
        }
    }

    /**
     * Loads outShow1 through outShow9 into slots 0 to 8.
     */
    public static void loadOutShowImages(boolean flag) {
        if (flag) {
            outShowImages = new Image[9];
            for (int i = 0; i < outShowImages.length; i++) {
                outShowImages[i] = ResourceLoader.loadImage("/otherImg/outShow" + (i + 1) + ".png");
            }
        } else {
            outShowImages = null;
        }
    }

    /**
     * Loads updown1 through updown4 into slots 0 to 3.
     */
    public static void loadUpdownImages(boolean flag) {
        if (flag) {
            updownImages = new Image[4];
            for (int i = 0; i < updownImages.length; i++) {
                updownImages[i] = ResourceLoader.loadImage("/otherImg/updown" + (i + 1) + ".png");
            }
        } else {
            updownImages = null;
        }
    }

    /**
     * Loads uiSelect1 through uiSelect3 into slots 0 to 2.
     */
    public static void loadSelectImages(boolean flag) {
        if (flag) {
            selectImages = new Image[3];
            for (int i = 0; i < selectImages.length; i++) {
                selectImages[i] = ResourceLoader.loadImage("/otherImg/uiSelect" + (i + 1) + ".png");
            }
        } else {
            selectImages = null;
        }
    }

    /**
     * Thirty-nine images, uiImg1 through uiImg39, so slot n holds file n + 1.
     */
    public static void loadUiWordImages(boolean flag) {
        if (flag) {
            uiWordImages = new Image[39];
            for (int i = 0; i < uiWordImages.length; i++) {
                uiWordImages[i] = ResourceLoader.loadImage("/uiWordImg/uiImg" + (i + 1) + ".png");
            }
        } else {
            uiWordImages = null;
        }
    }

    /**
     * File numbering is zero-based, num0 through num6, so slot n holds file n.
     */
    public static void loadNumberImages(boolean flag) {
        if (flag) {
            numberImages = new Image[7];
            for (int i = 0; i < numberImages.length; i++) {
                numberImages[i] = ResourceLoader.loadImage("/uiWordImg/num" + i + ".png");
            }
        } else {
            numberImages = null;
        }
    }
    


    public static void loadFightImages(boolean flag) {
        if (flag) {
            fireImage = ResourceLoader.loadImage("/fightImg/fire.png");
            shadowImage = ResourceLoader.loadImage("/fightNpc/shadow.png");
            hitImage = ResourceLoader.loadImage("/fightImg/hit.png");
            cureImage = ResourceLoader.loadImage("/fightImg/cure.png");
            fightPlayerImages = new Image[4];
            // files are player11, player14, player15, player16
            for (int i = 0; i < 4; i++) {
                // The suffix is 1 when i is 0 and i + 2 otherwise, so the four paths are player11,
                // player13, player14 and player15.
                fightPlayerImages[i] = ResourceLoader.loadImage("/fightNpc/player1" + (i < 1 ? 1 : i + 2) + ".png");
            }
        } else {
            fireImage = null;
            statusImage = null;
            cureImage = null;
            hitImage = null;
            effectImage = null;
            shadowImage = null;
        }
    }


    public static void loadColourfulSprite(boolean flag) {
        if (flag) {
            // Centers a 240 by 320 area. On a 240-wide screen the x offset is 0, and on a 176-wide
            // screen it is (176 - 240) / 2 = -32.
            screenSprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/colourful.anu"), (GameCanvas.screenWidth - 240) / 2, (GameCanvas.screenHeight - 320) / 2);
        } else {
            screenSprite = null;
        }
    }

    public static void loadLoadingAssets(boolean flag) {
        if (flag) {
            tipFrameImage = ResourceLoader.loadImage("/ui/menu1.png");

            loadingBackground = ResourceLoader.loadImage("/otherImg/loading2.png");
            // The position is shifted by the current shake offsets. With a 240 by 320 screen and
            // no shake, it is ((240 - 114) / 2, 320 - 131) = (63, 189).
            screenSprite = new AnimatedView(GameCanvas.resourceLoader.loadSprite("/otherImg/loading.anu"), (GameCanvas.screenWidth - 114) / 2 - GameCanvas.shakeX, GameCanvas.screenHeight - 131 - GameCanvas.shakeY);

        } else {
            tipFrameImage = null;
            // Calls release on screenSprite before clearing it, so screenSprite must be non-null
            // here. This means a load must have run first. After loadColourfulSprite, the
            // colourful sprite is the one released.
            screenSprite.release();
            screenSprite = null;
        }
    }
    
    // 1: battle, 2: depends on the current map, 3: menu, 4: map5, higher: sprite music
    public static String getMusicPath(int i)
    {
        if(i == 1)
        {
            // Each call can return a different battle track, because the number comes from
            // RandomUtil.randomInRange(1, 3).
            return "/music/fight" + RandomUtil.randomInRange(1, 3) + ".mid";
        } else 
        {
            if(i == 2)
            {
                // Reads the map id from GameCanvas.worldMap, so id 2 requires a world map to be
                // set. Map ids are grouped into three track lists.
                switch(GameCanvas.worldMap.getMapId())
                {
                case 10:
                case 31:
                case 33:
                case 34:
                case 61:
                case 63:
                case 80:
                    return "/music/map1.mid";

                case 11:
                case 12:
                case 14:
                case 16:
                case 17:
                case 18:
                case 35:
                case 36:
                case 43:
                case 50:
                case 60:
                case 94:
                    return "/music/map3.mid";

                case 24:
                case 41:
                case 42:
                case 51:
                case 72:
                case 82:
                case 95:
                case 100:
                case 102:
                case 103:
                case 111:
                    return "/music/map4.mid";

                case 25:
                case 26:
                case 52:
                case 83:
                case 93:
                case 104:
                    return "/music/map5.mid";

                // Any map id not listed above gets map2.
                default:
                    return "/music/map2.mid";
                }
            }
            if(i == 3)
                return "/music/menu.mid";
            // Id 4 returns the same file as the map5 group above.
            if(i == 4)
                return "/music/map5.mid";
            else
                return "/music/spriteMusic" + (i - 4) + ".mid";
        }
    }
    public static void loadWorldImage(boolean flag) {
        if (flag) {
            worldImage = ResourceLoader.loadImage("/ui/world.png");
        } else {
            worldImage = null;
        }
    }

    /**
     * Stores the raw SpriteData rather than wrapping it in an AnimatedView as the other sprite
     * loaders do.
     */
    public static void loadEmotionSprites(boolean flag) {
        if (flag) {
            emotionSprites = GameCanvas.resourceLoader.loadSprite("/npc/emotion.anu");
        } else {
            emotionSprites = null;
        }
    }
    
    /**
     * Declared without initializers, so both arrays are null until some code assigns them.
     */
    public static int charColors[];
    public static char charBuffer[];
}
